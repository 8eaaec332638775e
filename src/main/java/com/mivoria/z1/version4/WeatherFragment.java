/*
 * Shows current weather and a count of mobile monitoring devices in a fragment. Creating the view
 * binds the text views and immediately requests weather from the app's API, and refreshWeather
 * repeats that request. The network callback parses the reply and posts it to a UIHandle. The
 * UIHandle forwards it to callBackUiThread only while the fragment is still reachable, and that
 * method fills the city, temperature, condition, air and humidity views. The handler is created in
 * onCreate, so it must exist before onCreateView starts the first request.
 */
package com.mivoria.z1.version4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.WeatherEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class WeatherFragment extends BaseFragment {
    private View fragView;
    private TextView tv_warm_index, tv_air_index, tv_humidity_index, tv_safe_device_number, tv_weather_index;
    //温度单位
    private TextView tv_warm_index_c;
    //定位城市
    private TextView tv_cityName;
    //移动布控设备数量个数用于显示
    private static int safeNum;

    /**
     * City name used by json() to build its query string; when it is empty, json() falls back to
     * the same default city.
     */
    private String cnBylocation = "深圳";
    private UIHandle mHandler;
    private RelativeLayout bgPicRl;
    /**
     * toDay and hour are joined into the cache key in json(), so a cached reply is reused only for
     * the same pair; for example 5 and 14 give the key weatherEntity514.
     */
    private int toDay;
    private int hour;
    private int month;

    public WeatherFragment() {
    }

    /**
     * Stores the count in the static field before any view exists; initView shows it later.
     */
    public WeatherFragment(int i) {
        safeNum = i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() with no looper argument binds to the current thread's looper; onCreate runs on
        // the main thread, so messages posted from network callbacks are handled there.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.fragView = View.inflate(getActivity(), R.layout.fragment_weather, null);
        initView(fragView);
        return fragView;
    }

    public void refreshWeather() {
        getWeather();
    }

    /**
     * 初始化view
     *
     * @param fragView
     */
    private void initView(View fragView) {
        tv_warm_index = fragView.findViewById(R.id.tv_warm_index);
        tv_warm_index_c = fragView.findViewById(R.id.tv_warm_index_c);
        tv_weather_index = fragView.findViewById(R.id.tv_weather_index);
        tv_air_index = fragView.findViewById(R.id.tv_air_index);
        tv_humidity_index = fragView.findViewById(R.id.tv_humidity_index);

        tv_safe_device_number = fragView.findViewById(R.id.tv_safe_device_number);
        tv_cityName = fragView.findViewById(R.id.tv_cityName);
        bgPicRl =  fragView.findViewById(R.id.rl_bg_pic);
        // The int is joined to an empty string so setText receives text; passing the int directly
        // would be taken as a string resource id.
        tv_safe_device_number.setText(safeNum + "");
        // Every newly created view triggers a fresh request, so the weather views fill in
        // asynchronously after onCreateView returns.
        getWeather();
    }


    private void getWeather() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId","1103");
        instans.requestPostByAsynewApi("util/getWeather?", map, new NetWorkUtil.ReqCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getWeather", "onSuccess: "+result);
                // The whole reply becomes a WeatherNewEntity; callBackUiThread checks data and
                // city for null before reading any field.
                WeatherNewEntity entityNew = JSON.parseObject(result, WeatherNewEntity.class);
                Message msg = new Message();
                msg.what = Constans.GET_WEATHER_SUCCESS;
                msg.obj = entityNew;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String errorMsg) {
                // Code 22 has no case in callBackUiThread, so a failed request leaves the previous
                // weather values on screen.
                Message message = mHandler.obtainMessage(22);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void json() throws Exception {
        // Uses the default city when cnBylocation is empty and URL-encodes the name as UTF-8 so
        // non-ASCII characters survive in the query.
        String strUrl = String.format("https://www.sojson.com/open/api/weather/json.shtml" +
                "?city=%s", TextUtils.isEmpty(cnBylocation) ? URLEncoder.encode("深圳", "utf-8")
                : URLEncoder.encode(cnBylocation, "utf-8"));
        URL url = new URL(strUrl);
        InputStream inputStream = url.openConnection().getInputStream();
        String temp = IOUtils.toString(inputStream, "utf-8");//将inputstream转成string
        Log.e("gaojie",temp);
        WeatherEntity weatherEntity = JSON.parseObject(temp, WeatherEntity.class);
        // A status of 200 stores the raw reply under the day-hour key before posting it; any other
        // status reads that same key instead, and if nothing was cached, no message is sent.
        if (weatherEntity.getStatus() == 200) {
            SharedpreferencesUtil.save("weatherEntity" + toDay + hour, temp);
            Message msg = new Message();
            msg.what = Constans.GET_WEATHER_SUCCESS;
            msg.obj = weatherEntity;
            mHandler.sendMessage(msg);
        } else {
            String string = SharedpreferencesUtil.get("weatherEntity" + toDay + hour, "");
            if (!TextUtils.isEmpty(string)) {
                weatherEntity = JSON.parseObject(string, WeatherEntity.class);
                Message msg = new Message();
                msg.what = Constans.GET_WEATHER_SUCCESS;
                msg.obj = weatherEntity;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            case Constans.GET_WEATHER_SUCCESS:
                WeatherNewEntity weatherEntity = (WeatherNewEntity) msg.obj;
                // Both null checks must pass before any view changes; a reply without data or
                // without a city leaves all five weather views untouched.
                if (weatherEntity.getData() != null) {
                    if (weatherEntity.getData().getCity() != null) {
                        //城市
                        tv_cityName.setText(weatherEntity.getData().getCity());
                        //温度
                        tv_warm_index.setText(weatherEntity.getData().getTemperature());
                        // The unit goes into its own view right after the temperature, while
                        // humidity gets its percent sign appended to the value itself.
                        tv_warm_index_c.setText("℃");
                        //天气状况
                        tv_weather_index.setText(weatherEntity.getData().getWeather());
                        //空气质量
                        tv_air_index.setText(weatherEntity.getData().getAir());
                        //湿度状况
                        tv_humidity_index.setText(weatherEntity.getData().getHumidity() + "%");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds only a WeakReference, so queued messages do not keep a destroyed fragment alive; once
     * the fragment has been collected, incoming messages are dropped.
     */
    static class UIHandle extends Handler {
        WeakReference<WeatherFragment> weakReference;

        public UIHandle(WeatherFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeatherFragment mFragment = weakReference.get();
            if (mFragment != null) {
                mFragment.callBackUiThread(msg);
            }
        }
    }

}
