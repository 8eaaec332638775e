/*
 * Lists plain string options, each row showing its text and a check icon that is visible only for
 * the row whose text equals chooseModelId. Clicking a row reports its position through an
 * OnRecyclerClickListener. A caller can then pass the new choice to setIsShowSelcet, which stores
 * it and redraws every row so the check moves.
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

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

/**
 * 设备应用（安防功能）选择列表的适配器
 */
public class SafeFunctionAdapter extends RecyclerView.Adapter<SafeFunctionAdapter.MessageViewHolder> {
    private String modelId="";
    private Context mContext;

    private    List<String> mDatas;
    /**
     * Text of the option to mark as chosen; it is compared by equals against each row's text.
     */
    private    String chooseModelId;
    private    int isShowSelcet;

    //构造方法，传入数据
    public SafeFunctionAdapter(List<String> mDatas, Context context, int isShowSelcet, String chooseModelId ) {
        this.mDatas=mDatas;
        this.mContext=context;
        this.chooseModelId=chooseModelId;
        this.isShowSelcet=isShowSelcet;
    }

    /**
     * Takes the chosen option text; notifyDataSetChanged rebinds all rows so only the new match
     * keeps the icon.
     */
    public void setIsShowSelcet(String chooseModelId){
        this.chooseModelId=chooseModelId;
        notifyDataSetChanged();
    }
    private OnRecyclerClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerClickListener listener){
        this.mOnItemClickListener = listener;
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局文件item布局文件
        View viewCategory = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_default, parent, false);
        return new MessageViewHolder( viewCategory);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
//设置数据
        holder.setViews( position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if items shift.
        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView modelNameTv;
        private ImageView modelSelectIv ;
        private  RelativeLayout modelRl ;

        public MessageViewHolder(View view) {
            super(view);
            modelNameTv = (TextView) view.findViewById(R.id.tv_model_name);
            modelSelectIv= (ImageView) view.findViewById(R.id.iv_model_select);
            modelRl= (RelativeLayout) view.findViewById(R.id.rl_model_select);
        }
        public void setViews(  final int position){
            modelNameTv.setText(mDatas.get(position));
            // Hiding the icon with GONE on every other row matters because holders are reused;
            // without the else branch a recycled row would keep the icon.
            if (chooseModelId.equals(mDatas.get(position)) ){
                modelSelectIv.setVisibility(View.VISIBLE);
            }else {
                modelSelectIv.setVisibility(View.GONE);
            }

            modelRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Reports the position captured when the row was bound.
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
        }
    }


}
