// Stand-in for the Gavin sticky-decoration library, which no registry serves: what the sticky
// group header decoration asks the list for, the group name of a position and its header view.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
