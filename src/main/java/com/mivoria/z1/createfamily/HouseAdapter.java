/*
 * Shows a list of HouseEntity.DataBean items as selectable tiles in a RecyclerView, each with an
 * icon and a name. Binding delegates to MessageViewHolder.setViews, which loads the icon, paints
 * the tile as selected when its position equals nowPosition, and forwards clicks with their
 * position to the registered listener. The adapter never changes the selection on its own: the
 * caller must call setNowPosition, which redraws every row.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.MessageViewHolder>{
    private List<HouseEntity.DataBean> mDataBeans;
    private OnRecyclerClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Starting at 100 means no row is highlighted in a list of up to 100 items. In a longer list,
     * the row at index 100 would show as selected until setNowPosition is called.
     */
    private int nowPosition = 100;

    public HouseAdapter(Context mContext,List<HouseEntity.DataBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_house_type, viewGroup, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int i) {
        messageViewHolder.setViews(i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be constructed before any items are
        // supplied.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;
        TextView mTvHouseYype;
        LinearLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
        public void setViews(final int position){
            // Items with a null or empty icon skip ImageLoader and fall back to the local
            // icon_room drawable.
            if(!TextUtils.isEmpty(mDataBeans.get(position).getIcon())){
                ImageLoader.getInstance().displayImage(
                        mDataBeans.get(position).getIcon(), mIvHousePic,
                        UniKongApp.getHiApp().getImageLoaderOption());
            }else {
                mIvHousePic.setImageDrawable(mContext.
                        getResources().getDrawable(R.drawable.icon_room));
            }
            mTvHouseYype.setText(mDataBeans.get(position).getName());
            if (nowPosition==position){
                mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                // The accent text color is applied only outside standard mode; in standard mode
                // the selected row's text color is left as it was.
                if (!AppIdUtil.isStandard()){
                    mTvHouseYype.setTextColor(0xff1781fd);
                }
            }else {
                mLlBg.setBackgroundResource(R.drawable.kuang_create_house);
                mTvHouseYype.setTextColor(0xff333333);
            }
            // A new listener is attached on every bind so that it captures this row's current
            // position. Clicks made before setmOnItemClickListener is called are ignored.
            mLlBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onClick(v,position);
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        notifyDataSetChanged();
    }
}
