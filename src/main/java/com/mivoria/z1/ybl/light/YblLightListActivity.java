/*
 * Shows a list of YblEntity rows passed in by the launching Intent and lets the user test each
 * row, pick rows, and edit a light entry's type, name or room before registering the picked rows
 * with the server. initView reads the Intent extras and builds one or more light entries per row.
 * It then binds mNettyEntities to YblLightAdapter, and initListener wires the adapter callbacks
 * and the next button, so it must run after initView. Selecting a row fills yblDevices, body,
 * deviceAddress and subtype, and edit screens write back through onActivityResult. The next button
 * then calls subsetAdd, yblAdd or subsetAddmulti depending on deviceType and deviceModel. Network
 * results that need UI work are posted to mHandler as Messages whose codes callBackUiThread
 * handles: it dismisses the dialog, shows a toast, opens the next screen or finishes.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.MulitiControlModifyActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class YblLightListActivity extends BaseActivity {
    private SwipeMenuRecyclerView mRecyclerView;
    private Button nextButton;
    private String deviceAddress;
    private String deviceType;
    private TitleView mTitleView;
    private String deviceModel;
    private TextView tv_air_declare;
    private LoadingDialog mLoadingDialog;

    /**
     * Rows shown by the adapter, which is given this list, so edits made in place followed by
     * notifyDataSetChanged appear on screen. initView replaces it with an ArrayList copy of the
     * Intent's set, so row order is that set's iteration order.
     */
    private List<YblEntity> mNettyEntities = new ArrayList<>();
    /**
     * 已经选取的设备集合
     */
    private List<YblEntity> yblDevices = new ArrayList<>();

    private YblLightAdapter mLightAdapter;
    /**
     * Subtype sent by subsetAdd. It is set when a row is selected, and again when a plugType,
     * lightType or deviceName result arrives for a row that is already selected.
     */
    private String subtype = "0";
    /**
     * Request body for subsetAdd. onLightOpenCloseClick copies the selected row's yblId and
     * yblType into it, and subsetAdd adds dimmingType and, in re-add mode, relatedId.
     */
    private YblEntity body = new YblEntity();

    //修改时对应的position
    private int modifyPosition;
    /**
     * Index into the edited row's lights list. onVoiceClick sets it together with modifyPosition
     * and onActivityResult reads both, so both must still point at existing entries when a result
     * arrives.
     */
    private int modifyChildPosition;
    /**
     * True when the Intent carries isReAddLight. The relatedId and lightType extras are then
     * required, onVoiceClick opens no editors, and subsetAdd and the success screen use the
     * related ID.
     */
    private boolean isReAddLight = false;
    private String relatedId = "";

    /**
     * Creates and shows a new dialog on every call and replaces the previous reference.
     * callBackUiThread dismisses whichever dialog the field holds when a success or failure code
     * arrives.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(YblLightListActivity.this);
        mLoadingDialog.show();
    }

    /**
     * deviceModel starts as "0" so the equals checks below have a value when the Intent has no
     * deviceModel extra.
     */
    public YblLightListActivity() {
        deviceModel = "0";
    }

    /**
     * initView must run before initListener, because initListener attaches to nextButton and
     * mLightAdapter, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_light_list);

        NettyHandlerUtil.getInstance();
        initView();
        initListener();
    }

    /**
     * Requires the Intent extras deviceType, deviceAddress and mNettyEntities. If one is missing,
     * a NullPointerException is thrown at its toString, at deviceType.equals, or at the ArrayList
     * copy.
     */
    private void initView() {

        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }
        // Only the key's presence is tested, so any value turns on re-add mode, and relatedId must
        // then be present as well.
        if (getIntent().getExtras().get("isReAddLight") != null) {
            isReAddLight = true;
            relatedId = getIntent().getExtras().get("relatedId").toString();
        }
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();

        // The extra is cast to a Set without a check. Copying it into an ArrayList gives the
        // index-based access that the adapter and every position-based callback use.
        Set<YblEntity> yblEntityList = (Set<YblEntity>) getIntent().getSerializableExtra("mNettyEntities");
        nextButton = (Button) findViewById(R.id.bt_restart_config);
        mNettyEntities = new ArrayList<>(yblEntityList);
        tv_air_declare = (TextView) findViewById(R.id.tv_air_declare);
        mTitleView = (TitleView) findViewById(R.id.title_air_list);

        // For "026" the subType extra picks the title, and an unknown or absent subType falls back
        // to the generic controller title. setInitAddressAndType later drops the first two
        // characters of this title to form each row's label, so each title here keeps the
        // two-character prefix.
        if (deviceType.equals("026")) {
            if (getIntent().getExtras().get("subType") != null) {
                String subType1 = getIntent().getExtras().get("subType").toString();
                switch (subType1) {
                    case "0":
                        mTitleView.setHead("添加窗帘");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘");
                        break;
                    case "2":
                        mTitleView.setHead("添加开窗器");
                        break;
                    case "3":
                        mTitleView.setHead("添加车库门");
                        break;
                    case "4":
                        mTitleView.setHead("添加遮阳棚");
                        break;
                    case "5":
                        mTitleView.setHead("添加电动门");
                        break;
                    case "6":
                        mTitleView.setHead("添加投影升降");
                        break;
                    case "7":
                        mTitleView.setHead("添加幕布升降");
                        break;
                    case "8":
                        mTitleView.setHead("添加电动喷淋");
                        break;
                    case "9":
                        mTitleView.setHead("添加卷闸门");
                        break;
                    default:
                        mTitleView.setHead("添加多功能控制器");
                        break;
                }
            } else {
                mTitleView.setHead("添加多功能控制器");

            }
        } else if (deviceType.equals("009")) {//窗帘
            mTitleView.setHead("添加窗帘");
        } else if (deviceType.equals("010")) {//插座
            mTitleView.setHead("添加插座");
            tv_air_declare.setText("尝试以下按钮是否可用");
        } else {//灯光
            mTitleView.setHead(R.string.Add_Light);

        }
        // Runs after the title is set because it derives "026" labels from mTitleView.getHead().
        setInitAddressAndType(mNettyEntities);//设置初始数据

        mTitleView.setHeadFuntionGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        if (deviceType.equals("010")) {
            mTitleView.setHead("添加插座");
        }
        mLightAdapter = new YblLightAdapter(YblLightListActivity.this, mNettyEntities, false, false);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);//竖直方向
        mRecyclerView.setHasFixedSize(true);
        // With a cache size of zero no detached row views are kept, so a row that scrolls back on
        // screen is bound again from mNettyEntities.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mLightAdapter);
        // The next button starts disabled, and onLightOpenCloseClick enables it once yblDevices is
        // non-empty.
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextButton.setClickable(false);
        nextButton.setEnabled(false);

        // Only the hint text differs: the isWork variant also asks for the device type.
        if (AppIdUtil.isWork()){
            tv_air_declare.setText("尝试以下按钮是否可用，并设置设备的类型与位置");
        }else {
            tv_air_declare.setText("尝试以下按钮是否可用，并设置设备的位置");
        }
    }

    /**
     * Gives every row a new lights list with lightCount entries, or a single entry when the count
     * is 0. Each entry carries deviceAddress and lightType 0, or the lightType extra in re-add
     * mode. For example, lightCount 3 yields three entries with the same addressId. It reads
     * counts from nettyEntities but writes to mNettyEntities at the same index; the two line up
     * because initView passes mNettyEntities itself.
     */
    private void setInitAddressAndType(List<YblEntity> nettyEntities) {

        for (int i = 0; i < nettyEntities.size(); i++) {

            List<YblEntity.LightsBean> lights = new ArrayList<>();

            // A count of 0 still yields one entry, so the later get(0) calls on a row's lights
            // find an element. A negative count yields none, since the loop body never runs.
            if (nettyEntities.get(i).getLightCount() != 0) {
                for (int j = 0; j < nettyEntities.get(i).getLightCount(); j++) {
                    YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
                    lightsBean.setAddressId(deviceAddress);
                    setInitDeviceName(lightsBean);
                    if (isReAddLight) {
                        // Integer.parseInt throws NumberFormatException if the lightType extra is
                        // not a decimal integer, and toString throws if the extra is missing.
                        lightsBean.setLightType(Integer.parseInt(getIntent().getExtras().get("lightType").toString()));
                    } else {
                        lightsBean.setLightType(0);

                    }
                    lights.add(lightsBean);
                }
            } else {
                YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
                lightsBean.setAddressId(deviceAddress);
                setInitDeviceName(lightsBean);
                if (isReAddLight) {
                    lightsBean.setLightType(Integer.parseInt(getIntent().getExtras().get("lightType").toString()));
                } else {
                    lightsBean.setLightType(0);

                }
                lights.add(lightsBean);
            }
            // For "026" rows the subType extra is required here. The label is the title without
            // its first two characters, so "添加窗帘" becomes "窗帘".
            if (deviceType.equals("026")) {
                mNettyEntities.get(i).setSubType(getIntent().getExtras().get("subType").toString());
                mNettyEntities.get(i).setYblLabel(mTitleView.getHead().substring(2, mTitleView.getHead().length()));  //初始化名称
            }

            mNettyEntities.get(i).setLights(lights);
        }
    }

    /**
     * Only "008" and "010" get a default name; other types leave deviceName as the bean already
     * holds it.
     */
    private void setInitDeviceName(YblEntity.LightsBean lightsBean) {

        if (deviceType.equals("008")) {
            lightsBean.setDeviceName("灯光");

        } else if (deviceType.equals("010")) {
            lightsBean.setDeviceName("插座");

        }
    }

    private void initListener() {
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // "026", "009" and "010" go to subsetAddmulti. Any other type goes to subsetAdd
                // when deviceModel is "8" and exactly one row is selected, and to yblAdd
                // otherwise.
                if (yblDevices.size() > 0) {
                    if (deviceType.equals("026")) {
                        subsetAddmulti();
                    } else if (deviceType.equals("009")) {
                        subsetAddmulti();

                    } else if (deviceType.equals("010")) {
                        subsetAddmulti();
                    }else {
                        // For deviceModel "8", selecting a row replaces the list (see
                        // onLightOpenCloseClick), and subsetAdd sends the row whose IDs are held
                        // in body.
                        if (deviceModel.equals("8")) {
                            if (yblDevices.size() > 1) {
                                ToastUtil.show(YblLightListActivity.this, "仅支持选择当前控制器，不可多选");
                            } else {
                                subsetAdd();
                            }
                        } else {
                            yblAdd();

                        }
                    }
                } else {
                    if (deviceType.equals("026")) {
                        ToastUtil.show(YblLightListActivity.this, "请选择多功能控制器");
                    } else if (deviceType.equals("009")) {
                        ToastUtil.show(YblLightListActivity.this, "请选择窗帘");
                    } else if (deviceType.equals("010")) {
                        ToastUtil.show(YblLightListActivity.this, "请选择插座");
                    } else {
                        ToastUtil.show(YblLightListActivity.this, "请选择灯光");

                    }
                }
            }
        });
        mLightAdapter.setOnItemLightClickListener(new YblLightAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int flag, int isOpenClose) {

                if (deviceType.equals("026") || deviceType.equals("009")) {

                    ShakeUtil.setShake(getApplicationContext());
                    if (flag == 0) {
                        if (deviceType.equals("009") && isOpenClose == 1) {
                            if (deviceModel.equals("9")) {
                                subsetTest("stop", position);
                            } else if (deviceModel.equals("7")) {
                                subsetTest("stop", position);
                            } else {
                                subsetTest("reverse", position);
                            }
                        } else {
                            subsetTest("stop", position);
                        }
                    } else if (flag == 1) {
                        if (isOpenClose == 1) {
                            subsetTest("close", position);
                        } else {
                            subsetTest("open", position);
                        }


                    }
                } else {
                    if (flag == 0) {
                        ShakeUtil.setShake(getApplicationContext());
                        // isOpenClose is passed as the index argument, so it becomes lightOrder
                        // isOpenClose + 1, and flag becomes openFlag.
                        yblControl(mNettyEntities.get(position), flag, isOpenClose);
                    } else if (flag == 1) {
                        ShakeUtil.setShake(getApplicationContext());
                        yblControl(mNettyEntities.get(position), flag, isOpenClose);
                    }
                }
            }

            @Override
            public void onLightOpenCloseClick(int position, int isOpenClose) {
                if (isOpenClose == 0) {
                    if (deviceModel.equals("8")) {//集合只能一个
                        yblDevices.clear();
                    }


                    // The row object itself is added, so later edits to it in onActivityResult are
                    // what the add request sends. Selecting a row that is already listed adds it a
                    // second time.
                    yblDevices.add(mNettyEntities.get(position));

                    // body, deviceAddress and subtype always hold the most recently selected row's
                    // values, and deselecting a row does not restore the earlier ones.
                    body.setYblId(mNettyEntities.get(position).getYblId());
                    body.setYblType(mNettyEntities.get(position).getYblType());
                    // Takes the first light's address, which setInitAddressAndType or a room edit
                    // in onActivityResult set.
                    deviceAddress = mNettyEntities.get(position).getLights().get(0).getAddressId();

                    // An empty subType becomes "36" for "010". For other types it stays empty,
                    // since String.valueOf of "" is "".
                    if (mNettyEntities.get(position).getSubType().isEmpty()) {
                        if (deviceType.equals("010")){
                            subtype = "36";
                        }else {
                            subtype = String.valueOf(mNettyEntities.get(position).getSubType());
                        }
                    } else {
                        subtype = String.valueOf(mNettyEntities.get(position).getSubType());

                    }


                } else {
                    // List.remove(Object) drops the first element equal to the row by
                    // YblEntity.equals, so one call removes only one of any duplicate entries.
                    yblDevices.remove(mNettyEntities.get(position));
                }

                if (yblDevices.size() > 0) {
                    nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextButton.setClickable(true);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextButton.setClickable(false);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void onVoiceClick(int position, int isOpenClose, int childPosition) {

                // In re-add mode no editor opens and modifyPosition and modifyChildPosition keep
                // their old values.
                if (isReAddLight) {
                    return;
                }
                modifyPosition = position;
                modifyChildPosition = childPosition;

                if (isOpenClose == 0) {

                    // For "026" and "009" the editor gets the row's subType and yblLabel. The only
                    // difference between the two types here is the deviceModel extra, "0" versus
                    // "2".
                    if (deviceType.equals("026")) {

                        Intent intent;

                        if (AppIdUtil.isWork()){
                            intent = new Intent(YblLightListActivity.this, ModifyTypeActivity.class);
                        }else {
                            intent = new Intent(YblLightListActivity.this, MulitiControlModifyActivity.class);


                        }

                        intent.putExtra("subtype", mNettyEntities.get(modifyPosition).getSubType());
                        intent.putExtra("deviceModel", "0");
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());

                        intent.putExtra("deviceName", mNettyEntities.get(modifyPosition).getYblLabel());

                        startActivityForResult(intent, 1009);

                    } else if (deviceType.equals("009")) {
                        Intent intent;

                        if (AppIdUtil.isWork()){
                            intent = new Intent(YblLightListActivity.this, ModifyTypeActivity.class);
                        }else {
                            intent = new Intent(YblLightListActivity.this, MulitiControlModifyActivity.class);

                        }

                        intent.putExtra("subtype", mNettyEntities.get(modifyPosition).getSubType());
                        intent.putExtra("deviceModel", "2");
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceName", mNettyEntities.get(modifyPosition).getYblLabel());

                        startActivityForResult(intent, 1009);
                    } else if (deviceType.equals("010")) {
                        // Sockets have no type editor, but the indexes above are still updated.
                        return;
                    } else {

                        Intent intent;
                        if (AppIdUtil.isWork()){
                            intent = new Intent(YblLightListActivity.this, ModifyTypeActivity.class);
                        }else {
                            intent = new Intent(YblLightListActivity.this, ModifyLightTypeActivity.class);
                        }

                        // An empty entry name is sent as the default "灯光".
                        if (mNettyEntities.get(position).getLights().get(childPosition).getDeviceName().isEmpty()) {
                            intent.putExtra("deviceName", "灯光");

                        } else {
                            intent.putExtra("deviceName", mNettyEntities.get(position).getLights().get(childPosition).getDeviceName());

                        }
                        intent.putExtra("lightType", mNettyEntities.get(position).getLights().get(childPosition).getLightType());

                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        // The light editor is always given deviceType "008" and deviceModel "2",
                        // whatever this screen's own values are.
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", "2");
                        startActivityForResult(intent, 1009);

                    }
                } else if (isOpenClose == 1) {
                    // The room editor gets the entry's current addressId, and onActivityResult
                    // writes any returned addressId back to the same entry.
                    Intent intent = new Intent(YblLightListActivity.this, ModifyRoomActivity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", "008");
                    intent.putExtra("deviceModel", "");
                    intent.putExtra("addressId", mNettyEntities.get(position).getLights().get(childPosition).getAddressId());

                    startActivityForResult(intent, 1009);


                }


            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.YBL_ADD_SUCCESS:  //添加成功
            case 169:

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();

                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                // deviceModel "8" with deviceType "008" can only come from subsetAdd, which puts a
                // BaseVersion5Entity in msg.obj, so the cast matches. yblAdd, which sends a
                // SimpleEntty, is only called when deviceModel is not "8".
                if (deviceModel.equals("8") && deviceType.equals("008")) {
                    BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;

                    Intent intent;
                    // isBaseZhiKong picks one of two control screens, and both receive the same
                    // extras.
                    if (AppIdUtil.isBaseZhiKong()){
                       intent = new Intent(YblLightListActivity.this, DeviceControlByRoomActivity.class);
                    }else {
                        intent = new Intent(YblLightListActivity.this, DeviceControlActivity.class);
                    }

                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("addressId", deviceAddress);
                    intent.putExtra("deviceAddress", deviceAddress);


                    // Re-add mode passes the response's relatedId with relatedStatus "1"; a first
                    // add passes the response's id with "-1".
                    if (isReAddLight) {
                        intent.putExtra("relatedStatus", "1");
                        intent.putExtra("id", baseVersion5Entity.getData().getRelatedId());//添加后后台返回的ID
                    } else {
                        intent.putExtra("id", baseVersion5Entity.getData().getId());//添加后后台返回的ID
                        intent.putExtra("relatedStatus", "-1");

                    }
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(YblLightListActivity.this, "添加成功");

                    // finish runs 2000 ms later on mHandler, so the toast appears while this
                    // screen is still open.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();

                        }
                    }, 2000);

                }
                break;

            case Constans.YBL_ADD_FAIL:
            case 170:

                // subsetTest failures also arrive here without a dialog having been shown, so the
                // field may be null or hold a dialog that is already dismissed.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();

                }
                // msg.obj is either the server's msg or the string passed to onFail.
                ToastUtil.show(YblLightListActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * Sends body as the JSON request body, with deviceModel, deviceType, ziId, addressId and
     * subtype as parameters. A reply flag of 1 counts as success, and the parsed
     * BaseVersion5Entity is carried to callBackUiThread.
     */
    private void subsetAdd() {
        initLoadDialog();//添加loading

        if (deviceModel.equals("8")) {
            // dimmingType is "light", or "color" together with relatedId in re-add mode. Any other
            // deviceModel leaves both fields as they were.
            body.setDimmingType("light");
            if (isReAddLight) {
                body.setDimmingType("color");
                body.setRelatedId(relatedId);

            }

        }

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("addressId", deviceAddress);
        map.put("subtype", subtype);

        // floor is sent only when the Intent carries it.
        if (getIntent().getExtras().get("floor") != null) {
            map.put("floor", getIntent().getExtras().get("floor").toString());
        }


        // body is serialized at send time, so it reflects the last selected row.
        netWorkUtil.requestPostByAsyBody("subset/add?", map, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_SUCCESS);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });


    }

    /**
     * Sends every selected row, lights included, as one JSON string in the yblDevices form field.
     * Results use the same message codes as subsetAdd, but msg.obj on success is a SimpleEntty.
     */
    private void yblAdd() {
        initLoadDialog();

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, String> map = new HashMap<>();
        map.put("yblDevices", JSONObject.toJSONString(yblDevices));
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestPostByAsynewApi("subset/light/ybl/add?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("yblAdd", "onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });
    }

    /*   控制*/
    private void yblControl(YblEntity ybl, int state, int index) {
        // Sends one switching command for one light. Success is only logged, and failure is posted
        // with code 288.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, String> map = new HashMap<>();
        map.put("yblId", ybl.getYblId());
        map.put("yblType", ybl.getYblType());
        map.put("openFlag", String.valueOf(state));
        // Index 0 becomes lightOrder "1" and index 2 becomes "3".
        map.put("lightOrder", String.valueOf(index + 1));//index 1开始 后台
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("isSend", String.valueOf(true));
        netWorkUtil.requestPostByAsynewApi("subset/light/ybl/control?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("yblControl", "onSuccess()" + result);


            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(288);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 250 applies both lightType and addressId; addressId is required whenever
        // lightType is present.
        if (requestCode == 250) {
            if (intent != null && intent.getExtras().get("lightType") != null) {
                int subStatus = Integer.parseInt(intent.getExtras().get("lightType").toString());
                String make = intent.getExtras().get("addressId").toString();

                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(subStatus);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(make);

                mLightAdapter.notifyDataSetChanged();
            }


        } else if (requestCode == 1009){

            // For 1009 the four extra checks are independent and run in this order, so one result
            // can trigger several of them.
            if (intent != null && intent.getExtras().get("addressId") != null) {

                String addressId = intent.getExtras().get("addressId").toString();
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(addressId);
                mLightAdapter.notifyDataSetChanged();
            }

            if (intent != null && intent.getExtras().get("lightType") != null) {
                int subStatus = Integer.parseInt(intent.getExtras().get("lightType").toString());

                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(subStatus);
                // The chosen lightType also becomes the row's subType, which subsetAddmulti and
                // the subtype sync below read.
                mNettyEntities.get(modifyPosition).setSubType(String.valueOf(subStatus));
                // A missing lightName clears the entry's name rather than keeping the old one.
                if (intent.getExtras().get("lightName") != null) {
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(intent.getExtras().get("lightName").toString());
                }else {
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName("");

                }
                mLightAdapter.notifyDataSetChanged();
            }

            if (intent != null && intent.getExtras().get("deviceName") != null) {
                String curtailName = intent.getExtras().get("deviceName").toString();
                // deviceNamePosition is required together with deviceName. This block runs after
                // the lightType block, so when both extras come back, deviceNamePosition
                // overwrites the lightType and subType just set. For example, lightType 2 with
                // deviceNamePosition 5 leaves 5.
                int subTypePosition = Integer.parseInt(intent.getExtras().get("deviceNamePosition").toString());

                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(curtailName);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(subTypePosition);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setSubType(String.valueOf(subTypePosition));
                mNettyEntities.get(modifyPosition).setSubType(String.valueOf(subTypePosition));
                // For "026" the row label follows the new name, and subsetAddmulti sends that
                // label as the item's deviceName.
                if (deviceType.equals("026")) {
                    mNettyEntities.get(modifyPosition).setYblLabel(curtailName);
                }


                mLightAdapter.notifyDataSetChanged();
            }

            if (intent != null && intent.getExtras().get("plugType") != null) {

                // plugName is required whenever plugType is returned.
                mNettyEntities.get(modifyPosition).setYblLabel(intent.getExtras().get("plugName").toString());
                mNettyEntities.get(modifyPosition).setSubType(intent.getExtras().get("plugType").toString());

                mLightAdapter.notifyDataSetChanged();
            }

            //已选中的设备同步subtype
            if (yblDevices.contains(mNettyEntities.get(modifyPosition))) {
                // A plugType result sets subtype directly. A lightType or deviceName result
                // copies the row's updated subType. Other edits leave it as it was.
                if (intent != null && intent.getExtras().get("plugType") != null) {
                    subtype = intent.getExtras().get("plugType").toString();

                } else if (intent != null && (intent.getExtras().get("lightType") != null || intent.getExtras().get("deviceName") != null)) {
                    subtype = String.valueOf(mNettyEntities.get(modifyPosition).getSubType());
                }

            }
        }
    }

    /**
     * Sends the whole row entity to subset/test with the oper command; the local body hides the
     * field of the same name. No loading dialog is shown. Only a reply flag other than 1, or a
     * failure, is reported, as code 170, which ends in a toast.
     */
    private void subsetTest(String oper, int position) {
        YblEntity body = mNettyEntities.get(position);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());

        map.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/test?", map, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);

                if (1 != baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });
    }

    /*
     * 多项添加
     * */
    private void subsetAddmulti() {
        // Builds one YBLBodyEntity and posts it to subset/addMulti. Its items list gets one entry
        // per light for "008" rows and one entry per row for other types. Success is posted as 169
        // and failure as 170.
        initLoadDialog();
        YBLBodyEntity baseVersionMultiEntity = new YBLBodyEntity();

        List<YBLBodyEntity.ItemsBean> items = new ArrayList<YBLBodyEntity.ItemsBean>();

        for (int i = 0; i < yblDevices.size(); i++) {
            if (deviceType.equals("008")) {//如果是灯光类型的 根据开关中的灯光数量集合添加
                // These top-level fields are overwritten on every pass, so they end with the last
                // selected row's values, while items collect lights from all selected rows.
                baseVersionMultiEntity.setYblId(yblDevices.get(i).getYblId());
                baseVersionMultiEntity.setYblType(yblDevices.get(i).getYblType());
                baseVersionMultiEntity.setZiId(getIntent().getExtras().get("ziId").toString());
                for (int j = 0; j < yblDevices.get(i).getLights().size(); j++) {
                    YBLBodyEntity.ItemsBean itemsBean = new YBLBodyEntity.ItemsBean();
                    itemsBean.setAddressId(yblDevices.get(i).getLights().get(j).getAddressId());
                    itemsBean.setDeviceName(yblDevices.get(i).getLights().get(j).getDeviceName());
                    itemsBean.setSubtype(String.valueOf(yblDevices.get(i).getLights().get(j).getLightType()));
                    items.add(itemsBean);

                }
            } else {//非灯光扩展

                YBLBodyEntity.ItemsBean itemsBean = new YBLBodyEntity.ItemsBean();
                // get(0) relies on every row having at least one light entry, which
                // setInitAddressAndType provides for non-negative counts.
                itemsBean.setAddressId(yblDevices.get(i).getLights().get(0).getAddressId());
                itemsBean.setYblId(yblDevices.get(i).getYblId());

                itemsBean.setYblType(yblDevices.get(i).getYblType());
                // An empty yblLabel leaves deviceName unset. Otherwise "010" always sends "插座",
                // "009" sends an empty name and other types send the label.
                if (!yblDevices.get(i).getYblLabel().isEmpty()) {
                    if (deviceType.equals("010")) {
                        itemsBean.setDeviceName("插座");

                    } else if (deviceType.equals("009")) {
                        itemsBean.setDeviceName("");

                    } else {
                        itemsBean.setDeviceName(yblDevices.get(i).getYblLabel());
                    }
                }
                // Default subtypes for an empty subType are "36" for "010", "0" for "009" and
                // "254" for the rest. For example, a "026" row with an empty subType sends "254".
                if (yblDevices.get(i).getSubType().isEmpty()) {

                    if (deviceType.equals("010")){
                        itemsBean.setSubtype("36");
                    }else if (deviceType.equals("009")){
                        itemsBean.setSubtype("0");

                    }else{
                        itemsBean.setSubtype("254");
                    }


                } else {
                    itemsBean.setSubtype(yblDevices.get(i).getSubType());
                }

                items.add(itemsBean);
            }
        }
        baseVersionMultiEntity.setItems(items);

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();

        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());


        netWorkUtil.requestPostByAsyBody("subset/addMulti?", map, JSONObject.toJSONString(baseVersionMultiEntity), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + result);
                // This reply type differs from subsetAdd's, but callBackUiThread only casts
                // msg.obj for deviceType "008", which the next button never sends here. These
                // results therefore end in the toast and the delayed finish.
                BaseVersionMultiEntity baseVersion5Entity = JSON.parseObject(result, BaseVersionMultiEntity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });
    }

}
