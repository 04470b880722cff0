package com.drareza.music.data.store;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.drareza.music.instances.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads the device's songs from MediaStore audio.
 */
public class MusicStore {

    /**
     * The column order here fixes the indices read in getSongs: 0 id, 1 title, 2 artist, 3
     * duration. Change both together.
     */
    private static final String[] SONG_PROJECTION = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};

    private Context mContext;

    public MusicStore(Context context) {
        mContext = context;
    }

    /**
     * The query runs each time the Observable is subscribed, on the subscribing thread unless a
     * scheduler is given. A null cursor gives an empty list, not an error.
     */
    public Observable<List<Song>> getSongs() {
        return Observable.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                List<Song> songs = new ArrayList<>();
                // Only rows flagged as music are returned, sorted by title.
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        SONG_PROJECTION, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
                    }
                    cursor.close();
                }
                return songs;
            }
        });
    }
}
