/*
 * A RecyclerView adapter that lists gateway entries, each with a checkbox showing whether the
 * entry is in the chosen list. mDataBeans supplies the rows, and mchooseBeans is only read here.
 * Both are the caller's own list objects, so a caller that edits the chosen list and calls
 * notifyDataSetChanged sees the checkboxes refresh. Taps are not acted on here but forwarded to
 * one OnRecyclerTypeClickListener as a position plus a type code: 1 for checking, 0 for unchecking
 * and 100 for tapping the row, with a separate long-click callback.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

public class CombinationBindAdapter extends RecyclerView.Adapter<CombinationBindAdapter.MessageViewHolder> {
    //定义一个数据集合
    private List<String> photos = null;
    /**
     * The rows to show; null is allowed and yields an empty list.
     */
    private List<BaseModelEntity.DataBean> mDataBeans;
    /**
     * The chosen subset. Membership is tested with List.contains, so it relies on the entity's
     * equals.
     */
    private List<BaseModelEntity.DataBean> mchooseBeans;
    private Context mContext;
    //设置监听
    private OnRecyclerTypeClickListener mOnItemClickListener;

    //构造方法
    public CombinationBindAdapter(Context context, List<BaseModelEntity.DataBean> dataBeans, List<BaseModelEntity.DataBean> mchooseBeans) {
        this.mDataBeans = dataBeans;
        this.mchooseBeans = mchooseBeans;
        this.mContext = context;

    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //把本布局给view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_combination_bind, parent, false);
        //生成viewHolder
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        // Delegates all binding to the holder, which as an inner class reads the adapter's lists
        // and listener directly.
        holder.setViews(holder, position);

    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    //创建ViewHolder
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
        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;
        @BindView(R.id.stv_third)
        CheckBox timeOpenCb;


        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // For example, address "A" and gateway "B" are shown as "A的B".
            mTvModelName.setText(mDataBeans.get(position).getAddressName() + "的" + mDataBeans.get(position).getGatewayName());

            if (mchooseBeans.contains(mDataBeans.get(position))) {
                timeOpenCb.setChecked(true);
            } else {
                timeOpenCb.setChecked(false);
            }
            // Only entries whose houseId is empty get a visible checkbox; the others can't be
            // toggled from this list. getHouseId() must return a non-null string here.
            if (mDataBeans.get(position).getHouseId().isEmpty()) {
                timeOpenCb.setVisibility(View.VISIBLE);
            } else {
                timeOpenCb.setVisibility(View.GONE);
            }


            //点击
            timeOpenCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already toggled when onClick runs, so isChecked() is the
                    // new state: checked reports type 1 and unchecked reports type 0.
                    if (timeOpenCb.isChecked()) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(view, position, 1);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(view, position, 0);
                        }
                    }
                }
            });

            // position is the value captured at bind time; notifyDataSetChanged rebinds the rows,
            // which refreshes it.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position, 100);
                    }
                }
            });

            // The listener field is read at click time, so setting it after binding still works.
            // Returning false leaves the long press unconsumed.
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }

                    return false;

                }
            });

        }
    }

    //设置监听
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
