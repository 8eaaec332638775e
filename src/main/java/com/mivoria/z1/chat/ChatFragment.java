package com.mivoria.z1.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mivoria.z1.R;
import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.chat.utils.SmileUtils;
import com.mivoria.z1.chat.widget.AudioRecordButton;
import com.mivoria.z1.chat.widget.MediaManager;
import com.mivoria.z1.database.entity.ChatReplyEntity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.Pullable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 交互记录页：在 BaseChatFragment 的界面里用 ListView 显示 tblist 里的消息，下拉加载更早的一页。
 */
public class ChatFragment extends BaseChatFragment {

    private MessageListView mMessageListView;
    private MessageAdapter mMessageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mMessageListView = new MessageListView(getContext());
        mMessageAdapter = new MessageAdapter();
        mMessageListView.setAdapter(mMessageAdapter);
        // 消息列表是下拉刷新布局的内容
        pullList.addView(mMessageListView, 0, new ViewGroup.LayoutParams(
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
                sendToHouse(this, content);
                mEditTextContent.setText("");
            }
        }
    }

    /**
     * 打出的文字和语音助手说的一样用 chat/message/send 发给家里（UnitActivity.sendPhoneVoice），
     * 云端的回答从推送来（onEventMainThread 的 chatMessage）；发不出去时提示原因
     */
    static void sendToHouse(final Fragment page, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("content", content);
        map.put("scopeType", "1");
        map.put("ziId", "");
        map.put("senderType", "2");
        map.put("messageType", "1");
        NetWorkUtil.instans().requestPostByAsynewApi("chat/message/send?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ChatReplyEntity reply = JSON.parseObject(result, ChatReplyEntity.class);
                if (1 != reply.getFlag()) {
                    onFail(reply.getMsg());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (page.getActivity() != null) {
                    ToastUtil.show(page.getActivity(), errorMsg);
                }
            }
        });
    }

    @Override
    protected void sendVoice(float time, String filePath) {
        addMessage(getChatMessageBean(userName, 1, null, null, null, null, filePath, null, time, 0, null));
    }

    @Override
    protected void sendMessage(String string, String exceptionType) {
        addMessage(getChatMessageBean(userName, 1, string, null, null, null, null, null, null, 1, exceptionType));
    }

    /**
     * 压缩后的图片在后台线程里发送，所以列表在 addMessage 里到主线程更新
     */
    @Override
    protected void sendImage(String imagePath) {
        addMessage(getChatMessageBean(userName, 1, null, null, null, imagePath, null, null, null, 0, null));
    }

    @Override
    protected void receriveMsgText(String replyText, String deviceVersion, String exceptionType, String macId) {
        addMessage(getChatMessageBean(macId, 0, replyText, null, null, null, null, null, null, 1, exceptionType));
    }

    /**
     * 第 1 页替换全部消息并滚到最新一条；后面的页是更早的记录，加在前面，停在原来看的位置
     */
    @Override
    protected void loadRecords(List<ChatMessageBean> pagelist2) {
        if (nowPage <= 1) {
            tblist.clear();
            tblist.addAll(pagelist2);
            mMessageAdapter.notifyDataSetChanged();
            mMessageListView.setSelection(tblist.size() - 1);
        } else {
            tblist.addAll(0, pagelist2);
            mMessageAdapter.notifyDataSetChanged();
            mMessageListView.setSelection(pagelist2.size());
        }
    }

    private void addMessage(final ChatMessageBean bean) {
        mMessageListView.post(new Runnable() {
            @Override
            public void run() {
                tblist.add(bean);
                mMessageAdapter.notifyDataSetChanged();
                mMessageListView.setSelection(tblist.size() - 1);
            }
        });
    }

    /**
     * 在 R.layout.item_chat_message 的一行里显示一条消息：发出的靠右，收到的靠左；图片、语音
     * （点击播放）或带表情的文字。
     */
    static void showMessage(View row, final ChatMessageBean bean) {
        ((LinearLayout) row).setGravity(bean.getType() == 1 ? Gravity.END : Gravity.START);
        TextView timeTv = (TextView) row.findViewById(R.id.chat_message_time);
        TextView contentTv = (TextView) row.findViewById(R.id.chat_message_content);
        ImageView imageIv = (ImageView) row.findViewById(R.id.chat_message_image);
        timeTv.setText(bean.getTime());
        contentTv.setOnClickListener(null);
        if (!TextUtils.isEmpty(bean.getImageLocal())) {
            contentTv.setVisibility(View.GONE);
            imageIv.setVisibility(View.VISIBLE);
            Glide.with(row.getContext()).load(new File(bean.getImageLocal())).into(imageIv);
            return;
        }
        imageIv.setVisibility(View.GONE);
        contentTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getUserVoicePath())) {
            int seconds = bean.getUserVoiceTime() == null ? 0 : Math.round(bean.getUserVoiceTime());
            contentTv.setText("语音 " + seconds + "\"");
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaManager.playSound(bean.getUserVoicePath(), null);
                }
            });
        } else if (bean.getUserContent() != null) {
            contentTv.setText(SmileUtils.getSmiledText(row.getContext(), bean.getUserContent()));
        } else {
            contentTv.setText("");
        }
    }

    /**
     * 到顶时可以下拉加载更早的记录
     */
    private static class MessageListView extends ListView implements Pullable {

        MessageListView(Context context) {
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

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tblist.size();
        }

        @Override
        public ChatMessageBean getItem(int position) {
            return tblist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
            }
            showMessage(convertView, getItem(position));
            return convertView;
        }
    }
}
