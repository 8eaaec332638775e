/*
 * Walks the user through matching an infrared TV remote: it loads the remote list for one brand,
 * lets the user step through it by a 1-based index, fetches each remote's key codes and sends test
 * keys, then registers the chosen remote and downloads it. Each network call runs asynchronously
 * through NetWorkUtil and posts a Message to mHandler, and callBackUiThread switches on the
 * message code to update the screen or start the next step. The shared state is mRoundListEntities
 * with totalIndex, the key list tvTryEntityObj, and currentIndex, which selects element
 * currentIndex - 1 of the remote list. Confirming runs subsetAdd, then downloadOnlyTv on success,
 * then opens a device control screen and finishes. The ziId, brandId, brandName and currentIndex
 * extras are read from the starting intent.
 */
package com.mivoria.z1.devicea2.tva2;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.database.entity.entitya2.TvTryEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * yky 电视遥控器匹配
 */
public class TvTryA2Activity extends BaseActivity {

    /**
     * 第一排线性布局
     */
    private LinearLayout firstLl;
    /**
     * Title bar; its listener leaves the two function callbacks empty and finishes the activity on
     * back.
     */
    private TitleView mTitleView;
    /**
     * 第二排线性布局
     */
    private LinearLayout secondLl;

    /**
     * 第三排线性布局
     */
    private LinearLayout thirdLl;

    /**
     * 第四排线性布局
     */
    private LinearLayout forthLl;

    /**
     * 第五排线性布局
     */
    private LinearLayout fiveLl;

    /**
     * loading...
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 当前匹配条数
     */
    private int currentIndex;

    /**
     * 总共数据条数
     */
    private int totalIndex;
    /**
     * 红外配码结果保存 主键
     */
    private String redId;

    /**
     * 当前匹配条数TV
     */
    private TextView currentNumber;

    /**
     * 总共数据条数TV
     */
    private TextView totalNumber;

    /**
     * 请求智慧主键 所有的智慧平台红外相关的都需要用它
     **/
    private String ziId;

    /**
     * 确认按钮
     */
    private Button sureBt;

    /**
     * 电源按钮
     */
    private TextView tryBt;

    /**
     * 音量+按钮
     */
    private TextView volAdd;

    /**
     * 频道+按钮
     */
    private TextView viewAdd;

    /**
     * OK型号测试
     */
    private TextView okTv;

    /**
     * 上一个型号
     */
    private TextView beforeOne;

    /**
     * 下一个型号
     */
    private TextView nextOne;

    /**
     * 从服務器獲取數據后保存格子list
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    /**
     * 保存遙控器 五個按鈕
     */
    private List<TvTryEntity.ObjEntity> tvTryEntityObj = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because its findViewById calls would
        // otherwise find no views.
        setContentView(R.layout.activity_tv_try);
        //初始化controller
        initView();
    }

    /**
     * 初始化加載中...
     */
    private void initLoadDialog() {
        // A new dialog is created on every call and replaces the field, so the later isShowing and
        // dismiss checks act on the most recently shown dialog.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 初始化controller
     */
    private void initView() {
        // ziId has to be read before the remote list query starts, because that query sends it as
        // a parameter and the test-send and add requests reuse it later.
        ziId = getIntent().getExtras().get("ziId").toString();
        //默认只调用电视信息
        getRoundInfoByBrandId("004");
        firstLl = (LinearLayout) findViewById(R.id.ll_first_position);
        secondLl = (LinearLayout) findViewById(R.id.ll_second_position);
        thirdLl = (LinearLayout) findViewById(R.id.ll_third_position);
        forthLl = (LinearLayout) findViewById(R.id.ll_forth_position);
        fiveLl = (LinearLayout) findViewById(R.id.ll_five_position);
        /**
         * 当前匹配条数TV
         * */
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        /**
         * 总共数据条数TV
         * */
        totalNumber = (TextView) findViewById(R.id.tv_total_number);
        /***
         * 确认按钮
         */
        sureBt = (Button) findViewById(R.id.bt_sure_config);
        /**
         * 电源按钮
         * */
        tryBt = (TextView) findViewById(R.id.tv_open_light);
        /**
         * 音量+按钮
         * */
        volAdd = (TextView) findViewById(R.id.tv_vol_add);
        /**
         * 频道+按钮
         */
        viewAdd = (TextView) findViewById(R.id.tv_view_add);

        /**
         * OK型号测试
         */
        okTv = (TextView) findViewById(R.id.tv_ok);

        /**
         * 上一个型号
         */
        beforeOne = (TextView) findViewById(R.id.tv_no_use);

        /**
         * 下一个型号
         */
        nextOne = (TextView) findViewById(R.id.tv_next);
        //创建标题栏
        mTitleView = (TitleView) findViewById(R.id.title_fan_try);
        mTitleView.setHead(R.string.match_remote);
        // Only onBack does anything here; it closes the matching screen without saving a result.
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
        /**
         * 确认按钮
         */
        sureBt.setOnClickListener(this);
        /**
         * 电源按钮
         */
        tryBt.setOnClickListener(this);
        // The remaining buttons also use the activity as their listener, so every tap lands in
        // onClick, which tells the buttons apart by view id.
        volAdd.setOnClickListener(this);

        viewAdd.setOnClickListener(this);

        okTv.setOnClickListener(this);

        beforeOne.setOnClickListener(this);

        nextOne.setOnClickListener(this);

        // The extra is cast from Object to int, so it must hold an Integer. The value is 1-based:
        // 1 selects the first remote in the list. It is not checked against the list here;
        // selectConfrimKeyByRid does that bounds check when the list arrives.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");
        /**
         * 当前匹配条数
         */
        currentNumber.setText(currentIndex + "");
    }

    @Override
    public void onClick(View v) {
        // The four key buttons only send test codes. The previous and next buttons move the
        // selection and reload the key list for the newly selected remote.
        switch (v.getId()) {
            case R.id.bt_sure_config:
                //保存 确认红外配码结果
                if (mRoundListEntities.isEmpty()) break;
                // The device type is fixed to the TV type "004" and the brand name comes from the
                // intent. The rid sent is the one currently selected by currentIndex.
                subsetAdd(ziId,
                        "004", getIntent().getExtras().get("brandName").toString());
                break;
            case R.id.tv_open_light:
                searchRound("power");
                break;
            //声音+
            case R.id.tv_vol_add:
                searchRound("vol+");
                break;
            //频道+
            case R.id.tv_view_add:
                searchRound("ch+");
                break;
            //OK
            case R.id.tv_ok:
                searchRound("ok");
                break;
            //上一个型号
            case R.id.tv_no_use:
                    // The index stops at 1, but the key list is still requested again. For
                    // example, at index 1 a tap leaves it at 1 and re-fetches the same remote's
                    // keys.
                    if (currentIndex > 1) {
                        currentIndex = currentIndex - 1;
                        currentNumber.setText(currentIndex + "");
                    }
                selectConfrimKeyByRid();
                break;
            //下一个型号
            case R.id.tv_next:
                    // The index stops at totalIndex. With 12 remotes and index 12, a tap keeps 12
                    // and re-fetches that remote's keys.
                    if (currentIndex < totalIndex) {
                        currentIndex = currentIndex + 1;
                        currentNumber.setText(currentIndex + "");
                    }
                selectConfrimKeyByRid();
                break;
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern {0, 100} with repeat -1 starts at once, vibrates for 100 ms and does not repeat,
        // giving short feedback for each key press.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }



    /**
     * 查询红外配置好的遥控按钮列表
     */
    private void selectConfrimKeyByRid() {
        // The guard keeps currentIndex inside 1..size before it is used as currentIndex - 1. When
        // it is out of range, such as an empty list giving size 0, the loading dialog is closed
        // and no request is sent.
        if (currentIndex < 1 || currentIndex > mRoundListEntities.size()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            return;
        }
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headParams = new HashMap<>();
        // The rid and brandId of the selected remote identify the key set to load; the device type
        // is the same fixed TV type used everywhere in this class.
        headParams.put("deviceType", "004");
        headParams.put("brandId", mRoundListEntities.get(currentIndex - 1).getBrandId()+"");
        headParams.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        mNetWorkUtil.requestGetByAsy("infrared/yky/selectConfrimKeyByRid?", headParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("selectConfrimKeyByRid","ShareDeviceActivity onSuccess()" + response);
                TvTryEntity response5 = JSON.parseObject(response, TvTryEntity.class);
                //前置是成功返回
                if (1 == response5.getFlag()) {
                    // The whole parsed entity travels in msg.obj so the handler can read its key
                    // list. On failure only the message text is sent, and the handler shows it as
                    // a toast.
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONFRIMKEY_BYRID_SUCCESS);
                    msg.obj = response5;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                    //失败返回
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONFRIMKEY_BYRID_FAIL);
                    msg.obj = response5.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_CONFRIMKEY_BYRID_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * yky电视按键红外试发
     */
    private void searchRound(String sendKeyId) {
        setShake();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headParams = new HashMap<>();

        // The test code is sent for the device identified by ziId, which is passed here under the
        // name macId.
        headParams.put("macId", ziId);
        // The code is looked up in the key list of the remote currently shown. If several entries
        // match, the last one wins. The volume button's "vol+" also matches a stored "volplus".
        // The code is zip followed by keyInfrared, so zip "x" and key "y" give "xy". If nothing
        // matches, or the list has not loaded yet, the request goes out with no code entry.
        for(int i =0;i<tvTryEntityObj.size();i++){
            if(tvTryEntityObj.get(i).getKeyId().equals(sendKeyId)
                    || ("vol+".equals(sendKeyId) && "volplus".equals(tvTryEntityObj.get(i).getKeyId()))){
                headParams.put("code", tvTryEntityObj.get(i).getZip() + tvTryEntityObj.get(i).getKeyInfrared());
            }

        }
        // This request uses a different NetWorkUtil method from the remote and key list queries,
        // requestPostByAsynewApi rather than requestGetByAsy.
        mNetWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", headParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("searchRound","ShareDeviceActivity onSuccess()" + response);
                SimpleEntty response5 = JSON.parseObject(response, SimpleEntty.class);
                //前置是成功返回
                if (1 == response5.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
                    msg.obj = response5;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                    //失败返回
                } else if(5003 == response5.getFlag()){
                    //和服务器断开链接重连
                    NettyHandlerUtil.getInstance();
                } else if( 1004 == response5.getFlag()){
                      Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                      msg.obj = response5;
                      mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = response5;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                // Here msg.obj is the error string rather than an entity, which is why the failure
                // handler checks the object's type.
                Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GETROUNDINFO_BY_BRANDID_SUCCESS://遥控器列表查询成功
                // The selection index from the intent is kept. Loading the list only sets the
                // total and then fetches keys for that index.
                RomoteListA2Entity response1 = (RomoteListA2Entity) msg.obj;
                // totalIndex follows the list size. An empty list gives 0, and the key query then
                // closes the loading dialog without sending a request.
                mRoundListEntities = response1.getObj().getRoundList();
                totalNumber.setText(mRoundListEntities.size() + "");
                totalIndex = mRoundListEntities.size();
                // This call fetches the keys for the starting remote. Its reply, or its range
                // check, closes the dialog opened by getRoundInfoByBrandId.
                selectConfrimKeyByRid();
                break;
            case Constans.SELECT_CONFRIMKEY_BYRID_SUCCESS://按键列表查询成功
                TvTryEntity response5 = (TvTryEntity) msg.obj;
                // The key list is replaced on each key query, and searchRound reads whatever list
                // is current when a button is tapped.
                tvTryEntityObj = response5.getObj();
                // Rows are hidden first, then shown only for the keys this model has.
                firstLl.setVisibility(View.GONE);
                secondLl.setVisibility(View.GONE);
                thirdLl.setVisibility(View.GONE);
                forthLl.setVisibility(View.GONE);
                fiveLl.setVisibility(View.GONE);
                // Each key id turns on one row; ids not listed in the switch are ignored. A model
                // with "power" and "ok" keys, for example, shows only the first and fifth rows.
                for (int i = 0; i < tvTryEntityObj.size(); i++) {
                    switch (tvTryEntityObj.get(i).getKeyId()) {
                        case "power":
                            firstLl.setVisibility(View.VISIBLE);
                            break;
                        case "vol+":
                            secondLl.setVisibility(View.VISIBLE);
                            break;
                        // Both "vol+" and "volplus" show the volume row. The volume button sends
                        // "vol+", which also matches "volplus".
                        case "volplus":
                            secondLl.setVisibility(View.VISIBLE);
                            break;
                        case "ch+":
                            thirdLl.setVisibility(View.VISIBLE);
                            break;
                        case "back":
                            forthLl.setVisibility(View.VISIBLE);
                            break;
                        case "ok":
                            fiveLl.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // This is where the first load ends: the dialog from getRoundInfoByBrandId stays
                // open until the keys of the starting remote arrive.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            // All three failures carry a message text or an error string in msg.obj.
            // String.valueOf turns it into text for the toast, giving "null" when it is null.
            case Constans.SELECT_CONFRIMKEY_BYRID_FAIL://按键列表查询失败
            case Constans.GETROUNDINFO_BY_BRANDID_TAIL://遥控器列表查询失败
            case Constans.DOWNLOAD_TV_FAIL://下载失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            // subsetAdd posts 169 on success, handled here together with the named success code.
            // The id returned for the new device is kept in redId so the control screen can be
            // opened for it after the download.
            case Constans.ADD_CHILDDEVICE_SUCCESS://设备添加成功
            case 169://设备添加成功
                BaseVersion5Entity response2 = (BaseVersion5Entity) msg.obj;
                redId = response2.getData().getId().toString();
                // The download only starts after the device has been added, so a failed add never
                // reaches the download step.
                downloadOnlyTv();
                break;
            // Code 170 is what subsetAdd posts on failure. It closes the dialog opened by
            // subsetAdd and shows the error, leaving the user on this screen to pick again.
            case Constans.ADD_CHILDDEVICE_FAIL://设备添加失败
            case 170://设备添加失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            // A successful test send changes nothing on screen; the vibration in searchRound is
            // the only feedback.
            case Constans.SEARCH_ROUND_SUCCESS://红外发送成功
                    break;
            case Constans.SEARCH_ROUND_FAIL://红外发送失败，网络失败时为错误信息字符串
                // Server replies arrive as SimpleEntty and network errors as plain strings, so the
                // type check picks which text to show.
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(this, String.valueOf(msg.obj));
                }
                break;
            case Constans.DOWNLOAD_TV_SUCCESS://下载成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // After the download the activity calls NettyHandlerUtil.getInstance() and posts
                // an EventBusEntity carrying "关闭" to EventBus subscribers, then opens the control
                // screen.
                NettyHandlerUtil.getInstance();
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = null;
                // AppIdUtil.isBaseZhiKong() chooses between the room-based control screen and the
                // plain one. Both receive the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                intent.putExtra("tvStateTag", "0");
                intent.putExtra("ziId", ziId);
                // redId, saved from the add response, identifies the new device; tvStateTag is
                // always "0" from this screen.
                intent.putExtra("id", redId);
                intent.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent);
                // Finishing here removes the matching screen from the back stack once the user has
                // moved to device control.
                finish();
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
        }
    }

    /**
     * 只下载电视的主键
     */
    private void downloadOnlyTv() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headParams = new HashMap<>();
        headParams.put("macId", ziId);
        headParams.put("deviceType", "004");
        // The rid is read again from currentIndex; it matches the rid subsetAdd put in the request
        // body as long as the selection has not changed since.
        headParams.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());

        // A flag of 1 leads to DOWNLOAD_TV_SUCCESS. Any other flag, or a network error, leads to
        // DOWNLOAD_TV_FAIL with a message that the handler shows as a toast.
        mNetWorkUtil.requestPostByAsynewApi("infrared/yky/download?", headParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("downloadOnlyTv","ShareDeviceActivity onSuccess()" + response);
                NormalEntity response5 = JSON.parseObject(response, NormalEntity.class);
                //前置是成功返回
                if (1 == response5.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_TV_SUCCESS);
                    msg.obj = response5;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                    //失败返回
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_TV_FAIL);
                    msg.obj = response5.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_TV_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });

    }


    /**
     * yky 查询品牌下的遥控器列表
     */
    private void getRoundInfoByBrandId(String deviceType) {
        // The dialog shown here stays up until the first key list answers, or a request fails.
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headParams = new HashMap<>();
        // ziId and brandId must already be set, so this method is called from initView after ziId
        // is read; brandId comes straight from the intent extras.
        headParams.put("ziId", ziId);
        headParams.put("deviceType", deviceType);
        headParams.put("brandId", getIntent().getExtras().get("brandId").toString());
        mNetWorkUtil.requestGetByAsy("infrared/yky/round/list?", headParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("getRoundInfoByBrandId","ShareDeviceActivity onSuccess()" + response);
                RomoteListA2Entity response1 = JSON.parseObject(response, RomoteListA2Entity.class);
                //前置是成功返回
                if (1 == response1.getFlag()) {
                    // On success the handler stores the list, sets the total and chains the key
                    // query. On failure it dismisses the dialog and shows the message.
                    Message msg = mHandler.obtainMessage(Constans.GETROUNDINFO_BY_BRANDID_SUCCESS);
                    msg.obj = response1;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                    //失败返回
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETROUNDINFO_BY_BRANDID_TAIL);
                    msg.obj = response1.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(Constans.GETROUNDINFO_BY_BRANDID_TAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 添加新的面板到面板管理
     *
     * @param ziId       账号id
     * @param deviceType 設備類型
     * @param brandName  设备名称 这里是品牌名称
     */
    private void subsetAdd(String ziId, String deviceType,
                           String brandName
    ) {

        // The request body is the JSON of a DataBean carrying only the selected rid and the brand
        // name; the other fields go as parameters.
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        dataBean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
        dataBean.setDeviceBrand(brandName);
        // This dialog replaces the field and stays open until the add fails or the download
        // finishes, succeeding or failing.
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> headParams = new HashMap<>();
        headParams.put("deviceModel", "0");
        headParams.put("deviceType", deviceType);
        headParams.put("ziId", ziId);
        // The address id is read from a static field on Constans, so it is whatever value that
        // field holds when confirm is tapped.
        headParams.put("addressId", Constans.localAddAddressId);
        mNetWorkUtil.requestPostByAsyBody("subset/add?", headParams, JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("subsetAdd","ShareDeviceActivity onSuccess()" + response);
                BaseVersion5Entity response1 = JSON.parseObject(response, BaseVersion5Entity.class);
                //前置是成功返回
                if (1 == response1.getFlag()) {
                    // Success and failure use the literal codes 169 and 170, which
                    // callBackUiThread handles in the same branches as the ADD_CHILDDEVICE codes.
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = response1;
                    mHandler.sendMessage(msg);
                    //失败返回
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = response1.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                // A network error is reported the same way as a server refusal, with the error
                // string as the toast text.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

}
