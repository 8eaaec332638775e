/*
 * Keeps the parent's two buttons and appends a third, so clicks report 1 and 2 as before and 3 for
 * the added message-history item.
 */
package com.mivoria.z1.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天界面底部“更多”面板：1 拍照，2 相册，3 消息记录。
 */
public class ChatBottomView extends HeadIconSelectorView {

    public ChatBottomView(Context context) {
        this(context, null);
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem("消息记录");
    }
}
