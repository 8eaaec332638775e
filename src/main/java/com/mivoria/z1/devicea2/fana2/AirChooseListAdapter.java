/*
 * Lists air-conditioner remote models in a RecyclerView. Each row shows the model name, a test
 * button for each command the model has, and a checkbox for picking that model. Every tap goes to
 * the registered OnRecyclerItemClickListener with the row position and an action code: 0 is on, 1
 * is off, 2 and 3 are the two extra commands, 4 is checked and 5 is unchecked. Checkbox state
 * lives in the states map, and each tap rebinds all rows from it, so at most one row stays
 * checked.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.AirAllEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AirChooseListAdapter extends RecyclerView.Adapter<AirChooseListAdapter.MessageViewHolder> {

    private List<AirAllEntity.RsBean> mRsBeanList;

    private Context mContext;

    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * Checked state per row, keyed by String.valueOf(position). A missing key counts as unchecked,
     * and setViews fills it with false on first bind.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    private boolean isFirst = true;

    public AirChooseListAdapter(Context context, List<AirAllEntity.RsBean> rsBeanList) {
        mContext = context;
        mRsBeanList = rsBeanList;
    }

    @Override
    public AirChooseListAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_air_choose_try, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AirChooseListAdapter.MessageViewHolder holder, int position) {
        // Holders are not recycled because setViews only ever switches buttons to VISIBLE and
        // never hides them, so a reused holder would keep buttons from an earlier row.
        holder.setIsRecyclable(false);
        if (mRsBeanList != null) {
            holder.setViews(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list rather than an error.
        return mRsBeanList != null ? mRsBeanList.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckBoxOpen;

        private TextView modelName;

        private TextView openAir;

        private TextView closeAir;

        private TextView sanWindAir;

        private TextView windSpeedAir;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mCheckBoxOpen = (CheckBox) itemView.findViewById(R.id.cb_air_choose);
            modelName = (TextView) itemView.findViewById(R.id.air_brand_name);
            openAir = (TextView) itemView.findViewById(R.id.tv_open_air);
            closeAir = (TextView) itemView.findViewById(R.id.tv_close_air);
            sanWindAir = (TextView) itemView.findViewById(R.id.tv_sao_wind);
            windSpeedAir = (TextView) itemView.findViewById(R.id.tv_wind_speed);
        }

        /**
         * position is final so each click listener below keeps the position that was bound when it
         * was created.
         */
        public void setViews(final int position) {
            modelName.setText(mRsBeanList.get(position).getBe_rmodel());
            // A command button is made visible only when the model's command set has that entry;
            // otherwise it keeps the visibility the layout gives it.
            if (null != mRsBeanList.get(position).getRc_command()) {
                if (null != mRsBeanList.get(position).getRc_command().getOn()) {
                    openAir.setVisibility(View.VISIBLE);
                }
                if (null != mRsBeanList.get(position).getRc_command().getOff()) {
                    closeAir.setVisibility(View.VISIBLE);
                }
                // The two extra command buttons are shown only while isFirst is true.
                if (isFirst) {
                    if (null != mRsBeanList.get(position).getRc_command().getA_s1__u1_l1_p0()) {
                        sanWindAir.setVisibility(View.VISIBLE);
                    }
                    if (null != mRsBeanList.get(position).getRc_command().getA_s2__u0_l0_p0()) {
                        windSpeedAir.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The open, close and the two extra command buttons report action codes 0, 1, 2 and 3
            // in that order.
            openAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 0);
                    }
                }
            });
            closeAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 1);
                    }
                }
            });
            sanWindAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 2);
                    }
                }
            });
            windSpeedAir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, null, 3);
                    }
                }
            });

            mCheckBoxOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap changes nothing in states and the other rows
                    // are not rebound.
                    if (mOnItemClickListener != null) {
                        // Every recorded row is reset to false before this row is stored, so at
                        // most one key maps to true.
                        Iterator<String> it = states.keySet().iterator();
                        String key;
                        while (it.hasNext()) {
                            key = it.next();
                            states.put(key, false);
                        }

                        states.put(String.valueOf(position), mCheckBoxOpen.isChecked());
                        // All rows are rebound so that the other checkboxes redraw from the
                        // cleared map.
                        notifyDataSetChanged();
                        // The code reflects the checkbox's new state: 4 when the tap checked it
                        // and 5 when the tap unchecked it.
                        if (mCheckBoxOpen.isChecked()) {
                            mOnItemClickListener.onClick(v, position, null, 4);
                        } else {
                            mOnItemClickListener.onClick(v, position, null, 5);
                        }
                    }
                }
            });
            boolean res = false;
            // A missing or false entry means unchecked. It is written back as false so the
            // clearing loop sees every row that has been bound.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                states.put(String.valueOf(position), false);
                res = false;
            } else
                res = true;
            // This runs after the listeners are attached, but setChecked does not fire an
            // OnClickListener, so binding never reports a selection.
            mCheckBoxOpen.setChecked(res);
        }
    }

    /**
     * The row listeners read this field when tapped, so a listener set after binding still
     * receives taps from rows that are already bound.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }
}
