/*
 * Shows the current home's scene list and keeps a cache of LAN device addresses up to date while
 * that list is on screen. Each creation of the view replaces two shared UDP broadcasters and sends
 * a module scan on both. Every batch of replies is decoded into modules, their MAC-to-IP pairs are
 * saved to shared preferences, and an EventBus event is posted. The HTTP calls pass their parsed
 * results as Messages to UIHandle, so list, dialog and title updates run in callBackUiThread on
 * the handler's thread. Home switching, scene activation, group renaming, group details and drag
 * reordering all start from popups or adapter clicks and mostly end in that switch.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity5.AvtiveModelEntity;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.database.entity.entity5.EventPacketEntity;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.CombinationBindDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback2;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.net.Udp1Broadcast;
import com.mivoria.z1.tcpudp.net.UdpBroadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.model.ActiveModelActivity;
import com.mivoria.z1.version5.model.ModelAdapter;
import com.mivoria.z1.version5.scene.ModelNewDetailActivity;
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
 * scene
 *
 */
public class Scene5Fragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private MainFragment4 mMainFragment;
    private RecyclerView mRecyclerView;
    private List<NewSceneEntity.DataBean> mDatas;
    private ModelAdapter modelAdapter;
    /**
     * Created in onCreate, before any request can be sent; the network callbacks post their
     * results through it.
     */
    private UIHandle mHandler;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set on each onMove call from the adapter positions of the dragged holder and the target
     * holder; only the latest move is kept.
     */
    private int fromPosition;
    private int toPosition;
    private ListAdapter mAdapter;
    private RankingPopupWindow mWindow;
    /**
     * Rebuilt by setPopupWindowListener before each popup is created, so a popup receives the
     * listener for its own mode.
     */
    private RankingPopupWindow.Listener listener;
    // 当前操作的组合id
    private String groupId = "";
    /**
     * 记录上一次拖拽的ViewHolder
     */
    private RecyclerView.ViewHolder lastDragViewHolder;
    private View view;
    /**
     * Replaced by each UDP receive callback with the modules decoded from that batch; earlier
     * batches are not merged in.
     */
    private List<Module> mModules;
    /**
     * Set by ChooseHomeEvent "1" or "3" and never cleared in this class, so from then on every
     * onResume reloads the scene list.
     */
    private boolean isQueryHouses = false;
    private long lastTime;
    private String modelId;


    /**
     * Static, so the public static getters below return the latest pair; each onCreateView closes
     * the previous pair before replacing it.
     */
    private static Udp1Broadcast udpBroadcast1;
    private static UdpBroadcast udpBroadcast;
    private WifiManager wifimanager;

    public static Udp1Broadcast getUdpBroadcast1() {
        return udpBroadcast1;
    }


    public static UdpBroadcast getUdpBroadcast() {
        return udpBroadcast;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy; while registered,
        // onEventMainThread receives ChooseHomeEvent on the main thread.
        EventBus.getDefault().register(this);
        // A Handler built without a looper binds to the calling thread, which is the main thread
        // for fragment callbacks, so handleMessage runs there.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scene5, container, false);
        // The broadcasters are static and outlive a view, so a pair left from an earlier view is
        // closed before new ones are built.
        if (udpBroadcast != null) {
            udpBroadcast.close();
        }
        if (udpBroadcast1 != null) {
            udpBroadcast1.close();
        }
        // Replies on this broadcaster are decoded and cached, then the raw packets are forwarded
        // in an EventPacketEntity for other subscribers.
        udpBroadcast = new UdpBroadcast() {
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i("udpBroadcast", "SceneFragment onReceived()");

                //拆包解析
                mModules = decodePackets(packets);

                //防止网络闪断，保存设备信息
                saveDevices(mModules);

                EventBus.getDefault().post(new EventPacketEntity(packets));
            }
        };
        // Same decode-and-cache path as above, bound to port 38899, but it posts only an
        // EventBusEntity carrying a fixed refresh text instead of the packets.
        udpBroadcast1 = new Udp1Broadcast(38899) {
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i("udpBroadcast1", "SceneFragment onReceived()");

                //拆包解析
                mModules = decodePackets(packets);

                //防止网络闪断，保存设备信息
                saveDevices(mModules);

                EventBus.getDefault().post(new EventBusEntity("可以刷新了"));
            }
        };
        wifimanager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Both sockets are opened only while Wi-Fi is enabled; the scan command below is sent in
        // either case.
        if (wifimanager.isWifiEnabled()) {
            udpBroadcast.open();
            udpBroadcast1.open();
        }

        initView(view);
        initListener();


        // The same scan command goes out on both broadcasters; decodePackets later drops any reply
        // whose text equals this command.
        udpBroadcast1.send(Utils.getCMDScanModules(getActivity()));
        udpBroadcast.send(Utils.getCMDScanModules(getActivity()));

        return view;
    }
    /**
     * Reacts only to "1" and "3": the title shows the home at Constans.deviceNumListPosition, and
     * isQueryHouses makes the next onResume reload scenes. Other values, such as "2" and "10" that
     * this class posts itself, have no effect here.
     */
    public void onEventMainThread(ChooseHomeEvent chooseHomeEvents) {
        String msg = chooseHomeEvents.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("1") || msg.equals("3")) {
            mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
            isQueryHouses=true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is loaded until a home event has set isQueryHouses, so a resume before any such
        // event does not request scenes.
        if (isQueryHouses) {
            findTimeAndExecList();
        }
    }

    /**
     * Reloads the scene list for the stored houseId; it can be called from outside this fragment.
     */
    public void reRefrash() {
        findTimeAndExecList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the broadcasters this instance created; the static fields still refer to them
        // afterwards.
        udpBroadcast.close();
        udpBroadcast1.close();
    }

    private void initView(View view) {
        mDatas = new ArrayList<>();
        mMainFragment = new MainFragment4();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mTitleView = (TitleView) view.findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        /**
         * 设置中间切换家庭logo
         */
        mTitleView.setHeadHomeVisible( R.drawable.icon_home_house1);
        /**
         * 设置右边功能按钮
         */
        mTitleView.setHeadFuntion(R.drawable.icon_scene_activation);

        // Back opens the home-switch popup in mode 0 with the current home name; the function
        // button opens ActiveModelActivity.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                /**
                 * 切换家庭
                 */
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt(), mTitleView);
            }

            @Override
            public void onFunction() {


                /**
                 * 激活模式
                 */
                Intent intent = new Intent(getContext(), ActiveModelActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFunctionText() {

            }

        });
        // The title bar is fully configured above and then hidden.
        mTitleView.setVisibility(View.GONE);


    }

    /**
     * 切换家庭
     */
    private void initListItem(List<String> deviceNumList, int i, String s, View view) {

        // The listener must be built first, because the window constructor receives the current
        // listener field; i serves as both the listener's flag and the window's mode.
        setPopupWindowListener(i);
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), deviceNumList, s, listener, view, i);
    }

    /**
     * 编辑名称、查看组合详情
     *
     * @param flag
     */
    private void setPopupWindowListener(int flag) {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {

                // Mode 1 is the group popup, whose items are the edit-name entry at 0 and the
                // group-details entry at 1; any position other than 1 opens the rename dialog.
                if (flag == 1) {
                    if (position == 1) {
                        findDevicesByGroupId();
                    } else {
                        {
                            /**
                             * 弹窗设置名称
                             */
                            RenameNameDialog renameNameDialog = new RenameNameDialog(getContext(), new Callback1() {

                                @Override
                                public void callback(int actionName, String name) {
                                    // Only actionName 1, the save action, sends the new name; any
                                    // other action leaves the name unchanged.
                                    if (actionName == 1) {
                                        /**
                                         * 保存
                                         */
                                        updateGroupName(name);
                                    }
                                }
                            });

                            renameNameDialog.setHintName("");
                            renameNameDialog.setContent("设置组合名称");
                            renameNameDialog.setMaxEms(30);
                            renameNameDialog.setCancleBtn(R.string.cancel);
                            renameNameDialog.setSureBtn(R.string.save);

                            renameNameDialog.setCancelable(false);
                            renameNameDialog.show();
                        }
                    }
                } else {
                    // In home mode, the last entry of Constans.deviceNumList opens home
                    // management, and every earlier position is a home index. Example: with four
                    // entries, position 3 opens management and positions 0 to 2 switch homes.
                    if (position == Constans.deviceNumList.size() - 1) {
                        /**
                         * 跳转至家庭管理
                         */
                        Intent intent = new Intent(getContext(), HomeManageActivity.class);
                        startActivity(intent);
                    } else {
                        /**
                         * 切换家庭
                         */
                        Constans.isUseDefFlag = false;
                        Constans.deviceNumListPosition = position;
                        mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
                        MainFragment5.setDefaultHouse();
                        queryHouses();
                    }
                }
            }


            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

    /**
     * 查询模式列表
     */
    private void findTimeAndExecList() {
        NetWorkUtil requstUtil = NetWorkUtil.instans();
        HashMap<String, String> stringStringHashMap = new HashMap<>();

        // An index left past the end of the known homes, for example 3 after the list shrank to
        // two, is reset to 0 before loading.
        if (Constans.homeListEntity!=null&&Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        // The request is sent only when the stored houseId is non-null; isCustom is always "1".
        if (SharedpreferencesUtil.get("houseId","") != null) {
            stringStringHashMap.put("houseId", SharedpreferencesUtil.get("houseId",""));
            stringStringHashMap.put("isCustom", "1");

            requstUtil.requestGetByAsy("scene/houseScene/findTimeAndExecList?", stringStringHashMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    ToastUtil.i("findTimeAndExecList", result);
                    NewSceneEntity modelEntity = JSON.parseObject(result, NewSceneEntity.class);
                    /**
                     * 成功再执行
                     */
                    if (1 == modelEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                        message.obj = modelEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(158);
                        message.obj = modelEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        }

    }

    /**
     * 切换家庭时重新刷新列表
     */
    public void queryHouses() {
        HashMap<String, String> map = new HashMap<>();
        map.put("autoCreate", "0");

        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + result);
                HomeListEntity entity = JSON.parseObject(result, HomeListEntity.class);
                // Flag 1 hands the HomeListEntity to QUERY_HOUSES_SUCCESS, which rebuilds the home
                // names and then reloads scenes; otherwise the message text goes to
                // QUERY_HOUSES_FAIL.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }


            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Holds the fragment weakly, so queued replies do not keep a destroyed fragment reachable;
     * once the fragment has been collected, incoming messages are dropped without any work.
     */
    static class UIHandle extends Handler {
        WeakReference<Scene5Fragment> weakReference;

        public UIHandle(Scene5Fragment fragment) {
            weakReference = new WeakReference<Scene5Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Scene5Fragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            // Lists the devices of the group chosen in the group popup in a dialog that starts
            // with nothing selected and whose callback ignores the result.
            case Constans.FIND_DEVICES_BYGROUPID_SUCCESS:
                BaseModelEntity baseModelEntity = (BaseModelEntity) msg.obj;
                List<BaseModelEntity.DataBean> selectList = new ArrayList<>();
                CombinationBindDialog combinationBindDialog = new CombinationBindDialog(getContext(), baseModelEntity.getData(), selectList, new Callback2() {
                    @Override
                    public void callback(int actionType, List<BaseModelEntity.DataBean> mDatas) {
                    }
                });
                combinationBindDialog.setContent("已选择组合的网关");
                combinationBindDialog.setCancleBtn("");
                combinationBindDialog.setSureBtn("");
                combinationBindDialog.setCancelable(true);
                combinationBindDialog.show();
                break;
            case Constans.QUERY_HOUSES_SUCCESS:

                Constans.homeListEntity = ((HomeListEntity) msg.obj);
                /**
                 * 当Constans.deviceNumListPosition > size时就意味着有数据被删除，
                 * 就需要重新设置Constans.deviceNumListPosition为0
                 */
                Constans.deviceNumList.clear();
                // The names list was emptied just above, so a null data list leaves it empty and
                // the title unchanged.
                if (Constans.homeListEntity.getData() != null) {
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        Constans.deviceNumListPosition = 0;
                    }
                    /**
                     * 下面就是重新装载Constans.deviceNumList
                     */
                    Constans.deviceNumList.clear();
                    // When isUseDefFlag is set, the last home with defFlag 1 takes the index.
                    // Example: homes A, B (default), C give index 1 and names [A, B, C]; after a
                    // manual switch the flag is off and the chosen index stays.
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
                            Constans.deviceNumListPosition = i;
                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());

                    }
                    // The empty check guards the lookup, because the reset above leaves the index
                    // at 0 even when there are no homes.
                    if (!Constans.homeListEntity.getData().isEmpty()) {
                        mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                    }
                }
                // Other subscribers are told the home list changed, then the scene list for the
                // stored house is fetched again.
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                findTimeAndExecList();
                break;

            case Constans.SELECT_MODEL_TIME_SUCCESS:
                NewSceneEntity modelEntity = (NewSceneEntity) msg.obj;
                // mDatas is refilled in place, because the adapter, the drag callback and
                // sortModel all read this same list.
                mDatas.clear();
                mDatas.addAll(modelEntity.getData());
                // The layout manager, adapter and touch helper are all created again on every
                // successful load.
                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                //默认竖直滑动模式
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);
                modelAdapter = new ModelAdapter(getContext(), mDatas);
                mRecyclerView.setAdapter(modelAdapter);
                /**
                 * 拖拽
                 */
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        // 网格布局可上下左右拖拽，列表只能上下拖拽
                        final int dragFlags;
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        // 不添加侧滑
                        final int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // A move is refused when either position equals mDatas.size(), so an
                        // adapter position just past the data list never takes part in a move.
                        fromPosition = viewHolder.getAdapterPosition();
                        toPosition = target.getAdapterPosition();
                        Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + mDatas.size());
                        if (fromPosition == mDatas.size() || toPosition == mDatas.size()) {
                            return false;
                        }


                        // Adjacent swaps shift the item one step at a time, so the other items
                        // keep their order. Example: moving from 0 to 2 swaps (0,1) and then
                        // (1,2), turning [A,B,C] into [B,C,A], which matches notifyItemMoved.
                        if (fromPosition < toPosition) {
                            //分别把中间所有的item的位置重新交换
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
                        super.onSelectedChanged(viewHolder, actionState);
                        // A drag start records its holder. The next idle state after a recorded
                        // drag clears the holder and uploads the whole order once, so the upload
                        // happens once per drag and not once per move.
                        if (viewHolder != null) {
                            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                                lastDragViewHolder = viewHolder;
                            }
                        }

                        if (lastDragViewHolder != null) {
                            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                                // 拖拽结束后提交排序
                                lastDragViewHolder = null;
                                sortModel();
                            }
                        }
                    }

                    // Long-press dragging is off; drags start only from the adapter's onLongClick
                    // through startDrag.
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return false;
                    }

                });
                itemTouchHelper.attachToRecyclerView(mRecyclerView);

                modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, int position, int type) {
                        // The click type selects the action. Above 100 is a group row whose
                        // modeExecs index is type minus 150; below 100 activates the scene with
                        // type as that index; exactly 100 opens the detail screen. Example: type
                        // 152 picks modeExecs entry 2 for the group popup.
                        if (type > 100) {

                            NewSceneEntity.DataBean dataBean = mDatas.get(position);
                            //组合编辑弹窗
                            List<String> deviceNumList = new ArrayList<>();
                            deviceNumList.add("编辑名称");
                            deviceNumList.add("查看组合详情");
                            initListItem(deviceNumList, 1, "", view);
                            // groupId is set after the popup is created, but it is read only when
                            // a popup item is tapped, so rename and details act on this group.
                            groupId = dataBean.getModeExecs().get(type - 150).getGroupId();

                        } else if (type < 100) {

                            NewSceneEntity.DataBean dataBean = mDatas.get(position);
                            /**
                             * 执行
                             */
                            ConfirmNextDialog confirmNextDialog = new ConfirmNextDialog(getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {

                                @Override
                                public void callback(int actionName) {
                                    if (actionName == 1) {
                                        // Activation runs only when the dialog returns 1, and it
                                        // passes the click type on as the modeExecs index.
                                        avtiveModelNew(dataBean, type);
                                    }
                                }
                            });

                            confirmNextDialog.setTopTxt("开启" + dataBean.getModelName());
                            confirmNextDialog.setContent("开启" + dataBean.getModelName() + "下的设备预设动作");
                            confirmNextDialog.setCancelable(false);
                            confirmNextDialog.show();
                        } else if (type == 100) {
                            NewSceneEntity.DataBean dataBean = mDatas.get(position);
                            // The entity's modelId is sent as "modelId1" and its id as "modelId",
                            // with empty repeat and set times.
                            Intent intent = new Intent(getActivity(), ModelNewDetailActivity.class);

                            intent.putExtra("model", dataBean.getModelType());
                            intent.putExtra("isAdd", true);

                            intent.putExtra("modelId1", dataBean.getModelId());
                            intent.putExtra("modelId", dataBean.getId());

                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("houseId", dataBean.getHouseId());
                            intent.putExtra("houseModelName", dataBean.getModelName());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                        // The position equal to mDatas.size() cannot start a drag, in line with
                        // the check in onMove.
                        if (position != mDatas.size()) {
                            itemTouchHelper.startDrag(holder);
                        }
                    }
                });
                break;

            case 149:
                AvtiveModelEntity avtiveModelEntity = ((AvtiveModelEntity) msg.obj);
                List<AvtiveModelEntity.DataBean.SuccessListBean> successListBeans = avtiveModelEntity.getData().getSuccess();
                List<AvtiveModelEntity.DataBean.FailureListBean> failureListBeans = avtiveModelEntity.getData().getFailed();

                // Only at least one success with no failures counts as full success; otherwise
                // both counts are shown. Example: 3 successes and 1 failure show 3 and 1, and 0
                // and 0 also take this branch.
                if (successListBeans.size() > 0 && failureListBeans.size() == 0) {
                    ToastUtil.show(getActivity(), "执行成功");
                } else {

                    ToastUtil.show(getActivity(), successListBeans.size() + "台设备执行成功，" + failureListBeans.size() + "台设备执行失败");
                }

                break;
            case 150:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            // Code 155 follows a successful rename and reloads the list so the new group name
            // appears.
            case 155:
                findTimeAndExecList();
                break;
            default:
                break;
        }
    }

    /**
     * 激活新模式
     *
     * @param dataBean
     * @param type
     */
    private void avtiveModelNew(NewSceneEntity.DataBean dataBean, int type) {

        // Without a network connection no request is sent, and a network-error toast is shown
        // instead.
        boolean isNetWorkConn = DensityUtil.isNetworkConnected(getActivity());
        if (isNetWorkConn) {
            NettyHandlerUtil.getInstance();
            final NetWorkUtil requstUtil = NetWorkUtil.instans();

            HashMap<String, String> stringStringHashMap = new HashMap<>();

            stringStringHashMap.put("userId", dataBean.getUserId());
            stringStringHashMap.put("modelType", dataBean.getModelType());
            stringStringHashMap.put("modelId", dataBean.getModelId());
            stringStringHashMap.put("houseId", dataBean.getHouseId());
            /**
             * type==-1单入口
             * 否则执行选中的行
             */
            if (type != -1) {
                // gatewayId and groupId both come from the modeExecs entry at index type.
                stringStringHashMap.put("gatewayId", dataBean.getModeExecs().get(type).getZiId());
                stringStringHashMap.put("groupId", dataBean.getModeExecs().get(type).getGroupId());
            }

            requstUtil.requestPostByAsynewApi("scene/houseScene/activeModel?", stringStringHashMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("avtiveModelNew", "ShareDeviceActivity onSuccess()" + result);
                    AvtiveModelEntity avtiveModelEntity = JSON.parseObject(result, AvtiveModelEntity.class);
                    /**
                     * 成功再执行
                     */
                    if (1 == avtiveModelEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(149);
                        message.obj = avtiveModelEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(150);
                        message.obj = avtiveModelEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message message = mHandler.obtainMessage(150);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }

    }

    /**
     * 排序
     */
    private void sortModel() {
        StringBuilder stringBuilder = new StringBuilder();

        // Builds modelId_rank pairs with ranks starting at 1, separated by commas with no trailing
        // comma. Example: ids X, Y and Z give X_1,Y_2,Z_3.
        for (int j = 0; j < mDatas.size(); j++) {
            stringBuilder.append(mDatas.get(j).getModelId());
            stringBuilder.append("_" + (j + 1));
            if (j < mDatas.size()-1) {
                stringBuilder.append(",");
            }
        }

        NetWorkUtil requstUtil = NetWorkUtil.instans();

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("sortInfos", String.valueOf(stringBuilder));
        requstUtil.requestPostByAsynewApi("scene/houseScene/sort?", stringStringHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sortModel", "onSuccess()" + result);
                // On success only ChooseHomeEvent "10" is posted; the local list already shows the
                // new order.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(296);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 重命名
     *
     * @param newName
     */
    public void updateGroupName(String newName) {

        NetWorkUtil requstUtil = NetWorkUtil.instans();

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        // Uses the groupId saved when the group popup was opened from a row click.
        stringStringHashMap.put("groupId", groupId);
        stringStringHashMap.put("groupName", newName);


        requstUtil.requestPostByAsynewApi("scene/houseScene/updateGroupName?", stringStringHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateGroupName", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 goes to code 155, which reloads the scene list; anything else goes to
                // 156.
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(155);
                    message.obj = entty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(156);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(156);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 查询组合下的设备
     */
    private void findDevicesByGroupId() {

        NetWorkUtil requstUtil = NetWorkUtil.instans();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        // The same saved groupId selects which group's devices are fetched for the details dialog.
        stringStringHashMap.put("groupId", groupId);

        requstUtil.requestGetByAsy("scene/houseScene/findDevicesByGroupId?", stringStringHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("findDevicesByGroupId", result);
                BaseModelEntity modelEntity = JSON.parseObject(result, BaseModelEntity.class);
                /**
                 * 成功再执行
                 */
                if (1 == modelEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_BYGROUPID_SUCCESS);
                    message.obj = modelEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = modelEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(158);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }


    private void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }




    /**
     * 拆包解析
     * @param packets
     * @return
     */
    private List<Module> decodePackets(List<DatagramPacket> packets) {
        // receiveData holds every distinct text seen in this call, so duplicates are detected only
        // within one batch of packets.
        List<String> receiveData = new ArrayList<>();
        List<Module> modules = new ArrayList<>();
        // Ids start at 1 and increase only for packets that decode to a module, so they stay
        // consecutive.
        int id = 1;
        for (DatagramPacket packet: packets) {
            // Only the first getLength bytes are turned into text, so leftover bytes in the buffer
            // past the datagram are ignored.
            String data = new String(packet.getData(), 0, packet.getLength());
            
            Log.i("UdpBroadcast", id + ": " + data);

            // The echoed scan command itself is skipped and is not recorded in receiveData.
            if (data.equals(Utils.getCMDScanModules(getActivity()))) {
                continue;
            }

            // 过滤数据重复的广播UDP数据
            boolean is_inConfigList = false;
            for (String rd:receiveData) {
                if (rd.equals(data)) {
                    is_inConfigList = true;
                    break;
                }
            }

            if (!is_inConfigList) {
                // 记录已收到的数据
                receiveData.add(data);

                // Example: packets [scan, X, X, Y], where Y does not decode, give a single module
                // X with id 1.
                Module module = Utils.decodeBroadcast2Module(data);
                if (module != null) {
                    module.setId(id);
                    modules.add(module);
                    id++;
                }

            }
        }

        return modules;
    }

    /**
     * 防止网络闪断，保存设备信息
     * @param modules
     */
    private void saveDevices(List<Module> modules) {
        // Each module's MAC is the key for its IP, so a device seen again overwrites its earlier
        // address.
        if (modules.size() > 0) {
            for (Module m:modules) {
                SharedpreferencesUtil.save(m.getMac(), m.getIp());
            }
        }
    }
}
