/*
 * Shows safety log entries in a dialog, grouped into one list per day for SafeLogAdapter. Entries
 * come from the two-argument constructor, or from the fragment arguments in onCreate after the
 * system recreates it; FullDialogFragment_ViewBinding fills the view fields. onStart builds the
 * RecyclerView and adapter around mDatasRercord and passes the entries to onSuccess, which drops
 * any already shown and splits the rest by day. It then sets the alert icon by device type.
 * mDatasRercord is shared with the adapter, so onSuccess edits it in place and then calls
 * notifyDataSetChanged.
 */
package com.mivoria.z1.devicea2.safedevice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.fragment.message.SafeLogAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FullDialogFragment extends BaseDialogFragment {

    LoadMoreRecyclerView mLogRecycler;
    private SafeLogAdapter mLogAdapter;
    /**
     * The day group currently being filled; in the load-more branch, new entries from the same day
     * are appended to it.
     */
    private List<SafeLogEntity.DataBean> mDatas;
    private List<SafeLogEntity.DataBean> mObjBeans;
    /**
     * Starts on the refresh value, so the first non-empty batch rebuilds the groups; onSuccess
     * then sets it to -1, sending later batches down the load-more branch.
     */
    private int DATA_TYPE = 1000001;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * One inner list per day, in the order the days are met; the adapter holds this same list
     * object, which is why it is cleared and refilled rather than replaced.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord = new ArrayList<>();
    ImageView dialog_cancel_ok;
    Toolbar toolbar;
    ImageView iv_alert_color;
    private Context context;

    /**
     * Used when the system recreates the fragment; mObjBeans and context stay null until onCreate
     * reads the arguments.
     */
    public FullDialogFragment() {
    }

    /**
     * Only this constructor sets mObjBeans and context, and onStart dereferences both. A copy of
     * the entries is kept in the arguments, so a dialog recreated by the system reads them back.
     */
    public FullDialogFragment(Context context, List<SafeLogEntity.DataBean> objBeans) {
        mObjBeans = objBeans;
        this.context = context;
        Bundle args = new Bundle();
        args.putSerializable("objBeans", new ArrayList<>(objBeans));
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mObjBeans is null only after the no-argument constructor, so an instance built with the
        // other constructor keeps its original list and context.
        if (mObjBeans == null && getArguments() != null) {
            context = getActivity();
            mObjBeans = (List<SafeLogEntity.DataBean>) getArguments().getSerializable("objBeans");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mWindow.setWindowAnimations(R.style.CustomDialog);
        // onStart runs each time the dialog starts; each run builds a new layout manager and
        // adapter over the same mDatasRercord, so groups from earlier runs are shown again.
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(manager);
        mDatas = new ArrayList<>();
        mLogAdapter = new SafeLogAdapter(context, mDatasRercord);
        mLogRecycler.setAdapter(mLogAdapter);
        // onSuccess removes already-shown ids from mObjBeans itself, so on a later start the list
        // can be empty and the icon loop below sees only what is left.
        onSuccess(mObjBeans);
        for (int i = 0; i < mObjBeans.size(); i++) {
            String deviceType = mObjBeans.get(i).getDeviceType();
            // Each deviceType must be non-null, since switching on a null string throws; "014",
            // "015" and "016" all set the same alert drawable, and any other code leaves the icon
            // as it was.
            switch (deviceType) {
                case "014":
                    iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                    break;
                case "015":
                    iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                    break;
                case "016":
                    iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                    break;
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(toolbar)
                .statusBarDarkFont(true)
                //设置导航栏颜色
                .navigationBarColor(R.color.colorPrimary)
                //解决软键盘与底部输入框冲突问题
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void setListener() {
        dialog_cancel_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.main_dialog;
    }

    /**
     * Dismisses only when a dialog exists and is showing, so it can be called at any time.
     */
    public void eixtDioalog() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Merges one batch into mDatasRercord, keyed by the first ten characters of createDate, so
     * each createDate needs at least ten characters; a batch left empty after removing duplicates
     * changes nothing, not even DATA_TYPE.
     */
    private void onSuccess(List<SafeLogEntity.DataBean> objBeans) {
        //先去掉重复的
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String id = mDatasRercord.get(i).get(j).getId();
                for (int k = 0; k < objBeans.size(); k++) {
                    if (objBeans.get(k).getId().equals(id)) {
                        // This removes from the list passed in, which in onStart is mObjBeans.
                        objBeans.remove(objBeans.get(k));

                    }
                }
            }
        }
        if (objBeans != null && objBeans.size() > 0) {
            String date = objBeans.get(0).getCreateDate().substring(0, 10);
            // A batch is applied when nothing is shown yet or when its first id differs from the
            // first id of the first group; otherwise it is skipped, though the flags below are
            // still reset.
            if (mDatasRercord.size() == 0 || (mDatasRercord.get(0) != null && objBeans != null && objBeans.size() > 0 &&
                    !objBeans.get(0).getId().equals((mDatasRercord.get(0).get(0).getId())))) {
                //刷新
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    for (int i = 0; i < objBeans.size(); i++) {
                        if (objBeans.get(i).getCreateDate().substring(0, 10).toString().equals(date)) {
                            mDatas.add(objBeans.get(i));
                        } else {
                            date = objBeans.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(objBeans.get(i));
                        }

                        if (mDatas.size() == objBeans.size()) {
                            mDatasRercord.add(mDatas);
                        } else {
                            if (i == objBeans.size() - 1) {
                                mDatasRercord.add(mDatas);
                            }
                        }
                    }
                }
                //加载更多
                else {
                    isLoadMore = false;
                    // Load more: if the open group's last entry has the batch's first day, entries
                    // continue that group, otherwise a new group starts; each later change of day
                    // stores the open group and begins another.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(date)) {
                        for (int i = 0; i < objBeans.size(); i++) {
                            if (objBeans.get(i).getCreateDate().substring(0, 10).toString().equals(date)) {
                                mDatas.add(objBeans.get(i));
                            } else {
                                date = objBeans.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                mDatas.add(objBeans.get(i));
                            }
                        }
                    } else {
                        mDatas = new ArrayList<>();
                        for (int i = 0; i < objBeans.size(); i++) {
                            if (objBeans.get(i).getCreateDate().substring(0, 10).toString().equals(date)) {
                                mDatas.add(objBeans.get(i));
                            } else {
                                date = objBeans.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                mDatas.add(objBeans.get(i));
                            }
                        }
                    }
                }
                // The adapter reads mDatasRercord directly, so this notification is what makes the
                // changes appear.
                mLogAdapter.notifyDataSetChanged();
            }
            isRefresh = false;
            isLoadMore = false;
            // From here on, non-empty batches take the load-more branch.
            DATA_TYPE = -1;
        }
    }
}
