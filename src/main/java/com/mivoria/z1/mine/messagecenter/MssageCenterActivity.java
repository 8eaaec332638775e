/*
 * Lists the system messages fetched from the server and lets the user open each one. The request
 * runs when the activity is created, and its callbacks post messages 51 or 52 to mHandler.
 * callBackUiThread then fills the list or shows a toast. Tapping a row starts
 * MessageDetailActivity for a result, and a delete result removes that row by its position.
 */
package com.mivoria.z1.mine.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心: the system messages. A message opens MessageDetailActivity, which answers 1007 with
 * the position of a message it deleted.
 */
public class MssageCenterActivity extends BaseActivity {

    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private MessageCenterAdapter mAdapter;
    /**
     * The adapter is given this same list object. Changes made here, followed by
     * notifyDataSetChanged, redraw the rows, so replacing the list with a new object would leave
     * the adapter on the old one.
     */
    private List<SystemMessageEntity.ObjEntity.ListEntity> mMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mssage_center);
        mTitleView = (TitleView) findViewById(R.id.title_message_center);
        mTitleView.setHead("消息中心");
        mTitleView.setHeadFuntionGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_message_center);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageCenterAdapter(this, mMessages);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position, List<String> infos, int type) {
                // The row position indexes mMessages directly, so rows must stay in the same order
                // as this list.
                SystemMessageEntity.ObjEntity.ListEntity entity = mMessages.get(position);
                Intent intent = new Intent(MssageCenterActivity.this, MessageDetailActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("name", entity.getMsgType());
                intent.putExtra("msg", entity.getMsgInfo());
                intent.putExtra("data", entity.getCreateDate());
                // The position is passed along so the detail screen can send it back when the
                // message is deleted.
                intent.putExtra("position", position);
                // onActivityResult tests the result code against this same constant and does not
                // check the request code.
                startActivityForResult(intent, Constans.DEL_SYSINITMSG_BYID_RESULT);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        getSysList();
    }

    private void getSysList() {
        // The request sends no parameters. Results are passed through mHandler so that the list
        // and adapter change in callBackUiThread, not in the network callback.
        NetWorkUtil.instans().requestPostByAsynew("sysMsg/getSysList?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                SystemMessageEntity entity = JSON.parseObject(result, SystemMessageEntity.class);
                // A flag of 1 counts as success. Any other flag sends the server's msg text to the
                // error toast, just like a network failure does.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(51);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(52);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(52);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 51:
                SystemMessageEntity entity = (SystemMessageEntity) msg.obj;
                // A successful reply replaces the whole list. A null obj or list leaves the screen
                // empty instead of keeping older rows.
                mMessages.clear();
                if (entity.getObj() != null && entity.getObj().getList() != null) {
                    mMessages.addAll(entity.getObj().getList());
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 52:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constans.DEL_SYSINITMSG_BYID_RESULT && data != null) {
            // A missing position gives -1. The bounds check also drops a position that no longer
            // fits the current list.
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < mMessages.size()) {
                mMessages.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
