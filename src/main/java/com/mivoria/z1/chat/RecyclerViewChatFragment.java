package com.mivoria.z1.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.chat.widget.AudioRecordButton;
import com.mivoria.z1.view.Pullable;

import java.util.List;

/**
 * 交互记录页：在 MainChatFragment 的界面里用 RecyclerView 显示 tblist 里的消息，下拉加载更早的一页。
 * 每行的显示与 ChatFragment 相同。
 */
public class RecyclerViewChatFragment extends MainChatFragment {

    private MessageRecyclerView mRecyclerView;
    private MessageAdapter mMessageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = new MessageRecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMessageAdapter = new MessageAdapter();
        mRecyclerView.setAdapter(mMessageAdapter);
        // 消息列表是下拉刷新布局的内容
        pullList.addView(mRecyclerView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        voiceBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                sendVoice(seconds, filePath);
            }
        });
        send_emoji_icon.setOnClickListener(this);
        // 开始时收起所有面板
        reset();
        return view;
    }

    /**
     * 表情面板的发送按钮：把输入框的文字作为一条发出的消息
     */
    @Override
    public void onClick(View v) {
        if (v == send_emoji_icon) {
            String content = mEditTextContent.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                sendMessage(content, null);
                ChatFragment.sendToHouse(this, content);
                mEditTextContent.setText("");
            }
        }
    }

    @Override
    protected void sendVoice(float duration, String filePath) {
        addMessage(getChatMessageBean(userName, 1, null, null, null, null, filePath, null, duration, 0, null));
    }

    @Override
    protected void sendMessage(String content, String exceptionType) {
        addMessage(getChatMessageBean(userName, 1, content, null, null, null, null, null, null, 1, exceptionType));
    }

    /**
     * 压缩后的图片在后台线程里发送，所以列表在 addMessage 里到主线程更新
     */
    @Override
    protected void sendImage(String picPath) {
        addMessage(getChatMessageBean(userName, 1, null, null, null, picPath, null, null, null, 0, null));
    }

    @Override
    protected void receriveMsgText(String content, String deviceVersion, String exceptionType, String ziId) {
        addMessage(getChatMessageBean(ziId, 0, content, null, null, null, null, null, null, 1, exceptionType));
    }

    /**
     * 第 1 页替换全部消息并滚到最新一条；后面的页是更早的记录，加在前面，停在原来看的位置
     */
    @Override
    protected void loadRecords(List<ChatMessageBean> msg) {
        if (nowPage <= 1) {
            tblist.clear();
            tblist.addAll(msg);
            mMessageAdapter.notifyDataSetChanged();
            scrollTo(tblist.size() - 1);
        } else {
            tblist.addAll(0, msg);
            mMessageAdapter.notifyItemRangeInserted(0, msg.size());
            scrollTo(msg.size());
        }
    }

    private void addMessage(final ChatMessageBean bean) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                tblist.add(bean);
                mMessageAdapter.notifyItemInserted(tblist.size() - 1);
                scrollTo(tblist.size() - 1);
            }
        });
    }

    private void scrollTo(int position) {
        if (position >= 0 && position < tblist.size()) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * 到顶时可以下拉加载更早的记录
     */
    private static class MessageRecyclerView extends RecyclerView implements Pullable {

        MessageRecyclerView(Context context) {
            super(context);
        }

        @Override
        public boolean canPullDown() {
            return !canScrollVertically(-1);
        }

        @Override
        public boolean canPullUp() {
            return false;
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatFragment.showMessage(holder.itemView, tblist.get(position));
        }

        @Override
        public int getItemCount() {
            return tblist.size();
        }
    }
}
