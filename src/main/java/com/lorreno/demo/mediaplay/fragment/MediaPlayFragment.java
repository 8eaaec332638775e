/*
 * Fills a live-play screen for one camera channel: the channel id is the host activity's "UUID"
 * intent extra, looked up in Business, and the channel's device name and online state go into the
 * layout's text views. On creation the fragment registers itself with a host that implements
 * BackHandlerInterface, and the host can then ask onBackPressed, which never consumes the press.
 * Subclasses add to the view after calling onViewCreated, which leaves tvRecord set.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;

/**
 * 实时视频: the camera channel named by the host's "UUID" extra, with its name and whether it is
 * online. The video itself is the camera's stream, which this screen does not receive.
 */
public class MediaPlayFragment extends Fragment {

    /**
     * The host is told which play fragment is shown, so that back goes to it first.
     */
    public interface BackHandlerInterface {
        void setSelectedFragment(MediaPlayFragment selectedFragment);
    }

    /**
     * Assigned in onViewCreated before any early return, so a subclass may use it after calling
     * super.
     */
    protected TextView tvRecord;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that does not implement the interface is simply not told.
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lc_media_play, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvName = view.findViewById(R.id.tv_lc_play_name);
        TextView tvState = view.findViewById(R.id.tv_lc_play_state);
        tvRecord = view.findViewById(R.id.tv_lc_play_record);
        ChannelInfo channel = Business.getInstance().getChannel(getActivity().getIntent().getStringExtra("UUID"));
        // An unknown or missing id gives the not-found text, and the name keeps whatever the
        // layout has.
        if (channel == null) {
            tvState.setText("未找到设备");
            return;
        }
        tvName.setText(channel.getDeviceName());
        tvState.setText(channel.getState() == ChannelInfo.ChannelState.Online ? "设备在线" : "设备离线");
    }

    /**
     * Whether this fragment used the back press itself; it has nothing open to close, so back
     * always goes on to the activity.
     */
    public boolean onBackPressed() {
        return false;
    }
}
