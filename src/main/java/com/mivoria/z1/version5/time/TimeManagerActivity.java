/*
 * Hosts a screen with two tabs, each backed by its own TimeTypeFragment inside a ScrollViewPager,
 * with a MagicIndicator tab strip above them. onCreate sets the layout and runs initView, which
 * finds the views and wires the title bar's back action to finish(). initView then calls
 * initAllDevice to build the fragments, the pager adapter and the tab navigator.
 * ViewPagerHelper.bind keeps the tab strip and the pager in step, and clicking a tab moves the
 * pager to that tab's index. setLayoutParamsHeight lets other code resize the pager after setup.
 */
package com.mivoria.z1.version5.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.magicindicator.MagicIndicator;
import com.mivoria.z1.view.magicindicator.ViewPagerHelper;
import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class TimeManagerActivity extends BaseActivity {


    private TitleView titleView;

    private View changeHeightView;

    private BaseFragmentPagerAdapter mExamplePagerAdapter;

    //标题
    private List<String> mStringList = new ArrayList<>();

    private List<BaseFragment> fragmentList;

    //放置导航栏
    private MagicIndicator magicIndicator;
    private ScrollViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manager);
        // All view lookups and pager setup happen here, synchronously in onCreate, so the view and
        // pager fields are non-null only after this call.
        initView();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
        // changeHeightView is only an alias for the pager, used by setLayoutParamsHeight.
        changeHeightView = mViewPager;

        titleView = findViewById(R.id.title_time_manager);
        titleView.setHead(R.string.time_manager);
        titleView.setTitleListener(new OnTitleItemClickListener() {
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

        initAllDevice();
    }

    /**
     * Called once from initView. mStringList is not cleared, so each further call would add two
     * more titles and, through the loop below, two more fragments.
     */
    private void initAllDevice() {
        //tab数量
        this.mStringList.add("场景");
        this.mStringList.add("设备");
        //给fragment数据
        fragmentList.clear();
        for (int i = 0; i < this.mStringList.size(); i++){
            // Each fragment gets a fresh empty list and its tab index, 0 for the first title and 1
            // for the second. In this code the index is the only thing that tells the two
            // fragments apart.
            TimeTypeFragment fragment = TimeTypeFragment.getInstance(this,new ArrayList<>(),i,getSupportFragmentManager());
            fragmentList.add(fragment);
        }

        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The limit equals the page count, 2, so both pages stay created while either one is
        // shown.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        // A fully transparent ARGB color, so whatever is behind the tab strip shows through.
        magicIndicator.setBackgroundColor(0x00000000);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = customLayout.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected title color depends on AppIdUtil.isWork() and matches the
                        // indicator color chosen in getIndicator, so the two must be changed
                        // together.
                        if (AppIdUtil.isWork()){
                            titleText.setTextColor(0xFF24C1DA);
                        }else {
                            titleText.setTextColor(0xFF398DEE);
                        }

                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Deselected tabs go back to dark grey, so only the selected title shows
                        // the accent color.
                        titleText.setTextColor(0xFF333333);

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // This only logs a value. The expression 1.1 + enterPercent × -0.20000005
                        // gives 1.1 at enterPercent 0 and about 0.9 at 1, but it is not applied to
                        // any view.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f + enterPercent * -0.20000005f) + "===" + index);
                    }
                });
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {

                            // index is the final parameter of getTitleView, so each tab's listener
                            // moves the pager to its own page.
                            mViewPager.setCurrentItem(index);

                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (AppIdUtil.isWork()){
                    indicator.setColors(Color.parseColor("#24C1DA"));
                }else {
                    indicator.setColors(Color.parseColor("#398DEE"));
                }

                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(1);
                indicator.setXOffset(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Connects the pager's page and scroll events to the navigator, which then drives the
        // onSelected, onDeselected and onEnter callbacks above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    public void setLayoutParamsHeight(int height){
        // Valid only after onCreate has run initView, since changeHeightView is null before that.
        // It writes the height into the pager's existing layout params object.
        changeHeightView.getLayoutParams().height = height;
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
