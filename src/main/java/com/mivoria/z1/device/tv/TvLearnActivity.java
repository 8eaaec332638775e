/*
 * Shows a pie chart of four equal segments and makes visible the label of whichever segment is
 * pressed, hiding it again when a touch ends. The tvStateTag extra picks the mode: "0" sets
 * isLearn and puts a save text in the title, anything else shows a more icon whose tap gives a
 * toast. onFanClick stores the segment id in mId, which onTouchEvent later reads to choose the
 * label to hide.
 */
package com.mivoria.z1.device.tv;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

public class TvLearnActivity extends BaseActivity {
    private TitleView mTitleView;

    private PieChartView chartView;
    private TextView tv0,tv1,tv2,tv3,tv4;
    private AlphaAnimation mAlphaAnimation;
    public int mId;
    private boolean isLearn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_learn);
        initView();
    }

    private void initView() {
        // The extra must be present and a String, or the cast or equals throws; isLearn then
        // decides the title's function button and whether tapping it does anything.
        if ( ((String)(getIntent().getExtras().get("tvStateTag"))).equals("0")){
            isLearn = true;
        }else{
            isLearn = false;
        }
        mTitleView = (TitleView) findViewById(R.id.title_tv);
        mTitleView.setHead(R.string.tv);
        if (isLearn){
            mTitleView.setHeadFuntionTxt(R.string.save);
        }else{
            mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        }

        mTitleView.clearBackGroud();
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                if (!isLearn){
                    ToastUtil.show(TvLearnActivity.this, "语音说明，敬请期待！");
                }
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                finish();

            }
        });



        tv0 = (TextView)findViewById(R.id.iv_down);
        tv1 = (TextView)findViewById(R.id.iv_left);
        tv2 = (TextView)findViewById(R.id.iv_up);
        tv3 = (TextView)findViewById(R.id.iv_right);
        tv4 = (TextView)findViewById(R.id.iv_main) ;
        chartView = (PieChartView) findViewById(R.id.pieChartView);
        // Four segments of 90 each make up the pressable chart; mHandler is handed to the chart as
        // well.
        chartView.setFanClickAbleData(new double[]{90,90,90,90}, new int[]{0, 0,0,0}, 0, mHandler);
        chartView.setOnFanClick(new OnFanItemClickListener() {

            @Override
            public void onFanLongClick(FanItem fanItem) {

            }

            @Override
            public void onFanClick(FanItem fanItem) {
                // Ids 0 to 3 map to the down, left, up and right labels by their view ids; any
                // other id only updates mId.
                mId = fanItem.getId();
                switch (mId) {
                    case 0:
                        tv0.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv3.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onUp(FanItem fanItem) {
            }
        });
        // Only the left label starts the alpha animation when the screen opens.
        tv1.startAnimation(mAlphaAnimation);
    }

    // hides the label of the last pressed fan segment when the touch ends
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // mId starts at 0, so a release before any segment press hides the down label; ids
            // outside 0 to 3 hide nothing.
            switch (mId) {
                case 0:
                    tv0.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tv1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    tv2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    tv3.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Returning true reports every touch as handled.
        return true;
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity addchildDeviceEntity = (AddChildDeviceEntity) msg.obj;
            ToastUtil.show(this, addchildDeviceEntity.getMsg());
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
            ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }


}
