/*
 * Turns a list of scene mode entries into rows, plus one extra row after the data for adding a
 * custom mode. The list is held as given, so the owner edits it and then calls
 * notifyDataSetChanged. Each bind sets the row's name, icon and visibility, and attaches click
 * listeners that report the bound position to the single OnRecyclerListener set through
 * setmOnItemClickListener.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

/**
 * 模式激活列表适配器
 */
public class ModelActiveAdapter extends RecyclerView.Adapter<ModelActiveAdapter.MessageViewHolder> {

    private List<TimeSetEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    private List<String> photos = null;

    public ModelActiveAdapter(Context context, List<TimeSetEntity.DataBean> datas) {
        super();
        // The list reference is stored as given, not copied, so the activity's later clear, addAll
        // and remove calls show up here.
        this.mDataBeans = datas;
        this.mContext = context;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_active, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // The count is always one more than the data size, for the trailing custom row. A null
        // list still yields that single row.
        return mDataBeans != null ? mDataBeans.size() + 1 : 1;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_model_type_pic)
        ImageView mIvModelPic;
        @BindView(R.id.tv_model_name_home)
        TextView mTvModelName;
        @BindView(R.id.tv_model_stage_home)
        TextView mTvModelStage;
        @BindView(R.id.tv_once_time_home)
        TextView onceTimeHome;
        @BindView(R.id.tv_week_home)
        TextView weekTvHome;
        @BindView(R.id.tv_active_model)
        TextView activeModel;
        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setViews(RecyclerView.ViewHolder holder, int position) {
            // The trailing row tries a theme icon URL first and falls back to the bundled custom
            // icon when that URL is empty. Its activate label is hidden.
            if (mDataBeans == null || position == mDataBeans.size()) {
                String url = AddressNameUtil.getThemeIcon("254");
                mIvModelPic.setVisibility(View.VISIBLE);
                if (!url.isEmpty()) {
                    ImageLoader.getInstance().displayImage(url, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                } else {
                    mIvModelPic.setImageResource(R.drawable.icon_scene_custom);
                }
                mTvModelName.setText("自定义模式");
                mTvModelStage.setVisibility(View.INVISIBLE);
                onceTimeHome.setVisibility(View.GONE);
                weekTvHome.setVisibility(View.INVISIBLE);
                activeModel.setVisibility(View.INVISIBLE);

            } else {
                mTvModelName.setText(mDataBeans.get(position).getName());
                mTvModelStage.setVisibility(View.INVISIBLE);
                onceTimeHome.setVisibility(View.GONE);
                weekTvHome.setVisibility(View.INVISIBLE);
                activeModel.setVisibility(View.VISIBLE);
                // A data row looks up a theme icon by the entry's code and falls back to the
                // entry's own icon URL when the lookup returns an empty string.
                String url = AddressNameUtil.getThemeIcon(mDataBeans.get(position).getCode());
                mIvModelPic.setVisibility(View.VISIBLE);
                if (!url.isEmpty()) {
                    ImageLoader.getInstance().displayImage(url, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                } else {
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                }

            }
            // This listener forwards any position, but activeModel is visible only on data rows,
            // so it is how listed modes get activated.
            activeModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
            // The background forwards a click only for the trailing row, so tapping a data row's
            // background does nothing.
            mLlBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null && (mDataBeans == null || position == mDataBeans.size())) {//调起添加自定义模式弹窗
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

        }
    }

    /**
     * 设置长按点击事件
     * 对点击事件进行监听
     */
    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {

        // Only one listener is kept, and a later call replaces it. Passing null turns off
        // forwarding, because every handler checks for null first.
        this.mOnItemClickListener = onItemClickListener;

    }
}
