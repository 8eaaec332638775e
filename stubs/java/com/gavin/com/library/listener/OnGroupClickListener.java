// Stand-in for the Gavin sticky-decoration library, which no registry serves: told which group
// header was tapped, with the id of the view tapped inside it.
package com.gavin.com.library.listener;

public interface OnGroupClickListener {
    void onClick(int position, int id);
}
