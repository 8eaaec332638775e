/*
 * Shows the devices of one room in a two-column grid that the user can reorder by dragging after a
 * long press, then posts the new order to the server. The room bean comes either from getInstance,
 * which stores it directly, or, when the system rebuilds the fragment, from the JSON copy in the
 * arguments, which onCreate reads back. initView builds the grid and the drag callback. If there
 * is no bean or the device list is empty, an add-device card is shown in place of the grid. When a
 * drag ends, updateSort sends the devices list, and failures return to the main thread through
 * UIHandle as message 170.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.adapter.DeviceDetailAdapter;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceInRoomFragment extends BaseFragment {
    private View fragView;
    private TextView addDeviceTv;
    private AllDeviceEntity.DataBean devicesBean;
    private DeviceDetailAdapter mAdapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private List<AllDeviceEntity.DataBean.DeviceBean> devices;
    private CardView cardView_add;
    private RelativeLayout cw_add;
    /**
     * Count of devices whose type is one of three listed codes. onMove refuses any move from or to
     * an index below this count, so the first xiaoAiNum grid positions cannot be dragged or
     * dropped onto.
     */
    private int xiaoAiNum = 0;

    /**
     * The bean is kept in a field and, as JSON, in the arguments Bundle. A fragment the system
     * rebuilds through the no-arg constructor reads it back from the arguments in onCreate.
     */
    public static DeviceInRoomFragment getInstance(AllDeviceEntity.DataBean devicesBean) {
        DeviceInRoomFragment deviceInRoomFragment = new DeviceInRoomFragment();
        deviceInRoomFragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        deviceInRoomFragment.setArguments(args);
        return deviceInRoomFragment;
    }

    /**
     * Created in onCreate. updateSort's network callbacks post to it, so it must exist before any
     * drag can end.
     */
    private UIHandle mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null only when the fragment was not built through getInstance, for example
        // after the system recreated it, so the arguments copy is parsed only then.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), AllDeviceEntity.DataBean.class);
        }
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_device_in_room, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View v) {
        addDeviceTv = (TextView) v.findViewById(R.id.tv_add_device);
        cardView_add = (CardView) v.findViewById(R.id.cardView_add);
        cw_add = (RelativeLayout) v.findViewById(R.id.cw_add);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        if (devicesBean != null) {
            cardView_add.setVisibility(View.GONE);
            cw_add.setVisibility(View.GONE);
            devices = devicesBean.getDevices();

            // Reset before counting because initView runs again on every onCreateView. For
            // example, types "000", "101", "042" give a count of 2.
            xiaoAiNum = 0;
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDeviceType().equals("000") || devices.get(i).getDeviceType().equals("022") || devices.get(i).getDeviceType().equals("042")) {
                    xiaoAiNum++;
                }
            }
            // An empty room shows the same add card as a missing bean, picking the card by
            // AppIdUtil.isChuangWei, and hides the grid.
            if (devices.size() == 0) {
                if (AppIdUtil.isChuangWei()) {
                    cardView_add.setVisibility(View.GONE);
                    cw_add.setVisibility(View.VISIBLE);
                } else {
                    cardView_add.setVisibility(View.VISIBLE);
                    cw_add.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
            AllDeviceEntity.DataBean.AddressTypeBean addtessType = devicesBean.getAddressType();
            // onMove reorders devices in place and updateSort serializes that same list, so the
            // order sent to the server is the order produced by the drags.
            mAdapter = new DeviceDetailAdapter(getContext(), devices);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Handles drag only. swipeFlags stays 0, so ItemTouchHelper never starts a swipe.
            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
                // **对拖拽的动作进行设置** //
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
                    Log.i("getMovementFlags","getMovementFlags: ");
                    int dragFlags = 0;
                    int swipeFlags = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // **设置能划动的方向 上下左右** //
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    else {
                        // **设置能划动的方向** //
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                // **当item被拖拽的的时候，回调这个方法** //
                // **这个方法就是进行拖拽的数据转换的** //
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target){
                    // **得到当拖拽的viewHolder的Position** //
                    int fromPosition = source.getAdapterPosition();
                    // **得到当拖拽到的目标viewHolder的position** //
                    int toPosition = target.getAdapterPosition();
                    Log.i("onMove","onMove: "+fromPosition+"==="+toPosition+"==="+ devices.size());
                    // A position equal to devices.size() lies past the last device, so the move is
                    // refused.
                    if (fromPosition == devices.size() || toPosition == devices.size()) {
                        return false;
                    } else {
                        // Both ends must be at or past xiaoAiNum. With xiaoAiNum 2, a move from 3
                        // to 5 is applied, but a move from 1 to 4 or from 4 to 0 returns false.
                        if(fromPosition >= xiaoAiNum && toPosition >= xiaoAiNum){
                            // Walking with adjacent swaps keeps the relative order of the items in
                            // between. Moving from 2 to 5 swaps (2,3), (3,4), (4,5), so the
                            // dragged item lands at 5 and the old items 3 to 5 shift up by one.
                            if (fromPosition < toPosition) {
                                for (int i = fromPosition; i < toPosition; i++) {
                                    // **向下交换** //
                                    Collections.swap(devices, i, i + 1);
                                }
                            } else {
                                for (int i = fromPosition; i > toPosition; i--) {
                                    // **向上交换** //
                                    Collections.swap(devices, i, i - 1);
                                }
                            }
                            // Called after the list change so the adapter animates the same move
                            // the data already made.
                            mAdapter.notifyItemMoved(fromPosition, toPosition);
                        }else{
                            return false;
                        }
                    }
                    // Returning true tells ItemTouchHelper that the move was applied, so it keeps
                    // dragging from the new position.
                    return true;
                }

                // **当用户左右滑动item达到删除条件时，会执行该方法** //
                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction){
                    Log.i("onSwiped","onSwiped: ");
                }

                // **手指松开的时候还原** //
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);

                    // The holder is remembered when a drag starts. A later IDLE state with a
                    // remembered holder means that drag has ended, so updateSort runs once per
                    // drag, not on every move.
                    if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

                        lastDragViewHolder = viewHolder;
                    }

                    if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

                        // Cleared before sending, so an IDLE state that follows no drag does not
                        // post the order again.
                        lastDragViewHolder = null;
                        updateSort();
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // Automatic long-press drag is off. A drag starts only through startDrag in
                    // the adapter's onLongClick below.
                    return false;
                }
            };
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                @Override
                public void onClick(View v, int position) {
                }

                @Override
                public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
                    // The slot at devices.size() is not a device, so it never starts a drag.
                    if (position != devices.size()) {
                        itemTouchHelper.startDrag(viewHolder);
                    }
                }
            });
        }else{
            if (AppIdUtil.isChuangWei()) {
                cardView_add.setVisibility(View.GONE);
                cw_add.setVisibility(View.VISIBLE);
            } else {
                cardView_add.setVisibility(View.VISIBLE);
                cw_add.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
        }

        // Both add buttons open the same screen. They pass houseId from preferences and the floor
        // list of the home at Constans.deviceNumListPosition, so Constans.homeListEntity must
        // already be loaded before either is tapped.
        addDeviceTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                getActivity().startActivity(intent);
            }
        });
        cw_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                getActivity().startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private RecyclerView.ViewHolder lastDragViewHolder;

    /**
     * Posts the whole devices list in its current order as the JSON body, with houseId as a
     * parameter. A reply whose flag is not 1, or a failed request, is posted to the handler as
     * message 170 with the error text.
     */
    private void updateSort() {
        String jsonString = JSONObject.toJSONString(devices);

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> stringMap = new HashMap<>();
        stringMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        util.requestPostByAsyBody("index/appliance/updateSort?", stringMap, jsonString, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateSort", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 != baseVersion5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(170);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep it alive. It is built in
     * onCreate on the main thread, so handleMessage and callBackUiThread run on that thread.
     */
    static class UIHandle extends Handler {
        WeakReference<DeviceInRoomFragment> weakReference;

        public UIHandle(DeviceInRoomFragment fragment) {
            weakReference = new WeakReference<DeviceInRoomFragment>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /* * ui线程回调 */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 170:
                break;
        }
    }
}
