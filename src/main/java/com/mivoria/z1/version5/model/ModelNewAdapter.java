/*
 * Feeds a RecyclerView with one card per TimeSetEntity.DataBean; each row is inflated from
 * item_new_model_type and filled in MessageViewHolder.setViews. The holder is an inner class, so
 * it reads the adapter's list, listener and Context directly and calls setWeek to build the
 * weekday text. Taps reach the single OnRecyclerTypeClickListener set with
 * setmOnItemClickListener: the execute label sends type 0, the card sends type 1, and a long press
 * on the card sends the holder and position. The list is kept by reference, so a caller that
 * changes it must notify the adapter itself.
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

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

public class ModelNewAdapter extends RecyclerView.Adapter<ModelNewAdapter.MessageViewHolder> {
    private List<String> photos = null;

    /**
     * Same list object the constructor received; getItemCount treats null as empty.
     */
    private List<TimeSetEntity.DataBean> mDataBeans;
    /**
     * May stay null; each click handler checks it before calling.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private Context mContext;

    public ModelNewAdapter(Context context, List<TimeSetEntity.DataBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
        this.mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        MessageViewHolder msgHolder = null;
        // attachToRoot is false because RecyclerView adds the item view itself, while passing
        // parent still lets the layout's own LayoutParams apply.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_model_type, parent, false);
        msgHolder = new MessageViewHolder(itemView);
        return msgHolder;

    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // position is the adapter position at bind time, and the listeners set in setViews keep
        // that value until the row is bound again.
        holder.setViews(holder,position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * For repeating entries (onceFlag 0), joins the localized names of the days whose weekNum flag
     * is "1", Monday first and Sunday last, with no separator. Other flag values skip that day.
     * Nothing is set when weekNum1 is null, and any non-zero onceFlag shows once_time instead.
     */
    private void setWeek(TimeSetEntity.DataBean mObjEntity, TextView weekTvHome) {
        if (mObjEntity.getOnceFlag()==0){
            if (mObjEntity.getWeekNum1() != null) {
                String weekStr = "";
                if (mObjEntity.getWeekNum1().equals("1")) {
                    weekStr += mContext.getString(R.string.Monday);
                }
                if (mObjEntity.getWeekNum2().equals("1")) {
                    weekStr += mContext.getString(R.string.Tuesday);
                }
                if (mObjEntity.getWeekNum3().equals("1")) {
                    weekStr += mContext.getString(R.string.Wednesday);
                }
                if (mObjEntity.getWeekNum4().equals("1")) {
                    weekStr += mContext.getString(R.string.Thursday);
                }
                if (mObjEntity.getWeekNum5().equals("1")) {
                    weekStr += mContext.getString(R.string.Friday);
                }
                if (mObjEntity.getWeekNum6().equals("1")) {
                    weekStr += mContext.getString(R.string.Saturday);
                }
                if (mObjEntity.getWeekNum7().equals("1")) {
                    weekStr += mContext.getString(R.string.Sunday);
                }
                // Caps the label: a 12-character join is cut to its first 9 characters plus "…",
                // 10 in all, while a join of 9 characters or fewer is shown whole.
                if (weekStr.length() > 9) {
                    weekTvHome.setText(weekStr.substring(0, 9) + "…");
                } else {
                    weekTvHome.setText(weekStr);
                }
            }
        }else {
            weekTvHome.setText(R.string.once_time);
        }
    }

    /**
     * Not static, so each holder keeps a reference to its adapter and reads mDataBeans at bind
     * time and mOnItemClickListener at click time.
     */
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
        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class; they must be set
            // before setViews touches them.
            ButterKnife.bind(this, itemView);
        }
        /**
         * Rewrites every view on each bind, click listeners included, because recycled holders
         * would otherwise keep the previous row's state. holder is only passed on to onLongClick.
         */
        public void setViews(RecyclerView.ViewHolder holder, int position) {
            //判断情景类型。然后显示相应的图片
            switch (mDataBeans.get(position).getModelType()){
                case "1":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_home);
                    break;
                case "2":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_leave_home);
                    break;
                case "3":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_sleep);
                    break;
                case "4":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_get_up);
                    break;
                default:
                    mLlBg.setBackgroundResource(R.drawable.pic_index_custom);
                    break;
            }
            mTvModelName.setText(mDataBeans.get(position).getModelName());
            activeModel.setText("执行");
            // INVISIBLE rather than GONE hides the execute label but keeps its space, so the card
            // layout does not shift between switched-off and switched-on rows.
            if (mDataBeans.get(position).getBasicSwitch()==0){
                mTvModelStage.setText(R.string.timing_close);
                activeModel.setVisibility(View.INVISIBLE);
            }else {
                mTvModelStage.setText(R.string.timing_open);
                activeModel.setVisibility(View.VISIBLE);
            }
            // Time and weekdays are blanked when either basicSwitch or openFlag is 0 and shown
            // only when both are non-zero. A null execTime blanks onceTimeHome.
            if (mDataBeans.get(position).getBasicSwitch()==0||mDataBeans.get(position).getOpenFlag() == 0){
                onceTimeHome.setText("");
                weekTvHome.setText("");
            }else {
                if (mDataBeans.get(position).getExecTime()!=null){
                    onceTimeHome.setText(mDataBeans.get(position).getExecTime());
                }else {
                    onceTimeHome.setText("");
                }
                // Reached only when both switches are non-zero, so setWeek can still show
                // once_time for entries with a non-zero onceFlag.
                setWeek(mDataBeans.get(position),weekTvHome);
            }
            //右上角执行
            activeModel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 0);
                    }
                }
            });
            //点击整体，进入情景模式
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 1);
                    }
                }
            });

            //长按
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes the holder rather than a view, unlike the two click paths.
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning true consumes the long press, so on release the card's click
                    // listener does not also fire.
                    return true;
                }
            });
        }
    }
}
