/*
 * Help screen reached during device setup. Its button sends the user back to ConnectWifiActivity
 * with the house details from its own intent. Its AP text switches to ConfigWifiActicity in AP
 * mode with the network name and password it was given. Both routes finish this activity so Back
 * skips it. It also offers an Html.ImageGetter that loads drawables by numeric resource id at a
 * height tied to the 14sp text dimension.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class ModelDecalreActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button mButton;
    private TextView apConfigTv,tv_fail_result,tv_fail_result1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_declare);
        initView();
    }

    private void initView() {

        mTitleView = (TitleView) findViewById(R.id.title_wifi_fail);
        mTitleView.setHead("帮助");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunction() {
            }
            @Override
            public void onFunctionText() {

            }

        });

        mButton = (Button) findViewById(R.id.bt_restart_config);
        apConfigTv = (TextView) findViewById(R.id.tv_ap_config);
        tv_fail_result = (TextView) findViewById(R.id.tv_fail_result);
        tv_fail_result1 = (TextView) findViewById(R.id.tv_fail_result1);

        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ModelDecalreActivity.this, ConnectWifiActivity.class);
                // The incoming extras must hold houseId and addressTypeCode, since toString on a
                // missing value throws; floor is optional and forwarded only when present.
                intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                intent.putExtra("from","SearchFailActivity");
                intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
                if (getIntent().getExtras().get("floor")!=null){
                    intent.putExtra("floor",getIntent().getExtras().get("floor").toString());
                }
                startActivity(intent);
                finish();
            }
        });
        apConfigTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(ModelDecalreActivity.this,ConfigWifiActicity.class);
                // Both ssid and password must be in the incoming extras for the same reason.
                intent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
                intent.putExtra("password",getIntent().getExtras().get("password").toString());
                intent.putExtra("configWifiType","apType");
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // 根据source判断是那张图片
                int height = (int) (1.5 * getResources().getDimension(
                        R.dimen.text_14sp));
                // Source must be a decimal drawable resource id; any other text throws
                // NumberFormatException.
                int id = Integer.parseInt(source);
                drawable = getResources().getDrawable(id);// 找到这张图片
                // Integer quotient: a 96x48 image gives 2, so its width becomes twice the height,
                // while any image taller than wide gives 0, so its intrinsic width is kept and
                // only the height is set.
                int width = drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                width = width * height;
                drawable.setBounds(0, 0, width == 0 ? drawable.getIntrinsicWidth() : width, height);
                return drawable;
            }
        };
        return imgGetter;
    }
}
