/*
 * Lets code outside the picker grid approve or refuse each selection change before the grid
 * applies it.
 */
package com.mivoria.z1.mine.feedback.event;

import com.mivoria.z1.mine.feedback.entity.Photo;

/**
 * Asked before a photo of the picker grid is selected or unselected. selectedItemCount is the
 * number selected if the change goes ahead; returning false refuses the change.
 */
public interface OnItemCheckListener {
    boolean onItemCheck(int position, Photo photo, int selectedItemCount);
}
