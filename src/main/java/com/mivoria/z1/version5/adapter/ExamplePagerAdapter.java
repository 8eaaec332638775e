/*
 * Feeds a ViewPager one centered black TextView per string in the list, using that string as the
 * page title. instantiateItem creates the view, adds it to the container and returns it as the
 * page key. isViewFromObject matches views by identity, and destroyItem removes them. After
 * notifyDataSetChanged, getItemPosition locates each existing page in the list by its text.
 */
package com.mivoria.z1.version5.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {
    private List<String> mDataList;
    public ExamplePagerAdapter(List<String> dataList) {
        mDataList = dataList;
    }
    @Override
    public int getCount() {
        // A null list means no pages.
        return mDataList == null ? 0 : mDataList.size();
    }

    //判断要显示的界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        //view是ViewPager中的对象，而object是instantiateItem()方法中返回的值
        //判断两个是否是相同的对象，由于我们是new TextView,所以此处一般情况相等
        return view == object;
    }

    //实例化我们的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //创建一个TextView对象
        TextView tv = new TextView(container.getContext());
        //设置数据
        tv.setText(mDataList.get(position));
        //居中显示
        tv.setGravity(Gravity.CENTER);
        //设置字体大小以及颜色
        tv.setTextColor(Color.BLACK);
        // The single-argument setTextSize uses sp units.
        tv.setTextSize(24);
        //将View显示到ViewPager上
        container.addView(tv);
        //返回显示界面
        return tv;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //注意，适配器需要移除的是offscreenPageLimit以外的界面
        container.removeView((View) object);
    }
    /**
     * 调用 notifyDataSetChanged 时，通过此方法获取每个数据对应view的位置，需返回 POSITION_UNCHANGED 或 POSITION_NONE 或 index，
     * 源码判断 如果返回position ==POSITION_UNCHANGED 则不刷新这个item，如果返回POSITION_NONE，
     * 则会更新这个 item。也就说要达到刷新某个position的item的时候，则让这个方法返回POSITION_NONE
     * 解决办法，每当数据变化时获取数据在集合中的index，如果index >包含的就position=index，否则为poistion=POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {
        // Example: pages [A, B, C] and the list changes to [C, A]. Page A returns 1, page C
        // returns 0, and page B returns POSITION_NONE and is removed. Duplicate strings all map to
        // the first match, because indexOf returns the lowest index.
        String text = ((TextView) object).getText().toString();
        int index = mDataList.indexOf(text);

        if (index >= 0) {
            return index;
        }

        return POSITION_NONE;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }

}
