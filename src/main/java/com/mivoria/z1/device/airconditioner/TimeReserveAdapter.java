/*
 * Adapts a list of TimeEntity items for an AdapterView and draws each one as a swipeable SlideView
 * whose content is the item_time_reserve layout. Rows are reused through a TimeViewHolder kept in
 * the SlideView's tag. Each bind attaches click listeners that only show a toast to the row's two
 * action views.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.TimeEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

public class TimeReserveAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so getCount follows the list's current size; the list
     * must not be null.
     */
    private List<TimeEntity> mDatas;
    private Context mContext;

    private OnRecyclerItemClickListener mOnItemClickListener;
    public TimeReserveAdapter(Context mContext, List<TimeEntity> mDatas) {
        super();
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeViewHolder holder = null;
        SlideView slideView = (SlideView) convertView;
        TimeEntity bean = null;
        // A new row is built only when no view is recycled. A recycled convertView is cast to
        // SlideView, so it must be a row this adapter created, and its holder is read back from
        // the tag.
        if (slideView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_time_reserve, null);
            slideView = new SlideView(mContext,true,true);
            slideView.setContentView(itemView);

            holder = new TimeViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (TimeViewHolder) slideView.getTag();
        }
        bean = mDatas.get(position);
        // New listeners are created on every bind and replace the ones set on the previous bind of
        // the same row.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"我被点击了",Toast.LENGTH_SHORT).show();

            }
        };
        holder.shareHolder.setOnClickListener(listener);

        View.OnClickListener enterListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"我又被点击了",Toast.LENGTH_SHORT).show();

            }
        };
        holder.enterHolder.setOnClickListener(enterListener);
        return slideView;
    }

    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep view references. Its views are looked up once,
     * from the SlideView, when a row is first built.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView startTime;
        private TextView endTime;
        public TextView shareHolder;
        public TextView enterHolder;
        TimeViewHolder(View view) {
            super(view);
            startTime = (TextView)view.findViewById(R.id.tv_start_time);
            endTime = (TextView)view.findViewById(R.id.tv_end_time);
            shareHolder = (TextView)view.findViewById(R.id.shareDevice);
            enterHolder = (TextView)view.findViewById(R.id.enterDevice);
        }
    }
}
