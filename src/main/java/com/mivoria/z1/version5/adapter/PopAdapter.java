/*
 * Shows a list of setting rows in a RecyclerView, each with a label and two checkboxes, "choose"
 * and "open", whose states are worked out from the row's name and value on every bind. Clicking
 * either box reports the row position and the current states of both boxes to the registered
 * listener, then rebinds every row. As a result, the boxes end up showing whatever the list values
 * say after the listener has run. The list is held by reference, so the caller's later changes to
 * it appear on the next rebind.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;

import java.util.List;

public class PopAdapter extends RecyclerView.Adapter<PopAdapter.MessageViewHolder> {

    private Context mContext;
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> mObjEntity;
    private OnExbandItemClickListener mOnItemClickListener;
    private int nowPosition = 0;

    public PopAdapter(Context mContext, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        notifyDataSetChanged();
    }

    @Override
    public PopAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop, parent, false);
        return new PopAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopAdapter.MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and setViews never indexes into it.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    public void setmOnItemClickListener(OnExbandItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView deviceName;
        private final RelativeLayout root_relativelayout;
        private CheckBox cb_device_choose;
        private CheckBox cb_device_open;

        public MessageViewHolder(View view) {
            super(view);
            deviceName = (TextView) view.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) view.findViewById(R.id.root_relativelayout);
            cb_device_choose = (CheckBox) view.findViewById(R.id.cb_device_choose);
            cb_device_open = (CheckBox) view.findViewById(R.id.cb_device_open);
        }

        /**
         * Sets the label and both boxes from the row's name and value, then installs click
         * handlers that capture this position. A null name makes the string switch throw
         * NullPointerException. A name other than the three handled leaves the label and boxes as
         * this holder last showed them.
         */
        public void setViews(final int position) {
            switch (mObjEntity.get(position).getName()){
                case "stoving":
                    deviceName.setText("烘干模式");
                    // An empty value or "100" means not chosen: "choose" and "open" are both
                    // unchecked. Any other value means chosen. "open" is checked only when
                    // the value equals this row's own name, e.g. value "stoving" on the stoving
                    // row.
                    if (mObjEntity.get(position).getValue().isEmpty()||mObjEntity.get(position).getValue().equals("100")){
                        cb_device_choose.setChecked(false);
                        cb_device_open.setChecked(false);
                    }else{
                        cb_device_choose.setChecked(true);
                        if (mObjEntity.get(position).getValue().equals("stoving")){
                            cb_device_open.setChecked(true);
                        }else{
                            cb_device_open.setChecked(false);
                        }
                    }
                    break;
                case "disinfect":
                    deviceName.setText("消毒模式");
                    if (mObjEntity.get(position).getValue().isEmpty()||mObjEntity.get(position).getValue().equals("100")){
                        cb_device_choose.setChecked(false);
                        cb_device_open.setChecked(false);
                    }else{
                        cb_device_choose.setChecked(true);
                        if (mObjEntity.get(position).getValue().equals("disinfect")){
                            cb_device_open.setChecked(true);
                        }else{
                            cb_device_open.setChecked(false);
                        }
                    }
                    break;
                case "airdrying":
                    deviceName.setText("风干模式");
                    if (mObjEntity.get(position).getValue().isEmpty()||mObjEntity.get(position).getValue().equals("100")){
                        cb_device_choose.setChecked(false);
                        cb_device_open.setChecked(false);
                    }else{
                        cb_device_choose.setChecked(true);
                        if (mObjEntity.get(position).getValue().equals("airdrying")){
                            cb_device_open.setChecked(true);
                        }else{
                            cb_device_open.setChecked(false);
                        }
                    }
                    break;
            }
            // By the time onClick runs, the checkbox has already toggled itself, so is and is2
            // hold the states after the click; for example, tapping an unchecked choose box gives
            // is = 1. With no listener set, the box still toggles but nothing is reported or
            // refreshed.
            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int is  = cb_device_choose.isChecked()?1:0;
                        int is2  = cb_device_open.isChecked()?1:0;
                        mOnItemClickListener.onClick(v, position,is,is2,1,"1");
                        // Rebinding redraws every row from the list values, so a box keeps its new
                        // state only if the listener changed the matching value.
                        notifyDataSetChanged();
                    }
                }
            });

            // Reports the same values as the choose box handler, so the listener can tell the two
            // boxes apart only by the clicked view v.
            cb_device_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int is  = cb_device_choose.isChecked()?1:0;
                        int is2  = cb_device_open.isChecked()?1:0;
                        mOnItemClickListener.onClick(v, position,is,is2,1,"1");
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
