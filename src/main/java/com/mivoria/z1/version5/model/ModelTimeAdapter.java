/*
 * Feeds a RecyclerView with timer rows built from a list of TimeSetEntity.DataBean.
 * onCreateViewHolder inflates item_model_time, and onBindViewHolder hands the position to the
 * holder's setViews. setViews fills in the name, executor, on/off state, time and weekdays, and
 * installs the click handlers. Those handlers report back through the single
 * OnRecyclerTypeClickListener set with setmOnItemClickListener, passing a type code that tells the
 * caller which action was taken. The holder is an inner class, so it reads the adapter's list,
 * context and listener directly.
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

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

/**
 * 定时任务列表的适配器
 */
public class ModelTimeAdapter extends RecyclerView.Adapter<ModelTimeAdapter.MessageViewHolder>{
	private    Context mContext;
    private    List<String> photos =null;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    /**
     * Rows are shown in list order; the constructor keeps the list reference rather than copying
     * it, so later changes to it appear after a notify call.
     */
    private    List<TimeSetEntity.DataBean>mDataBeans ;

	//构造方法，传入数据
    public ModelTimeAdapter(Context context,List<TimeSetEntity.DataBean>mDataBeans) {
        this.mDataBeans=mDataBeans;
        this.mContext=context;
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局文件item布局文件
        View viewCategory = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_time, parent, false);
        return new MessageViewHolder(viewCategory);
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvModelPic;
        TextView mTvModelName;
        TextView mTvModelZiName;
        TextView mTvModelStage;
        TextView onceTimeHome;
        TextView weekTvHome;
        RelativeLayout mLlBg;
        SwitchView timeOpenCb;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // 视图由 ModelTimeAdapter$MessageViewHolder_ViewBinding 绑定
            ButterKnife.bind(this,itemView);
        }
        /**
         * Redraws the row from mDataBeans each time a recycled holder is bound, so the if/else
         * pairs below set both outcomes to overwrite what the previous row left.
         */
        public void setViews( RecyclerView.ViewHolder holder, int position){
            //        显示设备名称
            mTvModelName.setText(mDataBeans.get(position).getModelName());
//        根据执行类型设置执行人
            if (mDataBeans.get(position).getExecType().equals("single")) {
                mTvModelZiName.setText(mDataBeans.get(position).getZiName());
            }else {
                mTvModelZiName.setText(mDataBeans.get(position).getGroupName());
            }
//        根据开关状态显示开关情况
            if (mDataBeans.get(position).getOpenFlag()==0) {
                mTvModelStage.setText(R.string.timing_close);
                timeOpenCb.setOpened(false);
            }else {
                mTvModelStage.setText(R.string.timing_open);
                timeOpenCb.setOpened(true);
            }

            // A null execTime blanks this text view.
            if (mDataBeans.get(position).getExecTime()!=null) {
                onceTimeHome.setText(mDataBeans.get(position).getExecTime());
            }else {
                onceTimeHome.setText("");
            }

            setWeek( mDataBeans.get(position),weekTvHome);

            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {

                    // Type codes sent to the listener: switch reads open with no exec time gives
                    // 100 (the same code as a row tap), open with a time gives 1, and not open
                    // gives 0. For example, a timer with execTime "08:00" whose switch reads open
                    // sends code 1.
                    if (timeOpenCb.isOpened()) {
                        if(mDataBeans.get(position).getExecTime()==null||mDataBeans.get(position).getExecTime().isEmpty()){
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(view, position, 100);
                            }
                        }else {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(view, position, 1);
                            }
                        }
                    }else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(view, position, 0);
                        }
                    }

                }
            });
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position,100);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder,position);

                    }
                    // Returning false leaves the long press unconsumed, so Android may also
                    // deliver the ordinary click, with its code 100, when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
//设置数据
        holder.setViews(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list rather than throwing.
        return mDataBeans==null?0:mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener listener){
        this.mOnItemClickListener = listener;
    }


    /**
     * Writes the repeat text: onceFlag 0 means a weekly timer built from the seven weekNum flags,
     * and any other onceFlag shows the once_time string.
     */
    private void setWeek(TimeSetEntity.DataBean dataBean, TextView timeText){
        if (dataBean.getOnceFlag()==0) {
            // When weekNum1 is null, the text view is left untouched.
            if (dataBean.getWeekNum1()!=null) {
                String timeW = "";
                // Each flag equal to "1" appends that day's name in Monday-to-Sunday order with no
                // separator. So weekNum1 "1", weekNum3 "1" and the rest "0" yield the Monday
                // string followed directly by the Wednesday string, and all seven at "0" give an
                // empty text.
                if (dataBean.getWeekNum1().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Monday);
                }

                if (dataBean.getWeekNum2().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Tuesday);
                }

                if (dataBean.getWeekNum3().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Wednesday);
                }

                if (dataBean.getWeekNum4().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Thursday);
                }

                if (dataBean.getWeekNum5().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Friday);
                }

                if (dataBean.getWeekNum6().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Saturday);
                }

                if (dataBean.getWeekNum7().equals("1")) {
                    timeW=timeW+mContext.getString(R.string.Sunday);
                }
                timeText.setText(timeW);
            }
        }else {
            timeText.setText(R.string.once_time);
        }

    }
}
