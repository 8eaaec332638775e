/*
 * Renders the records of one day group, one row each. A row shows the time of day from execTime,
 * the address name, and a message and circle background chosen by the record's device type code.
 * Rows are recycled, so every bind sets all of these views. Each holder keeps the circle's layout
 * background so it can be put back after a row showed the yellow circle.
 */
package com.mivoria.z1.fragment.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.utils.DateUtil;

import java.util.List;

public class SafeLogDetailAdapter extends RecyclerView.Adapter<SafeLogDetailAdapter.MessageViewHolder> {

    /**
     * The group handed in by SafeLogAdapter for one day; rows follow its order.
     */
    private List<SafeLogEntity.DataBean> mDatasRercord;
    private Context mContext;

    public SafeLogDetailAdapter(Context context, List<SafeLogEntity.DataBean> mDatas) {
        mDatasRercord = mDatas;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_detail_log, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The holder reads the record from mDatasRercord by position on each bind and keeps no
        // copy of it.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatasRercord != null ? mDatasRercord.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_log_record, tv_log_time, tv_log_safe_position, tv_log_safe_circle;
        private Drawable defaultCircle;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_log_record = (TextView) itemView.findViewById(R.id.tv_log_record);
            tv_log_time = (TextView) itemView.findViewById(R.id.tv_log_time);
            tv_log_safe_position = (TextView) itemView.findViewById(R.id.tv_log_safe_position);
            tv_log_safe_circle = (TextView) itemView.findViewById(R.id.tv_log_safe_circle);
            // Captured before any bind changes it, so this is the layout's own circle background.
            // Later binds restore it instead of keeping what a recycled row last showed.
            defaultCircle = tv_log_safe_circle.getBackground();
        }

        public void setViews(int position) {
            // Only the hour and minute of execTime go here; the date is shown once on the
            // enclosing day row.
            tv_log_time.setText(DateUtil.getHourMinute(mContext, mDatasRercord.get(position).getExecTime()));
            // When the address is null, the view is cleared.
            if (mDatasRercord.get(position).getAddressName() != null) {
                tv_log_safe_position.setText(mDatasRercord.get(position).getAddressName().toString());
            } else {
                tv_log_safe_position.setText("");
            }
            // A null device type clears the record text and restores the default circle.
            if (mDatasRercord.get(position).getDeviceType() != null) {
                // Codes are matched as exact strings, so a code without leading zeros, such as 15
                // instead of 015, falls to the default case. Each case sets both the text and the
                // background, because a recycled row may still hold another record's values in
                // either one.
                switch (mDatasRercord.get(position).getDeviceType()) {
                    // The cases 015, 014, 016 and 024 use the circle's default background from
                    // the layout.
                    case "015":
                        tv_log_record.setText(R.string.gas_warning);
                        tv_log_safe_circle.setBackground(defaultCircle);
                        break;
                    case "014":
                        tv_log_record.setText(R.string.smoke_warning);
                        tv_log_safe_circle.setBackground(defaultCircle);
                        break;
                    case "016":
                        tv_log_record.setText(R.string.water_warning);
                        tv_log_safe_circle.setBackground(defaultCircle);
                        break;
                    case "025":
                        tv_log_record.setText("红外幕帘探测器发出报警");
                        // The codes 025, 020, 013, 048, 023, 012 and 053 switch the circle to the
                        // yellow drawable.
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "020":
                        tv_log_record.setText("智能摄像头发生画面变动");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "013":
                        tv_log_record.setText(R.string.red_warning);
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "048":
                        tv_log_record.setText("安防触发器发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "023":
                        tv_log_record.setText("智能门锁被打开");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "012":
                        tv_log_record.setText(R.string.door_warning);
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "024":
                        tv_log_record.setText("无线紧急按钮发出报警");
                        tv_log_safe_circle.setBackground(defaultCircle);
                        break;
                    case "053":
                        tv_log_record.setText("安防机械手发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    default:
                        // Any other non-null code shows a generic unknown-device message with the
                        // yellow circle.
                        tv_log_record.setText("未知设备发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                }

            } else {
                tv_log_record.setText("");
                // Restoring the layout circle keeps a recycled row that last showed a yellow alert
                // from keeping it.
                tv_log_safe_circle.setBackground(defaultCircle);
            }
        }
    }
}
