/*
 * RecyclerView adapter that lists monthly electricity entries, one row per StatusBean. Each row
 * shows a month name, taken from characters 4–5 of the entry's date, and the entry's value.
 * onBindViewHolder hands the position to the holder's setViews, which reads the shared list by
 * that index. Row clicks go to an optional OnExbandItemClickListener, read at click time, so it
 * can be set before or after binding.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.ElectricQuantityEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.version5.adapter.AsxAddDeviceAdapter;

import java.util.List;

public class ElectricAllAdapter extends RecyclerView.Adapter<ElectricAllAdapter.MessageViewHolder> {

    private Context mContext;
    private List<ElectricQuantityEntity.DataBean.StatusBean> mObjEntity;
    private OnExbandItemClickListener mOnItemClickListener;

    public ElectricAllAdapter(Context context, List<ElectricQuantityEntity.DataBean.StatusBean> objEntity) {
        mContext = context;
        mObjEntity = objEntity;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elctric_all, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setViews never indexes into a null list.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout root_relativelayout;
        private TextView monthName;
        private TextView electricNumber;
        private View line2;
        private RecyclerView mGridView;
        private AsxAddDeviceAdapter mAdapter;

        public MessageViewHolder(View itemView) {
            super(itemView);
            monthName = (TextView) itemView.findViewById(R.id.tv_month_name);
            electricNumber = (TextView) itemView.findViewById(R.id.tv_electric_number);
            root_relativelayout = (RelativeLayout) itemView.findViewById(R.id.root_relativelayout);
        }

        public void setViews(int position) {
            // Characters at index 4 and 5 are the month code, e.g. "07" maps to 七月. A date string
            // shorter than six characters throws here.
            monthName.setText(getMonth(mObjEntity.get(position).getDate().substring(4, 6)));
            electricNumber.setText(mObjEntity.get(position).getValue());

            // Each bind installs a fresh click listener that replaces the old one, so a recycled
            // holder reports its newest position and label.
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Passes the bound position, three zeros and the displayed month label to
                        // the listener.
                        mOnItemClickListener.onClick(view, position, 0, 0, 0, monthName.getText().toString());
                    }
                }

            });
        }
    }

    /**
     * Maps two-digit codes "01" to "12" onto Chinese month names. Any other code, such as "7" or
     * "13", returns an empty string.
     */
    private String getMonth(String month) {
        String monthName = "";
        switch (month) {
            case "01":
                monthName = "一月";
                break;
            case "02":
                monthName = "二月";
                break;
            case "03":
                monthName = "三月";
                break;
            case "04":
                monthName = "四月";
                break;
            case "05":
                monthName = "五月";
                break;
            case "06":
                monthName = "六月";
                break;
            case "07":
                monthName = "七月";
                break;
            case "08":
                monthName = "八月";
                break;
            case "09":
                monthName = "九月";
                break;
            case "10":
                monthName = "十月";
                break;
            case "11":
                monthName = "十一月";
                break;
            case "12":
                monthName = "十二月";
                break;
        }
        return monthName;
    }

    /**
     * 设置item的单击事件
     */
    public void setmOnItemClickListener(OnExbandItemClickListener onItemClickListener) {
        // The field is read on every click, so a listener set after rows are bound still receives
        // their clicks.
        mOnItemClickListener = onItemClickListener;
    }
}
