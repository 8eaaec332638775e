/*
 * Shows a pick list of brands, or for type "047" of two fixed key-count models, for the infrared
 * sub-device type passed in the launching intent. Rows are sorted by the first letter of the
 * name's pinyin, can be jumped to from a letter side bar, and can be narrowed by a search box. For
 * types other than "047" the list comes from a network query. Network callbacks never touch views:
 * they post Messages to mHandler, which callBackUiThread turns into list updates, toasts or
 * navigation. A tap opens the model chooser for "047" or a brand-matching screen for most types;
 * for "017" it runs a confirm, then add, then infrared download chain before opening a control
 * screen.
 */
package com.mivoria.z1.version4.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BrandListA2Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.devicea2.fana2.FanMatchA2Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/***
 * 品牌列表
 * */
public class DeviceList4Activity extends BaseActivity {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Read once from the "deviceType" extra; it picks the title, whether the list is fixed or
     * fetched, and what a row tap does.
     */
    private String deviceType;
    private String ziId;
    private TitleView mTitleView;
    /**
     * Unlike the rid extra forwarded on row taps, this field is never read or written.
     */
    private String rid;
    /**
     * Sub-device id from a successful add response, passed on to the control screen after the
     * infrared download.
     */
    private String id;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full sorted row list; filterData always filters from this list, so clearing the search
     * restores every row.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Raw entities behind SourceDateList, replaced wholesale when the brand query succeeds.
     */
    private List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list4);

        // The launching intent must carry deviceType, or this throws; initView likewise needs
        // ziId.
        deviceType = getIntent().getExtras().get("deviceType").toString();

        // initView must run before the "047" branch because it creates stringList and
        // pinyinComparator used just below.
        initView();
        if (deviceType.equals("047")) {
            BrandListA2Entity.ObjEntity.BrandListEntity brandListEntity = new BrandListA2Entity.ObjEntity.BrandListEntity();
            brandListEntity.setDeviceModel("0");
            brandListEntity.setBrandName("24键（低亮）");
            BrandListA2Entity.ObjEntity.BrandListEntity brandListEntity2 = new BrandListA2Entity.ObjEntity.BrandListEntity();
            brandListEntity2.setDeviceModel("1");
            brandListEntity2.setBrandName("44键（低亮）");
            stringList.add(brandListEntity);
            stringList.add(brandListEntity2);
            // These two rows have no brand id; on tap the row position itself is sent as
            // deviceModel. That lines up with the models set here only while sorting keeps the
            // rows in insertion order. The sort is stable, so this holds whenever both rows get
            // the same sort letter.
            SourceDateList = filledData(stringList);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, SourceDateList);
            sortListView.setAdapter(adapter);
        } else {
            //子型品牌列表
            queryDeviceBrand(deviceType);
        }
    }

    /***
     * 子型品牌列表查询
     * */
    private void queryDeviceBrand(String deviceType) {
        // Sends the device type and the ziId extra as query parameters; the reply is parsed and
        // dispatched to mHandler as a success or fail message.
        NetWorkUtil.instans().requestGetByAsy("infrared/yky/brand/list?", new HashMap<String, String>() {{
            put("deviceType", deviceType);
            put("ziId", getIntent().getExtras().get("ziId").toString());
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.i("queryDeviceBrand", response);
                BrandListA2Entity brandListEntity = JSON.parseObject(response, BrandListA2Entity.class);
                // A flag of 1 marks success and hands the whole entity to the UI handler; any
                // other flag forwards the server's msg text for a toast.
                if (1 == brandListEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_SUCCESS);
                    message.obj = brandListEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                    message.obj = brandListEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Called by EventBus on the main thread for each EventBusEntity. Only the "关闭" message
     * matters, and it closes this screen through the same handler path as other UI work.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        String msg = eventBusEntity.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            Message message = new Message();
            message.what = Constans.CLOSE_THIS_ACTIVITY;
            mHandler.sendMessage(message);
        }
    }

    private void initView() {

        // Cached so row taps, subsetAdd and downloadInfraredByRid all use the same ziId.
        ziId = getIntent().getExtras().get("ziId").toString();

        stringList = new ArrayList<>();

        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Types without their own case, such as one not listed here, fall back to the generic
        // brand title.
        switch (deviceType) {
            case "001":
                mTitleView.setHead(R.string.select_air_brand);
                break;
            case "006":
                mTitleView.setHead(R.string.select_tv_brand);
                break;
            case "003":
                mTitleView.setHead(R.string.select_fan_brand);
                break;
            case "004":
                mTitleView.setHead(R.string.select_tvone_brand);
                break;
            case "005":
                mTitleView.setHead(R.string.select_sweep_brand);
                break;
            case "017":
                mTitleView.setHead(R.string.select_music_brand);
                break;
            case "047":
                mTitleView.setHead("选择规格型号");
                break;
            case "028":
                mTitleView.setHead("选择投影仪品牌");
                break;
            case "029":
                mTitleView.setHead("选择净化器品牌");
                break;
            default:
                mTitleView.setHead("选择品牌");
                break;
        }
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches before the list has loaded are ignored, since there is no adapter yet.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three branches read the list at the tapped position, so after filtering the
                // position refers to the filtered rows.
                if (deviceType.equals("047")) {
                    Intent intent = new Intent(DeviceList4Activity.this, ChooseA1AddDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    // For "047" the intent must also carry subType and standardCodes, or the
                    // toString calls throw.
                    bundle.putSerializable("dataBeanList", getIntent().getSerializableExtra("dataBeanList"));
                    intent.putExtras(bundle);
                    intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                    intent.putExtra("deviceModel", position + "");
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    intent.putExtra("standardCodes", getIntent().getExtras().get("standardCodes").toString());
                    startActivity(intent);
                } else if (deviceType.equals("017")) {
                    // On confirm, the device is added with an empty rid and the tapped row's name.
                    ConfirmDialog mWarningDialog = new ConfirmDialog(DeviceList4Activity.this, new Callback() {
                        @Override
                        public void callback(int result) {
                            if (result == 1) {
                                subsetAdd("", ((SortModel) adapter.getItem(position)).getName());
                            }
                        }
                    });
                    mWarningDialog.setContent(R.string.download_background);
                    mWarningDialog.setCancleBtn(R.string.cancel);
                    mWarningDialog.setSureBtn(R.string.sure);
                    mWarningDialog.setCancelable(false);
                    mWarningDialog.show();
                } else {
                    Intent intent = new Intent(DeviceList4Activity.this, FanMatchA2Activity.class);
                    intent.putExtra("brandId", ((SortModel) adapter.getItem(position)).getId());
                    intent.putExtra("brandName", ((SortModel) adapter.getItem(position)).getName());
                    intent.putExtra("fanStateTag", "0");
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", deviceType);
                    // rid is forwarded only when the launching intent has one.
                    if (getIntent().getExtras().get("rid") != null) {
                        intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
                    }
                    startActivity(intent);

                }
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.et_search);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The two fixed "047" rows need no search box.
        if (deviceType.equals("047")) {
            mClearEditText.setVisibility(View.GONE);
        }

    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.QUERY_DEVICE_BRAND_SUCCESS:
                // Replaces both the raw and sorted lists and builds a new adapter, so any earlier
                // search filter is dropped.
                stringList = ((BrandListA2Entity) msg.obj).getObj().getBrandList();
                SourceDateList = filledData(stringList);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(DeviceList4Activity.this, SourceDateList);
                sortListView.setAdapter(adapter);
                break;
            case Constans.QUERY_DEVICE_BRAND_FAIL:
            // Both fail cases carry the error text in msg.obj as a String.
            case Constans.DOWN_BACKMUSIC_INFR_FAIL:
                ToastUtil.show(DeviceList4Activity.this, (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                // The id is kept because the control screen opened after the download needs it.
                id = ((BaseVersion5Entity) msg.obj).getData().getId();
                // Starts the second step of the "017" chain; the control screen opens only after
                // this download reports success.
                downloadInfraredByRid();
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
            case Constans.YBL_ADD_FAIL:
                ToastUtil.show(DeviceList4Activity.this, R.string.add_fail);
                break;
            case Constans.DOWN_BACKMUSIC_INFR_SUCCESS:
            case Constans.YBL_ADD_SUCCESS:
                // Posts "关闭" so every subscriber screen handling that message closes, then picks
                // the room-based or plain control screen by AppIdUtil.isBaseZhiKong().
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(DeviceList4Activity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(DeviceList4Activity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("musicStateTag", "0");
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<BrandListA2Entity.ObjEntity.BrandListEntity> list) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(list.get(i).getBrandName());
                sortModel.setId(list.get(i).getBrandId());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(list.get(i).getBrandName());
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Does nothing until data and adapter exist, which covers typing before the brand query
        // returns.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // Matches if the name contains the text, or the name's pinyin starts with it. For
                // example, "ge" matches a name whose pinyin is "geli", though "ge" does not appear
                // in the Chinese name.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /***
     * 子型添加
     * */
    private void subsetAdd(String rid, String brand) {
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        dataBean.setRid(rid);
        dataBean.setBrand(brand);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", new HashMap<String, Object>() {{
            put("deviceModel", "0");
            put("deviceType", deviceType);
            put("ziId", ziId);
            put("addressId", Constans.localAddAddressId);
        }}, JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + response);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(response, BaseVersion5Entity.class);
                // On flag 1 the whole entity goes to the handler so callBackUiThread can read the
                // new id; otherwise the server msg is forwarded.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void addChildDevice(final String deviceType, final String brand, final String rid, final int tag) {
    }

    /***
     * 从服务端下载红外数据
     * */
    private void downloadInfraredByRid() {
        // Sends ziId as macId with a fixed rid literal, not the rid field. The result reuses the
        // DOWN_BACKMUSIC_INFR message codes that callBackUiThread handles.
        NetWorkUtil.instans().requestPostByAsynewApi("infrared/yky/download?", new HashMap<String, String>() {{
            put("macId", ziId);
            put("deviceType", deviceType);
            put("rid", "aosidi_rid");
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + response);
                NormalEntity normalEntity = JSON.parseObject(response, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DOWN_BACKMUSIC_INFR_SUCCESS);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DOWN_BACKMUSIC_INFR_FAIL);
                    message.obj = normalEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.DOWN_BACKMUSIC_INFR_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 指令下载
     */
    private void downBackMusicInfr(String brandName) {
        // Same endpoint and message codes as downloadInfraredByRid, but it also sends the brand
        // name and a fixed deviceId of "14".
        NetWorkUtil.instans().requestPostByAsynewApi("infrared/yky/download?", new HashMap<String, String>() {{
            put("macId", ziId);
            put("brandName", brandName);
            put("deviceId", "14");
            put("deviceType", deviceType);
            put("rid", "aosidi_rid");
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("downBackMusicInfr", "ShareDeviceActivity onSuccess()" + response);
                NormalEntity normalEntity = JSON.parseObject(response, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DOWN_BACKMUSIC_INFR_SUCCESS);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DOWN_BACKMUSIC_INFR_FAIL);
                    message.obj = normalEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

}
