/*
 * Builds the view for picking a sub-device type. On a tap it removes rootView from the mContext
 * container and sends Constans.REQUEST_ADD_CHILDDEVICE through the given Handler, with the chosen
 * name as msg.obj. With three columns it inflates a layout whose only wired control is a scan
 * image that sends a fixed name. Any other column count gives a RecyclerView grid of
 * mMenuEntities, filled by RvAdapter. The view is built once in onLoadView and reused on later
 * calls.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.device.childdevice.MenuEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.net.Constans;

import java.util.List;

/**
 * 子设备列表控制
 */

public class MenuRVHandlersa2 {

    private RecyclerView mRecyclerView;
    private View mView;
    private int mNumColumns;
    private RvAdapter rvAdapter;
    private List<MenuEntity> mMenuEntities;
    private Handler handler;
    private ViewGroup mContext;
    private View rootView;
    private ImageView iv_scan_device;

    /**
     * Both branches store the same values, so the column count only matters later, in onLoadView.
     */
    public MenuRVHandlersa2(int numColumns, List<MenuEntity> menuEntities, Handler handler, ViewGroup mContext, View rootView) {
        if (numColumns == 3) {
            mNumColumns = numColumns;
            mMenuEntities = menuEntities;
            this.handler = handler;
            this.mContext = mContext;
            this.rootView = rootView;
        } else {
            mNumColumns = numColumns;
            mMenuEntities = menuEntities;
            this.handler = handler;
            this.mContext = mContext;
            this.rootView = rootView;
        }
    }

    public View onLoadView(ViewGroup viewGroup) {
        if (mNumColumns == 3) {
            // mView is cached. The first call inflates and wires it using that viewGroup, and
            // later calls return the same view without rebuilding it, even if the menu list has
            // changed since.
            if (mView == null) {
                mView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_rv_grid_anfang, viewGroup, false);
                createviewAnfang(viewGroup);
            }
        } else {
            if (mView == null) {
                mView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_rv_grid2, viewGroup, false);
                createview(viewGroup);
            }
        }

        return mView;
    }

    private void createviewAnfang(ViewGroup viewGroup) {
        // With no entries the inflated view is still returned, but the scan image gets no click
        // listener.
        if (mMenuEntities == null || mMenuEntities.size() == 0) {
            return;
        }
        iv_scan_device = (ImageView) mView.findViewById(R.id.iv_scan_device);
        iv_scan_device.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mContext.removeView(rootView);
                Message message = handler.obtainMessage();
                message.what = Constans.REQUEST_ADD_CHILDDEVICE;
                message.obj = "安防";
                handler.sendMessage(message);

            }
        });
    }

    private void createview(ViewGroup parent) {

        if (mMenuEntities == null || mMenuEntities.size() == 0) {
            return;
        }
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv);
        // The grid uses mNumColumns spans; for 4 columns and 10 entries that gives three rows of
        // 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mView.getContext(),
                mNumColumns));
        mRecyclerView.setHasFixedSize(true);
        // The adapter uses parent only as the context for inflating item views.
        rvAdapter = new RvAdapter(mMenuEntities, parent, handler);
        mRecyclerView.setAdapter(rvAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

    }

    private class RvAdapter extends
            RecyclerView.Adapter<RvAdapter.MenuVH> {

        List<MenuEntity> mDataList;
        private ViewGroup viewGroup;
        private Handler handler;

        public RvAdapter(List<MenuEntity> dataList, ViewGroup container, Handler handler) {
            mDataList = dataList;
            viewGroup = container;
            this.handler = handler;
        }

        @Override
        public MenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root means the layout_ attributes on the item layout's root
            // are not applied; RecyclerView supplies default layout params instead.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rv_grid, null, false);

            return new MenuVH(view);
        }

        @Override
        public void onBindViewHolder(MenuVH holder, final int position) {
            final MenuEntity menuEntity = mDataList.get(position);
            // A resource id takes precedence over a Drawable. With neither, the icon is hidden,
            // and because the click listener sits on the icon, the item then cannot be tapped.
            if (menuEntity.iconId != 0) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.iv.setImageResource(menuEntity.iconId);
            } else if (menuEntity.icon != null) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.iv.setImageDrawable(menuEntity.icon);
            } else {
                holder.iv.setVisibility(View.GONE);
            }
            holder.name.setText(menuEntity.title);
            // Only the icon receives clicks, not the whole item. The position is captured per bind
            // and used only in the log line.
            holder.iv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The row's own root view is removed from the container before the chosen
                    // entry's name ("空调", "灯光"...) goes out as message 54, as the device lists
                    // read it.
                    mContext.removeView(rootView);
                    Log.i("iv_click", "RvAdapter onClick()" + position);
                    Message message = handler.obtainMessage();
                    message.what = Constans.REQUEST_ADD_CHILDDEVICE;
                    message.obj = menuEntity.title;
                    handler.sendMessage(message);
                }
            });
            animation(holder);
        }


        private void animation(MenuVH viewHolder) {
            // Alpha is set to 0 first so the item stays invisible during its start delay instead
            // of showing in place before the animation begins.
            ViewCompat.setAlpha(viewHolder.itemView, 0);

            ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(viewHolder.itemView, "translationY",
                    500, 0);
            animatorTranslateY.setDuration(500);
            animatorTranslateY.setInterpolator(new OvershootInterpolator(1.6f));

            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(viewHolder.itemView, "alpha", 0, 1);
            animatorAlpha.setDuration(100);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorTranslateY, animatorAlpha);
            // Each item slides from 500 px below to its place over 500 ms with overshoot tension
            // 1.6, and fades in within the first 100 ms. Start times are staggered 30 ms apart by
            // adapter position, so position 4 starts after 120 ms. The animation runs on every
            // bind, so recycled items animate again when scrolled back in.
            animatorSet.setStartDelay(viewHolder.getAdapterPosition() * 30);
            animatorSet.start();
        }


        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        class MenuVH extends RecyclerView.ViewHolder {
            public ImageView iv;
            public TextView name;

            public MenuVH(View itemView) {
                super(itemView);

                iv = (ImageView) itemView.findViewById(R.id.iv_click);
                name = (TextView) itemView.findViewById(R.id.name);

            }
        }
    }
}
