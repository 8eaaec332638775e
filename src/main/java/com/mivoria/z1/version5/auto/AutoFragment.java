/*
 * Loads the automations of the stored house, shows them in a RecyclerView and lets the user open,
 * run or switch each one on or off. reRefrash checks the network, then calls getAutomationList.
 * Every request callback packs its result into a Message with a numeric code and sends it through
 * UIHandle. UIHandle passes it to callBackUiThread on the thread that ran onCreate, which rebuilds
 * the list or shows a toast. onCreate must run before any request, because the callbacks use
 * mHandler. onCreateView must run before a list result arrives, because callBackUiThread uses
 * mRecyclerView and cardView_add.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AutoEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoFragment extends BaseFragment {

    private View fragView;
    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private AutoAdapter mAutoAdapter;
    /**
     * getInstance puts the caller's list here. callBackUiThread clears and refills this same list
     * object, so the caller's list changes too. Click handlers look up rows by position in it.
     */
    private List<AutoEntity.DataBean> mDatas = new ArrayList<>();
    /**
     * Set in onCreate, before any request is sent. Every network callback below posts its result
     * through it.
     */
    private UIHandle mHandler;
    /**
     * Only passed on to each AutoAdapter that callBackUiThread creates.
     */
    private int timeType;
    private LinearLayout cardView_add;
    /**
     * Sent unchanged as the isScene parameter by updateModelTime.
     */
    private String isScene = "false";
    /**
     * Fragments built here get their data and timeType through fields, not arguments, so nothing
     * in this method restores them after the fragment is recreated.
     */
    public static AutoFragment getInstance(List<AutoEntity.DataBean> dataBeans, int timeType) {
        AutoFragment sf = new AutoFragment();
        sf.mDatas = dataBeans;
        sf.timeType = timeType;
        return sf;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built with no looper binds to the calling thread's looper. onCreate runs on
        // the main thread, so handleMessage, and through it callBackUiThread, runs there too.
        mHandler = new AutoFragment.UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and returned unattached, for the fragment manager
        // to add to the container.
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    /**
     * With no connection it only shows a toast and sends no request, so the list on screen stays
     * as it was.
     */
    public void reRefrash() {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            getAutomationList();
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    private void initView(View fragView) {
        mRecyclerView = (RecyclerView) fragView.findViewById(R.id.recyclerView);
        cardView_add = (LinearLayout) fragView.findViewById(R.id.cardView_add);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each message code is matched to the request that sends it: 157 carries a successful list,
     * 158 a list error, and 162 an execute, switch or update error. 295 and 296 are handled below
     * but are not sent by any request in this class.
     */
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case 157:
                AutoEntity mAutoEntity = (AutoEntity) message.obj;
                // The list is cleared and refilled in place instead of being replaced, so every
                // holder of this list object sees the new rows.
                mDatas.clear();
                mDatas.addAll(mAutoEntity.getData());
                // Each list result builds a new layout manager and adapter, and sets the click
                // listener again on the new adapter. The earlier adapter and its listener are
                // dropped.
                RecyclerViewNoBugLinearLayoutManager mLl = new RecyclerViewNoBugLinearLayoutManager(getContext());
                mLl.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLl);
                mAutoAdapter = new AutoAdapter(getContext(), mDatas, timeType);
                mRecyclerView.setAdapter(mAutoAdapter);
                // The add card shows only when the server returns no automations. Example: an
                // empty data list sets it VISIBLE, and one automation hides it.
                if (mDatas.size() != 0) {
                    cardView_add.setVisibility(View.GONE);
                } else {
                    cardView_add.setVisibility(View.VISIBLE);
                }
                mAutoAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, int position, int type) {
                        // The click type comes from AutoAdapter. Type 100 opens the automation's
                        // detail screen with its id, type 200 asks for confirmation and runs it,
                        // and every other type switches it.
                        if (type == 100) {
                            Intent intent = new Intent(getContext(), AutomationActivity.class);
                            intent.putExtra("autoId", mDatas.get(position).getId());
                            // The result returned for request code 1012 is not handled in this
                            // class.
                            startActivityForResult(intent, 1012);
                        } else if (type == 200) {
                            // Only index 1 from the dialog runs the automation. Any other index
                            // closes the dialog without sending a request.
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                @Override
                                public void callback(int index) {
                                    if (index == 1) {
                                        automationExecute(mDatas.get(position).getId());
                                    }
                                }
                            });
                            confirmDialog.setContent("是否确认执行自动化？");
                            confirmDialog.setCancleBtn(R.string.cancel);
                            confirmDialog.setSureBtn(R.string.sure);
                            // The dialog cannot be dismissed with back or an outside touch, so the
                            // user must press one of its two buttons.
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        } else {
                            // Type 1 switches the automation on, and any other type, for example
                            // 0, switches it off. The local flag changes and the list redraws at
                            // once, without waiting for the server. A failed reply only shows a
                            // toast through message 162 and leaves the local flag as it is.
                            if (type == 1) {
                                automationSetOpen(mDatas.get(position).getId(), true);
                                mDatas.get(position).setOpen(true);
                            } else {
                                automationSetOpen(mDatas.get(position).getId(), false);
                                mDatas.get(position).setOpen(false);
                            }
                            mAutoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                break;
            case 158:
            case 162:
                // Both codes carry plain text, either the server's msg or the network error, and
                // show it as a toast.
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case 295:
                String obj = (String) message.obj;
                // An empty string ends the handling here, with no redraw and no event.
                if (obj.isEmpty()) {
                    return;
                }
                mAutoAdapter.notifyDataSetChanged();
                // Posts a ChooseHomeEvent with "10" on the default EventBus for any subscriber
                // outside this class.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 296:
                ToastUtil.show(getContext(), (String) message.obj);
                break;

        }
    }

    /**
     * Runs an automation on the server. A successful reply (flag 1) does nothing visible; a reply
     * with any other flag, or a failure, sends the text as message 162.
     */
    private void automationExecute(String id) {
        NetWorkUtil mInstans = NetWorkUtil.instans();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("id", id);
        mInstans.requestPostByAsynewApi("automation/execute?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("automationExecute", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(162);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(162);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Requests the automation list for the stored houseId, or an empty id if none is stored. flag
     * 1 sends the whole AutoEntity as message 157. Any other flag sends its msg as 158, and so
     * does a network failure.
     */
    private void getAutomationList() {
        NetWorkUtil mInstans = NetWorkUtil.instans();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        mInstans.requestGetByAsy("automation/list?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationList", result);
                AutoEntity autoEntity = JSON.parseObject(result, AutoEntity.class);
                if (1 == autoEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = autoEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = autoEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(158);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends the new on/off state for one automation, with the stored houseId.
     */
    private void automationSetOpen(String authModelId, boolean isOpen) {
        NetWorkUtil mInstans = NetWorkUtil.instans();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("id", authModelId);
        // String.valueOf turns the flag into the text "true" or "false".
        parmas.put("open", String.valueOf(isOpen));
        parmas.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        mInstans.requestPostByAsynewApi("automation/setOpen?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("automationSetOpen", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(162);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(162);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends status as a decimal string in openFlag and entity as cmdType. Example: status 1 is
     * sent as "1".
     */
    private void updateModelTime(String id, int status, String entity) {
        NetWorkUtil mInstans = NetWorkUtil.instans();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("id", id);
        parmas.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        parmas.put("openFlag", String.valueOf(status));
        parmas.put("isScene", isScene);
        parmas.put("cmdType", entity);
        mInstans.requestPostByAsynewApi("timeManager/updateOpenFlag?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                // Success sends the parsed AddModelEntity under the
                // Constans.UPDATE_MODEL_TIME_SUCCESS code. Any other flag sends its msg as 162.
                if (1 == addModelEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    message.obj = addModelEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(162);
                    message.obj = addModelEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(162);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * A static nested class keeps no hidden link to the fragment. It holds the fragment only
     * through a WeakReference, so queued messages do not keep the fragment from being collected.
     */
    static class UIHandle extends Handler {
        WeakReference<AutoFragment> weakReference;

        public UIHandle(AutoFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the fragment has been collected.
            AutoFragment mActivity = weakReference.get();
            mActivity.callBackUiThread(msg);
        }
    }

}
