/*
 * Feeds a fixed list of prebuilt views to a ViewPager and forwards taps on them to a Handler as
 * messages. A click sends the page position and a long press sends the matching entry of the
 * photos list, so photos must run parallel to the views. Pages are added to and removed from the
 * container as the pager asks, and each view object is its own page key.
 */
package com.mivoria.z1.mine.feedback.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImgCheckVpAdapter extends PagerAdapter {
    /**
     * Message codes the handler switches on; the click and long-press codes are the only ones sent
     * here.
     */
    public static final int DYNAMIC_VIEWPAGER_ONCLICK = 2031;
    public static final int DYNAMIC_VIEWPAGER_ONLONGCLICK = 2032;
    public static final int DYNAMIC_VIEWPAGER_SACE_SUCCESS = 2033;
    public static final int DYNAMIC_VIEWPAGER_SACE_START = 2034;
    private List<View> viewList;
    private Handler handler = null;
    private List<String> photos;

    /**
     * The handler is used without a null check in both listeners, so it must be non-null before
     * any page is tapped.
     */
    public ImgCheckVpAdapter(List<View> viewList, Handler handler, List<String> photos) {
        super();
        this.viewList = viewList;
        this.handler = handler;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view but keeps it in the list, so the same view is reused when the page is
        // created again.
        container.removeView(viewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 单击事件
        final View view = viewList.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                message.what = DYNAMIC_VIEWPAGER_ONCLICK;
                // The position is boxed as an Integer in obj; the receiver must unbox it from
                // there.
                message.obj = position;
                handler.sendMessage(message);

            }
        });
        // 长按事件
        final View view2 = viewList.get(position);
        view2.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Message message = handler.obtainMessage();
                message.what = DYNAMIC_VIEWPAGER_ONLONGCLICK;
                // Reads the photos entry at this page's index, so a photos list shorter than the
                // view list fails on a long press of the extra pages.
                message.obj = photos.get(position).toString();
                handler.sendMessage(message);

                // Returning true consumes the long press, so releasing afterwards does not
                // also fire the click message.
                return true;
            }
        });
        // The same object is added and returned, which is what isViewFromObject's identity test
        // relies on.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

}
