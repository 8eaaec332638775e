/*
 * Runs a 120-second pairing countdown for a device that is added under a parent device, then asks
 * the server to bind it. It reads the device details from the launching intent and shows a picture
 * chosen by the device type code. It then counts down through UPDATE_SEC messages handled in
 * callBackUiThread. When the count reaches 1, bindDevice posts the bind request, and its callback
 * reports back as message 185 on success or 186 otherwise. Both outcomes post the "关闭" event, open
 * the next screen and finish this one. Leaving early goes through a confirm dialog that stops the
 * countdown.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.mivoria.TimeOutActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * @describe：添加安防设备页
 */
public class LCSafeMatchActivity extends BaseActivity{
  
  /**
   * deviceModel, deviceType, deviceSN, deviceCode and parentThirdDeviceId are all filled from
   * intent extras in initView, then sent both in the bind request and to whichever screen follows.
   */
  private String deviceModel;
  /**
   * type
   */
  private String deviceType;
  /**
   * sn
   */
  private String deviceSN;
  /**
   * 二维码上面获取到的 设备型号code
   */
  private String deviceCode;
  /**
   * 父设备id
   */
  private String parentThirdDeviceId;
  private CheckBox selectUnnorReveal;
  /**
   * Remaining countdown seconds; ticks only continue while the value is between 2 and 120, so
   * setting it to 121 halts them.
   */
  private int sec = 120;
  private StateButton mStateButton;
  private TitleView mTitleView;
  private ImageView lcSafePic;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lecheng_safe_match);
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  private void initView() {
    // All five extras must be present, because toString is called directly on each Bundle lookup
    // and a missing key returns null.
    deviceSN = getIntent().getExtras().get("deviceSN").toString();
    parentThirdDeviceId = getIntent().getExtras().get("parentThirdDeviceId").toString();
    deviceCode = getIntent().getExtras().get("deviceCode").toString();
    deviceType = getIntent().getExtras().get("deviceType").toString();
    deviceModel = getIntent().getExtras().get("deviceModel").toString();
    mStateButton = (StateButton) findViewById(R.id.bt_sec);
    lcSafePic =(ImageView)findViewById(R.id.pic_one);

    selectUnnorReveal =(CheckBox)findViewById(R.id.iv_select_unnor_reveal);

    mTitleView = (TitleView) findViewById(R.id.title_wifi_stepone);
    mTitleView.setHead(R.string.add_device);
    mTitleView.clearBackGroud();
    mTitleView.setHeadColor(Color.BLACK);
    mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
    mTitleView.setTitleListener(new OnTitleItemClickListener() {
      @Override
      public void onBack() {
        // While the countdown value is positive, back asks for confirmation instead of closing,
        // the same as the hardware back key.
        if (sec > 0) {
          showIsFinishThis();
        } else {
          finish();
        }
      }

      @Override
      public void onFunction() {

      }

      @Override
      public void onFunctionText() {

      }
    });
    selectUnnorReveal.setOnClickListener(this);
    // Picks the pairing illustration by the three-digit type code; any other code keeps whatever
    // image the layout already sets.
    switch (deviceType){
      case "022":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gateway_dh));
        break;
      case "012":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_magnetism_dh));
        break;
      case "013":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_infrared_dh));
        break;
      case "014":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_smoke_dh));
        break;
      case "016":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_water_dh));
        break;
      case "023":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_gate_lock_dh));
        break;
      case "024":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_panic_button_dh));
        break;
      case "025":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_curtain_dh));
        break;
      case "044":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_acousto_optic_dh));
        break;
      case "045":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_remote_control_dh));
        break;
      case "043":
        lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_shift_dh));
        break;
      default:

        break;
    }

    // Only the first tick is scheduled here; each later tick is rescheduled by the previous one in
    // callBackUiThread.
    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);

  }
  @Override
  public void onBackPressed() {
    if (sec > 0) {
      showIsFinishThis();
    } else {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    }
  }


  @Override
  public void callBackUiThread(Message msg) {
    switch (msg.what) {
      case Constans.UPDATE_SEC:
        // Starting from 120, each tick decrements and reschedules, so after 119 ticks sec is 1 and
        // the 120th tick falls to the branch below, about 120 seconds in.
        if (sec > 1 && sec < 121) {
          sec--;
          mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
          mStateButton.setText(getResources().getString(R.string.sec_30, sec));
        } else if (sec <= 1) {
          bindDevice();
        }
        break;
      // Failure result from bindDevice: either a non-1 flag or a network error.
      case 186:
        gotoTimeOutActivity();
        break;
      // Success result: closes other screens listening for the event, then hands the device
      // details to the completion screen.
      case 185:
        EventBus.getDefault().post(new EventBusEntity("关闭"));
        Intent intent = new Intent(LCSafeMatchActivity.this, AddLCSafeCompleteActivity.class);
        intent.putExtra("deviceSN", deviceSN);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("deviceModel", deviceModel);
        startActivity(intent);
        finish();
        break;
    }
  }

  /**
   * Sends the bind request for the device identified by deviceSN under parentThirdDeviceId, using
   * the house id saved in preferences and the address chosen earlier in Constans.
   */
  private void bindDevice() {
    NetWorkUtil net = NetWorkUtil.instans();
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("deviceId", deviceSN);
    param.put("houseId", SharedpreferencesUtil.get("houseId",""));
    param.put("code", deviceCode);
    param.put("addressId", Constans.localAddAddressId);
    param.put("deviceModel", deviceModel);
    param.put("deviceType", deviceType);
    param.put("onlySendAdd", "false");
    param.put("parentThirdDeviceId", parentThirdDeviceId);
    // A floor is sent only when the currently selected home, at deviceNumListPosition, has a
    // non-empty floor list.
    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
      // Floor source priority: a "floor" intent extra, then Constans.localAddFloorId, then the
      // floor saved in preferences under the selected home's id.
      if (getIntent().getExtras().get("floor") != null) {
        param.put("floor", getIntent().getExtras().get("floor").toString());
      } else if (!TextUtils.isEmpty(Constans.localAddFloorId)) {
        //floor
        param.put("floor", Constans.localAddFloorId);
      } else if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
        //floor
        param.put("floor", SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""));
      }
    }


    // The callback does not touch views; it forwards the outcome to mHandler as message 185 or 186
    // so the screen switch happens in callBackUiThread.
    net.requestPostByAsynewApi("thirdDevice/bindDevice?", param, new NetWorkUtil.ReqCallBack() {
      @Override
      public void onSuccess(String result) {
        Log.i("bindDevice", "onSuccess()" + result);

        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
        // Only flag 1 counts as bound; any other flag is treated like a failure and carries the
        // server message.
        if (1 == simpleEntty.getFlag()) {
          Message msg = mHandler.obtainMessage(185);
          msg.obj = simpleEntty;
          mHandler.sendMessage(msg);
        } else {
          Message msg = mHandler.obtainMessage(186);
          msg.obj = simpleEntty.getMsg();
          mHandler.sendMessage(msg);
        }
      }

      @Override
      public void onFail(String error) {
        Message msg = mHandler.obtainMessage(186);
        msg.obj = error;
        mHandler.sendMessage(msg);
      }
    });
  }
  /**
   * 退出配置确认弹框
   */
  private void showIsFinishThis() {
    // Only position 1, the confirm button, acts: it posts the close event, pushes sec out of the
    // countdown range and finishes.
    ConfirmDialog confirmDialog = new ConfirmDialog(UniKongApp.getActivity(),
        new Callback() {
          @Override
          public void callback(int position) {
            if (position == 1) {
              EventBus.getDefault().post(new EventBusEntity("关闭"));
              // out of the countdown range, so pending ticks stop
              sec = 121;
              finish();
            }
          }
        });
    confirmDialog.setContent("您还未完成配置，如果退出，您将可能重新开始配置流程");
    confirmDialog.setCancleBtn(R.string.cancel);
    confirmDialog.setSureBtn(R.string.sure);
    confirmDialog.setCancelable(false);
    confirmDialog.show();
  }
  private void gotoTimeOutActivity() {
    // Carries the same device details on to TimeOutActivity, with an empty houseId.
    EventBus.getDefault().post(new EventBusEntity("关闭"));
    Intent intent = new Intent(this, TimeOutActivity.class);
    intent.putExtra("deviceSN", deviceSN);
    intent.putExtra("deviceCode", deviceCode);
    intent.putExtra("deviceType", deviceType);
    intent.putExtra("deviceModel", deviceModel);
    intent.putExtra("houseId", "");
    intent.putExtra("parentThirdDeviceId", parentThirdDeviceId);
    // Tags the launch with this class's name so the next screen can tell where it was opened from.
    intent.putExtra("from", "LCSafeMatchActivity");
    startActivity(intent);
    finish();
  }
}
