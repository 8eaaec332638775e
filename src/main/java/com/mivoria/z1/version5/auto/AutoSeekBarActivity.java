/*
 * Lets the user pick a comparison (less or greater) and a threshold value on a seek bar for a
 * device type, then returns both to the caller. initView reads deviceType, symbol and value from
 * the intent and sets the radio buttons and the seek bar from them. Only after that does it attach
 * the seek bar listener, so the incoming value is kept as passed rather than re-derived from the
 * bar. From then on, radio clicks change symbol and bar moves change value, and each calls
 * setViewDate to redraw the title and sentence. The title's function button returns symbol, value
 * and the incoming position with result code 1012.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class AutoSeekBarActivity extends BaseActivity {

    private String deviceType;
    private RadioButton lessRb;
    private RadioButton moreRb;
    private SeekBar brightNessSb;
    private String symbol;
    private String symbolName;
    private String value;
    private TitleView mTitleView;
    private TextView nowValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_seekbar);
        initView();
        initListener();
    }

    private void initView() {
        // deviceType, symbol, value and later position must all be present in the extras; a
        // missing key makes toString throw.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        symbol = getIntent().getExtras().get("symbol").toString();
        value = getIntent().getExtras().get("value").toString();

        nowValue= findViewById(R.id.tv_now_value);
        lessRb=findViewById(R.id.rb_less);
        moreRb=findViewById(R.id.rb_more);
        brightNessSb=findViewById(R.id.sb_lightness);
        mTitleView = findViewById(R.id.title_seek_bar);
        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent=new Intent(AutoSeekBarActivity.this,AutomationActivity.class);
                intent.putExtra("symbol", symbol);
                intent.putExtra("value", value);
                intent.putExtra("position", getIntent().getExtras().get("position").toString());
                setResult(1012, intent);
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // "=" is not offered as a choice and is folded into "<". Any other symbol also becomes
        // "<", but in that case the radio buttons keep their layout state.
        switch (symbol){
            case "<":
                symbolName="小于";
                lessRb.setChecked(true);
                moreRb.setChecked(false);
                break;
            case ">":
                symbolName="大于";
                lessRb.setChecked(false);
                moreRb.setChecked(true);
                break;
            case "=":
                symbol="<";
                symbolName="小于";
                lessRb.setChecked(true);
                moreRb.setChecked(false);
                break;
            default:
                symbol="<";
                symbolName="小于";
                break;
        }
        // For "001" the value is mapped onto the bar as (value-16)*7143/1000: 16 gives 0, 23 gives
        // 7*7143/1000 = 50, and 30 gives 100002/1000 = 100. Other device types leave the bar where
        // the layout put it.
        switch (deviceType){
            case "001":
                brightNessSb.setProgress((Integer.parseInt(value)-16) *7143/1000);
                break;
            case "008":
                brightNessSb.setProgress(Integer.parseInt(value));
                break;
            case "009":
                brightNessSb.setProgress(Integer.parseInt(value));
                break;
        }

        setViewDate();
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                // This inverts the 001 mapping with integer division: progress 50 gives
                // 16+50000/7143 = 22, so a round trip from 23 lands on 22. Progress 100 would give
                // 16+13 = 29, hence the explicit 30 at the top end.
                if (deviceType.equals("001")){
                    if (progress==100){
                        value="30";
                    }else {
                        value=(16+ progress * 1000 / 7143)+"";
                    }

                }else {
                    // For 008 the bar cannot go under 20; setProgress(20) snaps the thumb back and
                    // fires this listener again with 20.
                    if (deviceType.equals("008")&&progress<20){
                        progress=20;
                        brightNessSb.setProgress(20);
                    }
                    value=progress+"";
                }
                setViewDate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
            }
        });
    }

    /**
     * Device types outside 001, 008 and 009 leave the title and sentence untouched.
     */
    private void setViewDate() {
        switch (deviceType){
            case "001":
                mTitleView.setHead("温度");
                nowValue.setText("当温度"+symbolName+value+"℃时");
                break;
            case "008":
                mTitleView.setHead("亮度");
                nowValue.setText("当亮度"+symbolName+value+"%时");
                break;
            case "009":
                mTitleView.setHead("百分比");
                nowValue.setText("当百分比"+symbolName+value+"%时");
                break;

        }

    }

    private void initListener() {
        lessRb.setOnClickListener(this);
        moreRb.setOnClickListener(this);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_less:
                symbol="<";
                symbolName="小于";
                lessRb.setChecked(true);
                moreRb.setChecked(false);
                setViewDate();
                break;
            case R.id.rb_more:
                symbol=">";
                symbolName="大于";
                lessRb.setChecked(false);
                moreRb.setChecked(true);
                setViewDate();
                break;
        }
    }
}
