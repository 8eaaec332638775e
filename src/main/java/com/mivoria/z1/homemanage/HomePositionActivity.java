/*
 * Lets the user retype a house's place and posts the whole house record with it. onCreate fills
 * the field from the "place" extra, and the title bar's function button runs savePlace, which
 * builds the JSON from the launch extras and sends it. The network callback turns the reply into a
 * handler message, and callBackUiThread either closes the screen or shows the error text.
 */
package com.mivoria.z1.homemanage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 家庭位置: edits the place of a house. The extras are the house's fields ("id", "houseCategory",
 * "name", "houseTypeCode", "floorList", "latitude", "longitude", "place"); saving sends them back
 * with the new place through "house/addHouse?", as MyNewHomeActivity saves its other edits. The
 * caller queries the house again when it comes back.
 */
public class HomePositionActivity extends BaseActivity {

    private TitleView mTitleView;
    private EditText placeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_position);
        mTitleView = (TitleView) findViewById(R.id.title_home_position);
        placeEt = (EditText) findViewById(R.id.et_home_place);
        mTitleView.setHead("家庭位置");
        mTitleView.setHeadFuntionTxt("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                savePlace();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The extra is read as Object and turned into text, so any type the caller put in is
        // shown.
        Object place = getIntent().getExtras().get("place");
        if (place != null) {
            placeEt.setText(place.toString());
        }
    }

    private void savePlace() {
        String place = placeEt.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and shows no message.
        if (TextUtils.isEmpty(place)) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        JSONObject house = new JSONObject();
        // Every field but place is passed back as it came in, so the request carries the house
        // unchanged apart from its place; a missing extra goes in as null.
        house.put("id", extras.get("id"));
        house.put("houseCategory", extras.get("houseCategory"));
        house.put("name", extras.get("name"));
        house.put("houseTypeCode", extras.get("houseTypeCode"));
        house.put("floorList", extras.get("floorList"));
        // The coordinates arrive as "latitude" and "longitude" but are sent under the keys "lat"
        // and "lon".
        house.put("lat", extras.get("latitude"));
        house.put("lon", extras.get("longitude"));
        house.put("place", place);
        // No query parameters; the house travels as the JSON body.
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<String, String>(), house.toJSONString(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject entity = JSON.parseObject(result);
                // A "flag" of 1 is success; any other value, a missing one included, counts as
                // failure and the server's "msg" is shown.
                if (1 == entity.getIntValue("flag")) {
                    mHandler.sendEmptyMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                    message.obj = entity.getString("msg");
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Transport failures take the same path as a refused save, with the error text as
                // the toast.
                Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS:
                finish();
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
