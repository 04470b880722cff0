package com.drareza.music.instances;

/**
 * A song of the device's MediaStore audio library.
 */
public class Song {

    private long songId;
    private String songName;
    private String artistName;
    private long songDuration;

    /**
     * songId is the MediaStore audio _ID that PlayerComponent appends to the external content URI.
     * Duration is as MediaStore stores it, in milliseconds.
     */
    public Song(long songId, String songName, String artistName, long songDuration) {
        this.songId = songId;
        this.songName = songName;
        this.artistName = artistName;
        this.songDuration = songDuration;
    }

    public long getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getSongDuration() {
        return songDuration;
    }
}
