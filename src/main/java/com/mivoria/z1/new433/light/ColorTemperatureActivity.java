/*
 * Loads a device's light modes from the server, shows brightness and color temperature for the
 * warm, white and warm_white modes on six sliders, and posts the edited values back on save.
 * Network callbacks turn each result into a Message code sent to mHandler, and callBackUiThread
 * handles those codes. A list result (198) rebuilds bodyData and resets the sliders. A drag end
 * writes one slider value into bodyData. Saving serializes bodyData, and a successful save (241)
 * reloads the list, so the sliders show the values the server stored.
 */
package com.mivoria.z1.new433.light;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ColorTemperatureEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**配置设备色温*/
public class ColorTemperatureActivity extends BaseActivity{
    private TitleView mTitleView;
    private SeekBar warmBrightnessSb,warmColorTempSb,whiteBrightnessSb,whiteColorTempSb,wwBrightnessSb,wwColorTempSb;
    private TextView warmBrightnessTv,warmColorTempTv,whiteBrightnessTv,whiteColorTempTv,wwBrightnessTv,wwColorTempTv;
    /**
     * Read from the launching intent in initView and sent as parameters on both the list and save
     * requests.
     */
    private String deviceId,deviceModel,deviceType;
    /**
     * Replaced by a new dialog on every save, so only the most recent one can be dismissed by the
     * result handlers.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the entries of the last non-empty list response. It is cleared and refilled on each
     * such response and is used as the source for building bodyData.
     */
    private List<ColorTemperatureEntity.DataBean> data=new ArrayList<>();
    /**
     * Request body for save: one entry per cold, warm, white or warm_white item, in the order the
     * response lists them. The slider listeners address entries by name. Within an
     * entry, attrs index 0 is brightness and index 1 is color temperature.
     */
    private List<ColorTemperatureEntity.DataBean> bodyData=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_temperature);
        initView();
        initListener();
    }

    private void initView() {
        // The intent must carry all three extras. get(...) returns null for a missing key, and
        // toString() on it throws before the layout views are bound.
        deviceId=getIntent().getExtras().get("deviceId").toString();
        deviceModel=getIntent().getExtras().get("deviceModel").toString();
        deviceType=getIntent().getExtras().get("deviceType").toString();
        warmBrightnessTv=(TextView)findViewById(R.id.tv_warm_brightness);
        warmColorTempTv=(TextView)findViewById(R.id.tv_warm_colorTemp);
        whiteBrightnessTv=(TextView)findViewById(R.id.tv_white_brightness);
        whiteColorTempTv=(TextView)findViewById(R.id.tv_white_colorTemp);
        wwBrightnessTv=(TextView)findViewById(R.id.tv_warm_white_brightness);
        wwColorTempTv=(TextView)findViewById(R.id.tv_warm_white_colorTemp);

        warmBrightnessSb=(SeekBar)findViewById(R.id.sb_warm_brightness);
        warmColorTempSb=(SeekBar)findViewById(R.id.sb_warm_colorTemp);
        whiteBrightnessSb=(SeekBar)findViewById(R.id.sb_white_brightness);
        whiteColorTempSb=(SeekBar)findViewById(R.id.sb_white_colorTemp);
        wwBrightnessSb=(SeekBar)findViewById(R.id.sb_warm_white_brightness);
        wwColorTempSb=(SeekBar)findViewById(R.id.sb_warm_white_colorTemp);

        mTitleView = (TitleView) findViewById(R.id.title_response);
        mTitleView.setHead("配置设备色温");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunction() {
                subsetmodeSave();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Starts the asynchronous load at the end of initView. The result comes back later as
        // message 198 or 199, not as a return value.
        subsetGetDetail();
    }

    private void initListener() {
        // Each slider pair follows the same pattern: onProgressChanged only updates its label,
        // while onStopTrackingTouch writes into the bodyData entry named by the pair's mode. Both
        // brightness and color temperature labels are shown with a "%" suffix.
        warmBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warmBrightnessTv.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Written only when a drag ends, so setProgress calls made while loading never
                // write back into the body. Progress is stored as decimal text, e.g. 45 becomes
                // "45". Without a matching bodyData entry, which only a list response provides,
                // the drag is not stored.
                setAttrValue("warm", 0, seekBar.getProgress());
            }
        });

        warmColorTempSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warmColorTempTv.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAttrValue("warm", 1, seekBar.getProgress());
            }
        });

        whiteBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whiteBrightnessTv.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAttrValue("white", 0, seekBar.getProgress());
            }
        });

        whiteColorTempSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whiteColorTempTv.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAttrValue("white", 1, seekBar.getProgress());
            }
        });

        wwBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wwBrightnessTv.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAttrValue("warm_white", 0, seekBar.getProgress());
            }
        });

        wwColorTempSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wwColorTempTv.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAttrValue("warm_white", 1, seekBar.getProgress());
            }
        });
    }

    /**
     * Finds the first bodyData entry whose name equals name, then overwrites the attr at index
     * with the progress as text. For example, ("white", 1, 72) sets the white entry's second attr
     * to "72". If no entry matches, nothing changes. The entry's attrs list must have more than
     * index elements.
     */
    private void setAttrValue(String name, int index, int progress) {
        for (ColorTemperatureEntity.DataBean bean : bodyData) {
            if (name.equals(bean.getName())) {
                bean.getAttrs().get(index).setValue(progress+"");
                return;
            }
        }
    }

    /**
     * Builds and shows a fresh dialog on each call. The save result handlers (170 and 241) are the
     * only places that dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 198 and 199 come from the list request, and 241 and 170 from the save request. 199
        // and 170 carry a message string that is shown as a toast.
        switch (msg.what) {
            // Save failed, either because the server flag was not 1 or because the request itself
            // failed. msg.obj holds the server or network message.
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ColorTemperatureActivity.this, String.valueOf(msg.obj));
                break;
            // Reloads after a successful save, so bodyData and the sliders are rebuilt from the
            // server's stored state rather than from local edits.
            case 241:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ColorTemperatureActivity.this, "保存成功");
                subsetGetDetail();
                break;
            // If the data list is null or empty, the branch is skipped, so bodyData, data and the
            // sliders keep their previous contents.
            case 198:
                ColorTemperatureEntity colorTemperatureEntity= (ColorTemperatureEntity) msg.obj;
                if(colorTemperatureEntity.getData()!=null&&colorTemperatureEntity.getData().size()!=0){
                    // Both lists are cleared before rebuilding so that a reload after each save
                    // does not append duplicate entries.
                    bodyData.clear();
                    data.clear();
                    data.addAll(colorTemperatureEntity.getData());
                    // Entries are handled in response order, so bodyData keeps that order. An
                    // entry whose name is not one of the four cases is left out of bodyData and is
                    // therefore not sent on save.
                    for(int i = 0 ; i< data.size(); i++){
                        switch (data.get(i).getName()){
                            // Cold has no sliders, but it is still added to bodyData so that save
                            // sends its attrs back exactly as received.
                            case "cold"://冷光
                                ColorTemperatureEntity.DataBean coldDataBean=new ColorTemperatureEntity.DataBean();
                                coldDataBean.setName(data.get(i).getName());
                                coldDataBean.setAttrs(data.get(i).getAttrs());
                                // The id is copied only when present, so an entry without one is
                                // sent without an id.
                                if(data.get(i).getId()!=null){
                                    coldDataBean.setId(data.get(i).getId());
                                }
                                bodyData.add(coldDataBean);
                                break;
                            case "warm"://暖光
                                ColorTemperatureEntity.DataBean warmDataBean=new ColorTemperatureEntity.DataBean();
                                warmDataBean.setName(data.get(i).getName());
                                warmDataBean.setAttrs(data.get(i).getAttrs());
                                if(data.get(i).getId()!=null){
                                    warmDataBean.setId(data.get(i).getId());
                                }
                                bodyData.add(warmDataBean);
                                //亮度值
                                String warmBrightness=data.get(i).getAttrs().get(0).getValue();
                                warmBrightnessTv.setText(warmBrightness+"%");
                                // The attr value must be decimal integer text. For example, "45"
                                // sets progress 45, while a non-numeric value makes parseInt throw
                                // NumberFormatException.
                                warmBrightnessSb.setProgress(Integer.parseInt(warmBrightness));
                                //色温值
                                String warmColorTemp=data.get(i).getAttrs().get(1).getValue();
                                warmColorTempTv.setText(warmColorTemp+"%");
                                // Index 1 must exist in attrs. A warm entry with a single attr
                                // fails here with an index error.
                                warmColorTempSb.setProgress(Integer.parseInt(warmColorTemp));
                                break;
                            case "white"://亮白光
                                ColorTemperatureEntity.DataBean whiteDataBean=new ColorTemperatureEntity.DataBean();
                                whiteDataBean.setName(data.get(i).getName());
                                whiteDataBean.setAttrs(data.get(i).getAttrs());
                                if(data.get(i).getId()!=null){
                                    whiteDataBean.setId(data.get(i).getId());
                                }
                                bodyData.add(whiteDataBean);
                                //亮度值
                                String whiteBrightness=data.get(i).getAttrs().get(0).getValue();
                                whiteBrightnessTv.setText(whiteBrightness+"%");
                                whiteBrightnessSb.setProgress(Integer.parseInt(whiteBrightness));
                                //色温值
                                String whiteColorTemp=data.get(i).getAttrs().get(1).getValue();
                                whiteColorTempTv.setText(whiteColorTemp+"%");
                                whiteColorTempSb.setProgress(Integer.parseInt(whiteColorTemp));
                                break;
                            case "warm_white"://暖白光
                                ColorTemperatureEntity.DataBean wwDataBean=new ColorTemperatureEntity.DataBean();
                                wwDataBean.setName(data.get(i).getName());
                                wwDataBean.setAttrs(data.get(i).getAttrs());
                                if(data.get(i).getId()!=null){
                                    wwDataBean.setId(data.get(i).getId());
                                }
                                bodyData.add(wwDataBean);
                                //亮度值
                                String wwBrightness=data.get(i).getAttrs().get(0).getValue();
                                wwBrightnessTv.setText(wwBrightness+"%");
                                wwBrightnessSb.setProgress(Integer.parseInt(wwBrightness));
                                //色温值
                                String wwColorTemp=data.get(i).getAttrs().get(1).getValue();
                                wwColorTempTv.setText(wwColorTemp+"%");
                                wwColorTempSb.setProgress(Integer.parseInt(wwColorTemp));
                                break;
                        }
                    }
                }
                break;
            // The list request failed or returned a flag other than 1. The dialog check covers a
            // reload that follows a save.
            case 199:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ColorTemperatureActivity.this, String.valueOf(msg.obj));
                break;
        }
    }

    //保存色温配置
    private void subsetmodeSave() {
        // Shows the dialog before the request, so it stays up until message 241 or 170 arrives.
        initLoadDialog();
        // Serializes the whole bodyData list as a JSON array. If no list response has filled it
        // yet, the array is empty.
        String body= JSONObject.toJSONString(bodyData);
        final NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId",deviceId);
        params.put("deviceModel",deviceModel);
        params.put("deviceType",deviceType);
        // The device fields go in params and the settings go in the request body. A flag of 1
        // posts 241, and any other flag or a request failure posts 170.
        mNetWorkUtil.requestPostByAsyBody("subsetmode/save?", params, body,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetmodeSave", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if(1==simpleEntty.getFlag()){
                    Message msg = mHandler.obtainMessage(241);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    //查看子集详情
    private void subsetGetDetail() {
        // Fetches the device's mode list. On a flag of 1 the whole parsed entity goes to handler
        // case 198; otherwise, or on request failure, the message text goes to case 199.
        final NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId",deviceId);
        params.put("deviceModel",deviceModel);
        params.put("deviceType",deviceType);
        mNetWorkUtil.requestGetByAsy("subsetmode/list?", params,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
                ColorTemperatureEntity colorTemperatureEntity = JSON.parseObject(result, ColorTemperatureEntity.class);
                if(1==colorTemperatureEntity.getFlag()){
                    Message msg = mHandler.obtainMessage(198);
                    msg.obj = colorTemperatureEntity;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = mHandler.obtainMessage(199);
                    msg.obj = colorTemperatureEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(199);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
}
