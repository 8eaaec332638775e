package com.mivoria.z1.gateway;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.LockLogEntity;

import java.util.List;

/**
 * Lists one day's lock records for the nested list in a LockLogAdapter row. Each item shows the
 * record text and the hour and minute of its time.
 */
public class LockLogDetailAdapter extends RecyclerView.Adapter<LockLogDetailAdapter.MessageViewHolder> {
  private List<LockLogEntity.DataBean.RecordsBean> mDatasRercord;
  private Context mContext;
  public LockLogDetailAdapter(Context context,List<LockLogEntity.DataBean.RecordsBean> mDatasRercord) {
    this.mDatasRercord = mDatasRercord;
    this.mContext = context;
  }
  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    MessageViewHolder holder = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_log, parent, false));
    return holder;
  }

  @Override
  public void onBindViewHolder(final MessageViewHolder holder, int position) {
    holder.setViews(position);
  }


  @Override
  public int getItemCount() {
    int count = 0;
    // A null list is shown as zero items.
    if (mDatasRercord != null) {
      count = mDatasRercord.size();
    }
    return count;
  }
  class MessageViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_log_record;
    private TextView tv_log_time;
    private View mViewLine;
    public MessageViewHolder(View view) {
      super(view);
      tv_log_record = (TextView) view.findViewById(R.id.tv_log_record);
      tv_log_time = (TextView) view.findViewById(R.id.tv_log_time);
      mViewLine = view.findViewById(R.id.line);
    }
    public void setViews(int position) {
      tv_log_record.setText(mDatasRercord.get(position).getText());
      // Characters 11–16 of a "yyyy-MM-dd HH:mm..." time give HH:mm, so each time must be at least
      // 16 characters long.
      tv_log_time.setText(mDatasRercord.get(position).getTime().substring(11,16));
    }
  }
}
