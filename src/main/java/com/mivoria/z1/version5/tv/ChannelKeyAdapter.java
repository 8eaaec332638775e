/*
 * Displays the names of remote-control keys from a list of ChannelLearnEntity, one row per entry.
 * A fixed switch turns each row's key code into a Chinese label, and codes the switch does not
 * list are shown as the raw key string. The adapter only displays rows and sets no click handling.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.ChannelLearnEntity;

import java.util.List;

/**
 * 遥控按键名称的adapter
 */
public class ChannelKeyAdapter extends RecyclerView.Adapter<ChannelKeyAdapter.MessageViewHolder>
{
    private Context mContext;
    /**
     * Entries whose getKey value picks each row's label; a null list yields no rows.
     */
    private List<ChannelLearnEntity> mChannelInfoList;

    public ChannelKeyAdapter(Context context, List<ChannelLearnEntity> datas) {
        mContext = context;
        mChannelInfoList = datas;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_key_name, parent, false);
        return new MessageViewHolder(vHolder);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        return mChannelInfoList != null ? mChannelInfoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Keeps RecyclerView's default item id.
        return super.getItemId(position);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView mKeyName;
        private ChannelInfo mInfo;
        private LinearLayout mListShade;

        public MessageViewHolder(View view) {
            super(view);

            // Only the key name text is looked up from the row.
            mKeyName = (TextView) view.findViewById(R.id.tv_key_name);
        }

        public void setViews(final int position) {

            String keyName ;
            // The raw key code from the entry, such as "volplus", decides the label below.
            String key = mChannelInfoList.get(position).getKey();

            // For example, "volplus" shows as "音量+" and "powerbox" as "机顶盒"; a code the cases do
            // not list falls through to default.
            switch (key) {

                case "boot":
                    keyName = "主页";
                    break;
                case "up":
                    keyName = "上";
                    break;
                case "down":
                    keyName = "下";
                    break;
                case "left":
                    keyName = "左";
                    break;
                case "right":
                    keyName = "右";
                    break;
                case "power":
                    keyName = "开关";
                    break;
                case "volplus":
                    keyName = "音量+";
                    break;
                case "volminus":
                    keyName = "音量-";
                    break;
                case "signal":
                    keyName = "信号源";
                    break;
                case "back":
                    keyName = "返回";
                    break;
                case "menu":
                    keyName = "菜单";
                    break;
                case "mute":
                    keyName = "静音";
                    break;
                case "powerbox":
                    keyName = "机顶盒";
                    break;
                default:
                    // Unlisted codes are shown unchanged, so a learned key with a custom code
                    // still gets a visible label.
                    keyName = mChannelInfoList.get(position).getKey() ;
                    break;
            }

            mKeyName.setText(keyName);
        }
    }

}
