/*
 * Contract for tracking open swipe rows: open or close rows by position, close all or all but one
 * layout, query open rows and layouts, set the SwipeMode, and bind a SwipeLayout to a position.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.widget.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {

    void openItem(final int position);

    void closeItem(final int position);

    void closeAllExcept(final SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(final SwipeLayout layout);

    boolean isOpen(final int position);

    SwipeMode getMode();

    void setMode(final SwipeMode mode);

    void bind(final SwipeLayout layout, final int position, final int id);
}
