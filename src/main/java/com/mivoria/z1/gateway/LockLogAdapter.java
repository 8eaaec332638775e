/*
 * Shows lock log records grouped by day, one row per group. Each row's day number, month and
 * Chinese weekday are taken from the time of the group's first record. The group's records are
 * listed in a nested RecyclerView driven by a LockLogDetailAdapter.
 */
package com.mivoria.z1.gateway;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.LockLogEntity;
import com.mivoria.z1.utils.AutoLinerLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LockLogAdapter extends RecyclerView.Adapter<LockLogAdapter.MessageViewHolder> {
  /**
   * Each inner list is one day's records; it must be non-empty, since setViews reads element 0.
   */
  private List<List<LockLogEntity.DataBean.RecordsBean>> mDatasRercord;
  private Context mContext;
  public LockLogAdapter(Context context,List<List<LockLogEntity.DataBean.RecordsBean>> mDatasRercord) {
    this.mDatasRercord = mDatasRercord;
    this.mContext = context;
  }
  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    MessageViewHolder holder = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_log, parent, false));
    return holder;
  }

  @Override
  public void onBindViewHolder(final MessageViewHolder holder, int position) {
    holder.setViews(position);
  }


  @Override
  public int getItemCount() {
    // A null list is shown as zero rows instead of failing.
    int count = 0;
    if (mDatasRercord != null) {
      count = mDatasRercord.size();
    }
    return count;
  }
  class MessageViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_log_data;
    private TextView tv_log_data_month;
    private TextView tv_log_week;
    private RecyclerView mLogRecyclerView;
    private RelativeLayout rootView;
    public MessageViewHolder(View view) {
      super(view);
      tv_log_data = (TextView) view.findViewById(R.id.tv_log_data);
      tv_log_data_month = (TextView) view.findViewById(R.id.tv_log_data_month);
      tv_log_week = (TextView) view.findViewById(R.id.tv_log_week);
      mLogRecyclerView = (RecyclerView) view.findViewById(R.id.rc_device_log);
      // Each row holds its own nested list, and that list gets its layout manager once, when the
      // holder is created.
      mLogRecyclerView.setLayoutManager(new AutoLinerLayoutManager(mContext));
    }
    public void setViews( int position) {
      // Expects times beginning with yyyy-MM-dd, so characters 8–10 give the day and 5–7 the
      // month, shown as "MM-".
      String dateCalender =mDatasRercord.get(position).get(0).getTime().substring(0,10);
      tv_log_data.setText(dateCalender.substring(8,10));
      String s=dateCalender.substring(5,7)+"-";
      tv_log_data_month.setText(s);
      tv_log_week.setText(getWeek(mDatasRercord.get(position).get(0).getTime().substring(0,10)));
      // A new detail adapter is built on every bind, so a recycled row always shows the current
      // group's records.
      LockLogDetailAdapter adapter = new LockLogDetailAdapter(mContext,mDatasRercord.get(position));
      mLogRecyclerView.setAdapter(adapter);
    }
  }
  /**
   * Parses a yyyy-MM-dd string and appends the Chinese weekday to "星期". Calendar numbers Sunday as
   * 1, so 1 gives "天", 2 gives "一" and so on up to 7, "六". If parsing fails, only "星期" is
   * returned.
   */
  private String getWeek(String time){
    String Week = "星期";
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Calendar c = Calendar.getInstance();
    try {
      c.setTime(format.parse(time));
      if (c.get(Calendar.DAY_OF_WEEK) == 1) {
        Week += "天";
      }
      if (c.get(Calendar.DAY_OF_WEEK) == 2) {
        Week += "一";
      }
      if (c.get(Calendar.DAY_OF_WEEK) == 3) {
        Week += "二";
      }
      if (c.get(Calendar.DAY_OF_WEEK) == 4) {
        Week += "三";
      }
      if (c.get(Calendar.DAY_OF_WEEK) == 5) {
        Week += "四";
      }
      if (c.get(Calendar.DAY_OF_WEEK) == 6) {
        Week += "五";
      }
      if (c.get(Calendar.DAY_OF_WEEK) == 7) {
        Week += "六";
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return Week;
  }
}
