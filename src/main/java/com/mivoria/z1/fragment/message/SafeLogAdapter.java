/*
 * Shows the safety log as one list row per day group. Each outer entry is a list of log records.
 * Each row shows a date label and a weekday taken from the group's first record, plus a nested
 * list that a SafeLogDetailAdapter fills with the whole group. The outer list is held by
 * reference, so the owner's in-place changes appear once it notifies this adapter.
 */
package com.mivoria.z1.fragment.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.utils.AutoLinerLayoutManager;
import com.mivoria.z1.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SafeLogAdapter extends RecyclerView.Adapter<SafeLogAdapter.MessageViewHolder> {

    /**
     * Outer list of day groups. Each inner list must hold at least one record, because setViews
     * reads element 0.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord;
    private Context mContext;

    public SafeLogAdapter(Context context, List<List<SafeLogEntity.DataBean>> mDatas) {
        mDatasRercord = mDatas;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device_log, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of throwing.
        return mDatasRercord != null ? mDatasRercord.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_log_data, tv_log_week;
        private RelativeLayout rootView;
        private RecyclerView mLogRecyclerView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_log_data = (TextView) itemView.findViewById(R.id.tv_log_data);
            tv_log_week = (TextView) itemView.findViewById(R.id.tv_log_week);
            mLogRecyclerView = (RecyclerView) itemView.findViewById(R.id.rc_device_log);
            // The layout manager is set once per holder; each bind replaces only the nested
            // adapter.
            mLogRecyclerView.setLayoutManager(new AutoLinerLayoutManager(mContext));
        }

        public void setViews(int position) {
            SafeLogEntity.DataBean mlog = mDatasRercord.get(position).get(0);
            tv_log_data.setText(DateUtil.getDateStr(mContext, mlog.getExecTime()));
            // Only the first ten characters of createDate, the yyyy-MM-dd part, are passed, so any
            // time part is ignored by getWeek.
            tv_log_week.setText(getWeek(mlog.getCreateDate().substring(0, 10)));
            // A new detail adapter is built on every bind, so a recycled row never keeps the
            // previous group's records.
            SafeLogDetailAdapter logDetailAdapter = new SafeLogDetailAdapter(mContext, mDatasRercord.get(position));
            mLogRecyclerView.setAdapter(logDetailAdapter);
        }
    }

    /**
     * Parses yyyy-MM-dd and appends one suffix per Calendar.DAY_OF_WEEK value, where 1 is Sunday
     * and 7 is Saturday; for example, value 2 (Monday) appends the second suffix. If parsing
     * fails, the stack trace is printed and only the prefix is returned.
     */
    private String getWeek(String dateStr) {
        String sWeek = "周";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(dateStr));
            if (cal.get(Calendar.DAY_OF_WEEK) == 1)
                sWeek += "天";
            if (cal.get(Calendar.DAY_OF_WEEK) == 2)
                sWeek += "一";
            if (cal.get(Calendar.DAY_OF_WEEK) == 3)
                sWeek += "二";
            if (cal.get(Calendar.DAY_OF_WEEK) == 4)
                sWeek += "三";
            if (cal.get(Calendar.DAY_OF_WEEK) == 5)
                sWeek += "四";
            if (cal.get(Calendar.DAY_OF_WEEK) == 6)
                sWeek += "五";
            if (cal.get(Calendar.DAY_OF_WEEK) == 7)
                sWeek += "六";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sWeek;
    }
}
