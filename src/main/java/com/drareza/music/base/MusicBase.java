package com.drareza.music.base;

import com.i.a.lifecycle.a_2;

public abstract class MusicBase extends a_2 {
}
