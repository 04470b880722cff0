package com.drareza.music.player;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

/**
 * Robolectric's media session does not hand its metadata to its controllers as the system does;
 * these shadows pass the last metadata set on a session to every controller.
 */
public class SessionShadows {

    /**
     * The field is static, so it is shared by every session and controller. With two sessions, a
     * controller sees whichever set its metadata last.
     */
    static MediaMetadata metadata;

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @Implementation
        protected void setMetadata(MediaMetadata newMetadata) {
            // This replaces the session's own setMetadata, so none of its other work runs.
            metadata = newMetadata;
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return metadata;
        }
    }
}
