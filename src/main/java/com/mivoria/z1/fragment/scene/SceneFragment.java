/*
 * Shows the selected house's custom scene modes, fetched from the server, and lets the user add a
 * mode by name, switch one on after confirming, open its detail screen, and reorder the list by
 * dragging. Each network callback posts a Message to UIHandle. UIHandle passes it to
 * callBackUiThread, which rebuilds the list, adapter and drag helper, or shows a toast. The house
 * list and the chosen index are read from static fields in Constans, and certain ChooseHomeEvent
 * messages make later resumes reload the list. On view creation a UDP scan is broadcast, and each
 * reply's MAC-to-IP pair is stored in shared preferences.
 */
package com.mivoria.z1.fragment.scene;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.net.NetWorkUtil.ReqCallBack;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.net.UdpBroadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.model.ModelNewAdapter;
import com.mivoria.z1.version5.scene.Model5DetailActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment owns mDatas, the one list that the adapter, the drag callback, the click handlers
 * and sortModel all read, and that the drag callback reorders in place.
 */
public class SceneFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private UdpBroadcast udpBroadcast;
    /**
     * Replaced with a fresh decoded list each time a batch of UDP replies arrives.
     */
    private List<Module> mModules;
    /**
     * The same instance is handed to ModelNewAdapter, so clear/addAll and swaps made here are what
     * the adapter displays.
     */
    private List<TimeSetEntity.DataBean> mDatas;
    /**
     * Created in onCreate, before any request can be made, so every network callback has a handler
     * to post to.
     */
    private UIHandle mHandler;
    private RecyclerView mRecyclerView;
    private WifiManager wifimanager;
    /**
     * Starts false and is only ever set to true, so once an event sets it, every later onResume
     * reloads the list.
     */
    private boolean isQueryHouses = false;
    private ItemTouchHelper itemTouchHelper;
    private ModelNewAdapter modelAdapter;
    private int fromPosition;
    private int toPosition;
    /**
     * Non-null from the start of a drag until the drag returns to idle; used to tell a finished
     * drag apart from other idle transitions.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;
    private MainFragment4 mMainFragment;
    private String modelId;
    private TitleView mTitleView;
    private RankingPopupWindow.Listener listener;
    private RankingPopupWindow mWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy, so events are delivered for
        // the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scene5, container, false);
        // Receives a batch of reply packets to the scan command; they are decoded and
        // de-duplicated, and the result is saved as MAC-to-IP pairs.
        udpBroadcast = new UdpBroadcast() {
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i("nettyUtil","SceneFragment onReceived()");
                mModules = decodePackets(packets);
                saveDevices(mModules);
            }
        };
        wifimanager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The broadcast socket is opened only when Wi-Fi is enabled.
        if (wifimanager.isWifiEnabled()) {
            udpBroadcast.open();
        }
        initView(view);
        initListener();
        // Sent after the views are set up; replies come back asynchronously through onReceived.
        udpBroadcast.send(Utils.getCMDScanModules(getActivity()));
        return view;
    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted ChooseHomeEvent.
     * Only the messages "1", "3" and "100" set the reload flag; "2" and "10", which this fragment
     * posts itself, leave it unchanged.
     */
    public void onEventMainThread(ChooseHomeEvent chooseHomeEvent) {
        String msg = chooseHomeEvent.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("1") || msg.equals("3")||msg.equals("100")) {
            isQueryHouses = true;
        }
    }

    @Override
    public void onStart() {
        Log.i("UdpBroadcast", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume once the flag is set, so changes made in other screens appear
        // when the user returns.
        if (isQueryHouses) {
            selectModelTime();
        }
    }

    /**
     * Public entry point that lets other code force a reload of the mode list.
     */
    public void reRefrash() {
        selectModelTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The socket opened in onCreateView is released together with the EventBus registration.
        udpBroadcast.close();
    }

    /**
     * mDatas is created here, but no adapter is attached until the first successful load. The
     * title bar's function button opens the add-mode dialog.
     */
    private void initView(View view) {
        mDatas = new ArrayList<>();
        mMainFragment = new MainFragment4();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTitleView = view.findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHead("场景模式");
        mTitleView.setHeadHomeVisible();
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
            }

            @Override
            public void onFunction() {
                showAddDialog();
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * Callback type 1 with a name that is not blank calls addModelBasic with an empty modelType,
     * so no modelType parameter is sent. The blank check uses the trimmed text, but the untrimmed
     * text is sent: " Home " is sent as " Home ". Other callback types are ignored.
     */
    private void showAddDialog() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int type, String txt) {
                switch (type) {
                    case 1:
                        if (TextUtils.isEmpty(txt.trim())) {
                            return;
                        }
                        addModelBasic(txt,"");
                        break;
                }
            }
        });
        renameNameDialog.setHintName("");
        renameNameDialog.setContent("设置自定义模式名称");
        renameNameDialog.setMaxEms(10);
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * Returns without a request if no house list is loaded. If the stored index is past the end it
     * is reset to 0 (for example, 3 houses and index 5 gives index 0). It then GETs the custom
     * modes of that house. Success posts SELECT_MODEL_TIME_SUCCESS with the parsed entity; a flag
     * other than 1, or a request failure, posts SELECT_MODEL_TIME_FAIL with a message string.
     */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        if (Constans.homeListEntity == null || Constans.homeListEntity.getData() == null
                || Constans.homeListEntity.getData().isEmpty()) {
            return;
        }
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        params.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        params.put("isCustom", "1");
        netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity entty = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    message.obj = entty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Static, holding the fragment only weakly, so queued messages do not keep the fragment
     * reachable. It is built in onCreate, so it uses that thread's looper and handleMessage runs
     * there.
     */
    static class UIHandle extends Handler {

        WeakReference<SceneFragment> weakReference;

        public UIHandle(SceneFragment selectRoomsFragment) {
            this.weakReference = new WeakReference<>(selectRoomsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Runs on the handler's thread and dispatches on msg.what. Each case expects msg.obj to hold
     * the type that its sender stored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity timeSetEntty = (TimeSetEntity) msg.obj;
                AddressNameUtil.setInstance(timeSetEntty);
                // The list is cleared and refilled rather than replaced, so the mDatas reference
                // captured by the callbacks below stays valid.
                mDatas.clear();
                mDatas.addAll(timeSetEntty.getData());
                // Each successful load builds a new layout manager, adapter and ItemTouchHelper,
                // and attaches the helper to the same RecyclerView.
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                modelAdapter = new ModelNewAdapter(getContext(), mDatas);
                mRecyclerView.setAdapter(modelAdapter);
                // Swiping is off and long-press dragging is off, so a drag starts only when
                // onLongClick calls startDrag.
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        /*GridLayoutManager 和LinearLayoutManager 可使用
                         * 上下方向的移动和左右两个方向的移动
                         **/
                        int moveFlag;
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            moveFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                        } else {
                            /*
                             * 其余的LayoutManager 只允许上下拖拽
                             */
                            moveFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        // The second argument 0 gives no swipe directions, only the drag
                        // directions chosen above.
                        return makeMovementFlags(moveFlag, 0);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // ItemTouchHelper calls onMove each time the dragged row passes another
                        // row, so one drag can produce several calls with adjacent positions.
                        fromPosition = viewHolder.getAdapterPosition();
                        toPosition = target.getAdapterPosition();
                        Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + mDatas.size());
                        /**
                         * 位于数据之后的项不允许拖动
                         */
                        if (fromPosition == mDatas.size()) {
                            return false;
                        }
                        if (toPosition == mDatas.size()) {
                            return false;
                        }
                        //拖动时交换数据并刷新界面
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mDatas, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mDatas, i, i - 1);
                            }
                        }
                        modelAdapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                        Log.i("onSwiped", "onSwiped: ");
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        // Only an idle state that follows a recorded drag calls sortModel, so the
                        // order is sent once per finished drag, even when the row was dropped
                        // where it started.
                        super.onSelectedChanged(viewHolder, actionState);
                        /**
                         * 当状态为拖动某个item，viewHolder不为null，
                         * 保存这个记录。
                         * */
                        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                            lastDragViewHolder = viewHolder;

                        }
                        /**
                         * 拖动结束，即actionState = 0时，提交新的排序。
                         */
                        if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                            lastDragViewHolder = null;
                            sortModel();
                        }
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        /**
                         * 不支持长按拖动
                         */
                        return false;
                    }
                });
                itemTouchHelper.attachToRecyclerView(mRecyclerView);
                // Type 0 asks for confirmation and then switches the mode on through avtiveModel;
                // type 1 opens the detail screen. Any other type does nothing.
                modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {

                    @Override
                    public void onClick(View view, int position, int type) {
                        //type：0 切换模式开关，1：进入详情
                        if (type == 0) {
                            // The entry is captured when the row is clicked, so the confirm
                            // callback acts on that entry even if the list is reloaded meanwhile.
                            TimeSetEntity.DataBean mDatas1 = mDatas.get(position);
                            ConfirmNextDialog confirmNextDialog = new ConfirmNextDialog(getActivity(), new Callback() {
                                @Override
                                public void callback(int type) {
                                    switch (type) {
                                        case 1:
                                            avtiveModel(mDatas1);
                                            break;
                                    }

                                }
                            });
                            confirmNextDialog.setTopTxt("开启" + mDatas1.getModelName());
                            confirmNextDialog.setContent("开启" + mDatas1.getModelName() + "下的设备预设动作");
                            confirmNextDialog.setCancelable(false);
                            confirmNextDialog.show();


                        } else if (type == 1) {
                            TimeSetEntity.DataBean mDatas1 = mDatas.get(position);
                            // Both ids are passed: "modelId1" carries getModelId() and "modelId"
                            // carries getId(). The time extras are empty strings and "isAdd" is
                            // true.
                            Intent intent = new Intent(getActivity(), Model5DetailActivity.class);
                            intent.putExtra("model", mDatas1.getModelType());
                            intent.putExtra("isAdd", true);
                            intent.putExtra("modelId1", mDatas1.getModelId());
                            intent.putExtra("modelId", mDatas1.getId());
                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("houseId", mDatas1.getHouseId());
                            intent.putExtra("houseModelName", mDatas1.getModelName());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                        // Same rule as in onMove: a position equal to mDatas.size() has no entry,
                        // so no drag is started for it.
                        if (position != mDatas.size())
                            itemTouchHelper.startDrag(holder);
                    }

                });

                break;
            // Both codes carry a String in msg.obj. Code 296 is posted when sortModel fails, and
            // when addModelBasic fails or gets a flag other than 1.
            case Constans.SELECT_MODEL_TIME_FAIL:
            case 296:
                String message1 = (String) msg.obj;
                ToastUtil.show(getActivity(), message1);
                break;
            // Replaces the global house list and rebuilds the name list. The index is first reset
            // to 0 if it is out of range. Then, when isUseDefFlag is set, it moves to a house
            // whose defFlag is 1; if several have it, the last one wins. For example, defFlag on
            // houses 0 and 2 gives index 2. After that, event "2" is posted and the list reloads.
            case Constans.QUERY_HOUSES_SUCCESS:
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                Constans.deviceNumList.clear();
                if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null) {
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        Constans.deviceNumListPosition = 0;
                    }
                    Constans.deviceNumList.clear();
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1) {
                            if (Constans.isUseDefFlag) {
                                Constans.deviceNumListPosition = i;
                            }

                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }
                }
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                selectModelTime();
                break;
            // Reloads the list so the new mode shows up; the modelType in msg.obj is not read
            // here.
            case Constans.ADD_MODEL_BASIC_SUCCESS:
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                selectModelTime();
                break;
            // Code 150 carries avtiveModel's failure text or server message; code 149 is its
            // success.
            case 150:
                String ActivieModelErrorMessage = (String) msg.obj;
                ToastUtil.show(getActivity(), ActivieModelErrorMessage);
                break;
            case 149:
                ToastUtil.show(getActivity(), "开启成功");
                break;
        }
    }

    /**
     * Builds "modelId_rank" pairs with 1-based ranks in the current list order, separated by
     * commas: models a, b, c give "a_1,b_2,c_3", and an empty list gives "". On success only event
     * "10" is posted and the local order is kept without a reload; on failure code 296 shows the
     * error.
     */
    private void sortModel() {
        StringBuilder sort = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            sort.append(mDatas.get(i).getModelId());
            sort.append("_" + (i + 1));
            if (i < mDatas.size() - 1) {
                sort.append(",");
            }
        }
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Appending "" converts the StringBuilder to its String value.
        params.put("sortInfos", sort + "");
        util.requestPostByAsynewApi("scene/houseScene/sort?", params, new ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sortModel", "onSuccess()" + result);
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(296);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The echo of this app's own scan command is skipped, and a reply whose text equals an earlier
     * one in the batch is skipped. The rest are decoded. Ids count up from 1 only for replies that
     * decode to a module, so [scan, X, X, Y] with X and Y decodable gives X id 1 and Y id 2. A
     * reply that decodes to null uses up no id.
     */
    private List<Module> decodePackets(List<DatagramPacket> packets) {
        int deviceId = 1;
        List<String> removeDuplicate = new ArrayList<>();
        List<Module> modules = new ArrayList<>();
        for (DatagramPacket dp : packets) {
            // Only the first getLength() bytes are used, decoded with the platform default
            // charset; the buffer may be larger than the reply.
            String msg = new String(dp.getData(), 0, dp.getLength());
            Log.i("UdpBroadcast", deviceId + ": " + msg);
            boolean next = true;
            // 跳过扫描命令本身的回显以及重复的响应
            if (!msg.equals(Utils.getCMDScanModules(getActivity()))) {
                for (String seen : removeDuplicate) {
                    if (seen.equals(msg)) {
                        next = false;
                        break;
                    }
                }
                if (next) {
                    removeDuplicate.add(msg);
                    Module module = Utils.decodeBroadcast2Module(msg);
                    if (module != null) {
                        module.setId(deviceId++);
                        modules.add(module);
                    }
                }
            }
        }
        return modules;
    }

    /**
     * Each module's IP is stored under its MAC as key, so a later scan that finds the same MAC
     * replaces the stored IP.
     */
    private void saveDevices(List<Module> modules) {
        if (modules.size() > 0) {
            for (Module m : modules) {
                SharedpreferencesUtil.save(m.getMac(), m.getIp());
            }
        }
    }

    /**
     * Does nothing but show the network-error toast when there is no connection. Otherwise it
     * POSTs the mode's user, type, model and house ids. Flag 1 posts 149 with the parsed entity;
     * any other flag, or a failure, posts 150 with a String.
     */
    private void avtiveModel(TimeSetEntity.DataBean mDatas) {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil instans = NetWorkUtil.instans();
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("userId", mDatas.getUserId());
            mParams.put("modelType", mDatas.getModelType());
            mParams.put("modelId", mDatas.getModelId());
            mParams.put("houseId", mDatas.getHouseId());
            instans.requestPostByAsynewApi("scene/houseScene/activeModel?", mParams, new ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("avtiveModel", "ShareDeviceActivity onSuccess()" + result);
                    SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                    if (1 == simpleEntty.getFlag()) {
                        Message message = mHandler.obtainMessage(149);
                        message.obj = simpleEntty;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(150);
                        message.obj = simpleEntty.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String error) {
                    Message message = mHandler.obtainMessage(150);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }

    }

    private void initListener() {

    }


    /**
     * houseId is read from shared preferences, not from the Constans house list that
     * selectModelTime uses. modelType is sent only when it is non-empty. Flag 1 posts
     * ADD_MODEL_BASIC_SUCCESS; any other flag, or a failure, posts 296 with a String for the
     * toast.
     */
    private void addModelBasic(final String modelName, final String modelType) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("modelName", modelName);
        if (!modelType.isEmpty()) params.put("modelType", modelType);
        util.requestPostByAsynewApi("scene/add?", params, new ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addModelBasic", "onSuccess()" + result);
                AddPanelModelEntity entity = JSON.parseObject(result, AddPanelModelEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_SUCCESS);
                    message.obj = modelType;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(296);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(296);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }
}
