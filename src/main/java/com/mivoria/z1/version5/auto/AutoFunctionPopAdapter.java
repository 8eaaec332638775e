/*
 * Shows a list of option beans as rows of text in a RecyclerView and reports which row was tapped.
 * The adapter reads the list it was given directly, so rows reflect that list at bind time. Each
 * row inflates item_automation, shows the option's label and hides the icon. A tap on the label
 * goes to the listener set through setmOnItemClickListener; after that the tapped index is stored
 * and every row is rebound.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class AutoFunctionPopAdapter extends RecyclerView.Adapter<AutoFunctionPopAdapter.MessageViewHolder> {
    private Context mContext;
    private List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> mObjEntity;
    private int nowPosition=100;
    private OnRecyclerClickListener mOnItemClickListener;
    public AutoFunctionPopAdapter(Context context, List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> objEntity) {
        this.mContext = context;
        this.mObjEntity = objEntity;
    }
    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        notifyDataSetChanged();

    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_automation, parent, false);

        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data exists without
        // failing here.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        private ImageView conditionIcon;

        public MessageViewHolder(View view) {
            super(view);
            typeName = (TextView) view.findViewById(R.id.tv_type_name);
            conditionIcon = (ImageView) view.findViewById(R.id.iv_condition_icon);
        }

        /**
         * The position is captured as final at bind time, so the click handler reports the index
         * this row held when it was last bound.
         */
        public void setViews(final int position) {
            typeName.setText(mObjEntity.get(position).getLabel());
            conditionIcon.setVisibility(View.GONE);
            typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set; the index is recorded and the
                    // rows refreshed only when a listener received the click.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition=position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    public void setmOnItemClickListener(OnRecyclerClickListener click) {
        this.mOnItemClickListener = click;
    }

}
