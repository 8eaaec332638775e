/*
 * Lets the user pick room types to add while a house is being created, or enter a custom room
 * name. It uses the intent extras "houseCategory", "addressTypeCodes" and "addressTypeNames". It
 * fetches the address types for that category and drops those whose code is already in
 * addressTypeCodes. The rest appear in a four-column grid under sticky headers, split by each
 * item's sort value. Confirming returns the adapter's ticked beans, and saving a custom name
 * returns one bean with code "-1". Both return with result code 1017 under the "addBeans" extra
 * and then finish.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *@description : 主页面-家庭创建设备房间页
 */
public class AddRoomActivity extends BaseActivity {

    private TitleView mTitleView;
    private AddRoomAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Comma-separated codes of room types the house already has; matching entries are removed from
     * the fetched list.
     */
    private String addressTypeCodes;
    private TextView tv_create_house;
    private RelativeLayout userDefinedRl;
    private PowerfulStickyDecoration decoration;
    /**
     * The adapter and the sticky decoration share this one list, which the success handler filters
     * in place.
     */
    private List<HouseEntity.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);

        initView();
    }

    private void initView() {
        // The launching intent must carry extras, including "addressTypeCodes"; a missing key
        // fails at toString.
        addressTypeCodes = getIntent().getExtras().get("addressTypeCodes").toString();
        tv_create_house = findViewById(R.id.tv_create_house);
        mRecyclerView = findViewById(R.id.recyclerView);
        userDefinedRl = findViewById(R.id.rl_user_defined);
        mTitleView = findViewById(R.id.title_add_room);
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Until the list has loaded there is no adapter, so pressing confirm does nothing.
                if (mAdapter == null) {
                    return;
                }
                // This is the adapter's live selection list; it may be empty, and then an empty
                // list is returned.
                List<HouseEntity.DataBean> addBeans = mAdapter.getAddBeans();
                Intent intent = new Intent(AddRoomActivity.this, ChooseHouseTypeActivity.class);
                intent.putExtra("addBeans", (Serializable) addBeans);
                // The caller tells this result apart by code 1017 and reads the list from
                // "addBeans".
                setResult(1017, intent);
                finish();
            }
            @Override
            public void onFunctionText() {
            }
        });
        getAddresstypeList();
        // House categories "3" and "5" relabel the entry as adding an area instead of a room.
        if (getIntent().getExtras().get("houseCategory").toString().equals("3") || getIntent().getExtras().get("houseCategory").toString().equals("5")) {
            tv_create_house.setText("添加区域");
        }
        userDefinedRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                RenameNameDialog dialog = new RenameNameDialog(AddRoomActivity.this, new Callback1() {
                    @Override
                    public void callback(int op, String result) {

                        // Only op 1 produces a result; any other op leaves the screen open.
                        if (op == 1) {
                            // A blank or whitespace-only name is ignored without a message.
                            if (TextUtils.isEmpty(result.trim())) {
                                return;
                            }
                            // The name must not exactly match an existing one in the comma-split
                            // "addressTypeNames". For "客厅,卧室", the input "卧室" is rejected. The
                            // check compares the untrimmed text, so " 卧室" passes.
                            if (Arrays.asList(getIntent().getExtras().get("addressTypeNames").toString().split(",")).contains(result)) {
                                ToastUtil.show(AddRoomActivity.this, "已存在相同名字的房间");
                                return;
                            }
                            List<HouseEntity.DataBean> list = new ArrayList<>();
                            HouseEntity.DataBean dataBean1 = new HouseEntity.DataBean();
                            dataBean1.setAddressTypeName(result);
                            // Code "-1" marks a user-named room that has no type code from the
                            // server.
                            dataBean1.setAddressTypeCode("-1");
                            list.add(dataBean1);
                            Intent intent = new Intent(AddRoomActivity.this, ChooseHouseTypeActivity.class);
                            intent.putExtra("addBeans", (Serializable) list);
                            setResult(1017, intent);
                            finish();
                        }
                    }
                });
                dialog.setHintName("");
                dialog.setContent("设置房间名称");
                dialog.setMaxEms(4);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    private void getAddresstypeList() {
        HashMap<String, String> map = new HashMap<>();
        // The category from the intent picks which address types the server returns.
        map.put("houseCategory", getIntent().getExtras().get("houseCategory").toString());
        NetWorkUtil.instans().requestGetByAsy("house/addresstype/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList", "onSuccess()" + result);
                HouseEntity entity = JSON.parseObject(result, HouseEntity.class);
                // A flag of 1 is the only success, and the entity is handed on whole; otherwise
                // its msg is sent as the failure text.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.HOUSE_TYPE_LIST_SUCCESS:
                HouseEntity entity = (HouseEntity) msg.obj;
                dataList = entity.getData();
                List<String> strings = Arrays.asList(addressTypeCodes.split(","));
                // Walking from the end keeps indices valid while removing. With codes "1,3" and
                // fetched codes [1,2,3], index 2 and then index 0 are removed, leaving [2].
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if (strings.contains(dataList.get(i).getCode())) {
                        dataList.remove(i);
                    }
                }
                // The grid is built only after filtering, so it never shows types the house
                // already has.
                setRecycleView();
                break;
            case Constans.HOUSE_TYPE_LIST_FAIL:
                String str = (String) msg.obj;
                // Failure text, whether from the server or from the network layer, is shown as a
                // toast.
                ToastUtil.show(AddRoomActivity.this, str);

                break;
            default:
                break;
        }
    }

    private void setRecycleView() {
        // Four items per row.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(manager);
        //分组悬浮
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        if (dataList.size() > position) {
                            // Items with sort below 14 fall under the local voice recognition
                            // header, and all others fall under the online one. Positions past the
                            // list end get no group.
                            return dataList.get(position).getSort() < 14 ? "支持本地语音识别" : "支持APP在线语音识别";
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        // 取出该组名对应的view数据
                        if (dataList.size() > position) {
                            // The header text follows the same sort-below-14 rule as getGroupName,
                            // so names and views agree.
                            String type = dataList.get(position).getSort() < 14 ? "支持本地语音识别" : "支持APP在线语音识别";
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            TextView roomName = view.findViewById(R.id.tv_room_type);
                            roomName.setText(type);
                            return view;
                        }
                        return null;
                    }
                })
                .setCacheEnable(true)
                .resetSpan(mRecyclerView, manager)
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setDivideHeight(0)
                .setGroupBackground(0xFFFAFAFA)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        dataList.size();
                    }
                })
                .build();
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setVisibility(View.VISIBLE);

        // The adapter receives the same filtered list object that the decoration reads.
        mAdapter = new AddRoomAdapter(this, dataList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int postion) {
            }
        });
    }

}
