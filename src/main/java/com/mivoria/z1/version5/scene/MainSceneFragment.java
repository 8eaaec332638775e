/*
 * Hosts a two-page ViewPager, with the scene list on page 0 and the automation list on page 1. The
 * user switches pages by swiping or by tapping the radio button or label for a page; either way,
 * that page is refreshed and only its own button is made visible. The fragment is registered with
 * the default EventBus from onCreate to onDestroy. A home-change event with message "1" or "3"
 * updates the title's home name and refreshes both pages. The title's function icon opens a popup
 * whose entries start either the activation screen or the automation editor.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version5.auto.AutoFragment;
import com.mivoria.z1.version5.auto.AutomationActivity;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.version5.model.ActiveModelActivity;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainSceneFragment extends BaseFragment  implements View.OnClickListener {

    private View view;

    private RadioButton  deviceSceneRb,deviceAutoRb;

    private TextView deviceSceneTv,deviceAutoTv;
    private Button deviceSceneBt,deviceAutoBt;

    private MainViewPager logViewPager;

    private Scene5Fragment scene5Fragment;

    private AutoFragment autoFragment;

    private TitleView mTitleView;


    private RankingPopupWindow mWindow;
    /**
     * Replaced by setPopupWindowListener on each popup; initListItem builds it first so the new
     * window receives the listener for the current flag.
     */
    private RankingPopupWindow.Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment from creation
        // until destruction, including while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main_scene,container,false);
        initView(view);

        return view;
    }

    /**
     * EventBus calls a method with this name on the main thread, so it may touch views directly;
     * only messages "1" and "3" act, and any other text is just logged.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if(msg.equals("1") || msg.equals("3")) {
            // The home name is read from the shared home list at Constans.deviceNumListPosition,
            // so that index must lie within getData() when the event arrives.
            mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
            if (scene5Fragment != null){
                scene5Fragment.reRefrash();
            }
            if (autoFragment != null){
                autoFragment.reRefrash();
            }
        }
    }

    /**
     * Lets the host refresh both pages at once; a page is skipped while its field is still null,
     * before initView has run.
     */
    public void reRefrash(){
        if (scene5Fragment != null){
            scene5Fragment.reRefrash();
        }
        if (autoFragment != null){
            autoFragment.reRefrash();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void callBackUiThread(Message msg){


    }
    private void initView(View view) {
        deviceSceneRb = (RadioButton) view.findViewById(R.id.rb_device_scene);
        deviceAutoRb = (RadioButton) view.findViewById(R.id.rb_device_auto);

        deviceSceneBt = (Button) view.findViewById(R.id.btn_scene);
        deviceAutoBt = (Button) view.findViewById(R.id.btn_auto);

        deviceSceneTv = (TextView) view.findViewById(R.id.tv_device_scene);
        deviceAutoTv = (TextView) view.findViewById(R.id.tv_device_auto);

        logViewPager = (MainViewPager) view.findViewById(R.id.mvp_device_log);

        mTitleView = (TitleView) view.findViewById(R.id.title_device_log4);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);

        mTitleView.setHeadFuntion(R.drawable.icon_scene_activation);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onFunction() {
                // Entry order matters: the popup listener maps index 1 to the automation editor
                // and every other index to the activation screen.
                List<String > list = new ArrayList<String>();
                list.add("场景激活");
                list.add("添加自动化");
                // Flag 1 is the only value the popup listener acts on; the title argument is
                // passed to the window unchanged.
                initListItem(list,1,"123",mTitleView);
            }

            @Override
            public void onFunctionText() {

            }
        });

        deviceSceneRb.setOnClickListener(this);
        deviceAutoRb.setOnClickListener(this);
        deviceSceneTv.setOnClickListener(this);
        deviceAutoTv.setOnClickListener(this);

        // New page fragments are built every time the view is created, but the adapter hands back
        // any pages the fragment manager already holds. The order they are added in
        // must stay scene first, then auto, because onPageSelected and onClick switch on indices 0
        // and 1.
        scene5Fragment = new Scene5Fragment();

        autoFragment = new AutoFragment();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(scene5Fragment);
        fragments.add(autoFragment);

        FragmentManager fragmentManager = getChildFragmentManager();
        MainActivityAdapter viewPagerAdapter = new MainActivityAdapter(fragmentManager,fragments);
        logViewPager.setAdapter(viewPagerAdapter);
        // The PagerAdapter contract wants instantiateItem calls bracketed by startUpdate and
        // finishUpdate; the casts assume page 0 is the scene page and page 1 the auto page.
        viewPagerAdapter.startUpdate(logViewPager);
        // The returned fragment replaces the field so later refresh calls reach the page that is
        // actually shown.
        scene5Fragment = (Scene5Fragment) viewPagerAdapter.instantiateItem(logViewPager, 0);
        autoFragment = (AutoFragment) viewPagerAdapter.instantiateItem(logViewPager, 1);
        viewPagerAdapter.finishUpdate(logViewPager);
        // With only two pages, a limit of 1 keeps both alive, so switching never rebuilds either
        // page.
        logViewPager.setOffscreenPageLimit(1);
        logViewPager.setScanScroll(true);
        logViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 are ignored; the button toggling mirrors onClick so
                // both ways of switching leave the same state.
                switch (position){
                    case 0:
                        scene5Fragment.reRefrash();
                        deviceAutoBt.setVisibility(View.INVISIBLE);
                        deviceSceneBt.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        autoFragment.reRefrash();
                        deviceAutoBt.setVisibility(View.VISIBLE);
                        deviceSceneBt.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rb_device_scene:
            case R.id.tv_device_scene:
                // False jumps without the slide animation; ViewPager fires onPageSelected only
                // when the page changes, so the refresh and toggling repeated here also run when
                // the tapped page is already shown.
                logViewPager.setCurrentItem(0,false);
                scene5Fragment.reRefrash();
                deviceAutoBt.setVisibility(View.INVISIBLE);
                deviceSceneBt.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_device_auto:
            case R.id.tv_device_auto:
                logViewPager.setCurrentItem(1,false);
                autoFragment.reRefrash();
                deviceAutoBt.setVisibility(View.VISIBLE);
                deviceSceneBt.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * 初始化消息框
     */
    private void initListItem(List<String> list, final int flag, String title, View view){
        // Built before the window because the window constructor takes the current listener field.
        setPopupWindowListener(flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(),list,title,listener,view,flag);
    }

    /**
     * 设置消息框item监听
     */
    private void setPopupWindowListener(final int flag){
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // Only flag 1 is handled; position 1 opens AutomationActivity and any other
                // position, e.g. 0, opens ActiveModelActivity.
                if(flag==1){
                    if(position==1) {
                        Intent intent = new Intent(getContext(), AutomationActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), ActiveModelActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

}
