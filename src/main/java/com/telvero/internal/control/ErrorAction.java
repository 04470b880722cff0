/*
 * Shared, stateless error callback for the song subscription: it casts each received error to
 * Throwable and hands it to MusicPlayerWidget.logError.
 */
package com.telvero.internal.control;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private static final ErrorAction instance = new ErrorAction();

    private ErrorAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object error) {
        MusicPlayerWidget.logError((Throwable) error);
    }
}
