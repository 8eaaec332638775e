/*
 * Lets the user reorder the device rows of one scene mode and saves the new order to the server.
 * On creation it builds a vertical RecyclerView backed by ModelSortAdapter and fetches the rows
 * with a GET request. The network callbacks pass results to the UI thread as messages on the
 * inherited mHandler, and callBackUiThread applies them. A long press on a row starts a drag
 * through an ItemTouchHelper, and onMove swaps entries in mDataBeans step by step. When a drag
 * ends, and also when the title's function item is tapped, setSceneControlSort renumbers every row
 * and control and posts the whole list.
 */
package com.mivoria.z1.version5.scene;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ModelSortEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ModelSortActivity extends BaseActivity {

    private LinearLayout ll_no_equipment;
    private RecyclerView verticalRecyclerView;
    private ModelSortAdapter mVerticalAdapter;

    /**
     * The adapter is built with this same list object, so it must be changed in place
     * (clear/addAll/swap) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<ModelSortEntity.DataBean> mDataBeans = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    /**
     * Overwritten on every onMove step, so they only hold the endpoints of the latest single step,
     * not of the whole drag.
     */
    private int fromPosition;
    private int toPosition;
    /**
     * Non-null only while a row is being dragged; onSelectedChanged uses it to tell the idle state
     * that ends a drag from any other idle state.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_sort);
        initView();
    }

    private void initView() {
        ll_no_equipment = (LinearLayout) findViewById(R.id.ll_no_equipment);
        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);

        mTitleView = (TitleView) findViewById(R.id.title_model_sort);
        mTitleView.setHead("设备控制排序");
        mTitleView.setHeadFuntionTxtGone();
        // Back closes the screen, and the function action saves the current order immediately.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                setSceneControlSort();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // The intent must carry a "modelId" extra, because calling toString on a missing extra
        // throws a NullPointerException before the list is ever shown.
        mVerticalAdapter = new ModelSortAdapter(this,mDataBeans,getIntent().getExtras().get("modelId").toString());

        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(manager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);

        // Drag only; swiping is disabled, because the swipe flags passed to makeMovementFlags are
        // 0.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                Log.i("getMovementFlags", "getMovementFlags: ");
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // The four-direction case applies only when the layout manager is a
                // GridLayoutManager; otherwise rows move only up and down.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Adapter positions of the dragged row and of the row it is currently over.
                fromPosition = viewHolder.getAdapterPosition();
                toPosition = target.getAdapterPosition();
                Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + mDataBeans.size());

                // Rejects a move where either end equals the list size, leaving the list and the
                // view unchanged.
                if (fromPosition == mDataBeans.size() || toPosition == mDataBeans.size()) {
                    return false;
                }
                // Bubbles the dragged entry along one slot at a time so the rows in between shift
                // by one. For example, from 1 to 3 swaps (1,2) and then (2,3), so the entry at 1
                // ends up at 3 and the old entries at 2 and 3 move to 1 and 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mDataBeans, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mDataBeans, i, i - 1);
                    }
                }
                // Only animates the move; the data was already reordered above, and returning true
                // tells ItemTouchHelper the move was accepted.
                mVerticalAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                Log.i("onSwiped", "onSwiped: ");
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Remembers the holder when a drag starts, so the later change to idle can be
                // recognised as the end of that drag.
                if (null != viewHolder && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    lastDragViewHolder = viewHolder;
                }
                // Saves once per finished drag rather than on every onMove step; clearing the
                // field first stops a later idle state from saving again.
                if (null != lastDragViewHolder && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    lastDragViewHolder = null;
                    setSceneControlSort();
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Automatic long-press dragging is off; drags start only through startDrag in the
                // row long-click listener below.
                return false;
            }

        });

        itemTouchHelper.attachToRecyclerView(verticalRecyclerView);


        //设置监听
        mVerticalAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                // Skips startDrag when the position equals the list size.
                if (position != mDataBeans.size()) {
                    itemTouchHelper.startDrag(holder);
                }
            }

            @Override
            public void onClick(View v, int position, int type) {

            }
        });

        // Runs after the adapter and touch helper are in place, so the response can fill the list
        // directly.
        getSceneControlList();
    }

    //获取设备列表
    private void getSceneControlList() {
        // Both extras must be present; the server parameter is named modeId but takes its value
        // from the "modelId" extra.
        NetWorkUtil.instans().requestGetByAsy("scene/houseScene/control/list?", new HashMap<String, String>() {{
            put("modeId", getIntent().getExtras().get("modelId").toString());
            put("houseId", getIntent().getExtras().get("houseId").toString());

        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getSceneControlList", result);
                ModelSortEntity mModelSortEntity = JSON.parseObject(result, ModelSortEntity.class);
                // A flag of 1 sends message 306 carrying the parsed entity; any other flag sends
                // message 18 carrying the server's text, which is shown as a toast.
                if (1 == mModelSortEntity.getFlag()) {

                    Message msg = mHandler.obtainMessage(306);
                    msg.obj = mModelSortEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(18);
                    msg.obj = mModelSortEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                // Network failures also use message 18, so their text is shown the same way as a
                // server error.
                Message msg = mHandler.obtainMessage();
                msg.what = 18;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setSceneControlSort() {
        // Rows are numbered from 1 in list order as integers, and each row's controls are numbered
        // from 1 as strings. For example, three rows get 1, 2 and 3, and a row's two controls get
        // "1" and "2".
        for (int i = 0; i < mDataBeans.size(); i++) {
            mDataBeans.get(i).setSort(i + 1);
            for (int j = 0; j < mDataBeans.get(i).getControls().size(); j++) {
                mDataBeans.get(i).getControls().get(j).setSort(String.valueOf(j + 1));
            }
        }

        // Posts the whole renumbered list as a JSON body, with the mode and house ids as
        // parameters.
        NetWorkUtil.instans().requestPostByAsyBody("scene/houseScene/control/sort?",
                new HashMap<String, Object>() {{
                            put("modeId", getIntent().getExtras().get("modelId").toString());
                            put("houseId", getIntent().getExtras().get("houseId").toString());
                        }},
                JSONObject.toJSONString(mDataBeans), new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("setSceneControlSort", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty mSimpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        // Only a flag other than 1 produces feedback, a toast with the server's
                        // message; a successful save stays silent.
                        if (1 != mSimpleEntty.getFlag()) {
                            Message msg = mHandler.obtainMessage(18);
                            msg.obj = mSimpleEntty.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 18;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public   void callBackUiThread(Message msg) {
        // Runs on the UI thread, which is why the view and adapter are changed here and not in the
        // network callbacks.
        switch (msg.what) {
            case 18:
                ToastUtil.show(ModelSortActivity.this,(String)msg.obj);
                break;
            case 306:

                ModelSortEntity mModelSortEntity = (ModelSortEntity)msg.obj;

                // An empty result only shows the "no equipment" view and leaves any rows already
                // loaded in the list.
                if(mModelSortEntity.getData().size()>0){
                    ll_no_equipment.setVisibility(View.GONE);
                    // Replaces the contents in place so the adapter, which holds this same list
                    // object, sees the new rows.
                    mDataBeans.clear();
                    mDataBeans.addAll(mModelSortEntity.getData());
                    mVerticalAdapter.notifyDataSetChanged();

                }else {
                    ll_no_equipment.setVisibility(View.VISIBLE);
                }

                break;

        }
    }
}
