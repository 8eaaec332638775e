/*
 * Lets the user pick one of fourteen positions for a device and saves the choice to the server.
 * initView reads the current position name from the "name" extra, maps it to a numeric addressId
 * string and shows that row's marker. Each row click sets deviceAddress and calls setRightShow so
 * that only that row's marker shows. The title's confirm action calls saveUserInfo, which posts
 * ziId and addressId; its callbacks reach callBackUiThread as mHandler messages. On success the
 * activity returns result 1002 with the server's address one second after a toast.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * The class is the rows' click listener: initView passes this to setOnClickListener, and onClick
 * is overridden below.
 */
public class DeviceA2PositionActivity extends BaseActivity {
    private TitleView mTitleView;

    /**
     * Holds the name taken from the intent at first, then the numeric addressId string once
     * initView maps it or a row is clicked. Null means no position has been chosen, and saving is
     * refused in that case.
     */
    private String deviceAddress;

    /**
     * Clickable row views bound to the cb_position ids. Rows 8, 11, 12 and 13 have no field;
     * initView wires them directly through findViewById.
     */
    private ImageView positionTv0, positionTv1, positionTv2, positionTv3, positionTv4, positionTv5, positionTv6, positionTv7
            ,positionTv9, positionTv10;
    /**
     * Marker images bound to the tv_position ids, one for each row. setRightShow toggles them so
     * that one is visible at a time.
     */
    private ImageView positionIv0, positionIv1, positionIv2, positionIv3, positionIv4, positionIv5, positionIv6, positionIv7, positionIv8,
            positionIv9, positionIv10, positionIv11, positionIv12, positionIv13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_position_4);
        initView();
    }

    private void initView() {
        if (getIntent().getExtras() != null) {
            // The extra is cast to String. A missing "name" key leaves deviceAddress null.
            deviceAddress = (String) getIntent().getExtras().get("name");
        }
        mTitleView = (TitleView) findViewById(R.id.title_position_a2);
        mTitleView.setHead(R.string.Position_modification);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // deviceAddress is null only when no name arrived and no row has been clicked, so
                // a toast is shown instead of a request.
                if (deviceAddress != null) {
                    saveUserInfo();
                } else {
                    Toast.makeText(DeviceA2PositionActivity.this, "位置不能为空", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFunctionText() {

            }
        });

        positionTv0 = (ImageView) findViewById(R.id.cb_position0);
        positionTv1 = (ImageView) findViewById(R.id.cb_position1);
        positionTv2 = (ImageView) findViewById(R.id.cb_position2);
        positionTv3 = (ImageView) findViewById(R.id.cb_position3);
        positionTv4 = (ImageView) findViewById(R.id.cb_position4);
        positionTv5 = (ImageView) findViewById(R.id.cb_position5);
        positionTv6 = (ImageView) findViewById(R.id.cb_position6);
        positionTv7 = (ImageView) findViewById(R.id.cb_position7);
        positionTv9 = (ImageView) findViewById(R.id.cb_position9);
        positionTv10 = (ImageView) findViewById(R.id.cb_position10);
        
        positionIv0 = (ImageView) findViewById(R.id.tv_position0);
        positionIv1 = (ImageView) findViewById(R.id.tv_position1);
        positionIv2 = (ImageView) findViewById(R.id.tv_position2);
        positionIv3 = (ImageView) findViewById(R.id.tv_position3);
        positionIv4 = (ImageView) findViewById(R.id.tv_position4);
        positionIv5 = (ImageView) findViewById(R.id.tv_position5);
        positionIv6 = (ImageView) findViewById(R.id.tv_position6);
        positionIv7 = (ImageView) findViewById(R.id.tv_position7);
        positionIv8 = (ImageView) findViewById(R.id.tv_position8);
        positionIv9 = (ImageView) findViewById(R.id.tv_position9);
        positionIv10 = (ImageView) findViewById(R.id.tv_position10);
        positionIv11 = (ImageView) findViewById(R.id.tv_position11);
        positionIv12 = (ImageView) findViewById(R.id.tv_position12);
        positionIv13 = (ImageView) findViewById(R.id.tv_position13);

        // All fourteen rows share onClick, which tells them apart by v.getId().
        positionTv0.setOnClickListener(this);
        positionTv1.setOnClickListener(this);
        positionTv2.setOnClickListener(this);
        positionTv3.setOnClickListener(this);
        positionTv4.setOnClickListener(this);
        positionTv5.setOnClickListener(this);
        positionTv6.setOnClickListener(this);
        positionTv7.setOnClickListener(this);
        positionTv9.setOnClickListener(this);
        positionTv10.setOnClickListener(this);
        findViewById(R.id.cb_position8).setOnClickListener(this);
        findViewById(R.id.cb_position11).setOnClickListener(this);
        findViewById(R.id.cb_position12).setOnClickListener(this);
        findViewById(R.id.cb_position13).setOnClickListener(this);

        // Without an incoming name, no marker is shown and nothing is mapped.
        if (deviceAddress == null) {
            return;
        }
        // Replaces the known name with its addressId and reveals the matching marker. For example,
        // the first case becomes "1" and shows positionIv0, and the last case becomes "0" and
        // shows positionIv13. A name that matches no case keeps its original text and shows no
        // marker.
        switch (deviceAddress) {
            case "客厅" :
                deviceAddress = "1";
                positionIv0.setVisibility(View.VISIBLE);
                break;
            case "主卧" :
                deviceAddress = "2";
                positionIv1.setVisibility(View.VISIBLE);
                break;
            case "次卧" :
                deviceAddress = "3";
                positionIv2.setVisibility(View.VISIBLE);
                break;
            case "儿童房" :
                deviceAddress = "4";
                positionIv3.setVisibility(View.VISIBLE);
                break;
            case "书房" :
                deviceAddress = "5";
                positionIv4.setVisibility(View.VISIBLE);
                break;
            case "厨房" :
                deviceAddress = "6";
                positionIv5.setVisibility(View.VISIBLE);
                break;
            case "餐厅" :
                deviceAddress = "7";
                positionIv6.setVisibility(View.VISIBLE);
                break;
            case "阳台" :
                deviceAddress = "8";
                positionIv7.setVisibility(View.VISIBLE);
                break;
            case "门口" :
                deviceAddress = "9";
                positionIv8.setVisibility(View.VISIBLE);
                break;
            case "卫生间" :
                deviceAddress = "10";
                positionIv9.setVisibility(View.VISIBLE);
                break;
            case "洗手间" :
                deviceAddress = "11";
                positionIv10.setVisibility(View.VISIBLE);
                break;
            case "公司" :
                deviceAddress = "12";
                positionIv11.setVisibility(View.VISIBLE);
                break;
            case "车库" :
                deviceAddress = "13";
                positionIv12.setVisibility(View.VISIBLE);
                break;
            case "其它" :
                deviceAddress = "0";
                positionIv13.setVisibility(View.VISIBLE);
                break;
        }
    }

    //更改地址 行位号
    @Override
    public void onClick(View v) {
        // Each row stores its addressId and leaves only its own marker visible. Row n maps to the
        // string n+1, except cb_position13, which maps to "0"; this is the same table initView
        // uses. Example: cb_position3 sets "4" and passes true only as the fourth argument, so
        // positionIv3 alone becomes VISIBLE.
        switch (v.getId()) {
            case R.id.cb_position0:
                deviceAddress = "1";
                setRightShow(true, false, false, false, false, false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position1:
                deviceAddress = "2";
                setRightShow(false, true, false, false, false, false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position2:
                deviceAddress = "3";
                setRightShow(false, false, true, false, false, false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position3:
                deviceAddress = "4";
                setRightShow(false, false, false, true, false, false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position4:
                deviceAddress = "5";
                setRightShow(false, false, false, false, true, false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position5:
                deviceAddress = "6";
                setRightShow(false, false, false, false, false, true, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position6:
                deviceAddress = "7";
                setRightShow(false, false, false, false, false, false, true, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position7:
                deviceAddress = "8";
                setRightShow(false, false, false, false, false, false, false, true, false, false, false, false, false, false);
                break;
            case R.id.cb_position8:
                deviceAddress = "9";
                setRightShow(false, false, false, false, false, false, false, false, true, false, false, false, false, false);
                break;
            case R.id.cb_position9:
                deviceAddress = "10";
                setRightShow(false, false, false, false, false, false, false, false, false, true, false, false, false, false);
                break;
            case R.id.cb_position10:
                deviceAddress = "11";
                setRightShow(false, false, false, false, false, false, false, false, false, false, true, false, false, false);
                break;
            case R.id.cb_position11:
                deviceAddress = "12";
                setRightShow(false, false, false, false, false, false, false, false, false, false, false, true, false, false);
                break;
            case R.id.cb_position12:
                deviceAddress = "13";
                setRightShow(false, false, false, false, false, false, false, false, false, false, false, false, true, false);
                break;
            case R.id.cb_position13:
                deviceAddress = "0";
                setRightShow(false, false, false, false, false, false, false, false, false, false, false, false, false, true);
                break;
        }
    }

    /**
     * Sets each marker to VISIBLE when its flag is true and GONE otherwise. Every call in this
     * file passes a single true, so any marker shown before, including one revealed by initView,
     * is hidden.
     */
    private void setRightShow(boolean b0, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7, boolean b8, boolean b9, boolean b10, boolean b11, boolean b12, boolean b13) {
        if (b0) {
            positionIv0.setVisibility(View.VISIBLE);
        } else {
            positionIv0.setVisibility(View.GONE);
        }
        if (b1) {
            positionIv1.setVisibility(View.VISIBLE);
        } else {
            positionIv1.setVisibility(View.GONE);
        }
        if (b2) {
            positionIv2.setVisibility(View.VISIBLE);
        } else {
            positionIv2.setVisibility(View.GONE);
        }
        if (b3) {
            positionIv3.setVisibility(View.VISIBLE);
        } else {
            positionIv3.setVisibility(View.GONE);
        }
        if (b4) {
            positionIv4.setVisibility(View.VISIBLE);
        } else {
            positionIv4.setVisibility(View.GONE);
        }
        if (b5) {
            positionIv5.setVisibility(View.VISIBLE);
        } else {
            positionIv5.setVisibility(View.GONE);
        }
        if (b6) {
            positionIv6.setVisibility(View.VISIBLE);
        } else {
            positionIv6.setVisibility(View.GONE);
        }
        if (b7) {
            positionIv7.setVisibility(View.VISIBLE);
        } else {
            positionIv7.setVisibility(View.GONE);
        }
        if (b8) {
            positionIv8.setVisibility(View.VISIBLE);
        } else {
            positionIv8.setVisibility(View.GONE);
        }
        if (b9) {
            positionIv9.setVisibility(View.VISIBLE);
        } else {
            positionIv9.setVisibility(View.GONE);
        }
        if (b10) {
            positionIv10.setVisibility(View.VISIBLE);
        } else {
            positionIv10.setVisibility(View.GONE);
        }
        if (b11) {
            positionIv11.setVisibility(View.VISIBLE);
        } else {
            positionIv11.setVisibility(View.GONE);
        }
        if (b12) {
            positionIv12.setVisibility(View.VISIBLE);
        } else {
            positionIv12.setVisibility(View.GONE);
        }
        if (b13) {
            positionIv13.setVisibility(View.VISIBLE);
        } else {
            positionIv13.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the two codes that saveUserInfo sends through mHandler. msg.obj carries the parsed
     * entity on success and a text on failure.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.MODIFY_DEVICE_SUCCESS:
                ModifyDeviceEntity entity = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(DeviceA2PositionActivity.this, entity.getMsg());
                // Finishing waits 1000 ms after the toast. Result code 1002 and the "data" extra
                // carry the server's deviceAddress back to the caller, not the local addressId.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent I = new Intent(DeviceA2PositionActivity.this, DeviceDetailActivity.class);
                        I.putExtra("data", entity.getObj().getDeviceAddress());
                        setResult(1002, I);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.MODIFY_DEVICE_FAIL:
                // Both server-side rejections and network errors arrive here, and each is shown
                // only as a toast; the screen stays open for another try.
                ToastUtil.show(DeviceA2PositionActivity.this, (String) msg.obj);
                break;
        }
    }

    private void saveUserInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // getExtras() must be non-null and hold "ziId", or this line throws. addressId is the
        // numeric string set by initView or onClick.
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("addressId", deviceAddress);
        // The callbacks only build messages for mHandler; all view work is left to
        // callBackUiThread.
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ModifyDeviceEntity positionEntity = JSON.parseObject(result, ModifyDeviceEntity.class);
                // A flag of 1 means success. Any other flag reports the server's msg through the
                // same failure code that a network error uses.
                if (1 == positionEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                    message.obj = positionEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj = positionEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }
}
