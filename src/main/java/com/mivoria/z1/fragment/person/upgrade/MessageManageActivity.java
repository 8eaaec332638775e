/*
 * Lists the user's houses, each with an SMS alert checkbox, and sends the whole list back to the
 * server when the config button is pressed. queryHouses runs on every onResume and posts its
 * result to mHandler. callBackUiThread then refills homeList, the same list object the adapter
 * reads from. A checkbox click only flips safeSmsSwitch in homeList; userSmsNotifyManager sends
 * the change to the server, and its outcome comes back as local codes 270 and 271. A -401 flag
 * clears the stored session and token, then opens the login screen after a second.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.MessageManageEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageManageActivity extends BaseActivity {
    private TitleView    mTitleView;
    private RecyclerView homeManagerRv;
    private Button       bt_start_config;
    private MessageManageAdapter mHomeManageAdapter;
    /**
     * Shared by reference with mHomeManageAdapter, so it must be refilled in place and not
     * replaced, or the adapter would keep showing the old list.
     */
    private List<MessageManageEntity.DataBean> homeList;
    /**
     * Created anew by initLoadDialog on each save; codes 270 and 271 are posted only by
     * userSmsNotifyManager after it has been created.
     */
    private LoadingDialog  mLoadingDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manage);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying here reloads the list each time the screen comes back, and the clear in
        // callBackUiThread drops any toggles that were not saved.
        queryHouses();
    }


    private void initView() {
        homeList = new ArrayList<>();
        homeManagerRv = (RecyclerView) findViewById(R.id.rv_home_manage);

        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        bt_start_config.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_home_manage);
        mTitleView.setHead("短信提醒管理");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        mHomeManageAdapter = new MessageManageAdapter(this, homeList);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        homeManagerRv.setHasFixedSize(true);
        homeManagerRv.setLayoutManager(layoutManager);
        homeManagerRv.setAdapter(mHomeManageAdapter);
        // The CheckBox has already flipped its own checked state, so only the model is updated and
        // no notify is needed. A switch of 1 becomes 0; 0 or any other value becomes 1.
        mHomeManageAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {

                if (homeList.get(position).getSafeSmsSwitch() == 1){
                    homeList.get(position).setSafeSmsSwitch(0);
                }else {
                    homeList.get(position).setSafeSmsSwitch(1);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start_config: {
                userSmsNotifyManager();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Shows the loading dialog, then posts to the server. A flag of 1 sends code 270 with the
     * parsed entity. Any other flag sends 271 with the server's msg, and a network failure sends
     * 271 with the error text.
     */
    private void userSmsNotifyManager() {
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // The body carries every entry in homeList, changed or not; the query map stays empty.
        String jsonBodyParams = JSONObject.toJSONString(homeList);
        NetWorkUtil.instans().requestPostByAsyBody("userSms/safetySmsNotifyManager?", params, jsonBodyParams,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("SmsNotifyManager", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty reSimpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        if (1 == reSimpleEntty.getFlag()) {
                            Message msg = mHandler.obtainMessage(270);
                            msg.obj = reSimpleEntty;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(271);
                            msg.obj = reSimpleEntty.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String errInfo) {
                        Message msg = mHandler.obtainMessage(271);
                        msg.obj = errInfo;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs the results posted by the network callbacks. QUERY_HOUSES_FAIL has no case, so it
        // falls to default and nothing is shown.
        switch (msg.what) {
            case Constans.GET_USER_SESSION_NULL: {//用户异地登陆
                // Closes the socket context and blanks sessionId and tokenId before the delayed
                // jump to LoginActivity; the 1000 ms delay leaves the toast on screen briefly.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(this, "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MessageManageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },1000);
                break;
            }
            case Constans.QUERY_HOUSES_SUCCESS: {
                MessageManageEntity mMessageManageEntity = (MessageManageEntity) msg.obj;
                // Clear plus addAll keeps the list object the adapter holds; the adapter is then
                // told to redraw every row.
                homeList.clear();
                homeList.addAll(mMessageManageEntity.getData());
                mHomeManageAdapter.notifyDataSetChanged();
                break;
            }
            // 270 and 271 are local codes used only by the save request; both close the dialog
            // before showing a toast.
            case 270: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "保存成功");
                break;
            }
            case 271: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void queryHouses() {
        HashMap<String, String> params = new HashMap<>();
        // Sent as the string "0" on the list request.
        params.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses", "UpdatePwActivity onSuccess()" + result);
                MessageManageEntity mMessageManageEntity = JSON.parseObject(result, MessageManageEntity.class);
                // -401 is sent as GET_USER_SESSION_NULL, 1 as QUERY_HOUSES_SUCCESS with the
                // entity, and any other flag or a failure as QUERY_HOUSES_FAIL.
                if (-401 == mMessageManageEntity.getFlag()) {//token
                    Message msg = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    mHandler.sendMessage(msg);
                } else if (1 == mMessageManageEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    msg.obj = mMessageManageEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    msg.obj = mMessageManageEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errInfo) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                msg.obj = errInfo;
                mHandler.sendMessage(msg);
            }
        });
    }


    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(MessageManageActivity.this);
        mLoadingDialog.show();
    }
}
