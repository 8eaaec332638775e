/*
 * Shows the user's saved infrared codes in an expandable list grouped by device type, and lets
 * them search, multi-select and batch-delete, rename, or download a code to a device. Each server
 * call is asynchronous and posts a Message with a numeric what code to mHandler, and
 * callBackUiThread's switch applies the result to the views. dataBeans is the grouped list the
 * adapter was built on, and convertList clears and refills it in place from either the full
 * response or the search subset. parentPositionModify and childPositionModify record which item a
 * pending rename, device lookup or download refers to, so they must be set before any of those
 * calls.
 */
package com.mivoria.z1.version5.code;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.MyCodeEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的码库
 **/
public class MyCodeActivity extends BaseActivity {
    private DeviceExpandableListView mListView;
    private TitleView mTitleView;
    private MyCodeAdapter myCodeAdapter;
    private TextView tv_choose_all;
    private TextView tv_delete;
    private RelativeLayout rl_edit_delete;
    /**
     * Grouped codes, one inner list per distinct device type; it is handed to the adapter once and
     * later refilled in place, so it is never reassigned.
     */
    private List<List<MyCodeEntity.DataBean>> dataBeans = new ArrayList<>();
    //要删除的数据
    private List<MyCodeEntity.DataBean> deleteDataBeans = new ArrayList<>();
    private EditText searchEt;
    /**
     * Runs eChanged once for every text change in the search box.
     */
    Handler myhandler = new Handler();
    /**
     * Re-filters the most recently fetched full list against the search text. It does nothing
     * until the first list response has set myCodeEntity. searchDataBeans is cleared first because
     * getmDataSub only appends to it.
     */
    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            if (myCodeEntity == null) {
                return;
            }
            String textSearch = searchEt.getText().toString();
            searchDataBeans.clear();
            getmDataSub(myCodeEntity.getData(), textSearch);
            myCodeAdapter.notifyDataSetChanged();
            // Expands every group so all matches are visible after regrouping.
            for (int i = 0; i < myCodeAdapter.getGroupCount(); i++) {
                //把datas面板全展开
                mListView.expandGroup(i);
            }
        }
    };


    /**
     * Last successful list response, null until the first 157 message arrives; search and
     * select-all read the full list from it.
     */
    private MyCodeEntity myCodeEntity;
    /**
     * Flat list of items matching the current search text, reused and cleared before each search.
     */
    private List<MyCodeEntity.DataBean> searchDataBeans= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        initView();
        initListener();
    }

    /**
     * Binds the views, wires the title's edit toggle and creates the adapter before starting the
     * first fetch, because the response handler calls notifyDataSetChanged on myCodeAdapter.
     */
    private void initView() {
        rl_edit_delete = (RelativeLayout)findViewById(R.id.rl_edit_delete);
        tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
        tv_delete= (TextView) findViewById(R.id.tv_delete);
        searchEt = (EditText)findViewById(R.id.et_search);
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mTitleView = (TitleView)findViewById(R.id.title_my_code);
        mTitleView.setHead("我的码库");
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
                // The title text itself holds the mode: "编辑" enters edit mode and shows the delete
                // bar, and any other text leaves it.
                if (mTitleView.getHeadFuntionTxt().equals("编辑")) {
                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    rl_edit_delete.setVisibility(View.VISIBLE);
                    myCodeAdapter.setIsEdit(true);
                } else {
                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    rl_edit_delete.setVisibility(View.GONE);
                    myCodeAdapter.setIsEdit(false);
                }
            }
        });
        myCodeAdapter = new MyCodeAdapter(getBaseContext(), dataBeans);
        mListView.setAdapter(myCodeAdapter);
        getInfraredHistoryList();
    }
    /**
     * Must run after initView, since it registers a listener on myCodeAdapter.
     */
    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posts the filter to the handler instead of running it inside the watcher, so it
                // runs after the text change has been applied.
                myhandler.post(eChanged);
            }
        });

        tv_choose_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The button label acts as the state. Select-all takes every item in
                // myCodeEntity's full list, not only the filtered groups, so with 12 saved codes
                // the delete button reads "删除(12)" even while a search shows fewer.
                if(tv_choose_all.getText().toString().equals("全选")){
                    tv_choose_all.setText("取消全选");
                    myCodeAdapter.setIsChooseAll(true);
                    tv_delete.setText("删除("+myCodeEntity.getData().size()+")");
                    tv_delete.setAlpha(1);
                    tv_delete.setEnabled(true);
                    deleteDataBeans.clear();
                    deleteDataBeans.addAll(myCodeEntity.getData());
                }else {
                    // Deselecting empties the selection and disables the delete button at half
                    // opacity.
                    deleteDataBeans.clear();
                    tv_choose_all.setText("全选");
                    myCodeAdapter.setIsChooseAll(false);
                    tv_delete.setText("删除("+0+")");
                    tv_delete.setAlpha(0.5f);
                    tv_delete.setEnabled(false);
                }
            }
        });
        tv_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With nothing selected, no confirmation dialog is shown.
                if (deleteDataBeans.size() == 0)return;
                ConfirmDialog confirmDialog = new ConfirmDialog(MyCodeActivity.this, new Callback() {
                    @Override
                    public void callback(int flag) {
                        // Only a callback flag of 1 starts the batch delete; any other flag leaves
                        // the selection unchanged.
                        if(flag==1){
                            infraredHistoryBatchDelete();
                        }
                    }
                });
                confirmDialog.setContent("确定删除该红外码？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        });
        // Function codes from the adapter: 0 checks which devices can take the code, 1 toggles the
        // item's selection, 2 opens the rename dialog. Cases 0 and 2 store the item's position for
        // the later request.
        myCodeAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View view, int parentPosition, int childPosition, int function, int isChecked, String devId) {
                switch (function){
                    case 0:
                        parentPositionModify = parentPosition;
                        childPositionModify = childPosition;
                        //查询可下载该码的语音管家
                        getInfraredAidevicelist();
                        break;
                    case 1:
                        // An isChecked of 0 adds the item to the selection, and any other value
                        // removes it. The label then shows the new count, so adding a third item
                        // gives "删除(3)", and reaching zero disables the button.
                        if(isChecked == 0){
                            deleteDataBeans.add(dataBeans.get(parentPosition).get(childPosition));
                        }else {
                            deleteDataBeans.remove(dataBeans.get(parentPosition).get(childPosition));
                        }
                        if(deleteDataBeans.size()!=0) {
                            tv_delete.setText("删除(" + deleteDataBeans.size() + ")");
                            tv_delete.setAlpha(1.0f);
                            tv_delete.setEnabled(true);
                        }else {
                            tv_delete.setText("删除(" + 0 + ")");
                            tv_delete.setAlpha(0.5f);
                            tv_delete.setEnabled(false);
                        }
                        break;
                    case 2:
                        parentPositionModify = parentPosition;
                        childPositionModify = childPosition;
                        showModifyPop();
                        break;
                }
            }
        });
    }

    /**
     * These index into dataBeans as it was when they were set. A search or refresh in between
     * regroups the list, so the same indices can then point at a different item.
     */
    private int parentPositionModify;
    private int childPositionModify;
    /**
     * Opens a rename dialog pre-filled with the item's current name, with the input limited to 20
     * ems. A blank or whitespace-only entry is ignored. Otherwise the text is sent as typed,
     * untrimmed.
     */
    private void showModifyPop() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int flag, String text) {
                if(flag==1){
                    if (TextUtils.isEmpty(text.trim())){
                        return;
                    }
                    infraredHistoryModify(text);
                }
            }
        });
        renameNameDialog.setMaxEms(20);
        renameNameDialog.setOldName(dataBeans.get(parentPositionModify).get(childPositionModify).getName());
        renameNameDialog.setContent("修改我的码库名称");
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * Appends each item whose name, or the string PingYinUtil.getPingYin returns for that name,
     * contains the filter as a case-sensitive substring. The subset is then regrouped into
     * dataBeans. An empty filter matches every item, which restores the full list.
     */
    private void getmDataSub(List<MyCodeEntity.DataBean> bleans, String filter) {
        //将含有关键字的数据，放到一个小的数集合
        for (int i = 0; i < bleans.size(); i++) {
            if (bleans.get(i).getName().contains(filter) || PingYinUtil.getPingYin(bleans.get(i).getName()).contains(filter)) {
                searchDataBeans.add(bleans.get(i));
            }
        }
        convertList(searchDataBeans);
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // List loaded. With no codes the title's function text is hidden. Otherwise it is set
            // back to "完成" or "编辑" to match the current mode. The full list is regrouped even if
            // search text is present, so a refresh shows every item.
            case 157:
                MyCodeEntity myCodeEntity= (MyCodeEntity) msg.obj;
                this.myCodeEntity = myCodeEntity;
                List<MyCodeEntity.DataBean> codeList =myCodeEntity.getData();
                if (codeList.size() == 0){
                    mTitleView.setHeadFuntionTxtGone();
                }else {
                    if (mTitleView.getHeadFuntionTxt().equals("完成")) {
                        mTitleView.setHeadFuntionTxtAndSise16("完成");
                    }else {
                        mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    }
                }
                convertList(codeList);
                myCodeAdapter.notifyDataSetChanged();
                for (int i = 0; i < myCodeAdapter.getGroupCount(); i++) {
                    //把datas面板全展开
                    mListView.expandGroup(i);
                }
                break;
            // The list request failed, or the server returned a flag other than 1.
            case 158:
                ToastUtil.show(this,(String) msg.obj);
                break;
            // Rename succeeded, so the name is updated in place at the stored position instead of
            // refetching the list.
            case 85:
                String name= (String) msg.obj;
                dataBeans.get(parentPositionModify).get(childPositionModify).setName(name);
                myCodeAdapter.notifyDataSetChanged();
                break;
            case 86:
                ToastUtil.show(this,(String) msg.obj);
                break;
            // Batch delete succeeded. The list is refetched and the selection and delete button
            // are reset.
            case 63:
                getInfraredHistoryList();
                deleteDataBeans.clear();
                tv_delete.setText("删除("+0+")");
                tv_delete.setAlpha(0.5f);
                tv_delete.setEnabled(false);
                break;
            case 64:
                ToastUtil.show(this,(String) msg.obj);
                break;
            // Download succeeded. The list is refetched so it reflects the server's updated
            // record.
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
                getInfraredHistoryList();
                ToastUtil.show(this,"下载完成");
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_FAIL:
                ToastUtil.show(this,(String) msg.obj);
                break;
            // At least one device can receive the code, so the chooser opens with the stored
            // item's id, rid, brand and type. Request code 1004 is what onActivityResult checks
            // before downloading.
            case 305:
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                List<DeviceSimpleEntity.DataBean> data = deviceSimpleEntity.getData();
                if (data.size() > 0){
                    Intent intent = new Intent(MyCodeActivity.this,ChooseA1ByCodeActivity.class);
                    intent.putExtra("codeId", dataBeans.get(parentPositionModify).get(childPositionModify).getId());
                    intent.putExtra("rid", dataBeans.get(parentPositionModify).get(childPositionModify).getRid());
                    intent.putExtra("brand", dataBeans.get(parentPositionModify).get(childPositionModify).getBrand());
                    intent.putExtra("deviceType",dataBeans.get(parentPositionModify).get(childPositionModify).getDeviceType());
                    startActivityForResult(intent,1004);
                } else {
                    ToastUtil.show(this,"暂无语音管家可以下载该红外码");
                }
                break;
            case 18:
                ToastUtil.show(this,(String) msg.obj);
                break;

        }
    }

    /**
     * @Description: 看看有多少中不同的type
     *                              再看看有多少个
     *
     * @param bleans
     */
    private List<List<MyCodeEntity.DataBean>> convertList(List<MyCodeEntity.DataBean> bleans) {
        // Collects each item's deviceType and removes duplicates with
        // LightNewActivity.removeDuplicate, then gathers one group per distinct type. Types [tv,
        // ac, tv] give groups [[item0, item2], [item1]], with group order as removeDuplicate
        // returns it. Null or empty input clears dataBeans, so the list shows nothing.
        if (bleans != null && bleans.size() > 0) {
            List<String> width = new ArrayList<>();
            for (int i = 0; i < bleans.size(); i++) {
                width.add(bleans.get(i).getDeviceType());
            }
            //去除重复
            List<String> widthDevice = LightNewActivity.removeDuplicate(width);
            dataBeans.clear();
            for (int j = 0; j < widthDevice.size(); j++) {
                List<MyCodeEntity.DataBean> centerList = new ArrayList<>();
                for (int k = 0; k < bleans.size(); k++) {
                    if (bleans.get(k).getDeviceType().equals(widthDevice.get(j))) {
                        centerList.add(bleans.get(k));
                    }
                }
                // Each distinct type came from the input list, so a group holds at least one item.
                // The check only keeps empty groups out of dataBeans.
                if (centerList.size() > 0) {
                    dataBeans.add(centerList);
                }
            }
        } else {
            dataBeans.clear();
        }
        return dataBeans;
    }

    /**
     * Fetches the user's full code list with no parameters. A flag of 1 posts 157 with the parsed
     * entity. A different flag posts 158 with the server message, and a transport failure also
     * posts 158 with the error text.
     */
    private void getInfraredHistoryList(){
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        util.requestGetByAsy("infrared/history/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getInfraredHistoryList",result);
                MyCodeEntity myCodeEntity = JSON.parseObject(result, MyCodeEntity.class);
                if (1 == myCodeEntity.getFlag()) {
                    android.os.Message msg = mHandler.obtainMessage(157);
                    msg.obj = myCodeEntity;
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = mHandler.obtainMessage(158);
                    msg.obj = myCodeEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                android.os.Message msg = mHandler.obtainMessage(158);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the stored item's id, brand and model together with the new name. The success message
     * carries the name so that case 85 can update the local item without a refetch.
     */
    private void infraredHistoryModify( final String name) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("id",dataBeans.get(parentPositionModify).get(childPositionModify).getId());
        params.put("brand",dataBeans.get(parentPositionModify).get(childPositionModify).getBrand());
        params.put("model",dataBeans.get(parentPositionModify).get(childPositionModify).getModel());
        params.put("name",name);
        util.requestPostByAsynewApi("infrared/history/modify?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    android.os.Message msg = mHandler.obtainMessage(85);
                    msg.obj = name;
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = mHandler.obtainMessage(86);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                android.os.Message msg = mHandler.obtainMessage(86);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Posts the selected items' ids, read at send time, as a JSON array body such as ["a","b"],
     * with an empty parameter map. Success posts 63 and failure posts 64.
     */
    private void infraredHistoryBatchDelete() {
        HashMap<String, String> params = new HashMap<>();

        List<String> id = new ArrayList<>();
        for (int i = 0; i < deleteDataBeans.size(); i++) {
            id.add(deleteDataBeans.get(i).getId());
        }
        NetWorkUtil.instans().requestPostByAsyBody("infrared/history/batchDelete?", params, JSONObject.toJSONString(id), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryBatchDe", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    android.os.Message msg = mHandler.obtainMessage(63);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = mHandler.obtainMessage(64);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                android.os.Message msg = mHandler.obtainMessage(64);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the stored item's id and deviceType with the ziId chosen in ChooseA1ByCodeActivity.
     * Success and failure post the two DOWNLOAD_INFRARED_BYRID constants.
     */
    private void infraredHistoryDownload(final String ziId) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("id",dataBeans.get(parentPositionModify).get(childPositionModify).getId());
        params.put("deviceType",dataBeans.get(parentPositionModify).get(childPositionModify).getDeviceType());
        params.put("ziId",ziId);
        util.requestPostByAsynewApi("infrared/history/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryDownload", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    android.os.Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                android.os.Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Asks which devices in the saved house can take the stored item's code. houseId comes from
     * shared preferences and defaults to "". Success posts 305 with the device list, and failure
     * posts 18.
     */
    private void getInfraredAidevicelist(){
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        params.put("id", dataBeans.get(parentPositionModify).get(childPositionModify).getId());
        util.requestGetByAsy("infrared/history/aiDevice/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getInfraredAidevicelist",result);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == deviceSimpleEntity.getFlag()) {
                    android.os.Message msg = mHandler.obtainMessage(305);
                    msg.obj = deviceSimpleEntity;
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = mHandler.obtainMessage(18);
                    msg.obj = deviceSimpleEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Setting what after obtainMessage() has the same effect as obtainMessage(18) on
                // the success path.
                Message msg = mHandler.obtainMessage();
                msg.what = 18;
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1004 with a ziId extra starts the download; resultCode is not checked, and
        // the stored item position is still the one set when the chooser was opened.
        if (requestCode == 1004 && data != null && data.getExtras().get("ziId")!=null) {
            infraredHistoryDownload((String) data.getExtras().get("ziId"));
        }
    }
}
