/*
 * Lists a scene's execution entries as cards, one ModeExecsBean per row. Each bind fills in the
 * name and picks the icon and labels by execType. It then attaches three click listeners that
 * report the row position and a type code to the OnRecyclerTypeClickListener: 0 for the activate
 * label, 1 for the red dot and 100 for the card. A null list, or a list of exactly one entry,
 * shows no rows.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

/**
 * 场景执行方式列表适配器
 * */
public class ModelExecAdapter extends
        RecyclerView.Adapter<ModelExecAdapter.MessageViewHolder> {
    /**
     * 上下文
     * */
    private Context mContext;
    /**
     * 数据集合
     * */
    private List<NewSceneEntity.DataBean.ModeExecsBean> mDeviceBeans;

    /**
     * Read at click time, so it may be set after rows are bound; while it is null, clicks do
     * nothing.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;

    public ModelExecAdapter(Context mContext,
                            List<NewSceneEntity.DataBean.ModeExecsBean> mDeviceBeans) {
        this.mContext = mContext;
        // The list is held by reference, so changes made to it show once the adapter is notified.
        this.mDeviceBeans = mDeviceBeans;
    }


    public void setmOnItemClickListener(
            OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated without a parent, so the item root's layout attributes are not applied against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_model_exec, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder mViewHolder, final int position) {
        mViewHolder.setViews(mViewHolder, position);
    }

    @Override
    public int getItemCount() {
        if (mDeviceBeans != null) {
            // A single entry counts as no rows; two or more are all shown.
            if (mDeviceBeans.size() == 1){
                return 0;
            }else {
                return mDeviceBeans.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int id) {
        return super.getItemId(id);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * 设备icon
         * */
        private ImageView deviceIcon;
        /**
         * 设备名称
         * */
        private TextView deviceName;
        /**
         * 小红点
         * */
        private TextView redCircle;
        /**
         * 激活模式
         * */
        private TextView tv_active_model;

        /**
         * 设备状态
         * */
        private TextView deviceState;

        /**
         * CardView
         * */
        private CardView cardView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            redCircle = (TextView) itemView.findViewById(R.id.tv_red_circle);
            tv_active_model = (TextView) itemView.findViewById(R.id.tv_active_model);
            deviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }


        /**
         * Called from onBindViewHolder with the same holder, so every view used here is this
         * holder's own field.
         */
        public void setViews(MessageViewHolder mViewHolder, final int position) {

            final NewSceneEntity.DataBean.ModeExecsBean deviceBean = mDeviceBeans.get(position);
            //设置设备显示名称
            if (deviceBean.getName().toString().length()>13){
                deviceName.setText(deviceBean.getName().substring(0,13));
            }else {
                deviceName.setText(deviceBean.getName());
            }

            // Only execType single gets the alone icon and labels, hides the red dot and replaces
            // the name with the gateway address name. Any other value is shown as a combination.
            if (deviceBean.getExecType().equals("single")){
                deviceIcon.setImageResource(R.drawable.icon_alone);
                tv_active_model.setText("单独执行");
                deviceState.setText("单独");
                redCircle.setVisibility(View.GONE);
                deviceName.setText(deviceBean.getGatewayAddressName());
            }else {
                deviceIcon.setImageResource(R.drawable.icon_combination);
                tv_active_model.setText("组合执行");
                deviceState.setText("组合");
                redCircle.setVisibility(View.VISIBLE);
            }

            //点击事件-激活模式
            tv_active_model.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is fixed into each listener at bind time, so a click reports
                        // the row as it was bound.
                        mOnItemClickListener.onClick(v, position, 0);
                    }
                }
            });


            //点击事件-小红点
            redCircle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 1);
                    }
                }
            });

            //点击事件-卡片
            cardView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
        }
    }
}
