/*
 * Shows a chat record screen that holds a single RecyclerViewChatFragment inside a MainViewPager.
 * onCreate inflates the layout first, then initView finds the pager and gives it an adapter built
 * from the fragment list. callBackUiThread is left empty, so this screen ignores those messages.
 */
package com.mivoria.z1.baiduai;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.chat.RecyclerViewChatFragment;
import com.mivoria.z1.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordActivity extends BaseActivity {

    private MainViewPager mViewPager;
    private RecyclerViewChatFragment mRecyclerViewChatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record);
        // initView has to run after setContentView, because findViewById needs the inflated layout
        // to find the pager.
        initView();
    }

    @Override
    public void callBackUiThread(Message message) {

    }

    private void initView() {
        mViewPager = (MainViewPager) findViewById(R.id.mvp_main);
        List<Fragment> fragments = new ArrayList<Fragment>();

        mRecyclerViewChatFragment = new RecyclerViewChatFragment();
        fragments.add(mRecyclerViewChatFragment);

        FragmentManager fm = getSupportFragmentManager();//调用getSupportFragmentManager来得到FragmentManager实例
        mViewPager.setAdapter(new MainActivityAdapter(fm, fragments));
        mViewPager.setOffscreenPageLimit(1);
    }

}
