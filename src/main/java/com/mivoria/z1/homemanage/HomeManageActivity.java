/*
 * Shows the user's houses, opens one for detail, creates a new one and toggles automatic house
 * switching. Each server call (queryHouses, queryFamilyInfo, addHouse, saveAppSetting) runs
 * asynchronously through NetWorkUtil. Its callback does not touch views; it posts a Constans
 * message code to mHandler, and callBackUiThread applies the result to the UI. The homeList field
 * is the same list object the adapter reads, so a refresh clears and refills it in place and then
 * notifies the adapter. onResume re-runs both queries, so the screen is reloaded every time it
 * comes back to the front.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.database.entity.entity4.FamilyInfoEntity;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeManageActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout bulidNewHomeRl;
    private RecyclerView homeManagerRv;
    private CheckBox autoChangeHomeCb;
    /**
     * Same instance handed to HomeManageAdapter, so it must only be mutated in place, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<HomeListEntity.DataBean> homeList;
    private HomeManageAdapter mHomeManageAdapter;
    /**
     * Replaced by a new dialog on each initLoadDialog call; only the create path shows it, and the
     * house-result cases in callBackUiThread dismiss it when it is showing.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_manage);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying here rather than in onCreate reloads the list and the switch setting after
        // returning from MyNewHomeActivity or CreateFamilyActivity.
        queryHouses();
        queryFamilyInfo();
    }

    private void initView() {
        // Must exist before the adapter is built below, because the adapter keeps this reference
        // rather than a copy.
        homeList = new ArrayList<>();
        bulidNewHomeRl = findViewById(R.id.rl_new_build_home);
        autoChangeHomeCb = findViewById(R.id.cb_auto_change_home);
        homeManagerRv = findViewById(R.id.rv_home_manage);
        mTitleView = findViewById(R.id.title_home_manage);
        mTitleView.setHead(R.string.home_manage);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                HomeManageActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Passing this makes the activity the click listener for both views; onClick dispatches on
        // the view id.
        autoChangeHomeCb.setOnClickListener(this);
        bulidNewHomeRl.setOnClickListener(this);

        //显示家庭列表
        mHomeManageAdapter = new HomeManageAdapter(this, homeList);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Declares that item changes never resize the RecyclerView itself, letting it skip a full
        // layout pass on notify.
        homeManagerRv.setHasFixedSize(true);
        homeManagerRv.setLayoutManager(linearLayoutManager);
        homeManagerRv.setAdapter(mHomeManageAdapter);
        // The position indexes homeList directly; the house id, name and isOwner flag are passed
        // as extras under the keys "id", "name" and "isOwner".
        mHomeManageAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent(HomeManageActivity.this, MyNewHomeActivity.class);
                intent.putExtra("id", homeList.get(position).getId());
                intent.putExtra("name", homeList.get(position).getName());
                intent.putExtra("isOwner", homeList.get(position).getIsOwner());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_new_build_home:
                // When AppIdUtil.isBaseZhiKong() is true, creation goes through
                // CreateFamilyActivity with the caller tagged in "from"; otherwise a name dialog
                // collects the name and addHouse creates the house directly.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent intent = new Intent(HomeManageActivity.this, CreateFamilyActivity.class);
                    intent.putExtra("from", "HomeManageActivity");
                    startActivity(intent);
                } else {
                    showModifyPop();
                }
                break;
            case R.id.cb_auto_change_home:
                // The click arrives after the box has toggled, so isChecked is already the new
                // value. It is sent without waiting for a reply, and the next onResume reloads the
                // server value into the box via queryFamilyInfo.
                if (autoChangeHomeCb.isChecked()) {
                    saveAppSetting(true);
                } else {
                    saveAppSetting(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback round 1 is the confirm button; any other round does nothing. A name that is empty
     * after trimming only shows a toast and sends no request. A non-empty name is passed
     * untrimmed, so " A " is sent as " A ".
     */
    public void showModifyPop() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(HomeManageActivity.this, new Callback1() {
            @Override
            public void callback(int round, String content) {
                switch (round) {
                    case 1:
                        if (TextUtils.isEmpty(content.trim())) {
                            ToastUtil.show(HomeManageActivity.this, "房间名不能为空");
                            return;
                        } else {
                            addHouse(content);
                        }
                        break;
                }
            }
        });
        // Input is limited to 12 ems, and the dialog cannot be dismissed by back or an outside
        // tap, only by its buttons.
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setHintName("");
        renameNameDialog.setContent(R.string.Enter_home_name);
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.Establish);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * 主线程更新ui
     */
    @Override
    public void callBackUiThread(Message msg) {
        // Only these five codes are handled; QUERY_HOUSES_FAIL and QUERY_FAMILY_INFO_FAIL have no
        // case, so those messages change nothing on screen.
        switch (msg.what) {
            case Constans.GET_USER_SESSION_NULL:
                NettyHandlerUtil.closeCtx();//清除断开网络连接
                //显示在其他手机上登陆
                ToastUtil.show(HomeManageActivity.this, "用户在其他手机登陆");
                // Blanking the stored session and token means later requests no longer carry the
                // old session before the user logs in again.
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                // The one-second delay leaves the toast visible before this screen closes and the
                // login screen opens.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(HomeManageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            // A created house is not inserted locally; the list is fetched again so it matches the
            // server.
            case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                queryHouses();
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Both failure paths in addHouse put a String in obj, either the server msg or the
                // network error text.
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.QUERY_HOUSES_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Replaces the contents of the shared list in one step, then one
                // notifyDataSetChanged redraws every row.
                HomeListEntity homeListEntity = (HomeListEntity) msg.obj;
                homeList.clear();
                homeList.addAll(homeListEntity.getData());
                mHomeManageAdapter.notifyDataSetChanged();
                break;
            case Constans.QUERY_FAMILY_INFO_SUCCESS:
                FamilyInfoEntity familyInfoEntity = (FamilyInfoEntity) msg.obj;
                // setChecked does not fire the OnClickListener, so restoring the server value here
                // does not trigger saveAppSetting.
                autoChangeHomeCb.setChecked(familyInfoEntity.getData().isAutoSwitchHouseFlag());
                break;
        }
    }

    /**
     * 添加房屋
     */
    private void addHouse(String name) {
        // The dialog is shown before the request starts and is dismissed by either
        // CREATE_ORUPDATE_HOUSE result.
        initLoadDialog();
        HomeDetailEntity.DataBean homeDetailEntity = new HomeDetailEntity.DataBean();
        homeDetailEntity.setName(name);
        homeDetailEntity.setHouseCategory(1);
        // The house is sent as a JSON request body; the query map stays empty.
        String editFamilySringBody = JSONObject.toJSONString(homeDetailEntity);
        HashMap<String, String> param = new HashMap<String, String>();
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", param, editFamilySringBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + result);
                HomeDetailEntity nHomeDetailEntity = JSON.parseObject(result, HomeDetailEntity.class);
                // A flag of 1 is success; any other flag is reported with the server's msg as the
                // error text.
                if (1 == nHomeDetailEntity.getFlag()) {
                    Message msg;
                    msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
                    msg.obj = nHomeDetailEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg1 = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                    msg1.obj = nHomeDetailEntity.getMsg();
                    mHandler.sendMessage(msg1);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }


    private void queryHouses() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("autoCreate", "0");
        // Called on every resume and after each successful create; the result goes to
        // QUERY_HOUSES_SUCCESS, or to the session-expired path on -401.
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses", "UpdatePwActivity onSuccess()" + result);
                HomeListEntity homeListEntity = JSON.parseObject(result, HomeListEntity.class);
                if (-401 == homeListEntity.getFlag()) {//会话超时需要重新登录
                    Message msg = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    mHandler.sendMessage(msg);
                } else if (1 == homeListEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    msg.obj = homeListEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    msg.obj = homeListEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void queryFamilyInfo() {
        HashMap<String, String> param = new HashMap<String, String>();
        // Sends no parameters; only a flag of 1 updates the checkbox, through
        // QUERY_FAMILY_INFO_SUCCESS.
        NetWorkUtil.instans().requestPostByAsynewApi("house/queryFamilyInfo?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryFamilyInfo", "UpdatePwActivity onSuccess()" + result);
                FamilyInfoEntity familyInfoEntity = JSON.parseObject(result, FamilyInfoEntity.class);
                if (1 == familyInfoEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_FAMILY_INFO_SUCCESS);
                    msg.obj = familyInfoEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_FAMILY_INFO_FAIL);
                    msg.obj = familyInfoEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_FAMILY_INFO_FAIL);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    //设置是否自动切换家庭
    private void saveAppSetting(final boolean isAutoChangeHome) {
        HashMap<String, String> param = new HashMap<String, String>();
        // String concatenation turns the boolean into "true" or "false".
        param.put("autoSwitchHouse", isAutoChangeHome + "");
        NetWorkUtil.instans().requestPostByAsynewApi("userInfo/saveAppSetting?", param, new NetWorkUtil.ReqCallBack() {
            // The reply is only logged; neither success nor failure changes the UI.
            @Override
            public void onSuccess(String result) {
                Log.i("saveAppSetting", "UpdatePwActivity onSuccess()" + result);

            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }


    /**
     * Each call creates a new dialog, so the field always refers to the most recent one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


}
