/*
 * Shows one floor's rooms for a house as a two-column selectable grid and reports choices over
 * EventBus. onCreate registers for events and reads floorCode and position from the arguments. The
 * first onCreateView inflates the layout and starts an asynchronous request with the houseId from
 * the activity's intent. The response reaches callBackUiThread through UIHandle, which builds the
 * FloorRoomChooseAdapter over dataList, attaches drag reordering and posts an AddHouseEvent with
 * the tapped room's code. Edit events toggle the adapter's trailing cell, and activity results
 * merge extra rooms in.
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
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.EditHouseEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ItemRoomChooseFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView chooseHouseTypeRv;
    private FloorRoomChooseAdapter mAdapter;
    private UIHandle mHandler;
    private String houseId;
    /**
     * Shared by the adapter and the touch callback once loaded, so reorders and merges here change
     * what the grid shows. It is replaced by the response list on success.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;

    private String floorCode;
    /**
     * Page index from the arguments, sent with AddHouseEvent when edit mode ends.
     */
    private int position;

    /**
     * Called by EventBus on the main thread. Before the first successful load there is no adapter,
     * and the event is ignored.
     */
    public void onEventMainThread(EditHouseEvent mAd) {
        if (mAdapter == null) {
            return;
        }
        boolean isEdit = mAd.getMsgBoolean();
        mAdapter.setIsEdit(dataList, isEdit);

        // Leaving edit mode publishes the current, possibly reordered, list together with this
        // page's position.
        if (!isEdit) {
            EventBus.getDefault().post(new AddHouseEvent(dataList, position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach the fragment across view
        // recreation until it is destroyed.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
        // Re-reading the arguments restores the values that getInstance stored when the system
        // recreates the fragment.
        Bundle args = getArguments();
        if (args != null) {
            floorCode = args.getString("floorCode");
            position = args.getInt("position");
        }
    }

    /**
     * Root view kept across onCreateView calls, so the list and the request are not rebuilt when
     * the view is recreated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_room_item, container, false);
            // 初始化方法
            initView();
        } else {
            // A cached view may still sit in its previous container, and adding a view that
            // already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Passes the values through fragment arguments so they survive recreation.
     */
    public static ItemRoomChooseFragment getInstance(String code, int position) {
        ItemRoomChooseFragment itemRoomChooseFragment = new ItemRoomChooseFragment();
        itemRoomChooseFragment.floorCode = code;
        itemRoomChooseFragment.position = position;
        Bundle args = new Bundle();
        args.putString("floorCode", code);
        args.putInt("position", position);
        itemRoomChooseFragment.setArguments(args);
        return itemRoomChooseFragment;
    }

    /**
     * 初始化方法
     */
    private void initView() {
        // Requires the activity's intent to carry extras; houseId stays null when the key is
        // absent.
        if (getActivity().getIntent().getExtras().get("houseId") != null) {
            houseId = getActivity().getIntent().getExtras().get("houseId").toString();
        }

        chooseHouseTypeRv = (RecyclerView) view.findViewById(R.id.rv_choose_house_type);

        // Loading runs once per created root view, since initView is reached only on the first
        // inflation.
        getAddresstypeList1();
    }

    /**
     * Joins each room's code with commas, falling back to its address type code when the code is
     * empty. Codes "a" and "" with type code "7" give "a,7", and an empty list gives "".
     */
    private String getAddressTypeCodes() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (i < dataList.size() - 1) {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    stringBuilder.append(dataList.get(i).getCode());
                } else {
                    stringBuilder.append(dataList.get(i).getAddressTypeCode());
                }
                stringBuilder.append(",");
            } else {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    stringBuilder.append(dataList.get(i).getCode());
                } else {
                    stringBuilder.append(dataList.get(i).getAddressTypeCode());
                }
            }
        }
        return String.valueOf(stringBuilder);
    }

    private void getAddresstypeList1() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("floor", floorCode);
        // The callback hands its result to mHandler instead of touching views, so all UI work
        // happens in callBackUiThread on the handler's thread. A flag of 1 marks success, and any
        // other flag sends the server message as a failure.
        netWorkUtil.requestGetByAsy("house/houseaddress/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList1", "onSuccess()" + result);

                HouseEntity houseEntity = JSON.parseObject(result, HouseEntity.class);
                if (1 == houseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    message.obj = houseEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    message.obj = houseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private static class UIHandle extends Handler {
        /**
         * The weak reference keeps pending messages from holding a destroyed fragment reachable.
         */
        WeakReference<ItemRoomChooseFragment> weakReference;

        public UIHandle(ItemRoomChooseFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ItemRoomChooseFragment fragment = weakReference.get();
            // A collected fragment, or one no longer attached, has no context, so the message is
            // dropped instead of touching views.
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.HOUSE_TYPE_LIST_SUCCESS:
                //房间类型
                HouseEntity houseEntity = (HouseEntity) msg.obj;
                // The adapter starts outside edit mode, so no trailing cell is shown until an
                // EditHouseEvent turns it on.
                dataList = houseEntity.getData();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                chooseHouseTypeRv.setLayoutManager(gridLayoutManager);
                mAdapter = new FloorRoomChooseAdapter(getContext(), dataList, false);
                chooseHouseTypeRv.setAdapter(mAdapter);


                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public boolean isLongPressDragEnabled() {
                        // A long press never starts a drag here.
                        return false;
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        int dragFlags;
                        // Grid cells may move in all four directions. Swipe flags are zero, so
                        // nothing is dismissed by swiping.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {//网格布局
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {//线性布局
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                        Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + dataList.size());
                        // Index dataList.size() is the trailing edit cell, which can neither move
                        // nor be a target.
                        if (fromPosition == dataList.size() || toPosition == dataList.size()) {
                            return false;
                        } else {
                            // Adjacent swaps shift the item one step at a time and keep the others
                            // in order. Moving 0 to 2 in [A,B,C] swaps 0 and 1, then 1 and 2,
                            // giving [B,C,A].
                            if (fromPosition < toPosition) {
                                for (int i = fromPosition; i < toPosition; i++) {
                                    Collections.swap(dataList, i, i + 1);
                                }
                            } else {
                                for (int i = fromPosition; i > toPosition; i--) {
                                    Collections.swap(dataList, i, i - 1);
                                }
                            }
                            // Notifies only the move, so the grid animates it instead of rebinding
                            // every card.
                            mAdapter.notifyItemMoved(fromPosition, toPosition);
                        }
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                        Log.i("onSwiped", "onSwiped: ");
                    }
                });
                itemTouchHelper.attachToRecyclerView(chooseHouseTypeRv);

                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // The code must parse as an integer; the event carries that code, not the
                        // position.
                        int addressTypeCode = Integer.parseInt(dataList.get(position).getAddressTypeCode());
                        EventBus.getDefault().post(new AddHouseEvent(dataList, addressTypeCode));
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                    }
                });
                break;

            // Other messages, including the failure one, change nothing here.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 1017 whose data carries "addBeans" are merged.
        if (requestCode == 1017) {
            if (data != null) {
                if (data.getExtras().get("addBeans") != null) {
                    List<HouseEntity.DataBean> addBeans = (List<HouseEntity.DataBean>) data.getSerializableExtra("addBeans");
                    for (int i = 0; i < addBeans.size(); i++) {
                        // Beans the list already contains are skipped, so returning the same room
                        // twice does not duplicate it. New beans are appended at the end.
                        if (!dataList.contains(addBeans.get(i))) {
                            dataList.add(addBeans.get(i));
                        }
                    }
                    // Requires the adapter created by a successful load.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
