package com.drareza.music.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.drareza.music.instances.Song;
import com.selnedor.lib.Logger;
import com.telvero.utils.MediaNotificationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The player service: plays the queue that PlayerController hands it, keeps the song in a
 * MediaSessionCompat, posts the media notification built from it and broadcasts each change.
 */
public class PlayerComponent extends Service implements MediaPlayer.OnCompletionListener {

    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private MediaSessionCompat mediaSession;
    private List<Song> queue = new ArrayList<>();
    /**
     * This may point at or past the end of the queue. getNowPlaying then gives null and begin and
     * play do nothing.
     */
    private int queueIndex;
    /**
     * This is true only when the last begin() prepared its song. play() will not start a player
     * whose source failed.
     */
    private boolean prepared;

    /**
     * This is for in-process binding only: it hands out the service object itself.
     */
    public class LocalBinder extends Binder {
        PlayerComponent getService() {
            return PlayerComponent.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        mediaSession = new MediaSessionCompat(this, "PlayerComponent");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.release();
        mediaSession.release();
        super.onDestroy();
    }

    void setQueue(List<Song> songs, int index) {
        // The list is copied, so later changes to the caller's list leave the queue unchanged.
        queue = new ArrayList<>(songs);
        queueIndex = index;
    }

    List<Song> getQueue() {
        return queue;
    }

    Song getNowPlaying() {
        // The index must not be negative. One at or past the end means nothing is playing.
        return queueIndex < queue.size() ? queue.get(queueIndex) : null;
    }

    void begin() {
        Song song = getNowPlaying();
        if (song == null) {
            return;
        }
        try {
            // MediaPlayer takes a new data source only in the idle state, and reset() returns it
            // there from any state.
            player.reset();
            player.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getSongId()));
            // This is synchronous: the caller blocks until the source is ready.
            player.prepare();
            prepared = true;
        } catch (IOException e) {
            // On failure the metadata and broadcast still go out, but play() will refuse to start.
            prepared = false;
            Logger.reportException(e);
        }
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getSongName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtistName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getSongDuration())
                .build());
        // This runs after setMetadata so the broadcast and notification show the new song.
        notifyChange("bit.music.player.REFRESH");
    }

    void play() {
        if (getNowPlaying() != null && prepared) {
            player.start();
            notifyChange("PLAY_CHANGE_STATE");
        }
    }

    void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
            notifyChange("PLAY_CHANGE_STATE");
        } else {
            play();
        }
    }

    void skip() {
        // There is no wrap-around: at the last song nothing changes.
        if (queueIndex + 1 < queue.size()) {
            queueIndex++;
            begin();
            play();
        }
    }

    void previous() {
        if (queueIndex > 0) {
            queueIndex--;
            begin();
            play();
        }
    }

    boolean isPlaying() {
        return player.isPlaying();
    }

    int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * The state change is broadcast first. At the last song skip() does nothing and the player
     * stays completed.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        notifyChange("PLAY_CHANGE_STATE");
        skip();
    }

    /**
     * While playing, the notification keeps the service in the foreground. Otherwise foreground is
     * dropped but the notification is kept and reposted under the same id with the new state.
     */
    private void notifyChange(String action) {
        sendBroadcast(new Intent(action));
        Notification notification = MediaNotificationUtils.buildMediaNotification(this, mediaSession)
                .setSmallIcon(R.drawable.btn_musicwidget_m_bg_icon).build();
        if (player.isPlaying()) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }
}
