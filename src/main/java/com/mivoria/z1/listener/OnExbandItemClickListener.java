/*
 * Click callback for expandable list children, carrying id_ord, group and child positions, TAG and
 * a name.
 */
package com.mivoria.z1.listener;

import android.view.View;

public interface OnExbandItemClickListener {

    void onClick(View v, int id_ord, int groupPosition, int childPosition, int TAG, String name);
}
