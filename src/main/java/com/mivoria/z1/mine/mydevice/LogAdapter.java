/*
 * Shows device log records as one row per group, each row with a date header and a nested list.
 * The adapter holds a list of record lists. Binding takes the group's first record for the header
 * and hands the whole group to a LogDetailAdapter in the row's inner RecyclerView. getWeek turns
 * the header date into a weekday label.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.AutoLinerLayoutManager;
import com.mivoria.z1.utils.DateTimeUitl;
import com.mivoria.z1.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.MessageViewHolder> {

    /**
     * Each inner list is one row and must be non-empty, because binding reads its element 0.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord;
    private Context mContext;

    public LogAdapter(Context context, List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatas) {
        this.mDatasRercord = mDatas;
        this.mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_log, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatasRercord !=null? mDatasRercord.size():0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private TextView tv_log_data_month;
        private TextView tv_log_week;
        private TextView tv_log_data;
        private RecyclerView mLogRecyclerView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_log_data = (TextView) itemView.findViewById(R.id.tv_log_data);
            tv_log_data_month = (TextView) itemView.findViewById(R.id.tv_log_data_month);
            tv_log_week = (TextView) itemView.findViewById(R.id.tv_log_week);
            mLogRecyclerView = (RecyclerView) itemView.findViewById(R.id.rc_device_log);
            // The inner list's layout manager is set once per holder; each rebind in setViews
            // replaces only the adapter.
            mLogRecyclerView.setLayoutManager(new AutoLinerLayoutManager( mContext));
        }

        public void setViews(int position) {
            // The header date comes from the group's first record only.
            DeviceLogEntity.DataBean.RecordsBean mRecordsBean = mDatasRercord.get(position).get(0);
            String day = "";
            // Without a creation time the header texts are cleared, but the group's records are
            // still listed.
            if (TextUtils.isEmpty(mRecordsBean.getCreateDate())) {
                tv_log_data_month.setText("");
                tv_log_data.setText("");
                tv_log_week.setText("");
                mLogRecyclerView.setAdapter(new LogDetailAdapter(mContext, mDatasRercord.get(position)));
                return;
            } else {
                // createDate is milliseconds as text. Dividing by 1000 gives seconds for
                // toTimeFullString, and the first ten characters are kept as the date.
                day = DateTimeUitl.toTimeFullString(Long.parseLong(mRecordsBean.getCreateDate())/1000).substring(0, 10);
            }
            // From a "yyyy-MM-dd" string, characters 5–7 are the month plus the following dash,
            // and characters 8–9 are the day.
            tv_log_data_month.setText(day.substring(5,8));
            tv_log_data.setText(day.substring(8,10));

            tv_log_week.setText(getWeek(DateUtil.timeStamp2Date(mRecordsBean.getCreateDate() + "", "yyyy-MM-dd HH:mm").substring(0, 10)));
            LogDetailAdapter logAdapter = new LogDetailAdapter(mContext,mDatasRercord.get(position));
            mLogRecyclerView.setAdapter(logAdapter);
        }
    }

    /**
     * Parses "yyyy-MM-dd" and reads Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
     * Sunday replaces the label with its full name, and days 2–7 append one numeral character. On
     * a parse failure the error is printed and the bare prefix is returned.
     */
    private String getWeek(String pTime) {
        String week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                week = "星期日";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                week += "一";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 3) {
                week += "二";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 4) {
                week += "三";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 5) {
                week += "四";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 6) {
                week += "五";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 7) {
                week += "六";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }

}
