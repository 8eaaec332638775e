/*
 * Binds a list of ContactVo to rows of item_connect_contact for a list view, reusing row views
 * through a ViewHolder kept in each row's tag. getView fills photo, name and number from the
 * contact at the row's position and attaches a new click handler to the row. That handler forwards
 * the position and the row's number view to whichever listener was set.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.List;

/**
 * Rows of the phone contact list: photo, name and number. A tap on a row reports its position and
 * the number's text view to the listener.
 */
public class ConnectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as given, not copied; after the caller changes it, the list view only redraws once
     * notifyDataSetChanged is called.
     */
    private List<ContactVo> lists;
    /**
     * May stay null, in which case taps on rows do nothing.
     */
    private OnListViewItemClickListener mOnItemClickListener;

    public interface OnListViewItemClickListener {
        void onClick(int pos, TextView phone_number);
    }

    public ConnectAdapter(Context context, List<ContactVo> lists) {
        mContext = context;
        this.lists = lists;
    }

    public void setmOnItemClickListener(OnListViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_connect_contact, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.iv_contact_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactVo contactVo = lists.get(position);
        holder.img.setImageBitmap(contactVo.getImg());
        holder.name.setText(contactVo.getName());
        holder.phone.setText(contactVo.getMoble());
        // The handler is replaced on every bind because a recycled row may now show a different
        // position; the captured position and holder belong to this bind only.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passing the number's view lets the listener read or change the number shown
                    // in this very row.
                    mOnItemClickListener.onClick(position, holder.phone);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView phone;
    }
}
