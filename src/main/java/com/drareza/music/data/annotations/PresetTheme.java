/*
 * Integer codes 0 to 6 for preset theme colors, gray through purple.
 */
package com.drareza.music.data.annotations;

public @interface PresetTheme {
    int GRAY = 0;
    int RED = 1;
    int ORANGE = 2;
    int YELLOW = 3;
    int GREEN = 4;
    int BLUE = 5;
    int PURPLE = 6;
}
