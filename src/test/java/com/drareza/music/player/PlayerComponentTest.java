package com.drareza.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import com.drareza.music.instances.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionShadows.Session.class, SessionShadows.Controller.class})
public class PlayerComponentTest {

    @Test
    public void playingPostsTheMediaNotificationWithTheSongTitle() {
        // The content URI of song ID 7 plays for 180000 ms with no preparation delay, so preparing
        // it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7)), new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayerComponent service = Robolectric.setupService(PlayerComponent.class);
        // The song ID must match the URI registered above. The queue starts at index 0.
        service.setQueue(Collections.singletonList(new Song(7, "Blue", "Band", 180000)), 0);
        service.begin();
        service.play();

        // This is the notification of the last startForeground call, so playing must move the
        // service to the foreground.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Blue", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Band", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void songThatCannotBeReadIsNotStarted() {
        // Setting song 8 as the data source throws, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 8)), new IOException("missing"));
        PlayerComponent service = Robolectric.setupService(PlayerComponent.class);
        service.setQueue(Collections.singletonList(new Song(8, "Gone", "Band", 180000)), 0);
        service.begin();
        service.play();

        // This also passes when nothing is broadcast. It proves only that no play-state change
        // went out.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertNotEquals("PLAY_CHANGE_STATE", sent.getAction());
    }
}
