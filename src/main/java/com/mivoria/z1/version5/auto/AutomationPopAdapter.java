/*
 * RecyclerView adapter that lists FeedBackTypeEntity.DataBean items, showing each item's name and
 * an icon picked from its type code. A tap on the name text forwards the view and position to the
 * listener registered through setmOnItemClickListener. It then records that position in
 * nowPosition and redraws the whole list. setNowPosition sets the same field from outside and also
 * redraws everything. Without a listener, taps do nothing.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class AutomationPopAdapter extends RecyclerView.Adapter<AutomationPopAdapter.MessageViewHolder> {

    private List<FeedBackTypeEntity.DataBean> mObjEntity;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * Starts at 100 and is replaced by setNowPosition or by a tap on an item.
     */
    private int nowPosition = 100;

    public AutomationPopAdapter(Context mContext, List<FeedBackTypeEntity.DataBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
    }

    public void setNowPosition(int position) {
        this.nowPosition = position;
        AutomationPopAdapter.this.notifyDataSetChanged();

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_automation, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {

        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never indexes into it.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    // Holder
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        private ImageView conditionIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            typeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            conditionIcon = (ImageView) itemView.findViewById(R.id.iv_condition_icon);
        }

        public void setViews(final int position) {
            typeName.setText(mObjEntity.get(position).getName());
            // Types "2", "3" and "4" share the device icon, while "1", "5" and "6" each have their
            // own. Any other type leaves whatever icon the recycled view last showed.
            switch (mObjEntity.get(position).getType()) {
                case "1":
                    conditionIcon.setImageResource(R.drawable.icon_automation_timing);
                    break;
                case "2":
                    conditionIcon.setImageResource(R.drawable.icon_automation_device);
                    break;
                case "3":
                    conditionIcon.setImageResource(R.drawable.icon_automation_device);
                    break;
                case "4":
                    conditionIcon.setImageResource(R.drawable.icon_automation_device);
                    break;
                case "5":
                    conditionIcon.setImageResource(R.drawable.icon_automation_scene);
                    break;
                case "6":
                    conditionIcon.setImageResource(R.drawable.icon_automation_interval);
                    break;
                default:
                    break;
            }
            // Only the name text is clickable, not the whole row. The position is captured when
            // the row is bound.
            typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position);
                        // The selection is updated only inside the listener check, so without a
                        // listener nowPosition does not change on a tap.
                        nowPosition = position;
                        notifyDataSetChanged();
                    }

                }
            });

        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
