/*
 * Lists TimeSetEntity.DataBean rows, each showing a name and a selection mark. A row is marked
 * when its id matches chooseModelId and, if chooseOper is non-empty, its oper matches too. Taps on
 * a row go to the registered OnRecyclerClickListener with the position the row was bound at.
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
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

public class PanelDefaultAdapter extends RecyclerView.Adapter<PanelDefaultAdapter.MessageViewHolder> {
    /**
     * The list is kept by reference. getItemCount and every bind read it live, so a caller
     * changing it must notify the adapter.
     */
    private List<TimeSetEntity.DataBean> mDatas;
    /**
     * equals is called on this at every bind, so it must not be null.
     */
    private String chooseModelId;
    /**
     * Empty means match on id alone. The constructor overwrites this default with the passed oper,
     * and isEmpty is then called on it, so the oper must not be null.
     */
    private String chooseOper = "";
    private int isShowSelcet;
    private Context mContext;
    private String modelId = "";
    public PanelDefaultAdapter(List<TimeSetEntity.DataBean> datas, Context context, int showSelcet, String modelId, String oper) {
        mDatas = datas;
        mContext = context;
        chooseModelId = modelId;
        this.chooseOper = oper;
        isShowSelcet = showSelcet;
    }

    /**
     * This changes the selection state without notifying the adapter. Rows only show the new mark
     * once the caller refreshes them.
     */
    public void setIsShowSelcet(int isShowSelcet, String modelId, String oper) {
        this.isShowSelcet = isShowSelcet;
        chooseModelId = modelId;
        this.chooseOper = oper;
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
        }


        public void setViews(final int position) {
            // getAddressId must be non-null. When it is non-empty, the row shows the address name
            // from AddressNameUtil directly followed by the entry's name, with no separator.
            if(!mDatas.get(position).getAddressId().isEmpty()){
                modelNameTv.setText(AddressNameUtil.getAddressName(mDatas.get(position).getAddressId()) + mDatas.get(position).getName());
            }else{
                modelNameTv.setText(mDatas.get(position).getName());
            }
            // Trace: with chooseModelId "5" and chooseOper "", every row with id "5" is marked.
            // With chooseOper "on", only rows with id "5" and oper "on" are marked. Every path
            // sets the visibility, because a recycled holder would otherwise keep the previous
            // row's mark.
            if(chooseModelId.equals(mDatas.get(position).getId())){
                if(!chooseOper.isEmpty()) {
                    if (chooseOper.equals(mDatas.get(position).getOper())) {
                        modelSelectIv.setVisibility(View.VISIBLE);
                    }else {
                        modelSelectIv.setVisibility(View.GONE);
                    }
                }else {
                    modelSelectIv.setVisibility(View.VISIBLE);
                }
            }else {
                modelSelectIv.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures the position from that bind.
            // NoDoubleClickListener drops repeated quick taps.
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
