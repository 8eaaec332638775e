/*
 * Shows the name and version of the device passed as the "deviceDetail" argument, under the title
 * 设备版本 in DeviceDetailLCActivity, and puts the detail title back when the page goes. With no
 * argument, the text views keep the layout's text.
 */
package com.lorreno.demo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.openapi.entity.DeviceDetailListData;
import com.mivoria.z1.R;

/**
 * 设备版本: the firmware version of the device of the "deviceDetail" argument.
 */
public class DeviceDetailVersionFragment extends Fragment {

    public static DeviceDetailVersionFragment newInstance() {
        return new DeviceDetailVersionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lc_device_version, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText("设备版本");
        DeviceDetailListData.ResponseData.DeviceListBean deviceListBean = getArguments() == null ? null
                : (DeviceDetailListData.ResponseData.DeviceListBean) getArguments().getSerializable("deviceDetail");
        // The version is shown as given: a null field prints as "当前版本：null" through string
        // concatenation.
        if (deviceListBean != null) {
            ((TextView) view.findViewById(R.id.tv_lc_version_name)).setText(deviceListBean.name);
            ((TextView) view.findViewById(R.id.tv_lc_version_current)).setText("当前版本：" + deviceListBean.version);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs when the page is popped or replaced, so the shared title returns to the detail
        // page's title.
        super.onDestroyView();
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText(R.string.lc_demo_device_detail_title);
    }
}
