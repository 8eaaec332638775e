/*
 * Chooses how TreeRecyclerAdapter.setDatas treats the expand flags of groups.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.adpater;

/**
 * SHOW_DEFAULT shows the top rows and the children of groups already expanded; SHOW_ALL expands
 * every group when the data is set.
 */
public enum TreeRecyclerType {
    SHOW_DEFAULT,
    SHOW_ALL
}
