/*
 * Integer codes for base theme modes: dark 0, light 1, auto 2.
 */
package com.drareza.music.data.annotations;

public @interface BaseTheme {
    int DARK = 0;
    int LIGHT = 1;
    int AUTO = 2;
}
