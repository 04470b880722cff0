/*
 * Integer codes 0 to 4 for start pages, playlists through genres.
 */
package com.drareza.music.data.annotations;

public @interface StartPage {
    int PLAYLISTS = 0;
    int SONGS = 1;
    int ARTISTS = 2;
    int ALBUMS = 3;
    int GENRES = 4;
}
