/*
 * Binds each device log record to a row that shows its title and only the hour and minute of its
 * creation time. The record list is kept by reference, so changes to it show after the adapter is
 * notified, and a null list gives zero rows.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.DateUtil;

import java.util.List;

public class LogDetailAdapter extends RecyclerView.Adapter<LogDetailAdapter.MessageViewHolder> {
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatasRercord;
    private Context mContext;

    public LogDetailAdapter(Context context, List<DeviceLogEntity.DataBean.RecordsBean> datasRecord) {
        mDatasRercord = datasRecord;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_log, parent, false);
        return new MessageViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        return mDatasRercord != null ? mDatasRercord.size() : 0;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_log_record;
        private TextView tv_log_time;
        private View mViewLine;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_log_record = (TextView) itemView.findViewById(R.id.tv_log_record);
            tv_log_time = (TextView) itemView.findViewById(R.id.tv_log_time);
            mViewLine = itemView.findViewById(R.id.line);
        }

        public void setViews(int position) {
            tv_log_record.setText(mDatasRercord.get(position).getTitle());
            // The timestamp is made a string, formatted as "yyyy-MM-dd HH:mm" (16 characters),
            // then cut at 11..16, which keeps "HH:mm" and drops the date. This needs DateUtil to
            // return the full 16-character pattern, or substring throws.
            String time = DateUtil.timeStamp2Date(mDatasRercord.get(position).getCreateDate() + "", "yyyy-MM-dd HH:mm").substring(11, 16);
            tv_log_time.setText(time);

        }


    }


}
