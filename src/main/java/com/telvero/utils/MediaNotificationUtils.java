/*
 * Helpers for a media playback notification: one fills a notification builder from the session's
 * current metadata, the other makes pending intents that broadcast a media button press to this
 * app's own package.
 */
package com.telvero.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.NotificationCompat;
import android.view.KeyEvent;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class MediaNotificationUtils {

    /**
     * Builds a notification builder filled from the current metadata of the given {@link MediaSessionCompat}.
     */
    public static NotificationCompat.Builder buildMediaNotification(Context context, MediaSessionCompat mediaSession) {
        MediaControllerCompat controller = mediaSession.getController();
        // The session must already have metadata; getMetadata() returns null otherwise and this
        // line throws.
        MediaDescriptionCompat description = controller.getMetadata().getDescription();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setContentIntent(controller.getSessionActivity())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(0L)
                .setShowWhen(false);

        if (description.getIconBitmap() == null) {
            // Use a placeholder image
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.btn_musicwidget_m_bg_icon));
        } else {
            builder.setLargeIcon(description.getIconBitmap());
        }

        return builder;
    }


    /**
     * Creates a broadcast intent that delivers a media button key press for the given key code.
     */
    public static PendingIntent createMediaButtonIntent(Context context, int keycode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Setting the package limits delivery of the broadcast to this app's receivers.
        intent.setPackage(context.getPackageName());
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        // Using keycode as the request code gives each key its own PendingIntent; the key event
        // extra does not count when intents are matched, so a shared request code would return the
        // first key's PendingIntent for every key. Flags 0 leaves any existing one unchanged.
        return PendingIntent.getBroadcast(context, keycode, intent, 0);
    }


}
