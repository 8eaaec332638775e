/*
 * Shows the remote-control screen for one RGB light sub-device described by a device bean, and
 * sends its button presses, renames and deletion to the server. onCreate restores the bean if
 * needed, registers on the event bus and creates the handler; onCreateView then inflates the
 * layout and wires the title bar menu, the grid of buttons and the third-control button. Network
 * callbacks and event-bus messages are wrapped in Messages for UIHandle, which hands each one to
 * callBackUiThread, so view changes run on the thread that created the handler. A learn flag
 * switches button taps from sending control commands to opening the learning guide.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerNameClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.adapter.RGBLightAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One fragment instance serves one device; its identifiers are copied from devicesBean in initView
 * and then used by every request this class sends.
 */
public class RGBLightFragment extends BaseFragment implements View.OnClickListener {
                                                 /**
                                                  * Created in onCreate and used by both event
                                                  * handlers and all network callbacks, so it must
                                                  * exist before any of them fires.
                                                  */
                                                 private UIHandle mHandler;
                                                 /**
                                                  * Sent as "ziId" with every request and intent; it
                                                  * is also checked by AddressNameUtil before a rename
                                                  * is allowed.
                                                  */
                                                 private String ziId;
                                                 /**
                                                  * Copied from the bean's id; subsetControl and
                                                  * subsetDelete send it, and device-state pushes are
                                                  * matched against it.
                                                  */
                                                 private String deviceId;
                                                 /**
                                                  * Starts as the bean's address and can be replaced
                                                  * by onActivityResult after the room screen returns;
                                                  * incoming device-state pushes are compared with it.
                                                  */
                                                 private String addressId;
                                                 /**
                                                  * Holds "0" only until initView copies the bean's
                                                  * model; the value "1" turns the power key into an
                                                  * on/off toggle in the button listener.
                                                  */
                                                 private String deviceModel = "0";
                                                 /**
                                                  * Read at tap time by the button listener and the
                                                  * title bar, so changing it changes what the next
                                                  * tap does; the adapter only receives its value
                                                  * once, when it is built.
                                                  */
                                                 private boolean isLearn = false;//是否是学习状态
                                                 private RecyclerView verticalRecyclerView;
                                                 /**
                                                  * Shown or hidden by callBackUiThread depending on
                                                  * whether the latest local-control event carried
                                                  * "1".
                                                  */
                                                 private ImageView localControlIv;
                                                 /**
                                                  * Built once in initView with the device model; its
                                                  * click listener is where every button press enters
                                                  * this class.
                                                  */
                                                 private RGBLightAdapter mVerticalAdapter;
                                                 private View fragView;
                                                 /**
                                                  * Single source for the device's ids, name, model
                                                  * and last state; the fragment changes its openFlag,
                                                  * name and subType locally as the user acts.
                                                  */
                                                 private DeviceEntityV4.DataBean.DevicesBean devicesBean;

                                                 /**
                                                  * The bean is stored on the field and, as JSON, in the
                                                  * arguments, so a recreated fragment reads it back.
                                                  * initView reads it with no null check. This factory
                                                  * must therefore be used, with a non-null bean,
                                                  * before the view is created.
                                                  */
                                                 public static RGBLightFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
                                                     // Set directly as well as in the arguments, so
                                                     // onCreate skips parsing when this factory created
                                                     // the instance.
                                                     RGBLightFragment rgbLightFragment = new RGBLightFragment();
                                                     rgbLightFragment.devicesBean = devicesBean;
                                                     Bundle args = new Bundle();
                                                     // The same key and class are used by onCreate to
                                                     // parse the bean back.
                                                     args.putString("devicesBean", JSON.toJSONString(devicesBean));
                                                     rgbLightFragment.setArguments(args);
                                                     return rgbLightFragment;
                                                 }

                                                 /**
                                                  * EventBus calls onEventMainThread methods on the
                                                  * main thread; the result text is passed on as a
                                                  * handSocketLocal message and judged in
                                                  * callBackUiThread.
                                                  */
                                                 public void onEventMainThread(LocalControlEvent event) {
                                                     String localControlResult = event.getMsg();
                                                     Log.e("nettyUtil", localControlResult);
                                                     Message mMessage = new Message();
                                                     // This code makes callBackUiThread treat obj as a
                                                     // plain string flag.
                                                     mMessage.what = UIHandle.handSocketLocal;
                                                     mMessage.obj = localControlResult;
                                                     mHandler.sendMessage(mMessage);
                                                 }

                                                 /**
                                                  * The message text is JSON that callBackUiThread
                                                  * parses into a NettyEntity and filters against this
                                                  * device.
                                                  */
                                                 public void onEventMainThread(AppControlEvent event) {
                                                     String appControlResult = event.getMsg();
                                                     Log.e("nettyUtil", appControlResult);
                                                     Message mMessage = new Message();
                                                     // This code routes the text to the device-state
                                                     // branch of callBackUiThread.
                                                     mMessage.what = UIHandle.handSocketAppDeviceState;
                                                     mMessage.obj = appControlResult;
                                                     mHandler.sendMessage(mMessage);

                                                 }

                                                 @Override
                                                 public void onCreate(@Nullable Bundle savedInstanceState) {
                                                     super.onCreate(savedInstanceState);
                                                     // Arguments are parsed only when the field is still
                                                     // null, which happens when the system recreates the
                                                     // fragment through its no-argument constructor
                                                     // rather than through getInstance.
                                                     if (devicesBean == null && getArguments() != null) {
                                                         devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
                                                     }
                                                     // Paired with the unregister in onDestroy, so both
                                                     // event handlers stay active for the fragment's
                                                     // whole lifetime.
                                                     EventBus.getDefault().register(this);
                                                     // The handler is created here on the main thread, so
                                                     // its handleMessage and the delayed finish below run
                                                     // there.
                                                     mHandler = new UIHandle(this);
                                                 }

                                                 /* 加载view展示数据 */
                                                 @Override
                                                 public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                                                     // Inflating with a null parent means no container
                                                     // supplies layout params to the root; the fragment
                                                     // manager attaches the returned view itself.
                                                     fragView = View.inflate(getActivity(), com.mivoria.z1.R.layout.frgment_rgb_light, null);
                                                     // initView reads devicesBean at once, so the bean
                                                     // must already be set by getInstance or by onCreate.
                                                     initView(fragView);
                                                     return fragView;
                                                 }

                                                 /**
                                                  * Created and shown by initLoadDialog; the failure
                                                  * branches of callBackUiThread dismiss it only if it
                                                  * exists and is still showing.
                                                  */
                                                 private LoadingDialog mLoadingDialog;

                                                 /**
                                                  * Visible only while learn mode is on; both exits
                                                  * from learn mode set it back to GONE.
                                                  */
                                                 private TextView learnTv;

                                                 /**
                                                  * Takes the inflated root, copies the bean's
                                                  * identifiers into fields, finds the views and
                                                  * installs the title bar and button listeners.
                                                  */
                                                 private void initView(View bd9Activity) {
                                                     // These copies are what subsetControl and
                                                     // subsetDelete send, while subsetModify and several
                                                     // intents read the bean directly.
                                                     ziId = devicesBean.getZiId();
                                                     deviceId = devicesBean.getId();
                                                     addressId = devicesBean.getAddressId();
                                                     deviceModel = devicesBean.getDeviceModel();
                                                     verticalRecyclerView = bd9Activity.findViewById(com.mivoria.z1.R.id.vertical_RecyclerView);
                                                     learnTv = bd9Activity.findViewById(R.id.tv_learn);
                                                     // The third-control button goes through onClick,
                                                     // which always sends the fixed "close" operation.
                                                     bd9Activity.findViewById(R.id.tv_third_control).setOnClickListener(this);

                                                     localControlIv = bd9Activity.findViewById(R.id.iv_local_control);
                                                     mTitleView = bd9Activity.findViewById(R.id.title_light4);
                                                     // The function slot starts as the "more" icon; learn
                                                     // mode swaps it for a text label and the exit paths
                                                     // restore this icon.
                                                     mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                                                     mTitleView.clearBackGroud();
                                                     // The title shows the bean's name; the rename dialog
                                                     // later reads its current text back from the title.
                                                     mTitleView.setHead(devicesBean.getDeviceName());
                                                     // onFunction covers both the "more" icon and the
                                                     // learn-mode label, because both occupy the same
                                                     // slot.
                                                     mTitleView.setTitleListener(new OnTitleItemClickListener() {
                                                         @Override
                                                         public void onFunction() {

                                                             // While learning, the slot shows the confirm label,
                                                             // so a tap here only leaves learn mode and returns
                                                             // before the menu is built.
                                                             if (isLearn) {
                                                                 isLearn = false;
                                                                 mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                                                                 mTitleView.setHeadFuntionTxtGone();
                                                                 learnTv.setVisibility(View.GONE);
                                                                 return;
                                                             }
                                                             // The bottom menu reports the chosen entry as a
                                                             // code: 1 asks to delete, 7 opens the alias screen,
                                                             // 3 toggles learn mode, 4 opens the room screen and
                                                             // 5 renames; any other code does nothing.
                                                             DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                                                                 @Override
                                                                 public void callback(int what) {
                                                                     switch (what) {
                                                                         case 1:
                                                                             // Deletion needs a second confirmation; only the
                                                                             // confirm code 1 reaches subsetDelete, every other
                                                                             // code just closes the dialog.
                                                                             ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                                                                 @Override
                                                                                 public void callback(int what) {
                                                                                     switch (what) {
                                                                                         case 1:
                                                                                             subsetDelete();
                                                                                             break;

                                                                                         default:
                                                                                             break;
                                                                                     }
                                                                                 }
                                                                             });
                                                                             dialog.setContent(R.string.sure_delete_device);
                                                                             dialog.setCancleBtn(R.string.cancel);
                                                                             dialog.setSureBtn(R.string.sure);
                                                                             // Not cancelable, so back or an outside tap cannot
                                                                             // close it; the user must press one of its two
                                                                             // buttons.
                                                                             dialog.setCancelable(false);
                                                                             dialog.show();
                                                                             break;
                                                                         case 7: {
                                                                             // The alias screen gets its values straight from the
                                                                             // bean, not from the copied fields.
                                                                             Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                                                             intent.putExtra("ziId", ziId);
                                                                             intent.putExtra("deviceType", devicesBean.getDeviceType());
                                                                             intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                                                             intent.putExtra("addressId", devicesBean.getAddressId());
                                                                             intent.putExtra("deviceId", devicesBean.getId());
                                                                             startActivity(intent);
                                                                             break;
                                                                         }
                                                                         case 3: {
                                                                             // Pressing the learn entry while already learning
                                                                             // turns learn mode off with the same steps as the
                                                                             // title-bar exit.
                                                                             if (isLearn) {
                                                                                 isLearn = false;
                                                                                 mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                                                                                 mTitleView.setHeadFuntionTxtGone();
                                                                                 learnTv.setVisibility(View.GONE);

                                                                             } else {
                                                                                 // Entering learn mode replaces the icon with a text
                                                                                 // label and shows learnTv; the next button tap then
                                                                                 // opens the learning guide instead of sending a
                                                                                 // command.
                                                                                 isLearn = true;
                                                                                 // This label sits in the function slot, so tapping
                                                                                 // it reaches the isLearn branch at the top of
                                                                                 // onFunction.
                                                                                 mTitleView.setHeadFuntionTxtAndSise16("确定");
                                                                                 mTitleView.setHeadFuntionGone();
                                                                                 learnTv.setVisibility(View.VISIBLE);

                                                                             }

                                                                             break;
                                                                         }
                                                                         case 4: {
                                                                             // The room screen is started for a result; the
                                                                             // request code 1009 must match the one
                                                                             // onActivityResult checks to apply the returned
                                                                             // address and name.
                                                                             Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                                                             intent.putExtra("ziId", ziId);
                                                                             intent.putExtra("deviceType", "026");
                                                                             intent.putExtra("deviceModel", deviceModel);
                                                                             intent.putExtra("deviceId", deviceId);
                                                                             intent.putExtra("addressId", addressId);
                                                                             startActivityForResult(intent, 1009);
                                                                             break;
                                                                         }
                                                                         case 5:
                                                                             // For a virtual family the rename dialog is never
                                                                             // built; return ends the menu callback after the
                                                                             // toast.
                                                                             if (AddressNameUtil.isVirtual(ziId)) {
                                                                                 ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                                                                 return;
                                                                             }
                                                                             // The rename dialog reports code 1 with the typed
                                                                             // text when confirmed; other codes are ignored.
                                                                             ConfirmNameDialog dialog2 = new ConfirmNameDialog(getContext(), new Callback1() {
                                                                                 @Override
                                                                                 public void callback(int what, String name) {
                                                                                     switch (what) {
                                                                                         case 1:
                                                                                             // A name of only spaces is dropped, but a valid name
                                                                                             // is sent untrimmed: "  lamp " passes the check and
                                                                                             // is sent as "  lamp ".
                                                                                             if (TextUtils.isEmpty(name.trim())) {
                                                                                                 return;
                                                                                             }
                                                                                             subsetModify(name);
                                                                                             break;

                                                                                         default:
                                                                                             break;
                                                                                     }
                                                                                 }
                                                                             });
                                                                             // Input is limited to 12 ems and pre-filled with the
                                                                             // name now shown in the title.
                                                                             dialog2.setMaxEms(12);
                                                                             // Reading the title rather than the bean means a
                                                                             // name set by onActivityResult or a rename is what
                                                                             // the user edits next.
                                                                             dialog2.setOldName(mTitleView.getHead());
                                                                             dialog2.setContent("修改设备名称");
                                                                             dialog2.setCancleBtn(R.string.cancel);
                                                                             dialog2.setSureBtn(R.string.sure);
                                                                             dialog2.setCancelable(false);
                                                                             dialog2.show();
                                                                             break;
                                                                         default:
                                                                             break;
                                                                     }
                                                                 }
                                                             });
                                                             // The menu gets its header, content rows, learn
                                                             // entry and the delete label before it is shown.
                                                             dialog.setTop("修改遥控器");
                                                             dialog.setContent();
                                                             dialog.setLearn();
                                                             dialog.setSureBtnTxt("删除设备");
                                                             dialog.setCancelable(false);
                                                             // Bottom gravity plus MATCH_PARENT width makes the
                                                             // dialog a full-width sheet along the screen's
                                                             // bottom edge.
                                                             Window window = dialog.getWindow();
                                                             window.setGravity(Gravity.BOTTOM);//设置出现的位置
                                                             WindowManager.LayoutParams params = window.getAttributes();
                                                             params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                             // The changed attributes only take effect once they
                                                             // are written back to the window.
                                                             window.setAttributes(params);
                                                             dialog.show();
                                                         }

                                                         @Override
                                                         public void onBack() {
                                                             // Back closes the whole host activity, not just this
                                                             // fragment.
                                                             getActivity().finish();
                                                         }

                                                         @Override
                                                         public void onFunctionText() {

                                                         }
                                                     });

                                                     // The adapter gets the learn flag as it is at build
                                                     // time, which is false on a fresh view.
                                                     mVerticalAdapter = new RGBLightAdapter(getContext(), devicesBean.getDeviceModel(), isLearn);

                                                     // Buttons are laid out four per row.
                                                     GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                                                     verticalRecyclerView.setLayoutManager(gridLayoutManager);

                                                     verticalRecyclerView.setHasFixedSize(true);
                                                     verticalRecyclerView.setLayoutManager(gridLayoutManager);

                                                     //设置adapter
                                                     verticalRecyclerView.setAdapter(mVerticalAdapter);

                                                     // The listener receives a string key for the pressed
                                                     // button, such as "power", rather than an index; the
                                                     // key becomes the operation that is sent.
                                                     mVerticalAdapter.setmOnItemClickListener(new OnRecyclerNameClickListener() {
                                                         @Override
                                                         public void onClick(View view, String position) {
                                                             // In learn mode the key goes to the learning guide
                                                             // and no control request is sent.
                                                             if (isLearn) {
                                                                 toLearnByNmber(position);
                                                                 return;
                                                             }
                                                             // Only model "1" toggles power. If lastInfo says
                                                             // openFlag "1", the flag is set to "0" and
                                                             // "poweroff" is sent; any other flag, null included,
                                                             // becomes "1" and "power" is sent. With no lastInfo
                                                             // the key stays "power".
                                                             if (deviceModel.equals("1")) {
                                                                 if (position.equals("power")) {
                                                                     if (devicesBean.getLastInfo() != null) {
                                                                         if (devicesBean.getLastInfo().getOpenFlag() != null && "1".equals(devicesBean.getLastInfo().getOpenFlag())) {
                                                                             // The local flag is flipped before the request goes
                                                                             // out, whatever the server then answers.
                                                                             devicesBean.getLastInfo().setOpenFlag("0");
                                                                             position = "poweroff";
                                                                         } else {
                                                                             devicesBean.getLastInfo().setOpenFlag("1");
                                                                             position = "power";
                                                                         }
                                                                     }
                                                                 }
                                                             }
                                                             // Every key not changed above is sent to the server
                                                             // unchanged as the operation name.
                                                             subsetControl(position);

                                                         }
                                                     });


                                                 }

                                                 /**
                                                  * 去遥控器详情的学页面
                                                  */
                                                 private void toLearnByNmber(String opration) {
                                                     // Opens the learning guide for the pressed key with
                                                     // request code 1004, passing the same "047" type
                                                     // used by the control and delete requests.
                                                     Intent intent = new Intent(getContext(), LearnGuideA2Activity.class);
                                                     // The key, such as "power", tells the guide which
                                                     // button is being learned.
                                                     intent.putExtra("learnGuide", opration);
                                                     intent.putExtra("ziId", ziId);
                                                     intent.putExtra("deviceType", "047");
                                                     intent.putExtra("deviceId", devicesBean.getId());
                                                     intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                                     startActivityForResult(intent, 1004);
                                                 }

                                                 @Override
                                                 public void onResume() {
                                                     // No extra work on resume; the view state is kept by
                                                     // the fields set earlier.
                                                     super.onResume();

                                                 }


                                                 /**
                                                  * 修改设备名称
                                                  */
                                                 private void subsetModify(final String deviceName) {
                                                     // Posts the rename to subset/modify with the bean's
                                                     // id, model and type; on success the bean takes the
                                                     // new name and the title is updated through the
                                                     // handler.
                                                     NetWorkUtil netWorkUtil = NetWorkUtil.instans();
                                                     HashMap<String, Object> params = new HashMap<>();
                                                     params.put("deviceId", devicesBean.getId());
                                                     params.put("deviceModel", devicesBean.getDeviceModel());
                                                     params.put("deviceType", devicesBean.getDeviceType());
                                                     params.put("ziId", ziId);
                                                     // The name key is added only for a non-empty name,
                                                     // so an empty call sends the identifiers alone.
                                                     if (!TextUtils.isEmpty(deviceName)) params.put("name", deviceName);
                                                     // The callbacks only post messages, so the title and
                                                     // toasts are touched in callBackUiThread on the
                                                     // handler's thread.
                                                     netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
                                                         @Override
                                                         public void onSuccess(String result) {
                                                             Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                                                             BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                                                             // A flag of 1 means success; any other value sends
                                                             // the server's msg to the failure branch as a toast.
                                                             if (1 == entity.getFlag()) {
                                                                 // The bean is renamed before the message is sent,
                                                                 // because the subsetModify branch reads the new name
                                                                 // from the bean.
                                                                 devicesBean.setDeviceName(deviceName);
                                                                 Message message = mHandler.obtainMessage(UIHandle.subsetModify);
                                                                 message.obj = entity;
                                                                 mHandler.sendMessage(message);
                                                             } else {
                                                                 Message message = mHandler.obtainMessage(UIHandle.subsetModifyFail);
                                                                 message.obj = entity.getMsg();
                                                                 mHandler.sendMessage(message);
                                                             }
                                                         }

                                                         @Override
                                                         public void onFail(String msg) {
                                                             // A transport failure uses the same message code as
                                                             // a rejected rename, so both end in a toast with the
                                                             // given text.
                                                             Message message = mHandler.obtainMessage(UIHandle.subsetModifyFail);
                                                             message.obj = msg;
                                                             mHandler.sendMessage(message);

                                                         }
                                                     });

                                                 }


                                                 /**
                                                  * Declared here but assigned in initView; the title
                                                  * callback, the rename dialog and callBackUiThread
                                                  * all rely on it.
                                                  */
                                                 private TitleView mTitleView;

                                                 @Override
                                                 public void onDestroy() {
                                                     super.onDestroy();
                                                     // Matches the register call in onCreate; after this
                                                     // neither event handler is called for this instance.
                                                     EventBus.getDefault().unregister(this);

                                                 }

                                                 @Override
                                                 public void onClick(View view) {
                                                     // Only the third-control button is handled; any
                                                     // other view id falls through to default.
                                                     switch (view.getId()) {

                                                         case R.id.tv_third_control:
                                                             subsetControl("close");
                                                             break;

                                                         default:
                                                             break;
                                                     }

                                                 }

                                                 /**
                                                  * Static with a weak reference to the fragment, so
                                                  * messages waiting in the queue do not keep the
                                                  * fragment object reachable.
                                                  */
                                                 private static class UIHandle extends Handler {
                                                     /**
                                                      * The what codes only need to be distinct from each
                                                      * other; callBackUiThread switches on them.
                                                      */
                                                     private static final int subsetModify = 71;
                                                     private static final int subsetModifyFail = 72;
                                                     private static final int showToast = 68;
                                                     private static final int requestFail = 233;
                                                     private static final int rightControlFail = 170;
                                                     private static final int rightDelete = 63;
                                                     private static final int rightSearchSetDelete = 64;
                                                     private static final int rightSearchSetDeleteFail = 80;
                                                     private static final int handSocketAppDeviceState = 241;
                                                     private static final int handSocketAppFail = 242;
                                                     private static final int handSocketLocal = 236;
                                                     private static final int backHome = 1008;
                                                     /**
                                                      * Points at the fragment that created this handler.
                                                      */
                                                     WeakReference<RGBLightFragment> weakReference;

                                                     public UIHandle(RGBLightFragment activity) {
                                                         weakReference = new WeakReference<>(activity);
                                                     }
                                                     @Override
                                                     public void handleMessage(Message msg) {
                                                         super.handleMessage(msg);
                                                         // Each message is forwarded unchanged, so
                                                         // callBackUiThread holds all the UI logic.
                                                         weakReference.get().callBackUiThread(msg);
                                                     }
                                                 }


                                                 /**
                                                  * 在主线程处理UIHandle发来的消息
                                                  */
                                                 private void callBackUiThread(Message msg) {
                                                     switch (msg.what) {
                                                         case UIHandle.subsetModify:
                                                             // The new name was stored in the bean before this
                                                             // message was sent, so the title reads it from
                                                             // there.
                                                             mTitleView.setHead(devicesBean.getDeviceName());
                                                             break;
                                                         case UIHandle.subsetModifyFail:
                                                             // Any loading dialog still on screen is closed
                                                             // before the error text is shown.
                                                             if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                                                 mLoadingDialog.dismiss();
                                                             ToastUtil.show(getContext(), (String) msg.obj);
                                                             break;
                                                         // These two codes share one reaction: obj is shown
                                                         // as a toast.
                                                         case UIHandle.showToast:
                                                         case UIHandle.rightControlFail:
                                                             ToastUtil.show(getContext(), (String) msg.obj);

                                                             break;
                                                         case UIHandle.rightSearchSetDeleteFail:
                                                             ToastUtil.show(getContext(), (String) msg.obj);
                                                             break;
                                                         case UIHandle.rightDelete:
                                                             // After a successful delete the toast is shown first
                                                             // and the host is closed one second later.
                                                             ToastUtil.show(getContext(), R.string.Delete_successful);
                                                             mHandler.postDelayed(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     // The null check covers the fragment being detached
                                                                     // during that second.
                                                                     if (getActivity() != null) getActivity().finish();
                                                                 }
                                                             }, 1000);
                                                             break;
                                                         case UIHandle.rightSearchSetDelete:
                                                         case UIHandle.requestFail:
                                                             // Both codes close a showing loading dialog and then
                                                             // toast obj as text.
                                                             if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                                                 mLoadingDialog.dismiss();
                                                             ToastUtil.show(getContext(), (String) msg.obj);
                                                             break;
                                                         case UIHandle.backHome:
                                                             getActivity().finish();
                                                             break;
                                                         case UIHandle.handSocketLocal:
                                                             String localResult = (String) msg.obj;
                                                             // Only the exact string "1" shows the local-control
                                                             // icon; any other value, an empty string included,
                                                             // hides it.
                                                             if (localResult.equals("1")) {
                                                                 localControlIv.setVisibility(View.VISIBLE);
                                                             } else {
                                                                 localControlIv.setVisibility(View.GONE);
                                                             }
                                                             break;

                                                         case UIHandle.handSocketAppDeviceState:
                                                             // The pushed JSON is parsed into a NettyEntity
                                                             // before it is checked against this device.
                                                             NettyEntity appDeviceState = JSON.parseObject(msg.obj.toString(), NettyEntity.class);


                                                             // A push passes only if its address equals the
                                                             // current addressId, its type is "047" and its id
                                                             // list contains this deviceId.
                                                             if (appDeviceState.getAddressId().equals(addressId)) {
                                                                 if (appDeviceState.getDeviceType().equals("047")) {
                                                                     // The id list is comma-separated and matched element
                                                                     // by element, so "12,34" matches the id "34" but not
                                                                     // "3".
                                                                     String[] deviceIds = appDeviceState.getDeviceIds().split(",");
                                                                     if (Arrays.asList(deviceIds).contains(deviceId)) {
                                                                         if (!appDeviceState.getOpenFlag().equals("1")) {
                                                                             if (!appDeviceState.getOpenFlag().equals("0")) {
                                                                                 if (!appDeviceState.getOpenFlag().equals("2")) {
                                                                                 }
                                                                             }
                                                                         }
                                                                     }
                                                                 }

                                                             }
                                                             break;
                                                         case UIHandle.handSocketAppFail:
                                                             DeviceStateEntity entity = (DeviceStateEntity) msg.obj;
                                                             if (entity.getData().getOpenFlag().equals("1")) {

                                                             } else if (entity.getData().getOpenFlag().equals("0")) {

                                                             } else if (entity.getData().getOpenFlag().equals("2")) {

                                                             }
                                                             break;
                                                         default:
                                                             break;
                                                     }
                                                 }

                                                 /**
                                                  * 删除子设备接口
                                                  */
                                                 private void subsetDelete() {
                                                     // Asks the server to delete this sub-device with the
                                                     // fixed type "047"; flag 1 sends rightDelete, which
                                                     // closes the screen, while any other flag or a
                                                     // failure shows a toast.
                                                     NetWorkUtil netWorkUtil = NetWorkUtil.instans();
                                                     HashMap<String, Object> params = new HashMap<>();
                                                     params.put("deviceId", deviceId);
                                                     params.put("deviceModel", deviceModel);
                                                     params.put("deviceType", "047");
                                                     params.put("ziId", ziId);
                                                     netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
                                                         @Override
                                                         public void onSuccess(String result) {
                                                             Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                                                             SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                                                             // Only flag 1 counts as deleted; the server's msg is
                                                             // shown otherwise.
                                                             if (1 == entity.getFlag()) {
                                                                 Message message = mHandler.obtainMessage(UIHandle.rightDelete);
                                                                 message.obj = entity;
                                                                 mHandler.sendMessage(message);
                                                             } else {
                                                                 Message message = mHandler.obtainMessage(UIHandle.rightControlFail);
                                                                 message.obj = entity.getMsg();
                                                                 mHandler.sendMessage(message);
                                                             }
                                                         }

                                                         @Override
                                                         public void onFail(String msg) {
                                                             // A network failure reports its text through the
                                                             // same toast branch as a rejected delete.
                                                             Message message = mHandler.obtainMessage(UIHandle.rightControlFail);
                                                             message.obj = msg;
                                                             mHandler.sendMessage(message);
                                                         }
                                                     });

                                                 }

                                                 /**
                                                  * 子设备控制的接口
                                                  */
                                                 private void subsetControl(String oper) {
                                                     // Vibration
                                                     ShakeUtil.setShake(getContext());

                                                     // Sends the operation with the copied fields and
                                                     // type "047"; a success answer is silent and only
                                                     // failures reach the UI as a toast.
                                                     NetWorkUtil netWorkUtil = NetWorkUtil.instans();
                                                     HashMap<String, Object> params = new HashMap<>();
                                                     params.put("deviceId", deviceId);
                                                     params.put("deviceModel", deviceModel);
                                                     params.put("deviceType", "047");
                                                     params.put("ziId", ziId);
                                                     params.put("oper", oper);
                                                     netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
                                                         @Override
                                                         public void onSuccess(String result) {
                                                             Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);

                                                             SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                                                             // Only a flag other than 1 is reported; a successful
                                                             // command changes nothing on screen.
                                                             if (1 != entity.getFlag()) {
                                                                 Message message = mHandler.obtainMessage(UIHandle.rightControlFail);
                                                                 message.obj = entity.getMsg();
                                                                 mHandler.sendMessage(message);
                                                             }
                                                         }

                                                         @Override
                                                         public void onFail(String msg) {
                                                             // Transport failures reuse the rightControlFail
                                                             // branch, which only shows the text.
                                                             Message message = mHandler.obtainMessage(UIHandle.rightControlFail);
                                                             message.obj = msg;
                                                             mHandler.sendMessage(message);
                                                         }
                                                     });

                                                 }
                                                 /**
                                                  * Each call makes and shows a new dialog and keeps
                                                  * only the latest in mLoadingDialog, the one the
                                                  * failure branches close.
                                                  */
                                                 private void initLoadDialog() {
                                                     mLoadingDialog = new LoadingDialog(getContext());
                                                     mLoadingDialog.show();
                                                 }

                                                 @Override
                                                 public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                     if (requestCode == 1009) {
                                                         // The presence of "devicePosition" is what allows
                                                         // "addressId" to be read; the new address then
                                                         // filters device-state pushes.
                                                         if (data != null && data.getExtras().get("devicePosition") != null) {
                                                             addressId = data.getExtras().get("addressId").toString();
                                                         }
                                                         // A "plugType" extra must come with "plugName",
                                                         // because both are read together.
                                                         if (data != null && data.getExtras().get("plugType") != null) {
                                                             devicesBean.setSubType(data.getExtras().get("plugType").toString());
                                                             devicesBean.setDeviceName(data.getExtras().get("plugName").toString());
                                                         }
                                                         // A "deviceName" extra must come with
                                                         // "deviceNamePosition"; the name goes to the bean
                                                         // and straight to the title.
                                                         if (data != null && data.getExtras().get("deviceName") != null) {
                                                             String deviceName = data.getExtras().get("deviceName").toString();
                                                             devicesBean.setDeviceName(deviceName);
                                                             devicesBean.setSubType(data.getExtras().get("deviceNamePosition").toString());

                                                             mTitleView.setHead(deviceName);
                                                         }

                                                     }
                                                 }
                                             }
