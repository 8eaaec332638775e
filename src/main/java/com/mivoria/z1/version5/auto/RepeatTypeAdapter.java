/*
 * RecyclerView adapter for the repeat-type list. Each row shows a label chosen by its repeat type
 * code and, for the custom code "1", a string of the selected weekdays. A checkmark appears when
 * the row's code equals chooseModelId. The activity changes the selection through setIsShowSelcet
 * and then calls notifyDataSetChanged. Row taps are forwarded by position to the listener set with
 * setmOnItemClickListener.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class RepeatTypeAdapter extends RecyclerView.Adapter<RepeatTypeAdapter.MessageViewHolder>  {

    private Context mContext;
    /**
     * The activity's list is held by reference, so edits to its elements appear on the next bind.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> mDatas;
    private int isShowSelcet;
    private OnRecyclerClickListener mOnItemClickListener;
    private String chooseModelId;
    private String modelId="";

    public RepeatTypeAdapter(List<AutomationEntity.DataBean.TriggerConditionsBean> datas, Context context, int isShowSelcet, String chooseModelId) {
        this.mDatas = datas;
        this.mContext = context;
        this.chooseModelId= chooseModelId;
        this.isShowSelcet=isShowSelcet;
    }
    /**
     * Only stores the new selection; callers must notify the adapter afterwards to rebind.
     */
    public void setIsShowSelcet(int isShowSelcet,String chooseModelId) {
        this.isShowSelcet = isShowSelcet;
        this.chooseModelId=chooseModelId;
    }
    public void setmOnItemClickListener(OnRecyclerClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater messageView = LayoutInflater.from(parent.getContext());
        View mView = messageView.inflate(R.layout.item_repeat_type, parent, false);
        return new MessageViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
          holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView modelNameTv;
        private TextView weekTv;
        private ImageView modelSelectIv;
        private RelativeLayout modelRl;

        public MessageViewHolder(final View itemView) {
            super(itemView);
            modelNameTv = (TextView) itemView.findViewById(R.id.tv_model_name);
            weekTv = (TextView) itemView.findViewById(R.id.tv_time_set);
            modelSelectIv = (ImageView) itemView.findViewById(R.id.iv_model_select);
            modelRl = (RelativeLayout) itemView.findViewById(R.id.rl_model_select);
        }

        public void setViews(final int position) {
            String type=mDatas.get(position).getRepeatType();
            // Clears the weekday text first because holders are recycled. Without this, a
            // non-custom row could keep the day text from an earlier custom binding.
            weekTv.setText("");
            switch (type){
                case "1":
                    modelNameTv.setText("自定义设置");
                    String str="";
                    // Only week1 is checked for null, so whenever week1 is set, the other six
                    // flags must be non-null too. Each flag equal to "1" adds its day; for
                    // example, week1 "1", week3 "1" and the rest "0" gives 周一周三.
                    if (mDatas.get(position).getWeek1()!=null){

                        if (mDatas.get(position).getWeek1().equals("1"))str+="周一";
                        if (mDatas.get(position).getWeek2().equals("1"))str+="周二";
                        if (mDatas.get(position).getWeek3().equals("1"))str+="周三";
                        if (mDatas.get(position).getWeek4().equals("1"))str+="周四";
                        if (mDatas.get(position).getWeek5().equals("1"))str+="周五";
                        if (mDatas.get(position).getWeek6().equals("1"))str+="周六";
                        if (mDatas.get(position).getWeek7().equals("1"))str+="周天";
                    }
                    weekTv.setText(str);
                    break;
                case "2":
                    modelNameTv.setText("仅此一次");
                    break;
                case "3":
                    modelNameTv.setText("每天");
                    break;
                case "4":
                    modelNameTv.setText("法定工作日");
                    break;
                case "5":
                    modelNameTv.setText("法定节假日");
                    break;
                case "6":
                    modelNameTv.setText("周一到周五");
                    break;
            }
            // chooseModelId must be non-null here. A row is checked only when its code equals it
            // exactly.
            if (chooseModelId.equals(mDatas.get(position).getRepeatType()))
                modelSelectIv.setVisibility(View.VISIBLE);
            else
                modelSelectIv.setVisibility(View.GONE);
            // A new listener is set on every bind and captures that bind's position. Taps do
            // nothing until a listener has been set.
            modelRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
        }
    }

}
