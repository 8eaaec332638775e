/*
 * Lists floors as rows labelled with the floor value plus "层". A parallel list of flags styles
 * each row: "1" is large and dark, anything else is small and grey. setIsChoose swaps in new flags
 * and redraws every row. A tap only reports its position to the listener, and the adapter never
 * changes the flags itself.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

/**
 *@description : 家庭创建楼层页——楼层（适配器）
 */
public class ChooseFloorAdapter extends RecyclerView.Adapter<ChooseFloorAdapter.MessageViewHolder> {
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    private List<String> mDataBeans;
    /**
     * Flags indexed by the same position as mDataBeans; the list must have at least as many
     * entries as there are floors.
     */
    private List<String> strings;




    public ChooseFloorAdapter(Context context, List<String> dataBeans,List<String> strings) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
        this.strings = strings;
    }
    public void setIsChoose(List<String> strings){
        this.strings = strings;
        // A full data-set change rebinds every visible row, so the new flags show at once.
        notifyDataSetChanged();
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_floor, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }


    @Override
    public int getItemCount() {
        // A null floor list shows no rows instead of failing.
        return mDataBeans != null ? mDataBeans.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
       TextView mTvChannelKey;

        RelativeLayout root;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void setViews(RecyclerView.ViewHolder viewHolder, final int position) {
                // A floor value of "3" is shown as "3层".
                mTvChannelKey.setText(mDataBeans.get(position)+"层");
           // Both branches set the color and the size, since a recycled row may still carry the
           // other style. The sizes are 18 and 14 in sp.
           if(strings.get(position).equals("1")){
               mTvChannelKey.setTextColor(0xff333333);
               mTvChannelKey.setTextSize(18);
           }else{
               mTvChannelKey.setTextColor(0xff999999);
               mTvChannelKey.setTextSize(14);
           }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position passed is the one captured when this row was bound.
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
