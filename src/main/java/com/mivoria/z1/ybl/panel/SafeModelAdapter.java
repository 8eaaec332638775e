/*
 * Lists TimeSetEntity.DataBean rows by model name, using the same row layout as
 * PanelDefaultAdapter. A row is marked when its modelId equals chooseModelId, which is set in the
 * constructor or through setIsShowSelcet. The click listener is attached once per holder and
 * reports the position the row holds at tap time.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class SafeModelAdapter extends RecyclerView.Adapter<SafeModelAdapter.MessageViewHolder> {
    private List<TimeSetEntity.DataBean> mDatas;
    /**
     * equals is called on this at every bind, so it must not be null.
     */
    private String chooseModelId;
    private int isShowSelcet;
    private Context mContext;
    private String modelId = "";
    public SafeModelAdapter(List<TimeSetEntity.DataBean> datas, Context context, int showSelcet, String modelId) {
        mDatas = datas;
        mContext = context;
        chooseModelId = modelId;
        isShowSelcet = showSelcet;
    }

    /**
     * No notify call is made here, so the caller must refresh the rows to move the mark.
     */
    public void setIsShowSelcet(int isShowSelcet, String modelId) {
        this.isShowSelcet = isShowSelcet;
        chooseModelId = modelId;
    }


    /**
     * 点击回调接口
     */
    private OnRecyclerClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_default, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow row order rather than the entity.
        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView modelNameTv;
        private ImageView modelSelectIv;
        private RelativeLayout modelRl;

        public MessageViewHolder(View itemView) {
            super(itemView);
            modelNameTv = itemView.findViewById(R.id.tv_model_name);
            modelSelectIv = itemView.findViewById(R.id.iv_model_select);
            modelRl = itemView.findViewById(R.id.rl_model_select);
            // Set when the row is made, so a swipe list's own item click listener, which it sets
            // on the row after this, takes the tap instead.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at tap time, so the listener gets the row's
                        // current place even after items move, not the place it was bound at.
                        mOnItemClickListener.onClick(v, getAdapterPosition());
                    }
                }
            });
        }


        public void setViews(final int position) {
            // This reads getModelName and getModelId, whereas PanelDefaultAdapter reads getName
            // and getId from the same entity type.
            modelNameTv.setText(mDatas.get(position).getModelName());

            // Both branches set the visibility, so a recycled holder never keeps a stale mark.
            if(chooseModelId.equals(mDatas.get(position).getModelId())){
                modelSelectIv.setVisibility(View.VISIBLE);
            }else {
                modelSelectIv.setVisibility(View.GONE);
            }

        }
    }


}
