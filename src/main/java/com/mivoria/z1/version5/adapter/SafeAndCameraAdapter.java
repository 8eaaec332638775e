/*
 * Renders a RecyclerView of security and camera rows: an optional security summary row at position
 * 0 drawn from safeSwitch, then one row per device in mChannelInfoList, with an ad row added when
 * the list has a special size. getItemCount and getItemViewType apply the same size rule,
 * onCreateViewHolder turns each type into a holder, and onBindViewHolder shifts positions down by
 * one when the security row is shown. Confirming the security dialog redraws the row and sets
 * safeSwitch at once, then sends oneKeySwitch, whose callbacks can reset safeSwitch. Tapping the
 * add-camera icon chains cameraIscCanAdd, then checkUserBind, then opens a room chooser or a login
 * screen, and camera rows open the live playback screen.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.ui.DeviceOnlineMediaPlayActivity;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SafeAndCameraAdapter extends RecyclerView.Adapter {
    private OnRecyclerClickListener mOnItemClickListener;

    private Context mContext;
    /**
     * When true, position 0 is the security row and device i sits at position i + 1; when false,
     * device i sits at position i.
     */
    private final boolean isShowSafeControl;
    /**
     * Kept by reference, so the caller's later changes to this list show up after the next notify.
     */
    private List<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList;
    private List<DeviceDetailListData.ResponseData.DeviceListBean> datas = new ArrayList();
    /**
     * "0" means all disarmed, "1" all armed and "2" partly armed; any other non-empty value is
     * drawn as disarmed, and an empty value makes onBindViewHolder skip initSafe.
     */
    private String safeSwitch;
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread.
     * Message 555 shows a toast asking the user to add a voice device first; cameraIscCanAdd posts
     * it from its network callback.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==555) {
                ToastUtil.show(mContext,"请先添加语音设备之后再进行使用");
            }
        }
    };

    public SafeAndCameraAdapter(Context context, List<DeviceDetailListData.ResponseData.DeviceListBean> channelInfoList, boolean isShowSafeControl, String safeSwitch) {
        mContext = context;
        mChannelInfoList = channelInfoList;
        this.isShowSafeControl = isShowSafeControl;
        this.safeSwitch=safeSwitch;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Type 0 gets a SafeDetailHolder on item_safe_device_detail. Type 1 gets a VideoHolder on that
     * same layout when AppIdUtil.isChuangWei() is true, otherwise a MessageViewHolder on
     * activity_device_list_item. Any other type, which is 2 for the ad row, gets a
     * SafeDetailHolder over item_ad_pic, so onBindViewHolder treats the ad row as a
     * SafeDetailHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device_detail, parent, false);
            holder = new SafeDetailHolder(view);
        } else if (viewType == 1) {
            if (AppIdUtil.isChuangWei()){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device_detail, parent, false);
                holder = new VideoHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_device_list_item, parent, false);
                holder = new MessageViewHolder(view);
            }

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_pic, parent, false);
            holder = new SafeDetailHolder(view);
        }
        return holder;
    }


    /**
     * Camera row used when AppIdUtil.isChuangWei() is false; binding only attaches a click handler
     * to the live video image and sets no text or images.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mLiveVideo;
        private DeviceDetailListData.ResponseData.DeviceListBean mInfo;
        private LinearLayout mListShade;
        private ImageView iv;

        public MessageViewHolder(View view) {
            super(view);
            mLiveVideo = (ImageView) view.findViewById(R.id.list_device_livevideo);
            mListShade = (LinearLayout) view.findViewById(R.id.list_shade);
            iv=itemView.findViewById(R.id.imageView);
        }

        /**
         * Passes the position on unchanged, with no offset for the security row, unlike
         * onBindViewHolder.
         */
        public void setViews(int position) {
            initCamera(this, position);
        }
    }

    /**
     * Holds the security row's icon, status text, switch image, checkbox and add-camera controls.
     */
    class SafeDetailHolder extends RecyclerView.ViewHolder {
        private ImageView safeDeviceStageIv;
        private TextView safeDetailTv;
        private ImageView safeSwitchIv;
        private ImageView iv_camera_add;
        private TextView tv_camera_add;
        private CheckBox cb_main_device_switch;

        public SafeDetailHolder(View view) {
            super(view);
            safeDeviceStageIv = (ImageView) view.findViewById(R.id.iv_safe_device_stage);
            safeDetailTv = (TextView) view.findViewById(R.id.tv_safe_detail);
            safeSwitchIv = (ImageView) view.findViewById(R.id.iv_main_device_switch);
            iv_camera_add = (ImageView) view.findViewById(R.id.iv_camera_add);
            tv_camera_add = (TextView) view.findViewById(R.id.tv_camera_add);
            cb_main_device_switch = (CheckBox) view.findViewById(R.id.cb_main_device_switch);
        }

        public void setViews(int position) {
            initSafe(this);
        }
    }

    /**
     * Camera row that reuses the security-row layout; initVideo replaces its icon with a camera,
     * hides the checkbox and makes the whole row open playback.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView safeDeviceStageIv;
        private CheckBox cb_main_device_switch;
        private RelativeLayout rl_safe_device_detail;
        private TextView safeDetailTv;

        private TextView nameTv;
        private DeviceDetailListData.ResponseData.DeviceListBean mInfo;

        public VideoHolder(View view) {
            super(view);
            safeDeviceStageIv = (ImageView) view.findViewById(R.id.iv_safe_device_stage);
            safeDetailTv = (TextView) view.findViewById(R.id.tv_safe_detail);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            cb_main_device_switch = (CheckBox) view.findViewById(R.id.cb_main_device_switch);
            rl_safe_device_detail = (RelativeLayout) view.findViewById(R.id.rl_safe_device_detail);
        }

        public void setViews(int position) {
            initVideo(this, position);
        }
    }

    /**
     * 不同的holder调用不同的初始化方法，对控件进行初始化操作
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with isShowSafeControl true, position 3 binds mChannelInfoList.get(2); with it
        // false, position 3 binds get(3). The security row is bound only when safeSwitch is
        // non-empty.
        if (holder instanceof VideoHolder && mChannelInfoList != null) {
            if (isShowSafeControl) {
                //有一个安防位置
                initVideo(((VideoHolder) holder), position - 1);
            } else {
                //无安防位置
                initVideo(((VideoHolder) holder), position);
            }

        }else if (holder instanceof MessageViewHolder && mChannelInfoList != null){
            if (isShowSafeControl) {
                initCamera((MessageViewHolder)holder, position - 1);
            }else {
               initCamera((MessageViewHolder)holder, position);
            }
        }else if (holder instanceof SafeDetailHolder && !TextUtils.isEmpty(safeSwitch)) {
            initSafe((SafeDetailHolder) holder);
        }
    }

    /**
     * Each bind sets the icon, text and checkbox from safeSwitch and attaches three new listeners.
     * Each listener captures this holder and reads safeSwitch only when tapped.
     */
    private void initSafe(SafeDetailHolder holder) {
        //根据safeSwitch是否为空判断当前是否有安防设备
        if (!TextUtils.isEmpty(safeSwitch)) {
            //具备安防设备
            switch (safeSwitch) {
                case "0":
                    //全部撤防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    holder.safeDetailTv.setText("全部撤防中");
                    holder.cb_main_device_switch.setChecked(false);
                    break;
                case "1":
                    //全部布防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                    holder.safeDetailTv.setText("全部布防中");
                    holder.cb_main_device_switch.setChecked(true);
                    break;
                case "2":
                    //局部布防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    holder.safeDetailTv.setText("局部布防中");
                    holder.cb_main_device_switch.setChecked(false);
                    break;
                default:
                    //全部撤防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    holder.safeDetailTv.setText("全部撤防中");
                    holder.cb_main_device_switch.setChecked(false);
            }
        } else {
            //无安防设备显示：局部布防中
            holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
            holder.safeDetailTv.setText("局部布防中");
            holder.cb_main_device_switch.setChecked(false);
        }

        // NoDoubleClickListener filters rapid repeat taps. The dialog is built on
        // UniKongApp.getActivity() rather than mContext, and setCancelable(false) means only its
        // two buttons can close it.
        holder.safeSwitchIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {

                    @Override
                    public void callback(int i) {
                        // Only choice 1 changes anything. The row and safeSwitch switch to the new
                        // state before the server replies. oneKeySwitch sets safeSwitch again
                        // when the reply flag is 1, and puts the old value back on a failure.
                        if (i == 1) {
                            // Any state other than "1", including "2" for partial arming, switches
                            // to all armed; only "1" switches to all disarmed.
                            if (!safeSwitch.equals("1")) {
                                oneKeySwitch(true,holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                                holder.safeDetailTv.setText("全部布防中");
                                //进入全部布防后，safeSwitch的值为1
                                safeSwitch = "1";
                            } else {
                                oneKeySwitch(false,holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                holder.safeDetailTv.setText("全部撤防中");
                                //选择全部撤防后，safeSwitch的值为0
                                safeSwitch = "0";
                            }
                            // Rebinding every row makes initSafe redraw the checkbox from the new
                            // safeSwitch, which this branch does not set.
                            notifyDataSetChanged();
                        }
                    }
                });
                dialog.setContent("是否确认使用开关?");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();

            }
        });

        //安防设备开关点击事件
        holder.cb_main_device_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reverses that automatic flip, so the box keeps its old state while the
                // dialog is open and stays unchanged on cancel.
                if (holder.cb_main_device_switch.isChecked()) {
                    holder.cb_main_device_switch.setChecked(false);
                } else {
                    holder.cb_main_device_switch.setChecked(true);
                }
                ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                    @Override
                    public void callback(int i) {
                        // Same transition as the switch image handler, except that the checkbox is
                        // set here directly as well.
                        if (i == 1) {
                            if (!safeSwitch.equals("1")) {
                                //全部撤防调成1全部布防
                                oneKeySwitch(true,holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                                holder.safeDetailTv.setText("全部布防中");
                                holder.cb_main_device_switch.setChecked(true);
                                safeSwitch = "1";
                            } else {
                                oneKeySwitch(false,holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                holder.safeDetailTv.setText("全部撤防中");
                                holder.cb_main_device_switch.setChecked(false);
                                safeSwitch = "0";
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                dialog.setContent("是否确认使用开关?");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        //点击添加摄像头
        holder.iv_camera_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                cameraIscCanAdd();
            }
        });
    }

    /**
     * A new Bundle is made on each bind but filled only when the image is tapped, and it is reused
     * if the image is tapped again.
     */
    private void initCamera(MessageViewHolder holder, int position) {
        holder.mInfo = mChannelInfoList.get(position);
        Bundle bundle=new Bundle();
        holder.mLiveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holder.mInfo is read at tap time, so a recycled holder opens the device it was
                // most recently bound to.
                bundle.putSerializable("deviceDetail",holder.mInfo);
                Intent intent = new Intent(mContext, DeviceOnlineMediaPlayActivity.class);
                intent.putExtra("addressId",holder.mInfo.getAddressId());
                intent.putExtra("id",holder.mInfo.getId());
                intent.putExtra("deviceId",holder.mInfo.getDeviceId());
                intent.putExtra("deviceType",holder.mInfo.getDeviceType());
                intent.putExtras(bundle);
                // Needed because the activity is started from the application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });


    }

    /**
     * Fills the name and online state, then attaches a whole-row click that opens the same
     * playback screen with the same extras as initCamera.
     */
    private void initVideo(VideoHolder holder, int position) {
        holder.mInfo = mChannelInfoList.get(position);
        holder.nameTv.setText(mChannelInfoList.get(position).getName());
        holder.safeDeviceStageIv.setImageResource(R.drawable.icon_camera);
        holder.cb_main_device_switch.setVisibility(View.INVISIBLE);
        // Only status "1" counts as online; any other value is shown as offline.
        if (holder.mInfo.getStatus().equals("1")){
            holder.safeDetailTv.setText("设备在线");
        }else {
            holder.safeDetailTv.setText("设备离线");
        }
        Bundle bundle = new Bundle();
        holder.rl_safe_device_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putSerializable("deviceDetail", holder.mInfo);
                Intent intent = new Intent(mContext, DeviceOnlineMediaPlayActivity.class);
                intent.putExtra("addressId", holder.mInfo.getAddressId());
                intent.putExtra("id", holder.mInfo.getId());
                intent.putExtra("deviceId", holder.mInfo.getDeviceId());
                intent.putExtra("deviceType", holder.mInfo.getDeviceType());
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });

    }


    /**
     * Traces: safe row shown with an empty list gives 2 (security plus ad), hidden with one device
     * gives 2 (camera plus ad), shown with 3 devices gives 4, hidden with 3 gives 3.
     * getItemViewType must keep the same special-case test so positions and types stay in step.
     */
    @Override
    public int getItemCount() {
        /**
         * itemtype==0,1,2
         * 0.是安防设备位置
         * 1.是安防和摄像头列表
         * 2.是广告位列表
         */
        if ((isShowSafeControl && mChannelInfoList.size() == 0) || (!isShowSafeControl && mChannelInfoList.size() == 1)) {
            return 2;//因为还有一个广告位
        } else if (isShowSafeControl) {
            return mChannelInfoList != null ? mChannelInfoList.size() + 1 : 1;
        } else {
            return mChannelInfoList != null ? mChannelInfoList.size() : 0;
        }
    }

    /**
     * 返回item类型。根据position判断需要显示的内容
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // In the special case, position 0 is type 0 (security) or 1 (camera) and position 1 is
        // type 2 (ad). Otherwise only position 0 with the security row shown is type 0, and every
        // other position is a device row of type 1.
        if ((isShowSafeControl && mChannelInfoList.size() == 0) || (!isShowSafeControl && mChannelInfoList.size() == 1)) {

            if (position == 0) {

                if (isShowSafeControl)
                    return 0;

                return 1;

            } else {

                return 2;
            }
        } else if (isShowSafeControl && position == 0) {
            //安防位置
            return 0;
        } else {
            //设备列表
            return 1;
        }
    }

    /**
     * The default returns RecyclerView.NO_ID, so items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 请求接口，返回的values是flag
     * @param openFlag
     * @param holder
     */
    private void oneKeySwitch(boolean openFlag, SafeDetailHolder holder) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("houseId", SharedpreferencesUtil.get("houseId",""));
        mMap.put("openFlag", String.valueOf(openFlag));
        // Relative path; NetWorkUtil is relied on to add the base address.
        String url = "safety/oneKeySwitch?";
        // The click handler shows the new state once this returns; a failure puts back this one.
        final String before = safeSwitch;
        mNetWorkUtil.requestPostByAsynew(url, mMap, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("oneKeySwitch","onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 marks a successful switch. Any other flag, like onFail, shows the
                // server's message and the row as it was before the click.
                if (1==entty.getFlag()) {
                    // This sets the same value the click handler already set, so nothing is
                    // redrawn here.
                    if (openFlag){
                        safeSwitch="1";
                    }else {
                        safeSwitch="0";
                    }
                } else {
                    onFail(entty.getMsg());
                }
            }
            public void onFail(String result) {
                safeSwitch = before;
                // A redraw from the restored value undoes the picture and text the click handler
                // set early.
                notifyDataSetChanged();
                ToastUtil.show(mContext, result);
            }
        });
    }

    //判断摄像头是否可以添加
    private void cameraIscCanAdd(){
        NetWorkUtil mNetWorkUtil=NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("houseId", SharedpreferencesUtil.get("houseId",""));
        String url="thirdDevice/isAdd?";
        mNetWorkUtil.requestGetByAsy(url, mMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cameraIscCanAdd","onSuccess()" + result);
                CheckBindEntity entty = JSON.parseObject(result, CheckBindEntity.class);

                if (1==entty.getFlag()) {
                    //返回数据，是否能添加摄像头设备
                    if (entty.getData().getIsAdd().equals("1")) {
                        checkUserBind();
                    } else {
                        // The toast is sent through the handler, so it runs on the handler's
                        // thread whichever thread runs this callback.
                        Message message=new Message();
                        message.what=555;
                        handler.sendMessage(message);
                    }
                }else {
                    Message message=new Message();
                    message.what=555;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    //判断用户是否绑定
    private void checkUserBind() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("houseId", SharedpreferencesUtil.get("houseId",""));
        String url = "thirdDevice/checkUserBind?";
        mNetWorkUtil.requestPostByAsynewApi(url, mMap, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("checkUserBind","onSuccess()" + result);
                CheckBindEntity entty = JSON.parseObject(result, CheckBindEntity.class);
                if (1==entty.getFlag()) {
                    //bindStatus(是否绑定)和userToken（是否登录）都为空才走注册流程
                    if (entty.getData().getBindStatus() == 1 || !TextUtils.isEmpty(entty.getData().getUserToken())) {
                        // The token is stored before the next screen starts; it can be empty when
                        // only bindStatus is 1.
                        Business.getInstance().setToken(entty.getData().getUserToken());
                        Intent i;
                        // Room selection reads the floor list of the home at
                        // Constans.deviceNumListPosition in the shared Constans.homeListEntity.
                        String floorList=Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList();
                        // An empty or null floor list opens ChooseRoomActivity; any other list
                        // opens ChooseRoomInFloorActivity, which also receives the list.
                        if (TextUtils.isEmpty(floorList)){
                            //无楼层进入
                            i=new Intent(mContext, ChooseRoomActivity.class);
                        }else {
                            //有楼层进入
                            i=new Intent(mContext, ChooseRoomInFloorActivity.class);
                            i.putExtra("floorList",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                        }
                        i.putExtra("ziId","AsxAddDeviceListActivity");
                        i.putExtra("deviceAddress","AsxAddDeviceListActivity");
                        i.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                        // Both branches pass the same deviceType "020" together with the house id
                        // from preferences.
                        i.putExtra("deviceType","020");
                        i.putExtra("deviceModel","0");
                        i.putExtra("houseTypeName","房间选择");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(i);
                    } else {
                        //设备未绑定，直接登陆
                        Intent i = new Intent(mContext, LechengLoginActivity.class);
                        i.putExtra("ziId", "123");
                        i.putExtra("deviceAddress", "123");
                        i.putExtra("deviceType", "020");
                        i.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(i);
                    }
                }
            }
            public void onFail(String result) {
            }
        });
    }

}
