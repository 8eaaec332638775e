/*
 * Binds the device rows of a scene mode, each showing its name, an arrow and a nested
 * single-column list of its controls from ModelSortChildAdapter. It holds the activity's list
 * object, so row reordering done by the activity shows up here. Tapping a row collapses or expands
 * its control list, and the state is tracked both on the bean and in mCollapsed. A long press on a
 * row is passed to the activity's listener, which drags the row itself. Each bound row gets its
 * own ItemTouchHelper, which drags controls within that row. When such a drag ends,
 * setSceneControlSort renumbers everything and posts it, taking houseId from shared preferences.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ModelSortEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Row positions come straight from the shared list, so any change to that list must be followed by
 * a notify call on this adapter.
 */
public class ModelSortAdapter extends RecyclerView.Adapter<ModelSortAdapter.MessageViewHolder> {


    private Context mContext;
    //设备实体类
    private List<ModelSortEntity.DataBean> mObjEntity;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private boolean isShowAll = true;

    public void isShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }
    private boolean isLongClick = false;

    /**
     * Shared by the touch callbacks of every row, so they only describe the most recent control
     * move in whichever row moved last.
     */
    private int fromPosition;
    private int toPosition;
    private RecyclerView.ViewHolder lastDragViewHolder;

    private boolean isExpanded = true;    //是否展开
    // Rows the user has collapsed. Every other row shows its controls, as a new row does.
    private Set<ModelSortEntity.DataBean> mCollapsed = new HashSet<>();

    /**
     * Sent as the modeId parameter when control order is saved.
     */
    private String modeId;

    /**
     * 构造函数
     */
    public ModelSortAdapter(Context context, List<ModelSortEntity.DataBean> mObjEntity,String modeId) {
        // Keeps the caller's list object rather than a copy; the activity's later clear/addAll and
        // swaps act on this same list.
        this.mContext = context;
        this.mObjEntity = mObjEntity;
        this.modeId = modeId;
    }



    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_sort, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {

        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Each holder owns the nested controls RecyclerView and the touch helper currently attached to
     * it, and replaces both on every bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_device_pic;
        private View line2;
        private final RelativeLayout root_relativelayout;
        private TextView deviceName;
        private RecyclerView mGridView;
        private ModelSortChildAdapter mAdapter;
        private ItemTouchHelper mItemTouchHelper;

        public MessageViewHolder(View view) {
            super(view);
            iv_device_pic = (ImageView) view.findViewById(R.id.iv_device_pic);
            line2 = view.findViewById(R.id.line2);
            deviceName = (TextView) view.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) view.findViewById(R.id.root_relativelayout);

            mGridView = (RecyclerView) view.findViewById(R.id.vertical_RecyclerView);
            // Span count 1 gives a single column; because it is a GridLayoutManager,
            // getMovementFlags below lets controls move in all four directions.
            mGridView.setLayoutManager(new GridLayoutManager(mContext, 1));

        }

        /**
         * Called on every bind; holder and position are captured by the listeners created here, so
         * those listeners act on the row bound at this time.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            deviceName.setText(mObjEntity.get(position).getAddressName() + mObjEntity.get(position).getName());

            // The same list object is given to the child adapter, so swaps in onMove reorder
            // exactly what the child list displays.
            final List<ModelSortEntity.DataBean.ControlsBean> controlsBeans = mObjEntity.get(position).getControls();


            mAdapter = new ModelSortChildAdapter(mContext,mObjEntity.get(position).getControls());

            mGridView.setAdapter(mAdapter);

            // A row counts as expanded unless its bean is in mCollapsed, so visibility and arrow
            // are restored correctly when a recycled holder is bound to another row.
            boolean expanded = !mCollapsed.contains(mObjEntity.get(position));
            mGridView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            iv_device_pic.setImageDrawable(mContext.getResources().getDrawable(expanded ? R.drawable.arrow_down : R.drawable.arrow_up));

            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    Log.i("getMovementFlags", "getMovementFlags: ");
                    int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    return makeMovementFlags(dragFlag, 0);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // Positions inside this row's control list, not row positions.
                    fromPosition = viewHolder.getAdapterPosition();
                    toPosition = target.getAdapterPosition();
                    Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + controlsBeans.size());

                    // Rejects a move where either end equals this row's control count.
                    if (fromPosition == controlsBeans.size() || toPosition == controlsBeans.size()) {
                        return false;
                    }
                    // The same step-by-step swap as for rows. For example, moving a control from 2
                    // to 0 swaps (2,1) and then (1,0).
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(controlsBeans, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(controlsBeans, i, i - 1);
                        }
                    }
                    mAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                    Log.i("onSwiped", "onSwiped: ");
                }

                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // A control drag that returns to idle triggers a save of all rows, not just
                    // this one.
                    if (null != viewHolder && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        lastDragViewHolder = viewHolder;
                    }
                    if (null != lastDragViewHolder && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        Log.i("onSelectedChanged", "onSelectedChanged: ");
                        lastDragViewHolder = null;
                        setSceneControlSort();
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // Control drags start only from startDrag in the child long-click listener.
                    return false;
                }

            });

            // Detaches the helper from the previous bind so a recycled holder never has two
            // helpers handling touches on the same nested list.
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            itemTouchHelper.attachToRecyclerView(mGridView);
            mItemTouchHelper = itemTouchHelper;


            //设置监听
            mAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                @Override
                public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                    // Starts dragging a control unless the position equals this row's control
                    // count.
                    if (position != controlsBeans.size()) {
                        itemTouchHelper.startDrag(holder);
                    }
                }

                @Override
                public void onClick(View v, int position, int type) {

                }
            });




            root_relativelayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {

                        // Hands the row holder to the activity, which uses it to start dragging
                        // the whole row.
                        mOnItemClickListener.onLongClick(holder, position);

                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            root_relativelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The toggle reads the bean's own expanded flag, then updates that flag, the
                    // mCollapsed set, the nested list's visibility and the arrow together.
                    if (mObjEntity.get(position).isExpanded()) {
                        mGridView.setVisibility(View.GONE);
                        iv_device_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
                        mObjEntity.get(position).setExpanded(false);
                        mCollapsed.add(mObjEntity.get(position));
                    } else if (!mObjEntity.get(position).isExpanded()) {
                        mGridView.setVisibility(View.VISIBLE);
                        mObjEntity.get(position).setExpanded(true);
                        mCollapsed.remove(mObjEntity.get(position));
                        iv_device_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
                    }

                }
            });



        }

    }


    private void setSceneControlSort() {
        // Renumbers every row and control across the whole list, as the activity does, so a change
        // in one row resends the order of all rows.
        for (int i = 0; i < mObjEntity.size(); i++) {
            mObjEntity.get(i).setSort(i + 1);
            for (int j = 0; j < mObjEntity.get(i).getControls().size(); j++) {
                mObjEntity.get(i).getControls().get(j).setSort(String.valueOf(j + 1));
                // Copies each control's id into controlId before the list is serialised.
                mObjEntity.get(i).getControls().get(j).setControlId(mObjEntity.get(i).getControls().get(j).getId());
            }
        }

        NetWorkUtil.instans().requestPostByAsyBody("scene/houseScene/control/sort?",
                new HashMap<String, Object>() {{
                    put("modeId", modeId);
                    // Unlike the activity, houseId is read from shared preferences, with an empty
                    // string when nothing is stored.
                    put("houseId", SharedpreferencesUtil.get("houseId",""));
                }},
                JSONObject.toJSONString(mObjEntity), new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("setSceneControlSort", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty mSimpleEntty = JSON.parseObject(result, SimpleEntty.class);

                    }

                    @Override
                    public void onFail(String result) {

                    }
                });
    }

}
