/*
 * The two swipe modes, Single and Multiple, that the manager's setMode accepts.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.widget.swipe;

public enum  SwipeMode {
    Single,
    Multiple
}
