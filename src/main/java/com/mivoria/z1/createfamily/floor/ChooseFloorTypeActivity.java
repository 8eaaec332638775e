/*
 * Lets the user pick a floor range for a house, then either saves it to the server or passes it on
 * to room setup. initListener reads the optional "from" and "floorList" extras to pre-fill the
 * range text. setFloor shows a linked two-column picker that writes the range into
 * tv_choose_floor, and the next button parses that text back into a comma-separated list in
 * floorList. When opened from ChooseFloorRoomActivity the list is posted through addHouse, and
 * callBackUiThread handles the outcome by message code; otherwise ChooseFloorRoomActivity is
 * started directly with the list. The range text is the only link between the picker and the next
 * button, so its format must stay the one the parser expects.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.ChooseFloorAdapter;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.DragScaleView;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ChooseFloorTypeActivity extends BaseActivity {

    private Button bt_choose_floor;
    private Button bt_start_config;
    private RecyclerView chooseHouseTypeRv;
    private DragScaleView dragScaleView;
    private ChooseFloorAdapter mAdapter;

    private TextView tv_1floor;
    private TextView tv_2floor;
    private TextView tv_3floor;
    private TextView tv_01floor;
    private TextView tv_02floor;
    private TextView tv_choose_floor;

    private TitleView mTitleView;
    private OptionsPickerView pvOptions;

    private int nowPosition;
    private List<String> dataList = new ArrayList<>();
    private List<String> strings = new ArrayList<>();
    private List<HouseEntity> dataListFrom = new ArrayList<>();
    private String floorList;//选中的楼层，逗号分隔

    /**
     * Receiving any EventBusEntity on the main thread logs its message and closes this screen;
     * greenrobot EventBus finds this method by its onEventMainThread name.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        Log.e("nettyUtil", eventBusEntity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_floor_type);
        initView();
        initListener();
    }

    private void initView() {
        tv_choose_floor = (TextView) findViewById(R.id.tv_choose_floor);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        bt_choose_floor = (Button) findViewById(R.id.bt_choose_floor);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
    }

    private void initListener() {

        // Stays empty when no "from" extra is given, which later selects the new-house branch that
        // opens ChooseFloorRoomActivity.
        String fromClass = "";
        if (getIntent().getExtras().get("from") != null) {
            fromClass = getIntent().getExtras().get("from").toString();
            // In the edit flow the current floors arrive as a comma-separated "floorList" extra,
            // and its first and last entries become the shown range.
            List<String> stringList = Arrays.asList(getIntent().getExtras().get("floorList").toString().split(","));
            if (stringList.size() == 0) {
                return;
            }
            tv_choose_floor.setVisibility(View.VISIBLE);
            // For example "1,2,3" shows 已选择1层～3层, the same shape the picker writes, so the next
            // button parses both sources alike.
            tv_choose_floor.setText("已选择" + stringList.get(0) + "层～" + stringList.get(stringList.size() - 1) + "层");
        }
        bt_start_config.setText(R.string.next);

        // An effectively final copy is needed because the anonymous listener below captures it.
        String finalFromClass = fromClass;
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //下一步

                if (tv_choose_floor.getText().toString().isEmpty()) {
                    ToastUtil.show(ChooseFloorTypeActivity.this, "请先选择楼层");
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    String allFloor = tv_choose_floor.getText().toString();
                    // Takes the text between 择 and the first 层 as the lower floor: 已选择-2层～2层 gives
                    // -2, and 已选择20层 gives 20.
                    int floor = Integer.parseInt(allFloor.substring(allFloor.indexOf("择") + 1, allFloor.indexOf("层")));
                    if (allFloor.contains("～")) {
                        // With a range, the upper floor lies between ～ and the last 层, so the
                        // example above gives 2 and the loop runs from -2 to 2.
                        int floorMax = Integer.parseInt(allFloor.substring(allFloor.indexOf("～") + 1, allFloor.lastIndexOf("层")));
                        for (int i = floor; i <= floorMax; i++) {
                            // There is no floor 0, so -2 to 2 yields "-2,-1,1,2,".
                            if (i != 0) {
                                stringBuilder.append(i).append(",");
                            }
                        }
                    } else {
                        stringBuilder.append(floor).append(",");
                    }

                    // Drops the trailing comma, turning "-2,-1,1,2," into "-2,-1,1,2".
                    String substring = stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
                    floorList = String.valueOf(substring);

                    // Coming back from room setup means the house already exists, so its floors
                    // are updated on the server instead of opening a new room-setup screen.
                    if (finalFromClass.equals("ChooseFloorRoomActivity")) {
                        if (getIntent().getSerializableExtra("dataList") != null) {
                            dataListFrom = (List<HouseEntity>) getIntent().getSerializableExtra("dataList");
                        }
                        List<String> addDataList = Arrays.asList(floorList.split(","));
                        List<String> oldDataList = Arrays.asList(getIntent().getExtras().get("floorList").toString().split(","));
                        // Only the floor list, category 2 and the house id taken from the extras
                        // are set on the request body.
                        HomeDetailEntity.DataBean bean = new HomeDetailEntity.DataBean();
                        bean.setFloorList(floorList);
                        bean.setHouseCategory(2);
                        bean.setId(getIntent().getExtras().get("houseId").toString());
                        String strJson = JSONObject.toJSONString(bean);
                        addHouse(strJson);
                    } else {
                        // New-house flow: room setup receives the floor list and the house name
                        // passed in here, with type code 9.
                        Intent intent = new Intent(ChooseFloorTypeActivity.this, ChooseFloorRoomActivity.class);
                        intent.putExtra("houseTypeCode", "9");
                        intent.putExtra("houseTypeName", "房间设置");
                        intent.putExtra("houseName", getIntent().getExtras().get("houseName").toString());
                        intent.putExtra("floorList", floorList);
                        startActivity(intent);
                    }
                }
            }
        });
        bt_choose_floor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                setFloor();
            }
        });
    }

    /**
     * Posts the JSON body asynchronously and turns every outcome into a handler message. A flag of
     * 1 sends CREATE_ORUPDATE_HOUSE_SUCCESS with the parsed entity. Any other flag sends
     * CREATE_ORUPDATE_HOUSE_FAIL with the server message, and a network failure sends it with the
     * error text; callBackUiThread handles both codes.
     */
    private void addHouse(String strJson) {
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<String, String>(), strJson, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + result);
                HomeDetailEntity homeDetailEntity = JSON.parseObject(result, HomeDetailEntity.class);

                if (1 == homeDetailEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
                    msg.obj = homeDetailEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                    msg.obj = homeDetailEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {

                Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds and shows a two-level linked picker. The left column lists floors from 20 down to -5,
     * skipping 0, and the right column lists only the floors above the left choice. Confirming
     * writes the range text that the next button parses.
     */
    private void setFloor() {
        //条件选择器
        List<String> options1Items = new ArrayList<>();
        List<List<String>> options2Items = new ArrayList<>();
        options1Items.clear();
        options1Items.add("20层");
        options1Items.add("19层");
        options1Items.add("18层");
        options1Items.add("17层");
        options1Items.add("16层");
        options1Items.add("15层");
        options1Items.add("14层");
        options1Items.add("13层");
        options1Items.add("12层");
        options1Items.add("11层");
        options1Items.add("10层");
        options1Items.add("9层");
        options1Items.add("8层");
        options1Items.add("7层");
        options1Items.add("6层");
        options1Items.add("5层");
        options1Items.add("4层");
        options1Items.add("3层");
        options1Items.add("2层");
        options1Items.add("1层");
        options1Items.add("-1层");
        options1Items.add("-2层");
        options1Items.add("-3层");
        options1Items.add("-4层");
        options1Items.add("-5层");
        for (int i = 0; i < options1Items.size(); i++) {//初始化二级集合
            // Because the left list runs from high to low, index i keeps the i entries before it:
            // 17层 at index 3 gets 20层, 19层 and 18层, while 20层 at index 0 gets none.
            List<String> cityList = options1Items.subList(0, i);//右侧只列出比所选楼层更高的楼层
            options2Items.add(cityList);
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tv_choose_floor.setVisibility(View.VISIBLE);
                String firstFloor = options1Items.get(options1);//第一个
                // An empty right column, which only 20层 has, gives a single floor with no ～, and
                // the parser handles that in its else branch.
                if (options2Items.get(options1).size() != 0) {
                    String secondFloor = options2Items.get(options1).get(option2);//第二个
                    tv_choose_floor.setText("已选择" + firstFloor + "～" + secondFloor);
                } else {
                    tv_choose_floor.setText("已选择" + firstFloor);
                }
                Log.i("TAG", "ChooseFloorTypeActivity onOptionsSelect()" + firstFloor + "====");
            }
        }).setLinkage(true)//设置是否联动
                .setLabels("   ～", "", "")
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        // Starts the wheels at left index 20, which is -1层, and at index 17 of that floor's right
        // column, which is 3层.
        pvOptions.setSelectOptions(20, 17);
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message message) {
        // Handles the message codes sent by addHouse; the failure codes show their text as a
        // toast.
        switch (message.what) {
            case Constans.HOUSE_TYPE_LIST_FAIL:
                ToastUtil.show(this, (String) message.obj);
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS://设置楼层成功
                // Posts ChooseHomeEvent with "100" so subscribers learn the floors changed. After
                // 1000 ms it opens room setup for the saved floorList and closes this screen.
                EventBus.getDefault().post(new ChooseHomeEvent("100"));
                ToastUtil.show(this, "修改楼层成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ChooseFloorTypeActivity.this, ChooseFloorRoomActivity.class);
                        intent.putExtra("floorList", floorList);
                        intent.putExtra("houseTypeCode", "2");
                        intent.putExtra("houseTypeName", "房间设置");
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        intent.putExtra("houseCategory", "2");
                        startActivity(intent);
                        finish();
                    }
                }, 1000);

                break;
            case Constans.CREATE_ORUPDATE_HOUSE_FAIL://设置楼层 失败
                ToastUtil.show(this, (String) message.obj);
                break;
        }
    }
}
