/*
 * Binds each house entry to a row that shows its name, a sharer label when the house is not owned,
 * and a checkbox set from safeSmsSwitch. Checkbox clicks are passed, with the row position, to a
 * listener that the owning screen sets. The list is held by reference, so the owner's in-place
 * changes show after notifyDataSetChanged.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.MessageManageEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class MessageManageAdapter extends RecyclerView.Adapter<MessageManageAdapter.MessageViewHolder> {

    private Context               mContext;
    /**
     * Assigned directly in the constructor, not copied, so it is the caller's own list.
     */
    private List<MessageManageEntity.DataBean> mObjEntity;

    public MessageManageAdapter(Context context, List<MessageManageEntity.DataBean> mObjEntity) {
        mContext = context;
        this.mObjEntity = mObjEntity;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_manage, parent, false);
        MessageViewHolder myConcernViewHolder = new MessageViewHolder(view);
        return myConcernViewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so it changes as soon as the owner refills the
        // list.
        return mObjEntity.size();
    }

    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * Optional; until it is set, checkbox clicks change only the checkbox on screen.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private View               line;
        private TextView           homeName;
        private TextView           isOwner;
        private RelativeLayout     root_relativelayout;
        private CheckBox cb_message;

        public MessageViewHolder(View view) {
            super(view);
            homeName = (TextView) view.findViewById(R.id.tv_home_name);
            isOwner = (TextView) view.findViewById(R.id.tv_is_owner);
            root_relativelayout = (RelativeLayout) view.findViewById(R.id.root);
            line = view.findViewById(R.id.view_line);
            cb_message = (CheckBox) view.findViewById(R.id.cb_message);
        }

        /**
         * Runs on every bind, so a recycled holder gets the new entry's texts and a new click
         * listener. An owner value of 1 gives an empty label; any other value shows the shareUser
         * text followed by "分享". setChecked does not fire the click listener, so binding never
         * flips the model.
         */
        public void setViews(final int position) {
            homeName.setText(mObjEntity.get(position).getHouseName());
            if (mObjEntity.get(position).getIsOwner() == 1) {
                isOwner.setText("");
            } else {
                isOwner.setText(mObjEntity.get(position).getShareUser() + "分享");
            }
            if (mObjEntity.get(position).getSafeSmsSwitch() == 1) {
                cb_message.setChecked(true);
            } else {
                cb_message.setChecked(false);
            }
            // The listener captures this bind's position, which stays right because the owner
            // redraws all rows after changing the list.
            cb_message.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Forwards only when a listener is set, passing the clicked checkbox and its
                    // row position.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }
}
