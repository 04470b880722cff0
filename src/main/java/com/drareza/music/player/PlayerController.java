package com.drareza.music.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drareza.music.instances.Song;

import java.util.Collections;
import java.util.List;

/**
 * Static access to the player service. Calls made before the service is bound are kept and
 * handed to it once it is.
 */
public final class PlayerController {

    /**
     * This is static, so it is shared by the whole process. It is null until onServiceConnected
     * and again after a disconnect.
     */
    private static PlayerComponent service;
    private static List<Song> pendingQueue;
    private static int pendingIndex;
    private static boolean pendingBegin;
    private static boolean pendingPlay;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Pending calls are replayed in this order because begin() needs the queue and play()
            // needs the song begin() prepared.
            service = ((PlayerComponent.LocalBinder) binder).getService();
            if (pendingQueue != null) {
                service.setQueue(pendingQueue, pendingIndex);
            }
            if (pendingBegin) {
                service.begin();
            }
            if (pendingPlay) {
                service.play();
            }
            // Cleared so a later reconnect does not replay them.
            pendingQueue = null;
            pendingBegin = pendingPlay = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private PlayerController() {
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, PlayerComponent.class);
        // Started as well as bound, so the service keeps running after the binding ends.
        context.startService(intent);
        // Bound through the application context so the binding is not tied to the calling
        // activity.
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static boolean isServiceBound() {
        return service != null;
    }

    public static void setQueue(List<Song> queue, int index) {
        if (service != null) {
            service.setQueue(queue, index);
        } else {
            // Before binding, only the last queue and index are kept. The list is copied only when
            // it reaches the service.
            pendingQueue = queue;
            pendingIndex = index;
        }
    }

    public static void begin() {
        if (service != null) {
            service.begin();
        } else {
            pendingBegin = true;
        }
    }

    public static void play() {
        if (service != null) {
            service.play();
        } else {
            pendingPlay = true;
        }
    }

    /**
     * Unlike setQueue, begin and play, these calls are dropped, not kept, while the service is
     * unbound.
     */
    public static void togglePlay() {
        if (service != null) {
            service.togglePlay();
        }
    }

    public static void skip() {
        if (service != null) {
            service.skip();
        }
    }

    public static void previous() {
        if (service != null) {
            service.previous();
        }
    }

    /**
     * When unbound, the getters give fixed defaults: not playing, empty queue, no song, position
     * 0.
     */
    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static List<Song> getQueue() {
        return service != null ? service.getQueue() : Collections.<Song>emptyList();
    }

    public static Song getNowPlaying() {
        return service != null ? service.getNowPlaying() : null;
    }

    public static int getCurrentPosition() {
        return service != null ? service.getCurrentPosition() : 0;
    }
}
