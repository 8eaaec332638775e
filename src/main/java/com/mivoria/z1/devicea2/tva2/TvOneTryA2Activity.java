/*
 * Lets the user step through a list of candidate TV remote-code sets, fire test keys at a device,
 * and then register and download the chosen set. The list comes from the "allData" extra, and a
 * 1-based currentIndex selects one entry. Its rid and brandId fetch that entry's key list into
 * tvTryEntityObj, which the test-key buttons then read. Confirming runs a fixed chain: subset/add,
 * then callBackUiThread sets redId, then infrared/yky/download, then the control screen opens.
 * Every network callback posts a Message to mHandler, and callBackUiThread switches on msg.what to
 * update views and state.
 */
package com.mivoria.z1.devicea2.tva2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.database.entity.entitya2.TvTryEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener. Each request method pairs with a block of message codes
 * in callBackUiThread, and the only cross-call state lives in the fields below.
 */
public class TvOneTryA2Activity extends BaseActivity {

    private TitleView mTitleView;
    private TextView volAdd, viewAdd, okTv, viewJidinghe, beforeOne, nextOne, currentNumber, totalNumber, viewBack, tryBt;
    private Button sureBt;
    /**
     * ziId is sent as both macId and ziId in requests. redId holds the id returned by subset/add
     * and is passed on as "id" to the control screen. allData is the raw JSON of the candidate
     * list.
     */
    private String redId, ziId, allData;
    /**
     * currentIndex runs from 1 to totalIndex, matching the number shown on screen, and totalIndex
     * equals the candidate list size.
     */
    private int currentIndex, totalIndex;
    /**
     * Replaced on every initLoadDialog call, so each dismiss in callBackUiThread acts on the
     * dialog from the latest call.
     */
    private LoadingDialog mLoadingDialog;
    private LinearLayout firstLl, secondLl, thirdLl, forthLl, fiveLl;


    /**
     * The candidate code sets, indexed by currentIndex - 1 in every request that needs a rid.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    /**
     * Starts empty, so test keys pressed before the first key-list success find no code to send.
     * Each successful key-list fetch replaces it.
     */
    private List<TvTryEntity.ObjEntity> tvTryEntityObj = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_try);
        // initView must run first, because it fills mRoundListEntities and currentIndex, and the
        // key-list request reads both.
        initView();
        selectConfrimKeyByRid();
    }

    /**
     * Each call builds and shows a new dialog. The fetch and the subset/add call show one, but
     * searchRound does not.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    private void initView() {

        // toString() is called on the extra, so "ziId" must be present in the starting intent.
        ziId = getIntent().getExtras().get("ziId").toString();
        allData = (String) getIntent().getExtras().get("allData");
        // Without allData the list stays empty and totalIndex is 0, so no key list is requested and
        // confirm does nothing.
        if (allData != null) {
            mRoundListEntities = JSON.parseObject(allData, RomoteListA2Entity.class).getObj().getRoundList();
        }

        firstLl = (LinearLayout) findViewById(R.id.ll_first_position);
        secondLl = (LinearLayout) findViewById(R.id.ll_second_position);
        thirdLl = (LinearLayout) findViewById(R.id.ll_third_position);
        forthLl = (LinearLayout) findViewById(R.id.ll_forth_position);
        fiveLl = (LinearLayout) findViewById(R.id.ll_five_position);

        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);
        sureBt = (Button) findViewById(R.id.bt_sure_config);
        tryBt = (TextView) findViewById(R.id.tv_open_light);
        volAdd = (TextView) findViewById(R.id.tv_vol_add);
        viewAdd = (TextView) findViewById(R.id.tv_view_add);
        okTv = (TextView) findViewById(R.id.tv_ok);
        viewBack = (TextView) findViewById(R.id.tv_back);
        viewJidinghe = (TextView) findViewById(R.id.tv_jidinghe);
        beforeOne = (TextView) findViewById(R.id.tv_no_use);
        nextOne = (TextView) findViewById(R.id.tv_next);
        mTitleView = (TitleView) findViewById(R.id.title_fan_try);
        mTitleView.setHead(R.string.match_remote);
        // Only the back action does anything here, and it closes the screen without registering a
        // code set.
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
        // All five test keys and both navigation buttons route to onClick below through this
        // activity.
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        volAdd.setOnClickListener(this);
        viewAdd.setOnClickListener(this);
        viewBack.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);
        okTv.setOnClickListener(this);

        // Both the displayed total and the upper bound for the next button come from the list
        // size.
        totalNumber.setText(mRoundListEntities.size() + "");
        totalIndex = mRoundListEntities.size();
        // The index arrives from the caller and is not clamped here. selectConfrimKeyByRid relies
        // on it lying in 1..size.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");
        currentNumber.setText(currentIndex + "");


    }

    /**
     * Dispatches by view id. The confirm button starts the register-then-download chain, test keys
     * call searchRound with a key id, and previous/next move currentIndex and refetch keys.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // With no candidates there is no rid to register, so confirm is ignored.
                if (mRoundListEntities.isEmpty()) break;
                subsetAdd(ziId, "006", getIntent().getExtras().get("brandName").toString());
                break;
            // The strings passed here are matched against getKeyId() of the fetched keys in
            // searchRound.
            case R.id.tv_vol_add:
                searchRound("vol+");
                break;
            case R.id.tv_view_add:
                searchRound("ch+");
                break;
            case R.id.tv_ok:
                searchRound("ok");
                break;
            case R.id.tv_back:
                searchRound("back");
                break;
            case R.id.tv_open_light:
                searchRound("power");
                break;
            case R.id.tv_no_use:
                // Keeps the index at 1 or above. For example, pressing previous at index 1 leaves
                // it at 1.
                if (currentIndex > 1) {
                    currentIndex -= 1;
                    currentNumber.setText(currentIndex + "");
                }
                // Runs even when the index did not change, so at an end of the list the same
                // entry's keys are fetched again and the dialog shows again.
                selectConfrimKeyByRid();
                break;
            case R.id.tv_next:
                // Keeps the index at or below totalIndex. With 5 candidates, next at 5 stays at 5.
                if (currentIndex < totalIndex) {
                    currentIndex += 1;
                    currentNumber.setText(currentIndex + "");
                }
                selectConfrimKeyByRid();
                break;
        }
    }


    /**
     * The pattern has no initial delay and vibrates for 100 ms, and a repeat index of -1 means it
     * plays once.
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Fetches the confirm-key list for the current entry. A flag of 1 posts the entity for
     * callBackUiThread to store and lay out. Any other flag posts the server message, and a
     * transport failure posts the error text.
     */
    private void selectConfrimKeyByRid() {
        if (mRoundListEntities.isEmpty()) {
            return;
        }
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap();
        params.put("deviceType", "006");
        // currentIndex is 1-based, as shown in currentNumber, so the list index is currentIndex -
        // 1. For example, currentIndex 3 reads entry 2. currentIndex must lie in 1..size, or get()
        // throws.
        params.put("brandId", String.valueOf(mRoundListEntities.get(currentIndex - 1).getBrandId()));
        params.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        // Device type "006" is the same value used by subset/add and the download request.
        instans.requestGetByAsy("infrared/yky/selectConfrimKeyByRid?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConfrimKeyByRid", "ShareDeviceActivity onSuccess()" + result);
                TvTryEntity mEntity = JSON.parseObject(result, TvTryEntity.class);
                if (1 == mEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONFRIMKEY_BYRID_SUCCESS);
                    msg.obj = mEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONFRIMKEY_BYRID_FAIL);
                    msg.obj = mEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_CONFRIMKEY_BYRID_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }

        });
    }

    /**
     * Vibrates, finds the code for the pressed key in tvTryEntityObj, and posts it with macId to
     * sendRound. Success posts SEARCH_ROUND_SUCCESS, which callBackUiThread does not handle, so
     * only failures give visible feedback.
     */
    private void searchRound(String value) {
        setShake();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap parms = new HashMap();
        parms.put("macId", ziId);
        // Every entry is checked, so if several match, the code of the last one is sent. If none
        // match, the request carries only macId.
        for (int i = 0; i < tvTryEntityObj.size(); i++) {
            if (tvTryEntityObj.get(i).getKeyId().equals(value)
                    || ("vol+".equals(value) && "volplus".equals(tvTryEntityObj.get(i).getKeyId()))) {
                // The sent code is the entry's zip string followed directly by its infrared key
                // string.
                parms.put("code", tvTryEntityObj.get(i).getZip() + tvTryEntityObj.get(i).getKeyInfrared());
            }
        }
        mNetWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", parms, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty mEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == mEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
                    msg.obj = mEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else if (5003 == mEntity.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else if (1004 == mEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = mEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = mEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Handles the messages posted by the network callbacks. It stores fetched keys, chains
     * subset/add into the download, opens the control screen after the download, and shows toasts
     * on failures.
     */
    @Override
    public void callBackUiThread(Message msg) {
        int id = msg.what;
        switch (id) {
            case Constans.SELECT_CONFRIMKEY_BYRID_SUCCESS:
                TvTryEntity tvTryEntity = (TvTryEntity) msg.obj;
                // The new key list is kept for searchRound, so test keys always use the most
                // recently fetched entry.
                tvTryEntityObj = tvTryEntity.getObj();
                // Every row is hidden first, so rows from the previously viewed entry do not stay
                // visible.
                firstLl.setVisibility(View.GONE);
                secondLl.setVisibility(View.GONE);
                thirdLl.setVisibility(View.GONE);
                forthLl.setVisibility(View.GONE);
                fiveLl.setVisibility(View.GONE);
                Log.i("selectConfrimKeyByRid", "TvOneTryA2Activity callBackUiThread()" + tvTryEntityObj.size());
                // only the first three keys get their row shown
                for (int i = 0; i < tvTryEntityObj.size(); i++) {
                    // Keys at index 3 and later are ignored even if they match a row. Rows are
                    // hidden above first, so a row shown for an earlier entry does not stay.
                    if (i < 3) {
                        switch (tvTryEntityObj.get(i).getKeyId()) {
                            case "power":
                                firstLl.setVisibility(View.VISIBLE);
                                break;
                            case "vol+":
                                //"职能:音量+"
                                secondLl.setVisibility(View.VISIBLE);
                                break;
                            case "volplus":
                                //"职能:音量+"
                                secondLl.setVisibility(View.VISIBLE);
                                break;
                            case "ch+":
                                //"职能:频道+"
                                thirdLl.setVisibility(View.VISIBLE);
                                break;
                            case "back":
                                //"职能:返回键"
                                forthLl.setVisibility(View.VISIBLE);
                                break;
                            case "ok":
                                //"职能:ok键"
                                fiveLl.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                // Closes the dialog opened by selectConfrimKeyByRid.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

                break;
            // subsetAdd posts 169 on success, so both codes carry a BaseVersion5Entity.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
            case 169:
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                // The loading dialog from subsetAdd stays shown across the download and is closed
                // only when the download succeeds or fails.
                redId = baseVersion5Entity.getData().getId().toString();
                downloadOnlyBox();
                break;

            // Last step of the confirm chain. It needs redId, which was set by the 169 branch
            // before the download began.
            case Constans.DOWNLOAD_TV_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                Intent intent1;
                // AppIdUtil picks which control screen opens. Both get the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent1 = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent1 = new Intent(this, DeviceControlActivity.class);
                }
                // Posts an event on the default EventBus before the next screen starts, so
                // subscribers get it first.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // brandName is read again from this activity's intent, so that extra must be
                // present.
                intent1.putExtra("tvStateTag", "0");
                intent1.putExtra("ziId", ziId);
                intent1.putExtra("id", redId);
                intent1.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent1);
                // Finishing here removes this screen from the back stack once the device is set
                // up.
                finish();
                break;
            case Constans.SEARCH_ROUND_FAIL:
                // msg.obj is a SimpleEntty when the server answered with a non-1 flag, and a
                // String when the request itself failed.
                if (msg.obj instanceof SimpleEntty) {
                    SimpleEntty mEntityFail = (SimpleEntty) msg.obj;
                    ToastUtil.show(this, mEntityFail.getMsg().toString());
                } else if (msg.obj != null) {
                    ToastUtil.show(this, msg.obj.toString());
                }
                break;
            // Failures of the key fetch, subset/add (170) and the download all close the dialog
            // and toast whatever text was posted.
            case Constans.SELECT_CONFRIMKEY_BYRID_FAIL:
            case 170:
            case Constans.DOWNLOAD_TV_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (msg.obj != null) {
                    ToastUtil.show(this, msg.obj.toString());
                }
                break;
            // This activity posts no such message itself.
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;

        }
    }

    /**
     * Downloads the codes of the current entry's rid to device ziId. A flag of 1 leads to 217. An
     * onFail posts 218.
     */
    private void downloadOnlyBox() {
        // Reads the entry at currentIndex again, which is the one subsetAdd registered unless the
        // index changed while the request ran.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap parms = new HashMap();
        parms.put("deviceType", "006");
        parms.put("macId", ziId);
        parms.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        mNetWorkUtil.requestPostByAsynewApi("infrared/yky/download?", parms, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("downloadOnlyBox", "ShareDeviceActivity onSuccess()" + result);
                NormalEntity mEntity = JSON.parseObject(result, NormalEntity.class);
                if (1 == mEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_TV_SUCCESS);
                    msg.obj = mEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_TV_FAIL);
                    msg.obj = mEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_TV_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }

        });
    }


    /**
     * Registers the current entry's rid and brand as a child device of ziId. The query holds
     * device model, type, ziId and the static addressId, and the JSON body holds dataBean.
     */
    private void subsetAdd(String ziId, String deviceType, String brandName) {
        // Only rid and deviceBrand are set on the body object before it is serialized.
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        dataBean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
        dataBean.setDeviceBrand(brandName);
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap();
        params.put("deviceModel", "0");
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("addressId", Constans.localAddAddressId);
        instans.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity mEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Success posts 169 with the entity, whose getData().getId() callBackUiThread
                // reads into redId. Failures post 170 with text.
                if (1 == mEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = mEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = mEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }

        });
    }
}
