// Stand-in for Baidu's chatkit UI module, which no registry serves: the RecyclerView that shows a
// MessagesListAdapter, newest message at the bottom.
package com.baidu.aip.chatkit.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.baidu.aip.chatkit.model.Message;

public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <MESSAGE extends Message> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        // The adapter keeps the newest message at position 0, so the list is laid out reversed.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        super.setAdapter(adapter);
    }
}
