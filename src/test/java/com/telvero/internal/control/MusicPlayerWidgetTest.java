package com.telvero.internal.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareza.music.data.DataBaseManager;
import com.drareza.music.player.PlayerComponent;
import com.drareza.music.player.PlayerController;
import com.drareza.music.player.SessionShadows;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionShadows.Session.class, SessionShadows.Controller.class})
public class MusicPlayerWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Inserts three songs into the media store in the order Alpha, Beta, Gamma, and builds the
    // widget over the inflated layout. The assertions that pick items by position depend on this
    // order.
    private MusicPlayerWidget widgetWithSongs() {
        for (String[] song : new String[][]{{"Alpha", "Ann"}, {"Beta", "Bob"}, {"Gamma", "Gil"}}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, song[0]);
            values.put(MediaStore.Audio.Media.ARTIST, song[1]);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, song[0] + ".mp3");
            // 100000 ms is 100 s, which the widget shows as "1:40".
            values.put(MediaStore.Audio.Media.DURATION, 100000);
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            // Robolectric's shadow player fails on a data source it has no media info for. This
            // registers each song's URI with a 100000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, app.getContentResolver().insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)), new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
        View root = LayoutInflater.from(app).inflate(R.layout.widget_music, null);
        MusicPlayerWidget widget = new MusicPlayerWidget(app, (ViewGroup) root.findViewById(R.id.layout_music));
        widget.setPlaylistContainer((LinearLayout) root.findViewById(R.id.loutMusicPlayList));
        return widget;
    }

    private String nowPlaying() {
        return PlayerController.getNowPlaying().getSongName();
    }

    @Test
    public void gridListsTheDeviceSongs() {
        MusicPlayerWidget widget = widgetWithSongs();

        assertEquals(3, widget.playlistView.getAdapter().getCount());
        DataBaseManager.instance(app).sqlCommand("INSERT OR REPLACE INTO song_meta VALUES (2, 'drawable://1', 'Beta', '', 0, 0, 0, 0)");
        View item = widget.playlistView.getAdapter().getView(1, null, widget.playlistView);
        assertEquals("Beta", ((TextView) item.findViewById(R.id.grid_item_title)).getText().toString());
        // The loading key is the URI followed by "_" and the target size, so only its start is
        // fixed.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) item.findViewById(R.id.grid_item_cover)).startsWith("drawable://1_"));
        ImageView placeholder = (ImageView) widget.playlistView.getAdapter().getView(0, null, widget.playlistView).findViewById(R.id.grid_item_cover);
        // No song_meta row was inserted for item 0, so it keeps the placeholder cover.
        assertEquals(R.drawable.btn_musicwidget_m_bg_icon, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapPlaysFromThatSongAndControlsFollowTheQueue() {
        PlayerComponent service = Robolectric.setupService(PlayerComponent.class);
        // Makes the widget's bindService reach this created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerComponent.class), service.onBind(null));
        MusicPlayerWidget widget = widgetWithSongs();

        widget.playlistView.performItemClick(null, 1, 0);
        // Runs the work queued on the main looper so the tap's effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beta", nowPlaying());
        assertTrue(PlayerController.isPlaying());
        assertEquals("Beta", widget.titleView.getText().toString());
        assertEquals("Bob", widget.artistView.getText().toString());
        assertEquals("1:40", widget.durationView.getText().toString());
        assertEquals(R.drawable.ic_pause_36dp, shadowOf(widget.playPauseButton.getDrawable()).getCreatedFromResId());

        // Next and previous need no idle, because the now-playing song changes within the click.
        // Beta goes to Gamma, then back twice to Alpha.
        widget.nextButton.performClick();
        assertEquals("Gamma", nowPlaying());
        widget.previousButton.performClick();
        widget.previousButton.performClick();
        assertEquals("Alpha", nowPlaying());

        widget.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerController.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_36dp, shadowOf(widget.playPauseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void collapseButtonHidesAndShowsTheInfo() {
        MusicPlayerWidget widget = widgetWithSongs();

        widget.collapseButton.performClick();
        assertEquals(View.GONE, widget.collapsibleInfo.getVisibility());
        widget.collapseButton.performClick();
        assertEquals(View.VISIBLE, widget.collapsibleInfo.getVisibility());
    }
}
