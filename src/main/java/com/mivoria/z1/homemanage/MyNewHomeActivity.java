/*
 * Shows and edits the settings of one home, identified by the id extra: name, area, location,
 * device count, background picture, members, rooms, transfer and deletion. Each onResume sends a
 * queryHouseInfo request. The network callbacks turn each reply into a Message code sent to
 * mHandler, and callBackUiThread switches on the same codes to dismiss the loading dialog, refresh
 * the views through setViewDate or show the error text. Edits go through showModifyPop, which
 * changes the cached homeDetailEntity, serializes it and hands it to addHouse; a successful save
 * triggers a fresh query. The cached detail and the isVirtual flag it sets gate several click
 * actions.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.ChooseRoomTypeActivity;
import com.mivoria.z1.createfamily.floor.ChooseFloorRoomActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChangePicEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.ChangeBgPicActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Passes itself to setOnClickListener and overrides onClick, so the BaseActivity hierarchy must
 * implement View.OnClickListener; mHandler and callBackUiThread also come from that base.
 */
public class MyNewHomeActivity extends BaseActivity {


    private RelativeLayout homeNameRl;
    private RelativeLayout homeAreaRl;
    private RelativeLayout homepositionRl;
    private RelativeLayout homeNumberRl;
    private RelativeLayout homePicRl,rl_pic;
    private RelativeLayout homeGroupRl;
    private RelativeLayout homeManagerRl;
    private RelativeLayout homeTransferRl;
    private RelativeLayout deleteHomeRl,houseTypeRl;

    private TextView homeNameTv;
    private TextView homeAreaTv,tv_house_type,tv_home_manager;
    private TextView homepositionTv;
    private TextView homeNumberTv;

    private ImageView homePicIv;
    /**
     * Last house detail from a successful query, null until then. The position and manager clicks
     * and the edit dialog return early while it or its data is null.
     */
    private HomeDetailEntity homeDetailEntity;
    private TitleView mTitleView;
    /**
     * House id from the intent extras. It is sent as the id parameter of every query and delete
     * request and passed on to the child screens.
     */
    private String id;
    /**
     * Home name from the intent extras. It is the title until a query replaces it, and it is also
     * the old name in the rename dialog and the houseName extra for room management.
     */
    private String name;
    /**
     * Starts true and is cleared once a picture event arrives. After that, setViewDate stops
     * loading the server picUrl over the picture chosen on this device.
     */
    private boolean isSetMainBgPic = true;
    /**
     * Replaced by a new dialog each time initLoadDialog runs.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Copied from the house data on each successful query. It stays false until then, so the
     * virtual-home checks let actions through before the first reply.
     */
    private boolean isVirtual=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_home);
        initView();
    }

    /**
     * EventBus main-thread callback for a picture change. The message is either a wallpaper number
     * or an image URL and goes straight to setMainBgPic.
     */
    public void onEventMainThread(ChangePicEntity entity) {
        String msg = entity.getMsg();
        Log.e("nettyU",msg);
        setMainBgPic(msg);
    }

    /**
     * Finishes this screen when a posted EventBusEntity message equals the fixed close text. Any
     * other message is only logged.
     */
    public void onEventMainThread(EventBusEntity  entity) {
        String msg = entity.getMsg();
        Log.e("nettyUtil",msg);
        if (msg.equals("关闭")){
            finish();
        }
    }

    /**
     * Values "1" to "4" pick bundled wallpapers and any other value is loaded as a URL. For
     * example, "3" shows pic_wallpaper03, while a full image URL goes through ImageLoaderUtil.
     */
    private void setMainBgPic(String picType) {
        String picNumber = picType;
        // Set before the switch, so later query results keep the picture chosen here.
        isSetMainBgPic = false;

        switch (picNumber) {
            case "1":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper01));
                break;
            case "2":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper02));
                break;
            case "3":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper03));
                break;
            case "4":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper04));
                break;
            default:
                ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
                imageLoaderUtil.setImageUrl(picType, homePicIv);
                break;
        }
    }

    private void initView() {
        // The id, name and isOwner extras must all be present. get returns null for a missing key,
        // and the toString call or the int cast on it then throws.
        id = getIntent().getExtras().get("id").toString();
        name = getIntent().getExtras().get("name").toString();
        tv_house_type = findViewById(R.id.tv_house_type);
        tv_home_manager = findViewById(R.id.tv_home_manager);
        homeNameTv = findViewById(R.id.tv_home_name_hehe);
        homeAreaTv = findViewById(R.id.tv_home_area);
        homepositionTv = findViewById(R.id.tv_home_position);
        homeNumberTv = findViewById(R.id.tv_home_number);

        homeNameRl = findViewById(R.id.rl_home_name);
        homeAreaRl =  findViewById(R.id.rl_home_area);
        homepositionRl =  findViewById(R.id.rl_home_position);
        homeNumberRl = findViewById(R.id.rl_home_number);
        homePicRl =  findViewById(R.id.rl_home_pic);
        rl_pic = findViewById(R.id.rl_pic);
        homePicIv = findViewById(R.id.iv_home_pic_hehe);
        deleteHomeRl =  findViewById(R.id.rl_delete_home);

        homeGroupRl =  findViewById(R.id.rl_home_group);
        homeManagerRl =  findViewById(R.id.rl_home_manager);
        homeTransferRl =  findViewById(R.id.rl_home_transfer);
        houseTypeRl =  findViewById(R.id.rl_house_type);
        // Rows registered here are dispatched by onClick. houseTypeRl and rl_pic get no listener.
        homeNameRl.setOnClickListener(this);
        homeAreaRl.setOnClickListener(this);
        homepositionRl.setOnClickListener(this);
        homeNumberRl.setOnClickListener(this);
        homePicRl.setOnClickListener(this);
        deleteHomeRl.setOnClickListener(this);
        homeGroupRl.setOnClickListener(this);
        homeManagerRl.setOnClickListener(this);
        homeTransferRl.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_my_new_home);
        mTitleView.setHead(name);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // Room management and house type rows stay visible only when AppIdUtil.isBaseZhiKong() is
        // true.
        if (!AppIdUtil.isBaseZhiKong()) {
            homeManagerRl.setVisibility(View.GONE);
            houseTypeRl.setVisibility(View.GONE);
        }
        if (AppIdUtil.isWork()) {
            tv_home_manager.setText("办公区域管理");
        }

        // The transfer row is shown only when isOwner is exactly 1. Any other value, such as 0,
        // hides it.
        if ((int)getIntent().getExtras().get("isOwner")==1){
            homeTransferRl.setVisibility(View.VISIBLE);
        }else {
            homeTransferRl.setVisibility(View.GONE);
        }
        // For this app id, both the picture row and rl_pic are hidden, so the change-background
        // screen cannot be reached from here.
        if (AppIdUtil.isChuangWei()){
            homePicRl.setVisibility(View.GONE);
            rl_pic.setVisibility(View.GONE);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        queryHouseInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home_name:
                // Renaming is refused for a virtual home. Before the first query returns,
                // isVirtual is still false, so it is allowed.
                if (isVirtual) {

                    ToastUtil.show(MyNewHomeActivity.this,"虚拟家庭不支持该操作");

                }else {

                    showModifyPop("name");

                }

                break;
            // Area editing has no virtual-home check.
            case R.id.rl_home_area:
                showModifyPop("area");
                break;
            case R.id.rl_home_position:
                // The intent is built first, but nothing starts when the detail has not loaded.
                // Otherwise the house category, name, type code, floor list, coordinates and place
                // are all forwarded.
                Intent homePositionIntent = new Intent(MyNewHomeActivity.this, HomePositionActivity.class);
                homePositionIntent.putExtra("id", id);
                if (homeDetailEntity == null || homeDetailEntity.getData() == null) {
                    break;
                }
                homePositionIntent.putExtra("houseCategory", homeDetailEntity.getData().getHouseCategory());
                homePositionIntent.putExtra("name", homeDetailEntity.getData().getName());
                homePositionIntent.putExtra("houseTypeCode", homeDetailEntity.getData().getHouseTypeCode());
                homePositionIntent.putExtra("floorList", homeDetailEntity.getData().getFloorList());
                homePositionIntent.putExtra("latitude", homeDetailEntity.getData().getLat());
                homePositionIntent.putExtra("longitude", homeDetailEntity.getData().getLon());
                homePositionIntent.putExtra("place", homeDetailEntity.getData().getPlace());
                startActivity(homePositionIntent);
                break;
            case R.id.rl_home_number:
                if (isVirtual) {

                    ToastUtil.show(MyNewHomeActivity.this,"虚拟家庭不支持该操作");

                }else {

                    Intent homeNumberIntent = new Intent(MyNewHomeActivity.this, DeviceNumberActivity.class);
                    homeNumberIntent.putExtra("id", id);
                    startActivity(homeNumberIntent);
                }

                break;
            case R.id.rl_home_pic:
                Intent changeBgIntent = new Intent(MyNewHomeActivity.this, ChangeBgPicActivity.class);
                changeBgIntent.putExtra("id", id);
                startActivity(changeBgIntent);
                break;
            case R.id.rl_delete_home:
                // Deletion runs only when the dialog reports code 1. Every other code does
                // nothing, and the dialog cannot be dismissed by back or an outside tap.
                ConfirmDialog confirmDialog = new ConfirmDialog(MyNewHomeActivity.this, new Callback() {
                    @Override
                    public void callback(int code) {
                        switch (code) {
                            case 1:
                                delHouse();
                                break;
                            default:
                                break;
                        }
                    }
                });
                confirmDialog.setContent("删除场所后，所有已设置过的信息将被清除，是否确认删除？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.delete);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.rl_home_group:
                if (isVirtual){
                    ToastUtil.show(MyNewHomeActivity.this,"虚拟家庭不支持该操作");
                }else {
                    Intent groupIntent = new Intent(MyNewHomeActivity.this, HomeGroupActivity.class);
                    groupIntent.putExtra("id", id);
                    // Forwards the same isOwner value that initView used, so the cast has the same
                    // precondition.
                    groupIntent.putExtra("isOwner", (int)getIntent().getExtras().get("isOwner"));
                    startActivity(groupIntent);
                }

                break;
            case R.id.rl_home_manager:
                if (homeDetailEntity == null || homeDetailEntity.getData() == null) {
                    break;
                }
                Intent managerIntent;

                // An empty or null floor list opens the flat room-type chooser. A non-empty one
                // opens the floor-based chooser and passes the list along.
                if (TextUtils.isEmpty(homeDetailEntity.getData().getFloorList())) {
                    managerIntent = new Intent(MyNewHomeActivity.this, ChooseRoomTypeActivity.class);
                } else {
                    managerIntent = new Intent(MyNewHomeActivity.this, ChooseFloorRoomActivity.class);
                    managerIntent.putExtra("floorList", homeDetailEntity.getData().getFloorList());
                }

                managerIntent.putExtra("houseTypeCode", homeDetailEntity.getData().getHouseTypeCode());
                // The label is the office text when this house's category is 3, or when the entry
                // at Constans.deviceNumListPosition in the shared home list has category 5. For
                // example, a detail with category 1 whose list entry has category 5 still gets the
                // office label. This needs that shared list to be loaded and the position to be in
                // range.
                if (homeDetailEntity.getData().getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                    managerIntent.putExtra("houseTypeName", "办公区域");
                } else {
                    managerIntent.putExtra("houseTypeName", "房间设置");
                }
                managerIntent.putExtra("houseName", name);
                managerIntent.putExtra("houseId", id);
                // The houseCategory extra comes from the shared list entry, not from the queried
                // detail, so the two can differ.
                managerIntent.putExtra("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                startActivity(managerIntent);
                break;
            case R.id.rl_home_transfer:
                if (isVirtual){
                    ToastUtil.show(MyNewHomeActivity.this,"虚拟家庭不支持该操作");
                }else {
                    Intent transferIntent = new Intent(MyNewHomeActivity.this, HomeTransferActivity.class);
                    transferIntent.putExtra("id", id);
                    transferIntent.putExtra("isOwner", (int)getIntent().getExtras().get("isOwner"));
                    startActivity(transferIntent);
                }

                break;
        }
    }

    /**
     * Builds one dialog for both edits. Tag "name" prefills the current name with a 16-ems limit.
     * Any other tag edits the area with an empty hint, a 10-ems limit and the input type chosen by
     * setInsertType.
     */
    public void showModifyPop(String tag) {
        RenameNameDialog renameNameDialog = new RenameNameDialog(MyNewHomeActivity.this, new Callback1() {
            @Override
            public void callback(int code, String name) {
                switch (code) {
                    case 1:
                        // Input that is blank after trimming, or a detail that has not loaded,
                        // ends the callback without a request.
                        if (TextUtils.isEmpty(name.trim()) || homeDetailEntity == null || homeDetailEntity.getData() == null) {
                            return;
                        }
                        // A rename changes only the name. An area edit sets the name to null
                        // before storing the area, so the serialized record carries the new area
                        // without a name value.
                        if (tag.equals("name")) {
                            homeDetailEntity.getData().setName(name);
                        } else {
                            homeDetailEntity.getData().setName(null);
                            homeDetailEntity.getData().setArea(name);
                        }
                        // The whole cached data object, with the edit already applied, becomes the
                        // request body. The cache keeps the edit even if the save fails, until the
                        // next successful query replaces it.
                        String jsonString = JSONObject.toJSONString(homeDetailEntity.getData());
                        addHouse(jsonString, tag);
                        break;
                    default:
                        break;
                }
            }
        });

        if (tag.equals("name")) {
            renameNameDialog.setOldName(name);
            renameNameDialog.setContent(R.string.Set_family_name);
            renameNameDialog.setMaxEms(16);
        } else {
            renameNameDialog.setHintName("");
            renameNameDialog.setContent(R.string.Housing_area);
            renameNameDialog.setMaxEms(10);
            renameNameDialog.setInsertType();
        }
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * Sends the JSON as the body with an empty parameter map. A parsed flag of 1 posts
     * CREATE_ORUPDATE_HOUSE_SUCCESS. Any other flag posts the reply's msg, and a transport failure
     * posts the raw failure text, both under CREATE_ORUPDATE_HOUSE_FAIL.
     */
    private void addHouse(String jsonString, String tag) {
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();

        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", params, jsonString, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + result);
                // The reply is parsed as a HomeDetailEntity only to read its flag and msg. The
                // success path does not use the entity further.
                HomeDetailEntity listEntity = JSON.parseObject(result, HomeDetailEntity.class);
                if (1 == listEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
                    message.obj = listEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                    message.obj = listEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A saved edit is followed by a fresh query, so the views show the server's record
                // rather than the local change.
                queryHouseInfo();
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(MyNewHomeActivity.this, (String) msg.obj);
                break;
            case Constans.QUERY_HOUSE_INFO_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The entity is cached even when its data is null. In that case isVirtual and the
                // views keep their previous values.
                homeDetailEntity = (HomeDetailEntity) msg.obj;
               if (homeDetailEntity.getData()!=null){
                   isVirtual=homeDetailEntity.getData().isVirtual();
                   setViewDate(homeDetailEntity.getData());
               }

                break;
            case Constans.QUERY_HOUSE_INFO_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(MyNewHomeActivity.this, (String) msg.obj);
                break;

            case Constans.DEL_HOUSE_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // Waits 1000 ms, then posts ChooseHomeEvent with "3" and finishes this screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        EventBus.getDefault().post(new ChooseHomeEvent("3"));
                        MyNewHomeActivity.this.finish();
                    }
                }, 1000);

                break;
            case Constans.DEL_HOUSE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(MyNewHomeActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * Fills every row from one data object. Area "85" shows as 85㎡, and an empty or null area
     * shows as 0.0㎡. Category 1 shows the server's house type name; category 3, or a shared list
     * entry with category 5, shows the office text; anything else shows a fixed villa label.
     */
    private void setViewDate(HomeDetailEntity.DataBean data) {
        if (!TextUtils.isEmpty(data.getArea())) {
            homeAreaTv.setText(data.getArea() + "㎡");
        } else {
            homeAreaTv.setText("0.0" + "㎡");
        }
        if (data.getHouseCategory() == 1) {
            tv_house_type.setText(data.getHouseTypeName());
        } else if (data.getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
            tv_house_type.setText("办公/写字楼");
        } else {
            tv_house_type.setText("别墅");
        }

        homepositionTv.setText(data.getPlace());
        // The device count is joined with a fixed suffix, so 4 becomes "4" followed by the device
        // word.
        homeNumberTv.setText(data.getDeviceCount() + "个设备");


        // The server picture is applied only when it is non-empty and no local picture event has
        // arrived.
        if (!TextUtils.isEmpty(data.getPicUrl()) && isSetMainBgPic) {
            ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
            imageLoaderUtil.setImageUrl(data.getPicUrl(), homePicIv);
        }
        mTitleView.setHead(data.getName());
        homeNameTv.setText(data.getName());


        // Reads homeDetailEntity rather than the data argument. When called from the query handler
        // they are the same object. Category 3 overrides the manager row text set in initView.
        if (homeDetailEntity.getData().getHouseCategory() == 3) {
            tv_home_manager.setText("区域管理");
        }


    }

    /**
     * Posts the id to house/delHouse and uses the same flag-1 rule as the other requests, mapping
     * the reply to DEL_HOUSE_SUCCESS or DEL_HOUSE_FAIL.
     */
    private void delHouse() {
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", this.id);

        NetWorkUtil.instans().requestPostByAsynewApi("house/delHouse?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delHouse", "UpdatePwActivity onSuccess()" + result);
                HomeDetailEntity listEntity = JSON.parseObject(result, HomeDetailEntity.class);
                if (1 == listEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DEL_HOUSE_SUCCESS);
                    message.obj = listEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DEL_HOUSE_FAIL);
                    message.obj = listEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DEL_HOUSE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * On flag 1 the whole parsed entity goes to the handler as msg.obj. Otherwise its msg text, or
     * the raw failure text, goes under QUERY_HOUSE_INFO_FAIL.
     */
    private void queryHouseInfo() {
        initLoadDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", this.id);

        NetWorkUtil.instans().requestPostByAsynewApi("house/queryHouseInfo?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouseInfo", "UpdatePwActivity onSuccess()" + result);
                HomeDetailEntity listEntity = JSON.parseObject(result, HomeDetailEntity.class);
                if (1 == listEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSE_INFO_SUCCESS);
                    message.obj = listEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSE_INFO_FAIL);
                    message.obj = listEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_HOUSE_INFO_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Called at the start of each request. Each call creates and shows its own dialog and stores
     * it in mLoadingDialog, which callBackUiThread dismisses in every case it handles.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(MyNewHomeActivity.this);
        mLoadingDialog.show();
    }
}
