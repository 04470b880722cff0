/*
 * Mutable holder for one song_meta row: the song id, art URI, name, location, play and skip
 * counts, rating and liked flag, each with a getter and setter. DataBaseManager fills it from
 * query results and reads it back when it inserts or updates rows.
 */
package com.drareza.music.data;

public class SongMetadata {

    /**
     * Matches song_id, the key that lookups and updates use.
     */
    private long _id;
    private String _artUri;
    private String _songName;
    private String _location;

    private long play_count;
    private long play_skip;
    private int rating;
    /**
     * Stored as an int column, not a boolean.
     */
    private int liked;

    /**
     * Leaves the strings null and the numbers 0.
     */
    public SongMetadata() {}

    /**
     * The art URI comes before the name, the same order getSongMetadata passes its columns.
     */
    public SongMetadata(long id, String artUri, String songName, String location,
                        long play_count, long play_skip, int rating, int liked) {
        this._id = id;
        this._artUri = artUri;
        this._songName = songName;
        this._location = location;

        this.play_count = play_count;
        this.play_skip = play_skip;
        this.rating = rating;
        this.liked = liked;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    /**
     * Returns the art URI held in _artUri.
     */
    public String get_uri() {
        return _artUri;
    }

    public void set_uri(String uri) {
        this._artUri = uri;
    }


    public String get_songName() {
        return _songName;
    }

    public void set_songName(String songName) {
        this._songName = songName;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String songLocation) {
        this._location = songLocation;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public long getPlay_skip() {
        return play_skip;
    }

    public void setPlay_skip(long play_skip) {
        this.play_skip = play_skip;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int song_rate) {
        this.rating = song_rate;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    @Override
    public String toString() {
        // Prints only the id and the three strings; the counts, rating and liked are left out.
        return "SongMetadata{" +
                "_id=" + _id +
                ", _artUri='" + _artUri + '\'' +
                ", _songName='" + _songName + '\'' +
                ", _location='" + _location + '\'' +
                '}';
    }
}
