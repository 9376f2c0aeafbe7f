package ru.renvatra.utils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

/**
 * The chat list's date headers. The library already handles the chat's reversed layout, and items
 * whose header id is negative (typing row, "load more") get no header.
 */
public class MyStickyRecyclerHeadersDecoration extends StickyRecyclerHeadersDecoration {

    public MyStickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        super(adapter);
    }
}
