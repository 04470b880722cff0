/*
 * Adapts the song subscription's success callback to MusicPlayerWidget: each emitted value is cast
 * to a List and installed as that widget's queue through setQueue.
 */
package com.telvero.internal.control;

import java.util.List;

import rx.functions.Action1;

final class QueueUpdateAction implements Action1 {
    private final MusicPlayerWidget owner;

    private QueueUpdateAction(MusicPlayerWidget owner) {
        this.owner = owner;
    }

    public static Action1 create(MusicPlayerWidget owner) {
        return new QueueUpdateAction(owner);
    }

    @Override
    public void call(Object queue) {
        this.owner.setQueue((List) queue);
    }
}
