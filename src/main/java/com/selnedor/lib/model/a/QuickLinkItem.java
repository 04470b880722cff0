package com.selnedor.lib.model.a;

import com.selnedor.lib.model.AppItem;

/** An app of the store's quick links. */
public class QuickLinkItem extends AppItem {
}
