/*
 * Callback interface with three events: menu closed, menu opened, and a progress update carrying a
 * float and an open flag.
 */
package com.mivoria.z1.view.springmenu;

public interface MenuListener {

    void onMenuClose();

    void onMenuOpen();

    void onProgressUpdate(float progress, boolean isOpen);
}
