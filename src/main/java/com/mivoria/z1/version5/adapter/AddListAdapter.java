/*
 * Shows device categories as a vertical list where each row holds its own grid of device models,
 * filled by an AsxAddDeviceAdapter. A click in a grid reaches the nested adapter's
 * OnRecyclerClickListener, which this class turns into a call on its OnExbandItemClickListener
 * carrying both the row index and the model index. The receiver can then look up
 * mObjEntity.get(row).getDeviceModels().get(child). The grid's column count is fixed when the
 * holder is created, from AppIdUtil.isStandard().
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class AddListAdapter extends RecyclerView.Adapter<AddListAdapter.MessageViewHolder> {
    private List<AllDeviceTypeEntity.DataBean> mObjEntity;
    private Context mContext;
    /**
     * Receives grid clicks from every row; while it is null, grid clicks are dropped.
     */
    private OnExbandItemClickListener mOnItemClickListener;

    public AddListAdapter(Context context, List<AllDeviceTypeEntity.DataBean> objEntity) {
        mContext = context;
        mObjEntity = objEntity;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_list, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceName;
        private RecyclerView mGridView;
        private AsxAddDeviceAdapter mAdapter;

        private final RelativeLayout root_relativelayout;
        private View line2;

        public MessageViewHolder(View itemView) {
            super(itemView);
            line2 = itemView.findViewById(R.id.line2);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) itemView.findViewById(R.id.root_relativelayout);
            // The layout manager is set once per holder here, not on each bind, so a recycled
            // holder keeps its column count.
            mGridView = (RecyclerView) itemView.findViewById(R.id.vertical_RecyclerView);

            // Four columns when AppIdUtil.isStandard() is true, three otherwise; with 10 models
            // that gives rows of 4, 4, 2 or rows of 3, 3, 3, 1.
            if (AppIdUtil.isStandard()){
                mGridView.setLayoutManager(new GridLayoutManager(mContext, 4));
            }else {
                mGridView.setLayoutManager(new GridLayoutManager(mContext, 3));
            }

        }

        public void setViews(final int position) {
            deviceName.setText(mObjEntity.get(position).getName());
            // A new nested adapter is built on every bind, so the grid always shows the models of
            // the row now bound, and the callback below captures this bind's row index.
            mAdapter = new AsxAddDeviceAdapter(mContext, mObjEntity.get(position).getDeviceModels());
            mGridView.setAdapter(mAdapter);

            mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                @Override
                public void onClick(View v, int childPosition) {
                    if (mOnItemClickListener != null){
                        // For example, a click on the third model in the second row reports
                        // position 1 and childPosition 2; the trailing 0, 0 and "0" are fixed.
                        mOnItemClickListener.onClick(v, position, childPosition, 0, 0,"0");
                    }
                }
            });

            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                }
            });


        }
    }


    public void setmOnItemClickListener(OnExbandItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
