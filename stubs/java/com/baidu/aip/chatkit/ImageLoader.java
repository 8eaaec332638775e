// Stand-in for Baidu's chatkit UI module, which no registry serves: loads a user's avatar into the
// message list's avatar view.
package com.baidu.aip.chatkit;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
