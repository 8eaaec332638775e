/*
 * Runs the 布防 page inside DeviceDetailLCActivity. It sets the host title while its view exists,
 * loads the current alarm status from the server's device list for the stored "houseId", and sends
 * each switch click to modifyAlarmStatus. Both requests answer off the main thread, so every view
 * change goes through runOnUi, which drops the work once the fragment is detached. A refused or
 * failed change sets the switch back.
 */
package com.lorreno.demo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.mivoria.LcListEntity;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.HashMap;

/**
 * 布防: turns the alarm messages of the device of the "deviceDetail" argument on or off on the app
 * server. The switch shows the server's alarmStatus ("1" on) from the home's device list.
 */
public class DeviceDetailDeploymentFragment extends Fragment {
    private CheckBox cbDeployment;
    /**
     * Read from the "deviceDetail" argument. When it is null, the switch is left unwired and
     * nothing is loaded.
     */
    private DeviceDetailListData.ResponseData.DeviceListBean deviceListBean;

    public static DeviceDetailDeploymentFragment newInstance() {
        return new DeviceDetailDeploymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lc_device_deployment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText("布防");
        cbDeployment = view.findViewById(R.id.cb_lc_deployment);
        if (getArguments() != null) {
            deviceListBean = (DeviceDetailListData.ResponseData.DeviceListBean) getArguments().getSerializable("deviceDetail");
        }
        if (deviceListBean == null) {
            return;
        }
        // The click has already flipped the box: that new state is what is sent. It flips back
        // when the server refuses.
        cbDeployment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAlarmStatus(cbDeployment.isChecked());
            }
        });
        // Loading after the listener is set is harmless here, because setChecked does not fire the
        // click listener, so showing the server's value sends no change.
        getAlarmStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText(R.string.lc_demo_device_detail_title);
    }

    private void getAlarmStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/deviceList?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("deviceList", "onSuccess()" + result);
                final LcListEntity lcListEntity = JSON.parseObject(result, LcListEntity.class);
                // Success needs flag 1 and data. Anything else toasts the server's msg and leaves
                // the switch as it is, since oldState is null.
                if (1 != lcListEntity.getFlag() || lcListEntity.getData() == null) {
                    toast(lcListEntity.getMsg(), null);
                    return;
                }
                for (final LcListEntity.DataBean dataBean : lcListEntity.getData()) {
                    // Every entry with a matching deviceId sets the switch, so with duplicates the
                    // last one wins. With no match, the box keeps the layout's state.
                    if (deviceListBean.deviceId.equals(dataBean.getDeviceId())) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // "1" shows on, and any other value, null included, shows off.
                                cbDeployment.setChecked("1".equals(dataBean.getAlarmStatus()));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                toast(errorMsg, null);
            }
        });
    }

    private void modifyAlarmStatus(final boolean enable) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceListBean.deviceId);
        // Example: a click that leaves the box checked sends "1", and a failure then restores
        // !enable, so the box is unchecked again.
        params.put("alarmStatus", enable ? "1" : "0");
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/modifyAlarmStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("modifyAlarmStatus", "onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    toast("修改成功", null);
                } else {
                    // Refused by the server: the switch returns to its state before the click.
                    toast(simpleEntty.getMsg(), !enable);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                toast(errorMsg, !enable);
            }
        });
    }

    /**
     * On the main thread: toasts text, and sets the switch back to oldState when one is given.
     */
    private void toast(final String text, final Boolean oldState) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A Boolean lets null mean "leave the switch alone".
                if (oldState != null) {
                    cbDeployment.setChecked(oldState);
                }
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void runOnUi(final Runnable runnable) {
        // Without an activity there is nowhere to post, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the fragment may have been removed
                // between posting and running.
                if (isAdded()) {
                    runnable.run();
                }
            }
        });
    }
}
