/*
 * Hosts a two-page pager, a mode settings page and a timer page, switched by two radio buttons,
 * with the tv_set header shown only on the timer page. Tapping the header area asks
 * TimeSettingFragment to add or update the timer. Results arrive as messages in callBackUiThread:
 * a fetched timer list is filtered by the intent's "model" extra and pushed into the fragment,
 * while add and update results are toasted and, on success, the screen closes one second later.
 */
package com.mivoria.z1.fragment.scene;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ModelSet4Activity extends BaseActivity {
    private ImageView iv_back;
    private RadioButton rb_model_set;
    private RadioButton rb_model_time;
    private MainViewPager mViewPager;
    private TimeSetEntity.ObjEntity timEntity;
    private RelativeLayout mFuntion;
    private TextView mHeadFuntion;
    private TimeSettingFragment mTimeSettingFragment;
    private OnTitleItemClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_set_4);
        initView();
        initListener();

    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rb_model_set = (RadioButton) findViewById(R.id.rb_model_set);
        rb_model_time = (RadioButton) findViewById(R.id.rb_model_time);
        mFuntion = (RelativeLayout) findViewById(R.id.iv_funtion);
        mViewPager = (MainViewPager) findViewById(R.id.mvp_main);
        mHeadFuntion = (TextView) findViewById(R.id.tv_set);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add((new ModelSetting4Fragment()));
        // The timer fragment is kept in a field because both the header click and the message
        // handling call it directly.
        mTimeSettingFragment = new TimeSettingFragment(mHandler);
        fragments.add(mTimeSettingFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mViewPager.setAdapter(new MainActivityAdapter(fragmentManager, fragments));
        // A limit of 1 keeps the page on each side of the current one, so with only two pages both
        // fragments stay alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        mFuntion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // The "isAdd" extra must be present as a Boolean; true leads to updateModelTime
                // and false to addModelTime.
                if ((boolean) getIntent().getExtras().get("isAdd")) {
                    mTimeSettingFragment.updateModelTime();
                } else {
                    mTimeSettingFragment.addModelTime();
                }
            }
        });


    }

    public void setTitleListener(OnTitleItemClickListener listener) {
        mListener = listener;
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        rb_model_set.setOnClickListener(this);
        rb_model_time.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rb_model_set:
                mHeadFuntion.setVisibility(View.GONE);
                // Passing false jumps to the page without the smooth-scroll animation.
                mViewPager.setCurrentItem(0, false);

                break;
            case R.id.rb_model_time:
                mHeadFuntion.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(1, false);

                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 获取定时设置成功
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity resultEntity = (TimeSetEntity) msg.obj;
                if (resultEntity.getObj() != null) {
                    List<TimeSetEntity.ObjEntity> entities = resultEntity.getObj();

                    // Every entry is compared, so when several share the requested modelType the
                    // last one wins. If none match, timEntity keeps its earlier value, null on the
                    // first response, and that value still goes to setViewDate. E.g. a "model"
                    // extra of 2 becomes "2" through String.valueOf and matches a getModelType()
                    // of "2".
                    for (int i = 0; i < entities.size(); i++) {
                        if (entities.get(i).getModelType().equals(String.valueOf(getIntent().getExtras().get("model")))) {

                            timEntity = entities.get(i);
                        }

                    }
                    mTimeSettingFragment.setViewDate(timEntity);

                }
                break;
            // 保存成功，提示后关闭页面
            case Constans.ADD_MODEL_TIME_SUCCESS:
                ToastUtil.show(ModelSet4Activity.this, ((AddModelEntity) msg.obj).getMsg().toString());
                // Finishing is posted 1000 ms later rather than done at once; the update success
                // case below repeats this.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            // 失败提示
            case Constans.ADD_MODEL_TIME_FAIL:
                // Failure messages carry a plain String in msg.obj, whereas success messages carry
                // an AddModelEntity; the screen stays open on failure.
                ToastUtil.show(ModelSet4Activity.this, (String) msg.obj);

                break;
            case Constans.UPDATE_MODEL_TIME_FAIL:
                ToastUtil.show(ModelSet4Activity.this, (String) msg.obj);
                break;
            case Constans.UPDATE_MODEL_TIME_SUCCESS:
                ToastUtil.show(ModelSet4Activity.this, ((AddModelEntity) msg.obj).getMsg().toString());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;

        }
    }


}
