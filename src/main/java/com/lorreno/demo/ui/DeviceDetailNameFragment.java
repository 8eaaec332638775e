/*
 * Runs the rename page inside DeviceDetailLCActivity. The edit box starts with the name the detail
 * page shows, and Save sends the trimmed text with deviceId and the stored houseId to
 * thirdDevice/modifyDevice. showResult handles the answer on the main thread: on success the
 * listener gets the new name and the back stack is popped, and onDestroyView then restores the
 * detail title. Errors only toast, and the page stays open.
 */
package com.lorreno.demo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.HashMap;

/**
 * 修改设备名称: renames the device of the "deviceDetail" argument on the app server, tells the
 * listener the new name and goes back to the detail page.
 */
public class DeviceDetailNameFragment extends Fragment {
    private EditText etName;
    private DeviceDetailListData.ResponseData.DeviceListBean deviceListBean;
    /**
     * Optional: when it is unset, a successful rename still pops the page but tells no one.
     */
    private IGetDeviceInfoCallBack.IModifyDeviceName modifyNameListener;

    public static DeviceDetailNameFragment newInstance() {
        return new DeviceDetailNameFragment();
    }

    public void setModifyNameListener(IGetDeviceInfoCallBack.IModifyDeviceName modifyNameListener) {
        this.modifyNameListener = modifyNameListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lc_device_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText(R.string.modify_device_name);
        etName = view.findViewById(R.id.et_lc_device_name);
        if (getArguments() != null) {
            deviceListBean = (DeviceDetailListData.ResponseData.DeviceListBean) getArguments().getSerializable("deviceDetail");
        }
        if (deviceListBean != null) {
            // The detail page shows the channel's name when it came from a channel, so that is
            // the name edited here too.
            boolean channelName = deviceListBean.channels != null && deviceListBean.channels.size() > 0
                    && !(deviceListBean.channels.size() > 1 && "list".equals(getArguments().getString("list")));
            // checkedChannel is used as given, so it must be a valid index into channels.
            etName.setText(channelName ? deviceListBean.channels.get(deviceListBean.checkedChannel).channelName : deviceListBean.name);
        }
        view.findViewById(R.id.bt_lc_save_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                // Blank or whitespace-only input, or no device, sends nothing and shows no
                // message.
                if (TextUtils.isEmpty(name) || deviceListBean == null) {
                    return;
                }
                modifyDevice(name);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Back on the detail page, its title again
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText(R.string.lc_demo_device_detail_title);
    }

    private void modifyDevice(final String newName) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceListBean.deviceId);
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("deviceName", newName);
        instans.requestPostByAsynewApi("thirdDevice/modifyDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("modifyDevice", "onSuccess()" + result);
                final SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 maps to a null error, meaning success. Any other flag passes the server's
                // msg on as the error.
                showResult(1 == simpleEntty.getFlag() ? null : simpleEntty.getMsg(), newName);
            }

            @Override
            public void onFail(String errorMsg) {
                showResult(errorMsg, newName);
            }
        });
    }

    /**
     * On the main thread: a null error means the rename went through.
     */
    private void showResult(final String error, final String newName) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left between the request and this run, and then there is
                // neither a toast nor a pop.
                if (!isAdded()) {
                    return;
                }
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
                if (modifyNameListener != null) {
                    modifyNameListener.deviceName(newName);
                }
                // popBackStack is asynchronous, so the toast and the listener have already run
                // when the page goes.
                getFragmentManager().popBackStack();
            }
        });
    }
}
