/*
 * Binds system message entries into rows showing type, date and text, greying out rows that have
 * been read. Each bind recolours the row from the entry's view flag, then applies the adapter-wide
 * isRead override. A row click marks its entry read, greys it in place and forwards the position
 * to the registered listener. setIsRead flips the override and rebinds every row.
 */
package com.mivoria.z1.mine.messagecenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder> {


    /**
     * These are the entries passed in by the caller. A null list yields zero items.
     */
    private List<SystemMessageEntity.ObjEntity.ListEntity> mDatas ;

    private OnRecyclerItemClickListener mOnItemClickListener;

    private Context mContext;
    /**
     * Once this is true, every row is drawn as read, whatever its entry's flag says.
     */
    private boolean isRead = false;

    public MessageCenterAdapter(Context context, List<SystemMessageEntity.ObjEntity.ListEntity> infoEntities) {
        mDatas = infoEntities;
        mContext = context;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the grey override shows at once.
     */
    public void setIsRead(){
        isRead = true;

        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews( position);

    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private TextView name;
        private TextView data;
        private TextView content;


        public MessageViewHolder(View view) {
            super(view);
            rootView = (RelativeLayout)view.findViewById(R.id.root_view);
            name = (TextView)view.findViewById(R.id.tv_letter);
            data= (TextView)view.findViewById(R.id.tv_letter_data);
            content= (TextView)view.findViewById(R.id.tv_letter_content);

        }

        public void setViews(final int position) {
            // Both colour branches below always set all three colours, so a recycled holder never
            // keeps a previous row's state.
            final SystemMessageEntity.ObjEntity.ListEntity entity = mDatas.get(position);
            name.setText(entity.getMsgType());
            // Only the first ten characters of the date are shown. A date string shorter than ten
            // characters throws StringIndexOutOfBoundsException.
            data.setText(entity.getCreateDate().substring(0, 10));
            content.setText(entity.getMsgInfo());
            // A flag of "0" gets dark text. Any other value gets grey text.
            if(entity.getViewFlag().equals("0")){
                name.setTextColor(0xff333333);
                data.setTextColor(0xff333333);
                content.setTextColor(0xff666666);
            }else {
                name.setTextColor(0xff999999);
                data.setTextColor(0xff999999);
                content.setTextColor(0xff999999);
            }
            // This check runs after the flag branch, so it wins and turns even "0" rows grey.
            if(isRead){
                name.setTextColor(0xff999999);
                data.setTextColor(0xff999999);
                content.setTextColor(0xff999999);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is marked read only when a listener exists. Without one, a click
                    // changes nothing.
                    if (mOnItemClickListener != null) {
                        // Setting the flag on the entity means the row stays grey after it is
                        // rebound or scrolled back into view.
                        entity.setViewFlag("1");
                        name.setTextColor(0xff999999);
                        data.setTextColor(0xff999999);
                        content.setTextColor(0xff999999);
                        mOnItemClickListener.onClick(rootView, position, null, 0);

                    }
                }
            });
        }
    }
}
