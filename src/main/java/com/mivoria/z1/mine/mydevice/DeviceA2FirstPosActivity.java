/*
 * Lets the user pick one numbered position for a device and sends the choice to the server.
 * Tapping a position image stores an address string in deviceAddress and shows the mark for that
 * position. The title-bar confirm text and the sure button both check that a position was chosen,
 * then call saveUserInfo, which posts ziId and addressId. The network callback passes the outcome
 * back through mHandler as a message. callBackUiThread then shows a toast, and on success it
 * closes the screen after one second.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class DeviceA2FirstPosActivity extends BaseActivity {

    /**
     * Mark images that setRightShow shows or hides; despite the Iv suffix they are bound to the
     * tv_position ids, and each one sits with the tappable image of the same index.
     */
    private ImageView positionIv0, positionIv1, positionIv2, positionIv3, positionIv4, positionIv5, positionIv6, positionIv7,
            positionIv9, positionIv10, positionIv11, positionIv12, positionIv13;
    /**
     * Tappable position images bound to the cb_position ids; their clicks go to onClick, which
     * maps each id to an address string.
     */
    private ImageView positionTv0, positionTv1, positionTv2, positionTv3, positionTv4, positionTv5, positionTv6, positionTv7,
            positionTv9, positionTv10, positionTv11, positionTv12, positionTv13;
    private int positionE;
    /**
     * The addressId sent to the server. It stays null until a position is tapped, and both submit
     * paths refuse to post while it is null. Most cases store the position index plus one, so
     * cb_position0 gives "1", while cb_position13 gives "0".
     */
    private String deviceAddress;
    private String name, ziId;
    private TitleView mTitleView;
    private Button sureBt;
    private DeviceEntity.ObjEntity mObjEntity;
    private boolean isShowAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there looks in
        // this layout.
        setContentView(R.layout.activity_first_position_4);
        initView();
        initData();
    }

    private void initView() {
        // Extras are read only when deviceDetail is present. In that case position and isShowAll
        // must also be supplied, because the (int) and (boolean) casts unbox the values and throw
        // NullPointerException on a missing extra.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("deviceDetail") != null) {
            mObjEntity = (DeviceEntity.ObjEntity) getIntent().getExtras().get("deviceDetail");
            positionE = (int) (getIntent().getExtras().get("position"));
            name = (String) (getIntent().getExtras().get("name"));
            ziId = (String) (getIntent().getExtras().get("ziId"));
            isShowAll = (boolean) (getIntent().getExtras().get("isShowAll"));
        }
        sureBt = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_position_a2);
        mTitleView.setHead(R.string.Position_modification);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // Starts with the confirm text not highlighted; most position cases in onClick switch it
        // on once a choice exists.
        mTitleView.setHeadFuntionTxtColor(false);
        // Back simply closes the screen. The function text runs the same null check and save as
        // the bt_sure_config button, so either control can submit.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                if (deviceAddress != null) {

                    saveUserInfo();

                } else {
                    Toast.makeText(DeviceA2FirstPosActivity.this, "位置不能为空", Toast.LENGTH_SHORT).show();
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
        positionIv9 = (ImageView) findViewById(R.id.tv_position9);
        positionIv10 = (ImageView) findViewById(R.id.tv_position10);
        // Listeners go on ten of the tappable images, indices 0 to 7, 9 and 10, and all of them
        // route to this activity's onClick.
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

        // The sure button shares the same onClick and is told apart by its id.
        sureBt.setOnClickListener(this);
    }


    @Override
    public void callBackUiThread(Message msg) {

        // Receives the messages built in saveUserInfo's callbacks and sent through mHandler;
        // MODIFY_DEVICE_SUCCESS and MODIFY_DEVICE_FAIL are the only cases handled.
        switch (msg.what) {

            case Constans.MODIFY_DEVICE_SUCCESS:

                ToastUtil.show(DeviceA2FirstPosActivity.this, "修改成功");
                // Waits 1000 ms before finish so the success toast is shown while the screen is
                // still open.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);


                break;
            case Constans.MODIFY_DEVICE_FAIL:

                // In both failure paths obj holds a String: the server's msg for a non-success
                // flag, or the error text from onFail.
                String errorMsg = (String) msg.obj;
                ToastUtil.show(DeviceA2FirstPosActivity.this, errorMsg);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each position case records the address and passes true only in that position's slot of
        // setRightShow. For example, tapping cb_position3 sets deviceAddress to "4" and passes
        // true as the fourth argument, so positionIv3 becomes visible and the other marks are set
        // to GONE.
        switch (view.getId()) {
            case R.id.cb_position0:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "1";
                setRightShow(true, false, false, false, false
                        , false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position1:
                deviceAddress = "2";
                mTitleView.setHeadFuntionTxtColor(true);
                setRightShow(false, true, false, false, false
                        , false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position2:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "3";
                setRightShow(false, false, true, false, false
                        , false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position3:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "4";
                setRightShow(false, false, false, true, false
                        , false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position4:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "5";
                setRightShow(false, false, false, false, true
                        , false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position5:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "6";
                setRightShow(false, false, false, false, false
                        , true, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position6:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "7";
                setRightShow(false, false, false, false, false
                        , false, true, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position7:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "8";
                setRightShow(false, false, false, false, false
                        , false, false, true, false, false, false, false, false, false);
                break;
            case R.id.cb_position8:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "9";
                setRightShow(false, false, false, false, false
                        , false, false, false, true, false, false, false, false, false);
                break;
            case R.id.cb_position9:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "10";
                setRightShow(false, false, false, false, false
                        , false, false, false, false, true, false, false, false, false);
                break;
            case R.id.cb_position10:
                mTitleView.setHeadFuntionTxtColor(true);
                deviceAddress = "11";
                setRightShow(false, false, false, false, false
                        , false, false, false, false, false, true, false, false, false);
                break;
            // These last three cases do not call setHeadFuntionTxtColor, so the confirm text keeps
            // whatever color it had before.
            case R.id.cb_position11:
                deviceAddress = "12";
                setRightShow(false, false, false, false, false
                        , false, false, false, false, false, false, true, false, false);
                break;
            case R.id.cb_position12:
                deviceAddress = "13";
                setRightShow(false, false, false, false, false
                        , false, false, false, false, false, false, false, false, false);
                break;
            case R.id.cb_position13:
                // This id maps to "0" instead of following the index-plus-one pattern of the
                // earlier cases.
                deviceAddress = "0";
                setRightShow(false, false, false, false, false
                        , false, false, false, false, false, false, false, false, true);
                break;
            case R.id.bt_sure_config:

                // Same guard as the title bar's onFunction: with no position chosen, a short toast
                // is shown and nothing is sent.
                if (deviceAddress != null) {

                    saveUserInfo();

                } else {
                    Toast.makeText(this, "位置不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }


    // Shows the mark of the chosen position and hides the others; positions 8, 11, 12 and 13 have no mark view.
    private void setRightShow(boolean position0, boolean position1, boolean position2, boolean position3
            , boolean position4, boolean position5, boolean position6, boolean position7
            , boolean position8, boolean position9, boolean position10, boolean position11
            , boolean position12, boolean position13) {
        // Every mark is set explicitly either way, so a new tap also hides the mark left by the
        // previous choice. GONE, unlike INVISIBLE, also frees the mark's space in the layout.
        if (position0) {
            positionIv0.setVisibility(View.VISIBLE);
        } else {
            positionIv0.setVisibility(View.GONE);
        }
        if (position1) {
            positionIv1.setVisibility(View.VISIBLE);
        } else {
            positionIv1.setVisibility(View.GONE);
        }
        if (position2) {
            positionIv2.setVisibility(View.VISIBLE);
        } else {
            positionIv2.setVisibility(View.GONE);
        }
        if (position3) {
            positionIv3.setVisibility(View.VISIBLE);
        } else {
            positionIv3.setVisibility(View.GONE);
        }
        if (position4) {
            positionIv4.setVisibility(View.VISIBLE);
        } else {
            positionIv4.setVisibility(View.GONE);
        }
        if (position5) {
            positionIv5.setVisibility(View.VISIBLE);
        } else {
            positionIv5.setVisibility(View.GONE);
        }
        if (position6) {
            positionIv6.setVisibility(View.VISIBLE);
        } else {
            positionIv6.setVisibility(View.GONE);
        }
        if (position7) {
            positionIv7.setVisibility(View.VISIBLE);
        } else {
            positionIv7.setVisibility(View.GONE);
        }
        if (position9) {
            positionIv9.setVisibility(View.VISIBLE);
        } else {
            positionIv9.setVisibility(View.GONE);
        }
        if (position10) {
            positionIv10.setVisibility(View.VISIBLE);
        } else {
            positionIv10.setVisibility(View.GONE);
        }
    }


    /*
    修改信息的保存
     */
    private void saveUserInfo() {
        // Sends the chosen address to the server; it is called only from the two submit paths,
        // after deviceAddress has been checked as non-null.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // ziId is read straight from the intent extras rather than from the ziId field, so that
        // extra must be present when the user submits, or toString throws.
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("addressId", deviceAddress);
        // The endpoint path ends in "?" and the two parameters go in the map; the reply arrives in
        // one of the two ReqCallBack methods below.
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed with fastjson. Flag 1 means success, 5003 gets its own
                // branch, and any other value is reported as a failure.
                ModifyDeviceEntity positionEntity = JSON.parseObject(result, ModifyDeviceEntity.class);
                if (1 == positionEntity.getFlag()) {
                    // The result goes through mHandler as a message so that callBackUiThread
                    // handles it rather than this callback. obj carries the chosen address.
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                    message.obj = deviceAddress;
                    mHandler.sendMessage(message);
                } else if (5003 == positionEntity.getFlag()) {
                    // For flag 5003, only NettyHandlerUtil.getInstance() is called and no message
                    // is sent, so no toast appears and the screen stays open.
                    NettyHandlerUtil.getInstance();
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    // The server's msg text becomes the failure toast shown by callBackUiThread.
                    message.obj = positionEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                // A request failure is reported the same way as a rejected flag, with the error
                // string as the toast text.
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    private void initData() {

    }
}
