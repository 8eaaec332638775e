/*
 * Shows a two-tab manager screen (scenes and devices) for one home picked from the shared home
 * list held in Constans. initView reads that list, clamps the saved home index, fills the header
 * label and a list of shortened names, then calls initAllDevice to build the pager and tab strip
 * for that home. Tapping the header opens a RankingPopupWindow over the shortened names. Choosing
 * an entry rewrites the label and calls initAllDevice again with the chosen index, which rebuilds
 * both fragments, the adapter and the navigator from scratch. The popup index is used directly
 * against Constans.homeListEntity data, so both lists must stay in the same order.
 */
package com.mivoria.z1.version5.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;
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

//设备管理
public class DeviceManagerActivity extends BaseActivity{

    private TitleView titleView;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;//绑定页面adapter
    /**
     * Tab titles, refilled with exactly two entries on every initAllDevice call; the navigator
     * adapter reads its count and labels from here.
     */
    private List<String> mStringList = new ArrayList<>();//页面标题集合
    /**
     * One fragment per entry of mStringList, cleared and rebuilt together with it.
     */
    private List<BaseFragment> fragmentList;
    private MagicIndicator magicIndicator;
    /**
     * The same object as mViewPager, kept under this name so setLayoutParamsHeight can resize the
     * pager.
     */
    private View changeHeightView;
    private ScrollViewPager mViewPager;//绑定的viewpager
    private TextView tv_my_home;
    /**
     * Replaced by a new popup on each header tap.
     */
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    /**
     * Display names of the homes, index-aligned with Constans.homeListEntity data so that a popup
     * position is valid for both lists.
     */
    private List<String> deviceNumListBind = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        initView();
    }

    private void initView() {
        // 绑定需要滑动的viewpager
        fragmentList = new ArrayList<>();
        tv_my_home=findViewById(R.id.tv_my_home);
        magicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
        changeHeightView = mViewPager;
        titleView = (TitleView) findViewById(R.id.title_time_manager);
        titleView.setHead("设备管理");
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }
        });


        // Everything that reads the home list sits behind this guard. With no entity, no data or
        // an empty list, the label keeps its layout text, deviceNumListBind stays empty and no
        // pager is built.
        if (Constans.homeListEntity!=null && Constans.homeListEntity.getData()!=null && !Constans.homeListEntity.getData().isEmpty()) {

            // Clamps the shared static index when the list is shorter than the saved position, so
            // the get() calls below stay in range; for example, position 5 with 3 homes resets to
            // 0, and the reset is written back to Constans.
            if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                Constans.deviceNumListPosition = 0;
            }

            tv_my_home.setText(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());

            // Rebuilt from scratch so its indices line up one-to-one with the home list.
            deviceNumListBind.clear();
            for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                // Names over nine characters become their first six characters plus an ellipsis,
                // so a twelve-character name shows as six characters and "…". A nine-character
                // name is kept whole.
                if (Constans.homeListEntity.getData().get(i).getName().length() > 9) {
                    deviceNumListBind.add(Constans.homeListEntity.getData().get(i).getName().substring(0, 6) + "…");
                } else {
                    deviceNumListBind.add(Constans.homeListEntity.getData().get(i).getName());
                }
            }
        }

        // Uses the same guard as above, because initAllDevice indexes into the home list and so
        // needs at least one home.
        if (Constans.homeListEntity!=null && Constans.homeListEntity.getData()!=null && !Constans.homeListEntity.getData().isEmpty()) {
            initAllDevice(Constans.deviceNumListPosition);
        }

        tv_my_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with the shortened names, passing the label's current text as
                // the current value and type 2.
                initListItem(deviceNumListBind,2,tv_my_home.getText().toString());//设备号
            }
        });



    }

    /**
     * The listener is rebuilt before the popup because the popup constructor takes the listener
     * reference, which is still null before the first tap. The popup is created with
     * UniKongApp.getActivity() rather than this activity and is anchored to the header label.
     */
    private void initListItem(final List<String> deviceNumList, final int type, final String deviceNum) {
            setPopupWindowListener();
            mWindow = null;
            mWindow = new RankingPopupWindow(UniKongApp.getActivity(), deviceNumList, deviceNum, listener, tv_my_home,type);
    }

    /**
     * The callback receives the tapped position in deviceNumListBind.
     */
    private void setPopupWindowListener() {
        listener = null;
        listener = new  RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int info) {

                // The label gets the shortened name, not the full name that initView set, so a
                // long name stays truncated after a pick. The same position then serves as the
                // home index for initAllDevice.
                tv_my_home.setText(deviceNumListBind.get(info));
                initAllDevice(info);
            }
            @Override
            public void onPopupWindowDismissListener() {
            }
        };
    }

    /**
     * Rebuilds the whole pager for the home at index info. It sets two tab titles and creates one
     * fragment per tab from the tab index (0 or 1), an empty list and that home's id, then makes a
     * new adapter and a new navigator. The caller passes either the clamped saved index or a popup
     * position, and either must be valid for Constans.homeListEntity data.
     */
    private void initAllDevice(int info) {
        mStringList.clear();
        mStringList.add("场景");
        mStringList.add("设备");
        fragmentList.clear();
        for (int i = 0; i <mStringList.size(); i++) {
            DeviceTypeFragment deviceTypeFragment=DeviceTypeFragment.getInstance(DeviceManagerActivity.this, new ArrayList<>(),i,getSupportFragmentManager(), Constans.homeListEntity.getData().get(info).getId());
            fragmentList.add(deviceTypeFragment);
        }

        //创建ViewPager的适配器并且给ViewPager设置适配器
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Swiping between pages is turned off, so in this screen pages change through title
        // clicks.
        mViewPager.setScanScroll(false);//设置viewpager禁止左右滑动
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The limit equals the fragment count (2), which keeps both tab fragments alive when
        // switching between them.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        // Fully transparent ARGB, so the layout behind the tab strip shows through.
        magicIndicator.setBackgroundColor(0x00000000);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Follows mStringList, which holds 2 entries after initAllDevice.
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // load custom layout
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);

                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected title colour depends on AppIdUtil.isWork() and matches the
                        // indicator line colour chosen in getIndicator, so the text and the
                        // underline share one hue.
                        if(AppIdUtil.isWork()) {
                            titleText.setTextColor(0xFF24C1DA);
                        }else {
                            titleText.setTextColor(0xFF398DEE);
                        }

                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()"+index);

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {

                        // Unselected titles go back to dark grey.
                        titleText.setTextColor(0xFF333333);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()"+(enterPercent * -0.20000005f + 1.1f)+"==="+index);


                    }
                });
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        //点击页卡跳转到对应的page
                        mViewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if(AppIdUtil.isWork()) {
                    indicator.setColors(Color.parseColor("#24C1DA"));
                }else {
                    indicator.setColors(Color.parseColor("#398DEE"));
                }
                // A line height of 2dp, converted to pixels for the screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Writes the height in pixels into the pager's existing layout params object.
     */
    public void setLayoutParamsHeight(int height) {
        changeHeightView.getLayoutParams().height = height;
    }

    /**
     * Left empty because this activity posts no messages of its own.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
