// Stand-in for the Bigkoo ConvenientBanner library, which no registry serves: told which page of
// the banner was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
