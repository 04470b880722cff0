package com.selnedor.lib.model.a;

/** An app of the store's new-trend list, read as a must-have one is. */
public class NewTrendItem extends MustHaveItem {
}
