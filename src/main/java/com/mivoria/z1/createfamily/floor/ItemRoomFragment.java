/*
 * Shows one floor's rooms as an editable two-column grid, loaded from the server and kept in
 * `dataList`. `onCreateView` builds the view once and picks a request. If the host intent has no
 * `houseId`, it asks for the room-type list for the floor's house type. Otherwise it asks for the
 * house's existing rooms on this floor. Network callbacks hand their result to `UIHandle`, which
 * calls `callBackUiThread` on the main thread; that call builds the adapter, drag-to-reorder,
 * delete, rename and the add-room launch, and all of them change `dataList` in place. An
 * `EditHouseEvent` arriving over EventBus toggles edit mode, and leaving it posts the current list
 * back as an `AddHouseEvent`.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.AddRoomActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.EditHouseEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.FloorToHouseTypeUtil;
import com.mivoria.z1.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class ItemRoomFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and reused across `onCreateView` calls, so the grid and its listeners survive
     * view re-creation.
     */
    private View view;
    private String houseId;
    /**
     * Replaced wholesale by the server data on success, then edited in place by move, delete,
     * rename and add.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<HouseEntity.DataBean>();
    private FloorRoomAdapter mAdapter;
    private UIHandle mHandler;
    private String floorCode;
    /**
     * Index of this fragment as given to `getInstance`; it is sent back unchanged inside
     * `AddHouseEvent`.
     */
    private int position;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView chooseHouseTypeRv;

    public ItemRoomFragment() {
    }

    /**
     * Sets the fields directly for immediate use and also stores them as arguments, because a
     * fragment the system re-creates goes through the empty constructor and only gets its values
     * back in `onCreate`.
     */
    public static ItemRoomFragment getInstance(String floorCode, int position) {
        ItemRoomFragment fragment = new ItemRoomFragment();
        fragment.floorCode = floorCode;
        fragment.position = position;
        Bundle args = new Bundle();
        args.putString("floorCode", floorCode);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When edit mode ends (`isEdit` false), the current `dataList` is published with this
     * fragment's `position` so a subscriber can collect every floor's rooms; entering edit mode
     * only updates the adapter.
     */
    public void onEventMainThread(EditHouseEvent event) {
        boolean isEdit = event.getMsgBoolean();
        if (mAdapter != null) {
            mAdapter.setIsEdit(dataList, isEdit);
        }
        if (!isEdit) {
            EventBus.getDefault().post(new AddHouseEvent(dataList, position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in `onDestroy`; `onEventMainThread` is only delivered between
        // the two.
        EventBus.getDefault().register(this);
        // Created on the thread running `onCreate`, so its messages are handled on that thread's
        // looper, the main one.
        mHandler = new UIHandle(this);
        Bundle args = getArguments();
        if (args != null) {
            floorCode = args.getString("floorCode");
            position = args.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view may still be attached to the old container; it is
        // detached first, since Android throws when a view that already has a parent is added
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_room_item, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initView() {
        // `houseId` comes from the host activity's intent, not from this fragment's arguments, so
        // every page in the same activity shares it.
        if (getActivity().getIntent().getExtras().get("houseId") != null) {
            houseId = getActivity().getIntent().getExtras().get("houseId").toString();
        }
        chooseHouseTypeRv = (RecyclerView) view.findViewById(R.id.rv_choose_house_type);
        // No house yet means a new house: default room types are fetched. An existing house
        // instead loads its saved rooms for `floorCode`.
        if (TextUtils.isEmpty(houseId)) {
            getAddresstypeList();
        } else {
            getAddresstypeList1();
        }
    }

    /**
     * 获取当前房间的必备类型编码
     *
     * @return
     */
    private String getAddressTypeCodes() {
        // Joins one code per room with commas and no trailing comma, preferring `getCode()` and
        // falling back to `getAddressTypeCode()` when it is empty. Example: codes "a", "", "c"
        // where the second room's type code is "b" give "a,b,c"; an empty list gives an empty
        // string.
        StringBuilder addressTypeCodes = new StringBuilder();
        for (int m = 0; m < dataList.size(); m++) {
            if (m < dataList.size() - 1) {
                if (!TextUtils.isEmpty(dataList.get(m).getCode())) {
                    addressTypeCodes.append(dataList.get(m).getCode());
                } else {
                    addressTypeCodes.append(dataList.get(m).getAddressTypeCode());
                }
                addressTypeCodes.append(",");
            } else {
                if (!TextUtils.isEmpty(dataList.get(m).getCode())) {
                    addressTypeCodes.append(dataList.get(m).getCode());
                } else {
                    addressTypeCodes.append(dataList.get(m).getAddressTypeCode());
                }
            }
        }
        return String.valueOf(addressTypeCodes);
    }

    /**
     * 获取当前房间的必备类型名称
     *
     * @return
     */
    private String getAddressTypeNames() {
        // Same joining rule as `getAddressTypeCodes`, using room names, so both strings list rooms
        // in the same order.
        StringBuilder addressTypeNames = new StringBuilder();
        for (int m = 0; m < dataList.size(); m++) {
            if (m < dataList.size() - 1) {
                addressTypeNames.append(dataList.get(m).getAddressTypeName());
                addressTypeNames.append(",");
            } else {
                addressTypeNames.append(dataList.get(m).getAddressTypeName());
            }
        }
        return String.valueOf(addressTypeNames);
    }

    /**
     * 获取房间列表
     */
    private void getAddresstypeList() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // The house-type code is derived from this page's `floorCode`. `houseId` is added only
        // when present, which `initView` never does on this path.
        map.put("houseTypeCode", FloorToHouseTypeUtil.getHouseType(floorCode));
        if (!TextUtils.isEmpty(houseId)) {
            map.put("houseId", houseId);
        }
        util.requestGetByAsy("house/addresstype/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList", "onSuccess()" + result);
                HouseEntity entity = JSON.parseObject(result, HouseEntity.class);
                // Only `flag == 1` counts as success; any other flag is sent as a failure carrying
                // the server message, as is a transport error from `onFail`.
                if (1 == entity.getFlag()) {
                    Message mMsg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    mMsg.obj = entity;
                    mHandler.sendMessage(mMsg);
                } else {
                    Message mMsg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    mMsg.obj = entity.getMsg();
                    mHandler.sendMessage(mMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message mMsg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                mMsg.obj = errorMsg;
                mHandler.sendMessage(mMsg);
            }
        });
    }

    /**
     * 获取房间列表
     */
    private void getAddresstypeList1() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Both `houseId` and `floor` select the rooms, so each floor page fetches only its own
        // list.
        map.put("houseId", houseId);
        map.put("floor", floorCode);
        util.requestGetByAsy("house/houseaddress/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList1", "onSuccess()" + result);
                HouseEntity entity = JSON.parseObject(result, HouseEntity.class);
                if (1 == entity.getFlag()) {
                    Message mMsg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    mMsg.obj = entity;
                    mHandler.sendMessage(mMsg);
                } else {
                    Message mMsg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    mMsg.obj = entity.getMsg();
                    mHandler.sendMessage(mMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message mMsg = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                mMsg.obj = errorMsg;
                mHandler.sendMessage(mMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private static class UIHandle extends Handler {
        /**
         * A weak reference lets a pending response be dropped instead of keeping a destroyed
         * fragment alive.
         */
        WeakReference<ItemRoomFragment> weakReference;

        public UIHandle(ItemRoomFragment itemdRoomFragment) {
            weakReference = new WeakReference<>(itemdRoomFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ItemRoomFragment fragment = weakReference.get();
            // Messages that arrive after the fragment was collected or detached (`getContext()`
            // null) are ignored, so UI code never runs without a context.
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

    }

    /**
     * 页面刷新
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        // A success message rebuilds the grid, the adapter and all listeners from scratch; a
        // failure message does nothing here.
        switch (msg.what) {
            case Constans.HOUSE_TYPE_LIST_SUCCESS:
                HouseEntity entity = (HouseEntity) msg.obj;
                //初始化list数据
                dataList = entity.getData();
                //获取recyclerView的布局管理器
                GridLayoutManager mNormalLayoutManager = new GridLayoutManager(getContext(), 2);
                //为recyclerView设置布局管理器
                chooseHouseTypeRv.setLayoutManager(mNormalLayoutManager);
                //初始化适配器
                mAdapter = new FloorRoomAdapter(getContext(), dataList, true);
                //为recyclerView设置适配器
                chooseHouseTypeRv.setAdapter(mAdapter);
                //为recyclerView设置监听，在监听中实现拖拽排序
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    // Only dragging is allowed; swipe flags are zero, so `onSwiped` is never
                    // expected to fire. In a grid an item may move in all four directions.
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        int dragFlag = 0;
                        int swipeFlag = 0;
                        //定义拖拽上下左右滑动的方向
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {
                            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        return makeMovementFlags(dragFlag, 0);

                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // A position equal to `dataList.size()` is the cell past the last room,
                        // the one that opens `AddRoomActivity` on click, so it can neither move
                        // nor be a drop target.
                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + dataList.size());
                        if (fromPosition == dataList.size() || toPosition == dataList.size()) {
                            return false;
                        }
                        // Adjacent swaps carry the item to `toPosition` and shift the items in
                        // between by one. Example: [A,B,C,D] with from 1 and to 3 swaps (1,2) then
                        // (2,3), giving [A,C,D,B].
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(dataList, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(dataList, i, i - 1);
                            }
                        }
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        Log.i("onSwiped", "onSwiped: ");
                    }

                    // Drag is started only by hand from `onLongClick`, which skips the trailing
                    // add cell.
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return false;
                    }
                });
                //为recyclerView绑定touchHelper；
                itemTouchHelper.attachToRecyclerView(chooseHouseTypeRv);
                /**
                 * 实现点击事件
                 */
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {

                    @Override
                    public void onClick(View view, final int position) {
                        // Tapping the cell past the last room opens the add screen with the
                        // current codes and names, likely so it knows which rooms exist. Request
                        // code 1017 is matched in `onActivityResult`.
                        if (position == dataList.size()) {
                            Intent i = new Intent(getContext(), AddRoomActivity.class);
                            i.putExtra("addressTypeCodes", getAddressTypeCodes());
                            i.putExtra("addressTypeNames", getAddressTypeNames());
                            i.putExtra("houseCategory", "2");
                            startActivityForResult(i, 1017);
                        } else {
                            // A room can be deleted only when more than one remains, so this
                            // screen never empties a floor.
                            if (dataList.size() <= 1) {
                                ToastUtil.show(getContext(), "房间不能为空!");
                                return;
                            }
                            ConfirmDialog dialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                @Override
                                public void callback(int type) {
                                    if (type == 1) {// 确定
                                        // `position` was captured when the item was tapped; the
                                        // dialog is non-cancelable, so the user must answer before
                                        // touching the list again.
                                        dataList.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            );
                            dialog.setContent("是否确定删除房间");
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                    // Long-pressing a real room starts a drag by hand; the add cell is skipped
                    // because `onMove` rejects that position anyway.
                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                        //开始拖拽
                        if (position != dataList.size()) {
                            itemTouchHelper.startDrag(holder);
                        }
                    }
                });
                /**
                 * 实现点击事件
                 */
                mAdapter.setmOnClickListener(new OnRecyclerClickListener() {

                    @Override
                    public void onClick(View view, final int position) {
                        RenameNameDialog dialog = new RenameNameDialog(getContext(),
                                new Callback1() {
                                    @Override
                                    public void callback(int type, String content) {
                                        if (type == 1) {// 确定
                                            // A blank or all-space name is ignored. Otherwise the
                                            // text is stored as typed, untrimmed.
                                            if (TextUtils.isEmpty(content.trim())) {
                                                return;
                                            } else {
                                                dataList.get(position).setAddressTypeName(content);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                        );
                        // The current name is shown as the dialog hint, and input is limited to a
                        // width of four ems.
                        dialog.setHintName(dataList.get(position).getAddressTypeName());
                        dialog.setContent("设置房间名称");
                        dialog.setMaxEms(4);
                        dialog.setCancleBtn(R.string.cancel);
                        dialog.setSureBtn(R.string.save);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });

                break;
            case Constans.HOUSE_TYPE_LIST_FAIL:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add screen's result is handled. The returned rooms are appended after the
        // existing ones, and `resultCode` is not checked.
        if (requestCode == 1017 && data != null) {
            if (data.getExtras().get("addBeans") != null) {
                List<HouseEntity.DataBean> beans = (List<HouseEntity.DataBean>) data.getSerializableExtra("addBeans");
                for (int i = 0; i < beans.size(); i++) {
                    dataList.add(beans.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }


}
