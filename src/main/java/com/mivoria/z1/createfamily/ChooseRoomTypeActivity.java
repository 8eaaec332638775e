/*
 * Builds the room list for a house and submits it to the server. On start it loads either the
 * default rooms for a house type (house/addresstype/list) or the existing rooms of a given house
 * (house/houseaddress/list). It shows them in a two-column grid where rooms can be dragged to
 * reorder, tapped to delete, renamed, or added through AddRoomActivity. The start-config button
 * turns the list into a HomeDetailEntity JSON body and posts it to house/addHouse. Every network
 * callback posts a Message to mHandler, and callBackUiThread switches on the same Constans codes
 * to update the UI, so list edits depend on the list-loaded message having arrived first.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChooseRoomTypeActivity extends BaseActivity {

    private RecyclerView chooseHouseTypeRv;
    /**
     * Rooms shown in the grid. It is replaced wholesale when a list loads, and then changed in
     * place by drag, delete, rename and add-room results, each followed by a notify call on
     * mAdapter.
     */
    private List<HouseEntity.DataBean> dataList;
    private TitleView mTitleView;
    private TextView roomTypeTv;
    /**
     * Starts as "" rather than null so the isEmpty() checks on it need no null guard; stays ""
     * when the intent carries no houseTypeCode.
     */
    private String houseTypeCode = "";
    private String houseCategory = "";
    private RoomAdapter mAdapter;
    /**
     * JSON request body built by the start-config click, then read by addHouse and addOfficeArea,
     * so it must be set before either sends.
     */
    private String body;
    private ItemTouchHelper itemTouchHelper;
   private LoadingDialog mLoadingDialog;
    private Button bt_start_config;
    /**
     * Stays null when the intent has no houseId. A non-empty value switches loading to the
     * existing-rooms endpoint and is sent as the id on submit.
     */
    private String houseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house_type);
        initView();
        initListener();
    }


    /**
     * Reads the intent extras; houseTypeName and houseCategory are read without a null check,
     * while houseId and houseTypeCode are optional.
     */
    private void initView() {
        if(getIntent().getExtras().get("houseId")!=null){
            houseId = getIntent().getExtras().get("houseId").toString();
        }
        dataList = new ArrayList<>();
        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        roomTypeTv.setText(getIntent().getExtras().get("houseTypeName").toString());
        if (getIntent().getExtras().get("houseTypeCode") != null) {
            houseTypeCode = getIntent().getExtras().get("houseTypeCode").toString();
        }
        houseCategory = getIntent().getExtras().get("houseCategory").toString();
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);

        // The screen opens in edit mode: the title action shows "完成" and the start-config button
        // is hidden until the user taps it.
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionTxtAndSise16("完成");
        bt_start_config.setVisibility(View.GONE);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Toggles on the current label. "编辑" switches back to editing and hides the
                // button. Otherwise editing ends and the button shows, but only if at least one
                // room exists. Both branches use mAdapter, which is assigned only when a list has
                // loaded.
                if (mTitleView.getHeadFuntionTxt().equals("编辑")) {
                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    bt_start_config.setVisibility(View.GONE);
                    mAdapter.setIsEdit(dataList, true);
                } else {//完成
                    if (dataList.size() == 0) {
                        ToastUtil.show(ChooseRoomTypeActivity.this, "请先添加房间");
                        return;
                    }
                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    bt_start_config.setVisibility(View.VISIBLE);
                    mAdapter.setIsEdit(dataList, false);
                }

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Picks the endpoint: with no houseId the default rooms for the house type are fetched,
        // otherwise the rooms already saved for that house.
        if(TextUtils.isEmpty(houseId)){
            getAddresstypeList();
        }else{
            getAddresstypeList1();
        }
    }

    private void initListener() {
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Builds the submit payload from the current screen state, so the room order in
                // the body follows the order the user dragged to.
                HomeDetailEntity.DataBean dataBean = new HomeDetailEntity.DataBean();

                // A name is sent only for a new house; an existing house is identified by its id
                // instead.
                if(TextUtils.isEmpty(houseId)){
                    dataBean.setName(getIntent().getExtras().get("houseName").toString());
                }
                // houseCategory comes from the intent as a string and must parse as an int here.
                dataBean.setHouseCategory(Integer.parseInt(houseCategory));
                if (!houseTypeCode.isEmpty()) {
                    dataBean.setHouseTypeCode(houseTypeCode);
                }
                if(!TextUtils.isEmpty(houseId)){
                    dataBean.setId(houseId);
                }
                List<HomeDetailEntity.DataBean.HouseAddressesBean> houseAddresses = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    HomeDetailEntity.DataBean.HouseAddressesBean houseAddressesBean = new HomeDetailEntity.DataBean.HouseAddressesBean();
                    // Prefers addressTypeCode and falls back to code. Rooms from different sources
                    // fill different fields, and the server needs one of them.
                    if (!TextUtils.isEmpty(dataList.get(i).getAddressTypeCode())) {
                        houseAddressesBean.setAddressTypeCode(dataList.get(i).getAddressTypeCode());
                    } else {
                        houseAddressesBean.setAddressTypeCode(dataList.get(i).getCode());
                    }
                    houseAddressesBean.setAddressTypeName(dataList.get(i).getAddressTypeName());
                    houseAddresses.add(houseAddressesBean);
                }
                dataBean.setHouseAddresses(houseAddresses);

                // Serialised with fastjson, then sent by addHouse, which reads this field.
                body = JSONObject.toJSONString(dataBean);
                addHouse();
            }
        });
    }


    /**
     * Creates a fresh dialog on each call. The message handlers dismiss whichever one
     * mLoadingDialog currently holds.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 添加新房屋
     */
    private void addHouse() {
        initLoadDialog();
        // Sends body with no query parameters. The result is mapped to
        // CREATE_ORUPDATE_HOUSE_SUCCESS or _FAIL, and the failure message carries the text shown
        // in a toast.
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<String, Object>(), body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // The server reports success only with flag 1; any other flag takes the failure
                // path with the server's msg.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg1 = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });
    }



    /**
     * Posts to office/area/add with the given id as companyId and a fixed area name, reusing the
     * current body field. Success is only logged, and failure reuses the house failure code so it
     * shows as a toast.
     */
    private void addOfficeArea(String houseId) {//添加一个默认的办公室区域
        NetWorkUtil reqSheBei = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyId", houseId);
        map.put("name","办公室");
        reqSheBei.requestPostByAsyBody("office/area/add?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addDfficeArea", "ShareDeviceActivity onSuccess()" + result);

            }

            @Override
            public void onFail(String msg) {
                Message msg1 = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });

    }

    /**
     * 获取List取得房间code
     *
     * @return
     */
    private String getAddressTypeCodes() {
        // Joins each room's code, falling back to addressTypeCode when code is empty, with commas
        // between entries. For example, rooms with codes A, empty (addressTypeCode B) and C give
        // "A,B,C". An empty list gives "". Note this prefers code, the reverse of the submit
        // payload.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            // Only entries before the last get a trailing comma, so the result never ends with
            // one.
            if (i < dataList.size() - 1) {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    sb.append(dataList.get(i).getCode());
                } else {
                    sb.append(dataList.get(i).getAddressTypeCode());
                }
                sb.append(",");
            } else {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    sb.append(dataList.get(i).getCode());
                } else {
                    sb.append(dataList.get(i).getAddressTypeCode());
                }
            }

        }
        return sb.toString();
    }

    /**
     * 获取List取得房间名称
     *
     * @return
     */
    private String getAddressTypeNames() {
        // Joins room names with commas in list order, matching the order of getAddressTypeCodes,
        // so AddRoomActivity can pair them by index. A null name is appended as the text "null" by
        // StringBuilder.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (i < dataList.size() - 1) {
                sb.append(dataList.get(i).getAddressTypeName());
                sb.append(",");
            } else {
                sb.append(dataList.get(i).getAddressTypeName());
            }

        }
        return sb.toString();
    }


    /**
     * Loads the rooms already saved for houseId. It feeds the same HOUSE_TYPE_LIST_SUCCESS/FAIL
     * handling as the default list, so both sources must parse into HouseEntity.
     */
    private void getAddresstypeList1() {
        NetWorkUtil reqSheBei = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();

        map.put("houseId", houseId);


        reqSheBei.requestGetByAsy("house/houseaddress/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList1", "onSuccess()" + result);
                HouseEntity houseEntity = JSON.parseObject(result, HouseEntity.class);
                if (1 == houseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    msg.obj = houseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    msg.obj = houseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg1 = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });
    }

    /**
     * Loads the default rooms for a house type and category.
     */
    private void getAddresstypeList() {
        NetWorkUtil reqSheBei = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Without a type code from the intent, a fallback code is sent, chosen by
        // AppIdUtil.isWork().
        if (!houseTypeCode.isEmpty()) {
            map.put("houseTypeCode", houseTypeCode);
        } else {
            if (AppIdUtil.isWork()) {
                map.put("houseTypeCode", "13");
            } else {
                map.put("houseTypeCode", "10");
            }
        }
        map.put("houseCategory", houseCategory);
        // Sent only when non-empty. initView calls this method only when houseId is empty, so on
        // that path the parameter is not added.
        if(!TextUtils.isEmpty(houseId)){
            map.put("houseId",houseId);
        }



        reqSheBei.requestGetByAsy("house/addresstype/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList", "onSuccess()" + result);
                HouseEntity houseEntity = JSON.parseObject(result, HouseEntity.class);
                if (1 == houseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    msg.obj = houseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    msg.obj = houseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg1 = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs for each Message posted by the network callbacks above; msg.obj holds a parsed
        // entity on success and an error string on failure.
        switch (msg.what) {

            case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS://修改返回的结果
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                SimpleEntty simpleEntty = (SimpleEntty) msg.obj;
                // Posts an EventBus event carrying "关闭" before finishing, so subscribers elsewhere
                // can react to the completed submit.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ChooseRoomTypeActivity.this, (String) msg.obj);
                break;
            case Constans.HOUSE_TYPE_LIST_SUCCESS:
                // Each successful load rebuilds the layout manager, adapter, drag helper and click
                // listeners around the new list.
                dataList = ((HouseEntity) msg.obj).getData();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                chooseHouseTypeRv.setLayoutManager(gridLayoutManager);
                mAdapter = new RoomAdapter(this, dataList, true, houseCategory);
                chooseHouseTypeRv.setAdapter(mAdapter);
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        int dragFlags=0;//拖动
                        // The layout manager set just above is a GridLayoutManager, so drags are
                        // allowed in all four directions here; the vertical-only branch applies
                        // only to other layouts.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
                             dragFlags=ItemTouchHelper.UP|ItemTouchHelper.DOWN
                                    |ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT;//全方向移动
                        }else{
                            dragFlags=ItemTouchHelper.UP |ItemTouchHelper.DOWN;//上下移动
                        }
                        // Swiping is disabled; items can only be dragged.
                        final int swipeFlags=0;//滑动
                       return makeMovementFlags(dragFlags,swipeFlags);

                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                        final int fromPosition = viewHolder.getAdapterPosition();//得到拖动viewholder的位置
                        final int toPosition = viewHolder1.getAdapterPosition();//得到目标的viewholder位置
                        Log.i("onMove", "onMove: "+fromPosition+"==="+toPosition+"==="+dataList.size());
                        // A position equal to dataList.size() is the trailing add-room cell, which
                        // must neither move nor be a drop target.
                        if(fromPosition==dataList.size()||toPosition==dataList.size()){
                            return false;
                        }
                        // Shifts the item one step at a time so the items between keep their
                        // order. For example, moving from 1 to 3 swaps (1,2) then (2,3): the item
                        // lands at 3 and the old items 2 and 3 move to 1 and 2.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(dataList, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(dataList, i, i - 1);
                            }
                        }

                        // Must follow the list swaps so the adapter animates the same move the
                        // data already made.
                        mAdapter.notifyItemMoved(fromPosition, toPosition);//移动
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                        Log.i("onSwiped", "onSwiped: ");
                    }
                    // Long-press dragging is off. Drags start only from onLongClick below, which
                    // can skip the add-room cell.
                    @Override
                    public boolean isLongPressDragEnabled() {
                        //首先回调的方法 返回true 说明需要长按拖动 返回就是不需要长按 默认是支持长按拖动的
                        return false;
                    }
                });
                itemTouchHelper.attachToRecyclerView(chooseHouseTypeRv);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {//设置点击事件
                    @Override
                    public void onClick(View view, final int position) {
                        // Tapping the trailing cell opens AddRoomActivity with the current codes
                        // and names. Tapping a room offers to delete it.
                        if (position == dataList.size()) {
                            Intent addRoomIntent = new Intent(ChooseRoomTypeActivity.this, AddRoomActivity.class);
                            addRoomIntent.putExtra("addressTypeCodes", getAddressTypeCodes());
                            addRoomIntent.putExtra("addressTypeNames", getAddressTypeNames());
                            addRoomIntent.putExtra("houseCategory", houseCategory);
                            // The request code 1017 must match the check in onActivityResult.
                            startActivityForResult(addRoomIntent, 1017);
                        } else {
                            // The last room cannot be deleted, so the house always keeps at least
                            // one room.
                            if(dataList.size()>1){
                                ConfirmDialog confirmDialog = new ConfirmDialog(ChooseRoomTypeActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                    @Override
                                    public void callback(int which) {
                                        // Removes only when the confirm dialog reports which == 1;
                                        // the captured position is used as-is.
                                        if (which == 1) {
                                            dataList.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                confirmDialog.setContent("是否确定删除房间");
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();
                            }else{
                                ToastUtil.show(ChooseRoomTypeActivity.this,"房间不能为空!");
                            }

                        }

                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
                        // Room cells start a manual drag; the add-room cell is ignored.
                        if (position !=dataList.size()) {
                            itemTouchHelper.startDrag(viewHolder);
                        }
                    }
                });
                mAdapter.setmOnClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, final int position) {//点击修改房间名
                        RenameNameDialog renameNameDialog = new RenameNameDialog(ChooseRoomTypeActivity.this, new Callback1() {
                            @Override
                            public void callback(int which, String name) {
                                if (which == 1) {
                                    // Blank or whitespace-only names are ignored. Otherwise the
                                    // untrimmed text is stored.
                                    if(TextUtils.isEmpty(name.trim())){
                                        return;
                                    }
                                    dataList.get(position).setAddressTypeName(name);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        renameNameDialog.setHintName(dataList.get(position).getAddressTypeName());
                        renameNameDialog.setContent("设置房间名称");
                        // The rename dialog is limited to four ems.
                        renameNameDialog.setMaxEms(4);
                        renameNameDialog.setCancleBtn(R.string.cancel);
                        renameNameDialog.setSureBtn(R.string.save);
                        renameNameDialog.setCancelable(false);
                        renameNameDialog.show();
                    }
                });
                break;
            case Constans.HOUSE_TYPE_LIST_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ChooseRoomTypeActivity.this, (String) msg.obj);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only results from AddRoomActivity (1017). The returned addBeans list is appended
        // after the existing rooms, and the adapter is refreshed.
        if (requestCode == 1017) {
            if (intent != null && intent.getExtras().get("addBeans") != null) {
                List<HouseEntity.DataBean> data = (List<HouseEntity.DataBean>) intent.getSerializableExtra("addBeans");
                for (int i = 0; i < data.size(); i++) {
                    dataList.add(data.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
