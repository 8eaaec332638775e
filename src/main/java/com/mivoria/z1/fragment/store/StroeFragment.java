/*
 * Hosts a store page in a web view and, alongside it, discovers modules on the local network over
 * UDP broadcast. When Wi-Fi is enabled at view creation the broadcast is opened; each onStart
 * sends a scan command, and every batch of replies is decoded, deduplicated, numbered and written
 * to shared preferences. The broadcast object is created with the view, and send in onStart and
 * close in onDestroy are called whether or not it was opened. The web view starts at a fixed shop
 * address, and the Go button loads whatever the address field holds.
 */
package com.mivoria.z1.fragment.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.net.UdpBroadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

public class StroeFragment extends BaseFragment {
    private View view;
    private TitleView mTitleView;
    private WebView webView;
    private EditText mAddressEdt;
    private UdpBroadcast udpBroadcast;
    private Handler mHandler;
    /**
     * Replaced wholesale by each received batch rather than merged with earlier results.
     */
    private List<Module> mModules;
    private ListAdapter mAdapter;
    private long lastTime;

    public StroeFragment() {
    }

    public static StroeFragment newInstance() {
        StroeFragment fragment = new StroeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stroe, container, false);
        // Each callback batch overwrites mModules and is persisted at once, so the stored list
        // reflects only the latest batch that decoded to at least one module.
        udpBroadcast = new UdpBroadcast() {
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i("ApConfigActivity111", "StroeFragment onReceived()");
                mModules = decodePackets(packets);
                saveDevices(mModules);
            }
        };
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        if(isWifiEnabled){
            udpBroadcast.open();
        }
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        Log.i("NettyManager","onStart");
        // Runs on every start, so coming back to the fragment triggers a fresh discovery round.
        udpBroadcast.send(Utils.getCMDScanModules(getActivity()));
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i("NettyManager", "onStop");
        super.onDestroy();
        udpBroadcast.close();
    }

    /**
     * Result keeps first-seen order; ids run from 1 and advance only for packets that decode to a
     * non-null module. Example: packets A, scan-echo, A, B (undecodable), C give A with id 1 and C
     * with id 2.
     */
    private List<Module> decodePackets(List<DatagramPacket> packets) {
        List<String> arr = new ArrayList<String>();
        List<Module> list = new ArrayList<Module>();
        int id = 1;
        for (DatagramPacket packet : packets) {
            // Only getLength() bytes are read because the packet buffer can be longer than the
            // received payload; bytes are decoded with the platform default charset.
            String key = new String(packet.getData(), 0, packet.getLength());
            Log.i("NettyManager", id + ": " + key);
            // Skips the echo of this app's own scan command, which a broadcast socket can receive
            // back.
            if (key.equals(Utils.getCMDScanModules(getActivity())))
                continue;

            boolean isExsit = false;
            // Exact string comparison against every earlier payload, so duplicates are dropped
            // even if not adjacent.
            for (String k : arr) {
                if (k.equals(key)) {
                    isExsit = true;
                    break;
                }
            }
            if (isExsit)
                continue;
            arr.add(key);
            Module m = Utils.decodeBroadcast2Module(key);
            if (null != m) {
                m.setId(id);
                list.add(m);
                id++;
            }
        }
        return list;
    }

    /**
     * Writes entries under keys suffixed 0..n-1 plus module_count; an empty list writes nothing,
     * leaving previously stored entries in place, and keys beyond the new count from an older,
     * longer list also stay.
     */
    private void saveDevices(List<Module> list) {
        SharedPreferences preferences = getContext().getSharedPreferences("module_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        int index = 0;
        if (list.size() > 0) {
            for (Module module : list) {
                edit.putInt("id_" + (index), module.getId());
                edit.putString("ip_" + (index), module.getIp());
                edit.putString("mac_" + (index), module.getMac());
                edit.putString("moduleid_" + (index), module.getModuleID());
                index++;
                // Also records a mac-to-ip mapping per module through the shared utility, separate
                // from the module_list file.
                SharedpreferencesUtil.save(module.getMac(),module.getIp());
            }
            edit.putInt("module_count", list.size());
            // commit writes synchronously on the calling thread.
            edit.commit();
        }
    }

    private void initView(View view) {
        mTitleView = (TitleView) view.findViewById(R.id.title_strore);
        mTitleView.setHead(R.string.store_page);
        mTitleView.setHeadBackGone();
        mTitleView.setHeadFuntionGone();
        mTitleView.showBackGroud();

        mAddressEdt = (EditText) view.findViewById(R.id.addressEdt);
        view.findViewById(R.id.goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the field text exactly as typed, with no scheme added.
                webView.loadUrl(mAddressEdt.getText().toString());
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://shop.example/");
    }
}
