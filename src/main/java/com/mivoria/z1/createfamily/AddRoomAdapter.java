/*
 * Shows room types as grid cells, each with an icon and a name. It records the cells the user
 * ticks in mAddBeans, which AddRoomActivity reads through getAddBeans when confirming. Each bind
 * draws the tick from list membership, and each tap toggles both the tick and the list entry, then
 * notifies the optional listener.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 *@description : 家庭创建设备房间页——房间（适配器）
 */
public class AddRoomAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;
    private List<HouseEntity.DataBean> mDataBeans;
    /**
     * The selection starts empty and is returned by reference, so the caller sees every later
     * toggle.
     */
    private List<HouseEntity.DataBean> mAddBeans=new ArrayList<>();
    public AddRoomAdapter(Context context, List<HouseEntity.DataBean> dataBeans) {
        // The list reference is kept as is, so the size and items follow the list the activity
        // filtered.
        this.mDataBeans = dataBeans;
        this.mContext = context;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public List<HouseEntity.DataBean> getAddBeans() {
        return mAddBeans;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ViewHolder) holder).setViews(position);

    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPositon;
        TextView mTvPosition;
        ImageView mIvPositonChoose;
        RelativeLayout mRlPosition;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setViews(final int position) {
            // Icons are loaded from each bean's icon value through the shared ImageLoader, using
            // the app's display options.
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvPositon, UniKongApp.getHiApp().getImageLoaderOption());
            mTvPosition.setText(mDataBeans.get(position).getName());
            // a recycled view must show this item's own selection state
            mIvPositonChoose.setVisibility(mAddBeans.contains(mDataBeans.get(position)) ? View.VISIBLE : View.GONE);
            mRlPosition.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The current tick visibility decides the toggle. Bind sets it from
                    // membership, so the tick and mAddBeans stay in step.
                    if (mIvPositonChoose.getVisibility() == View.VISIBLE) {
                        mIvPositonChoose.setVisibility(View.GONE);
                        // The bean is removed by object, so only an entry matching this row's bean
                        // leaves the selection.
                        mAddBeans.remove(mDataBeans.get(position));
                    } else {
                        mIvPositonChoose.setVisibility(View.VISIBLE);
                        mAddBeans.add(mDataBeans.get(position));
                    }
                    if (mOnItemClickListener != null) {
                        // The listener fires after the selection change and gets the position
                        // captured at bind time.
                        mOnItemClickListener.onClick(v, position);
                    }
                }


            });
        }
    }
}
