package com.selnedor.lib.model.a;

/** An app of the store's video list, read as a must-have one is. */
public class VideoItem extends MustHaveItem {
}
