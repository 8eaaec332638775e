/*
 * Shows a list of scene entries as rows, one per element of the list given to the constructor,
 * which is stored by reference rather than copied. Each row's holder gets its views through
 * ButterKnife. On every bind, setViews reads the entry at the bound position to set the alias, a
 * type label and an address line, then installs a click handler. That handler forwards taps to the
 * listener set by setmOnItemClickListener, if one is set.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

public class OtherNameAdapter extends RecyclerView.Adapter<OtherNameAdapter.MessageViewHolder> {


    private Context mContext;
    private OnRecyclerTypeClickListener mOnItemClickListener;

    private List<String> photos = null;

    private List<NewSceneEntity.DataBean> mDataBeans;

    private int timeType;

    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_model_name_home)
        TextView mTvModelName;
        @BindView(R.id.tv_model_address)
        TextView mTvModelAddress;
        @BindView(R.id.tv_model_alias)
        TextView mTvModelAlias;

        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;

        public MessageViewHolder(View view){
            super(view);
            // Must run before setViews, since it fills the view fields that setViews writes to.
            ButterKnife.bind(this, view);


        }

        /**
         * The holder argument is not read; every value comes from mDataBeans at position, so
         * position must lie between 0 and size minus one.
         */
        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            mTvModelAlias.setText(mDataBeans.get(position).getModeAlias());
            // getExecType() must not be null, since a switch on a null String throws
            // NullPointerException. Any value other than "single" or "group" sets the name label
            // and clears the address label.
            switch (mDataBeans.get(position).getExecType()){
                case "single":
                    mTvModelName.setText("单独");

                    // For a single entry the address is the gateway address name and the gateway
                    // name joined with no space and wrapped in parentheses, so "A" and "B" give
                    // "(AB)".
                    mTvModelAddress.setText("("+mDataBeans.get(position).getGatewayAddressName()+mDataBeans.get(position).getGatewayName()+")");

                    break;
                case "group":
                    mTvModelName.setText("组合");

                    mTvModelAddress.setText("("+mDataBeans.get(position).getName()+")");

                    break;
                default:
                    mTvModelName.setText("全局模式别名：");
                    mTvModelAddress.setText("");
                    break;
            }

            // A new listener is installed on every bind, replacing the one left by the previous
            // entry that used this recycled row. It captures this bind's position and reports it
            // with type 1.
            mLlBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position,1);
                    }
                }
            });

        }
    }

    public OtherNameAdapter(Context mContext, List<NewSceneEntity.DataBean> mDataBeans,int timeType){
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
        this.timeType = timeType;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_name, parent, false);

            MessageViewHolder holder = new MessageViewHolder(view);

            return holder;

    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        holder.setViews(holder, position);

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created and setViews is never called.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }


}
