/*
 * Lists houses for choosing one, showing each name with its detailed place and marking the chosen
 * row with an icon. The selection lives in states, keyed by position. A tap sets every entry to
 * false, marks the tapped position true, redraws all rows and then reports the position to the
 * listener. Binding reads states to show or hide the icon, which keeps at most one row marked.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.HashMap;
import java.util.List;

public class HomeMoveAdapter extends RecyclerView.Adapter<HomeMoveAdapter.MessageViewHolder> {

    private Context mContext;
    private List<HomeListEntity.DataBean> mObjEntity;
    private OnRecyclerClickListener mOnItemClickListener;
    /**
     * Keys are String.valueOf(position), so row 3 is stored under "3". Because the map is keyed by
     * index and not by house, a mark stays on the same index if the list contents change.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();//记录各位置的选中状态


    public HomeMoveAdapter(Context context, List<HomeListEntity.DataBean> objects) {
        mContext = context;
        mObjEntity = objects;
    }

    @Override
    public HomeMoveAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_move, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HomeMoveAdapter.MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * An ImageView used only as a selection mark, shown or hidden, with no checked state of
         * its own.
         */
        private ImageView homeChooseCb;
        private TextView homeName;
        private View line;
        private TextView tv_detail_position;
        private RelativeLayout root_relativelayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            homeChooseCb = itemView.findViewById(R.id.cb_home_choose);
            homeName = (TextView) itemView.findViewById(R.id.tv_home_name);
            tv_detail_position = (TextView) itemView.findViewById(R.id.tv_detail_position);
            root_relativelayout = itemView.findViewById(R.id.root);
            line = itemView.findViewById(R.id.view_line);
        }

        public void setViews(final int position) {
            homeName.setText(mObjEntity.get(position).getName());
            tv_detail_position.setText(mObjEntity.get(position).getDetailPlace());
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Clearing every entry first guarantees that only the tapped position is
                        // true afterwards.
                        for (String key : states.keySet()) {
                            states.put(key, false);
                        }
                        // Shows the mark at once; the rebind caused by notifyDataSetChanged then
                        // hides it in every row whose entry is false.
                        homeChooseCb.setVisibility(View.VISIBLE);
                        states.put(String.valueOf(position), true);
                        // State is updated and rows are redrawn before the listener runs, so the
                        // listener sees the new selection already drawn.
                        HomeMoveAdapter.this.notifyDataSetChanged();
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

            // 初始化所有状态不被选中.
            boolean res = false;// 原始选择状态
            // A position with no entry or a false entry is stored as false. For example, the first
            // bind of row 2 adds "2" mapped to false and hides the mark.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                states.put(String.valueOf(position), false);
                res = false;
            } else {
                res = true;
            }
            // Both branches set visibility because holders are recycled; without the GONE case, a
            // reused holder would keep the mark from its previous row.
            if (res) {
                homeChooseCb.setVisibility(View.VISIBLE);
            } else {
                homeChooseCb.setVisibility(View.GONE);
            }
        }
    }
}
