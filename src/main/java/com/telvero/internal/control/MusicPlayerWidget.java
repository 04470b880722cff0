/*
 * Drives a compact music player panel: play/pause, next and previous buttons, a collapsible info
 * area with a seek bar and times, and a grid playlist of songs. The constructor subscribes to the
 * song list from MusicStore, whose results replace the queue through QueueUpdateAction, then binds
 * the views and registers PlayReceiver for playback broadcasts. Playback goes through the static
 * PlayerController, whose service is started on demand before each command. A Timer refreshes the
 * position once a second, posting each update to the Handler.
 */
package com.telvero.internal.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drareza.music.base.MusicBase;
import com.drareza.music.data.DataBaseManager;
import com.drareza.music.data.SongMetadata;
import com.drareza.music.data.store.MusicStore;
import com.drareza.music.instances.Song;
import com.drareza.music.player.PlayerController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.selnedor.lib.Logger;
import com.selnedor.lib.util.RandomUtils;
import com.telvero.internal.widget.KImageButton;
import com.telvero.utils.AppUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class MusicPlayerWidget extends MusicBase {

    Context context;
    KImageButton playPauseButton;
    KImageButton nextButton;
    KImageButton previousButton;
    KImageButton playlistButton;
    KImageButton collapseButton;
    SeekBar progressBar;
    TextView durationView;
    TextView currentTimeView;
    TextView titleView;
    TextView artistView;

    LinearLayout collapsibleInfo;
    LinearLayout playlistContainer;
    GridView playlistView;
    QueueAdapter queueAdapter;
    ViewGroup rootView;

    /**
     * Prefixes the receiver's debug log lines.
     */
    final String tag = MusicPlayerWidget.class.getSimpleName();
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Must be called before the playlist button is used, because that button's click handler reads
     * playlistContainer. The panel starts hidden, and a tap on its background hides it again.
     */
    public void setPlaylistContainer(LinearLayout layoutMusicContainer) {
        this.playlistContainer = layoutMusicContainer;
        playlistView = (GridView) playlistContainer.findViewById(R.id.gridPlayList);
        playlistContainer.setVisibility(View.GONE);
        playlistContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistContainer.setVisibility(View.GONE);
            }
        });
        queueAdapter = new QueueAdapter(context);
        playlistView.setAdapter(queueAdapter);
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Logger.logDebug("song queue on select item " + i);
                // Skips positions beyond the current queue, which the song subscription can
                // replace at any time.
                if (i < queue.size()) {
                    if (!PlayerController.isServiceBound()) {
                        PlayerController.startService(context);
                    }
                    // The whole local queue goes to the player, starting at the tapped index; for
                    // example, the third row starts at index 2.
                    PlayerController.setQueue(queue, i);
                    PlayerController.begin();
                    PlayerController.play();
                    playlistContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {

        collapsibleInfo = (LinearLayout) rootView.findViewById(R.id.layoutMusicInfo);
        progressBar = ((SeekBar) rootView.findViewById(R.id.song_seekbar));
        durationView = ((TextView) rootView.findViewById(R.id.tvSongDuration));
        currentTimeView = ((TextView) rootView.findViewById(R.id.tvCurrentDuration));
        titleView = ((TextView) rootView.findViewById(R.id.music_default_title));
        artistView = ((TextView) rootView.findViewById(R.id.music_singer_text));

        playPauseButton = (KImageButton) rootView.findViewById(R.id.music_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        nextButton = (KImageButton) rootView.findViewById(R.id.music_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNext();
            }
        });
        previousButton = (KImageButton) rootView.findViewById(R.id.music_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playPrevious();
                } catch (Exception e) {
                    Logger.reportException(e);
                }
            }
        });
        playlistButton = (KImageButton) rootView.findViewById(R.id.music_list);
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the playlist stops the progress timer only when the info area is also
                // hidden, so the seek bar keeps moving while it is on screen.
                if (playlistContainer.getVisibility() == View.VISIBLE) {
                    playlistContainer.setVisibility(View.GONE);
                    if (collapsibleInfo.getVisibility() != View.VISIBLE)
                        stopProgressTimer();
                } else {
                    playlistContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        collapseButton = (KImageButton) rootView.findViewById(R.id.music_collasape);
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collapsibleInfo.getVisibility() == View.VISIBLE) {
                    collapsibleInfo.setVisibility(View.GONE);
                    stopProgressTimer();
                    collapseButton.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.ic_keyboard_arrow_up_white_24dp));

                } else {
                    // Stopping first keeps at most one timer alive, because startProgressTimer
                    // always creates a new Timer and overwrites the field.
                    stopProgressTimer();
                    startProgressTimer();
                    collapsibleInfo.setVisibility(View.VISIBLE);
                    collapseButton.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.ic_keyboard_arrow_down_white_24dp));
                    // The expanded info area collapses again 15000 ms (15 s) later, which also
                    // stops the timer and restores the up arrow.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            collapsibleInfo.setVisibility(View.GONE);
                            stopProgressTimer();
                            collapseButton.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.ic_keyboard_arrow_up_white_24dp));

                        }
                    }, 15000);
                }
            }
        });
    }

    MusicStore musicStore;

    /**
     * Songs shown in the grid and handed to the player; the list starts empty and is replaced as a
     * whole by setQueue.
     */
    private List<Song> queue = new LinkedList();
    /**
     * Bound to the looper of the thread that builds the widget; timer updates and the delayed
     * retry are posted here, so view changes happen on that thread.
     */
    Handler handler = new Handler();

    public MusicPlayerWidget() {
    }

    public MusicPlayerWidget(Context context,ViewGroup rootView) {
        this.context = context;
        this.rootView= rootView;
        this.musicStore = new MusicStore(context);
        try {
                // Each list emitted by getSongs becomes the queue through QueueUpdateAction;
                // errors go to ErrorAction and are only logged.
                this.musicStore.getSongs().compose(bindToLifecycle()).subscribe(QueueUpdateAction.create(this), ErrorAction.getInstance());
                bindViews();
                receiver = new PlayReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("PLAY_CHANGE_STATE");
                filter.addAction("bit.music.player.REFRESH");
                filter.setPriority(1000000);
                this.context.registerReceiver(receiver,filter);
        } catch (Exception e) {
            // An exception at any step skips the steps after it; for example, a failed
            // subscription leaves the views unbound and the receiver unregistered.
            Logger.reportException(e);
        }
    }


    /**
     * Replaces the queue reference. The adapter reads this field on every call, so the grid shows
     * the new list the next time it redraws.
     */
    void setQueue(List queue) {
        this.queue = queue;
    }

    static void logError(Throwable error) {
        Logger.logThrowable(error, "Failed to get new songs");
    }

    /**
     * Grid adapter over the outer queue field, with one small song tile per entry. getItem and
     * getItemId return placeholders, so the click listener works by position.
     */
    public class QueueAdapter extends BaseAdapter {
        private Context context;
        DataBaseManager dataBaseManager;

        public QueueAdapter(Context localContext) {
            context = localContext;
            dataBaseManager = DataBaseManager.instance(MusicPlayerWidget.this.context);
        }

        public final int getCount() {

            return queue.size();
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag and sets the song name. It shows the
         * cover from the stored metadata URI, or the default music icon when there is no metadata
         * or the URI is empty.
         */
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            QueueAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_song_small, parent, false);
                holder = new QueueAdapter.ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);

                holder.cover = (CircularImageView) convertView.findViewById(R.id.grid_item_cover);
                convertView.setTag(holder);
            } else {
                holder = (QueueAdapter.ViewHolder) convertView.getTag();
            }


            Song song = queue.get(position);
            holder.title.setText(song.getSongName());
            final SongMetadata metadata = dataBaseManager.getSongMetadata(song.getSongId());
            if (metadata != null && metadata.get_uri() != null && metadata.get_uri().length() > 0) {

                ImageLoader.getInstance().displayImage(metadata.get_uri(),holder.cover);

            } else {
                holder.cover.setImageResource(R.drawable.btn_musicwidget_m_bg_icon);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView title;
            CircularImageView cover;
        }
    }


    private Timer progressTimer;

    /**
     * If the player service is not bound, it starts it and retries the whole method after 2000 ms,
     * while the rest of this call still runs. When the player is bound, idle and has an empty
     * queue, the local queue is loaded from the first song and played; otherwise play is toggled.
     * The icon and the timer then follow the player's actual playing state.
     */
    public void togglePlayPause() {
        Logger.logDebug("musicPause");
        if (!PlayerController.isServiceBound()) {
            Logger.logDebugWithTag("musicPause","Start Play service");
            PlayerController.startService(context);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    togglePlayPause();
                }
            }, 2000);
        }

        // Only the first press on a fresh player loads the queue; later presses just pause or
        // resume.
        if (PlayerController.isServiceBound() && !PlayerController.isPlaying() && PlayerController.getQueue().size() == 0) {
            Logger.logDebugWithTag("musicPause","setQueue");
            PlayerController.setQueue(queue, 0);
            PlayerController.begin();
            PlayerController.play();
        } else {
            PlayerController.togglePlay();
        }
        // Reads the state back instead of assuming the toggle worked, so a play that did not start
        // leaves the play icon shown and no timer running.
        if (PlayerController.isServiceBound() && PlayerController.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_pause_36dp);
            stopProgressTimer();
            startProgressTimer();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play_arrow_36dp);
            stopProgressTimer();

        }
    }

    public void playNext() {
        if (!PlayerController.isServiceBound()) {
            PlayerController.startService(context);
        }
        PlayerController.skip();
    }

    public void playPrevious() {
        if (!PlayerController.isServiceBound()) {
            PlayerController.startService(context);
        }
        PlayerController.previous();
    }
    public class PlayReceiver extends BroadcastReceiver {

        private PlayReceiver() {

        }

        /**
         * On either action it reloads artist, title, duration and current time from the
         * now-playing song, and sets the icon from the playing state. The seek bar's maximum is
         * the duration in milliseconds, the same unit as the positions the timer writes. Any
         * failure is reported, and the views keep their old values.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.logDebugWithTag(tag,"PlayReceiver::" + action);
            if ("PLAY_CHANGE_STATE".equals(action)
                    || "bit.music.player.REFRESH".equals( intent.getAction())) {
                try {

                    artistView.setText(PlayerController.getNowPlaying().getArtistName());
                    titleView.setText(PlayerController.getNowPlaying().getSongName());
                    progressBar.setMax((int) PlayerController.getNowPlaying().getSongDuration());
                    currentTimeView.setText(formatTime(PlayerController.getCurrentPosition() / 1000));
                    durationView.setText(formatTime((int) PlayerController.getNowPlaying().getSongDuration() / 1000));
                    if (PlayerController.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.ic_pause_36dp);
                    } else {
                        playPauseButton.setImageResource(R.drawable.ic_play_arrow_36dp);
                    }
                    // Starts a timer only when none is running, so repeated broadcasts do not
                    // stack timers.
                    if (progressTimer == null) {
                        startProgressTimer();
                    }
                } catch (Exception e) {
                    Logger.reportException(e);
                }
            }
        }
    }

    public PlayReceiver receiver;

    /**
     * Runs every 1000 ms, after a first 1000 ms delay, on a background Timer thread; the random
     * suffix only makes thread names differ. Views change only through handler.post, because the
     * Timer thread must not touch them, and nothing is posted while the service is unbound.
     */
    private void startProgressTimer() {
        progressTimer = new Timer("MusicService Timer" + RandomUtils.randomInt(10000));
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Logger.logDebug(Thread.currentThread().getName() + "MusicService Timer:" + PlayerController.getCurrentPosition());
                if (PlayerController.isServiceBound()) {
                    handler.post(new Runnable() {
                        public void run() {

                            currentTimeView.setText(formatTime(PlayerController.getCurrentPosition() / 1000));
                            progressBar.setProgress(PlayerController.getCurrentPosition());
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * Cancels the timer and clears the field so the null check in PlayReceiver can start a new
     * one; does nothing when no timer is running.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Formats seconds as minutes plus two-digit seconds: 125 gives 2:05, 59 gives 0:59 and 600
     * gives 10:00. Minutes are not split into hours, so 3725 gives 62:05.
     */
    private String formatTime(int time_in_seconds) {
        int minutes = time_in_seconds / 60;
        int seconds = time_in_seconds % 60;

        String display = "";
        if (minutes > 0) {
            display += minutes + ":";
        } else {
            display += "0:";
        }

        if (seconds >= 10) {
            display += seconds;
        } else {
            display += "0" + seconds;
        }

        return display;
    }

}
