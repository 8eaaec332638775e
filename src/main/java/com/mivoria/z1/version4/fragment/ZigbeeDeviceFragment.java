/*
 * Inflates the activity_zigbee_detail layout as this fragment's view and passes it to initView,
 * which does nothing with it.
 */
package com.mivoria.z1.version4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;

public class ZigbeeDeviceFragment extends BaseFragment {
    private View fragView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            // A null root means no container layout parameters are applied; the inflated view is
            // kept in fragView and returned.
            fragView = View.inflate(getActivity(), R.layout.activity_zigbee_detail, null);
            initView(fragView);
        return fragView;
    }

    private void initView(View view){

    }

}
