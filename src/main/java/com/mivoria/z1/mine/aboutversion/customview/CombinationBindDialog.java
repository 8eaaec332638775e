/*
 * A dialog for picking gateways to combine: a list of all entries with checkboxes, backed by
 * CombinationBindAdapter, plus confirm and cancel buttons. The adapter reads thisziIds to draw
 * checkmarks and reports toggles back. This dialog then adds or removes the entry in thisziIds and
 * redraws the list. thisziIds is the list object the caller passed in, so every toggle changes the
 * caller's list directly, and that same object goes to Callback2 with code 1 on confirm or 0 on
 * cancel.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback2;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * 自定义Dialog
 */
public class CombinationBindDialog  extends Dialog {
    private TextView content;
    private TextView sureBtn;
    private TextView cancleBtn;
    private RecyclerView mRecyclerView;
    private CombinationBindAdapter combinationBindAdapter;
    private List<BaseModelEntity.DataBean> allziIds;
    private List<BaseModelEntity.DataBean> thisziIds;
    private Context context;
    private View line_view;
    Callback2 callback;

    public CombinationBindDialog(Context context, List<BaseModelEntity.DataBean> allziIds, List<BaseModelEntity.DataBean> thisziIds, Callback2 callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        this.context = context;
        this.allziIds = allziIds;
        this.thisziIds = thisziIds;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_combination_bind, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        line_view=mView.findViewById(R.id.line_view);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least two selected entries. With fewer, a toast is shown and
                // the dialog stays open without calling back.
                if (thisziIds.size()<2){
                    ToastUtil.show(context,"组合执行请选择不少于两个网关");
                    return;
                }
                callback.callback(1,thisziIds);
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not undo toggles: the list passed back already holds every change
                // made while the dialog was open.
                callback.callback(0,thisziIds);
                cancel();
            }
        });
        RecyclerViewNoBugLinearLayoutManager layoutManager=new RecyclerViewNoBugLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passing the same two lists lets the adapter's contains check see each add and remove
        // made below.
        combinationBindAdapter=new CombinationBindAdapter(context,allziIds,thisziIds);
        mRecyclerView.setAdapter(combinationBindAdapter);
        combinationBindAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View v, int position, int type) {
                // Row taps arrive as type 100 and match no case, so they are ignored; only the
                // checkbox changes the selection.
                switch (type){
                    // remove drops the first element equal to this row's entry, and
                    // notifyDataSetChanged then rebinds so the checkmarks match the list.
                    case 0:
                    //移除
                        thisziIds.remove(allziIds.get(position));
                        combinationBindAdapter.notifyDataSetChanged();

                        break;
                    // Reached only when a checkbox goes from unchecked to checked, so each check
                    // adds the entry once.
                    case 1:
                    //添加
                        thisziIds.add(allziIds.get(position));
                        combinationBindAdapter.notifyDataSetChanged();
                        break;
                }

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        super.setContentView(mView);
    }

    /**
     * Hides the cancel button together with its divider, so only the confirm button remains.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    public CombinationBindDialog setContent(String msg) {
        content.setText(msg);
        return this;
    }

    /**
     * Takes a string resource id, while the String overloads set literal text. Every setter
     * returns this for chaining.
     */
    public CombinationBindDialog setContent(int resourceId) {
        content.setText(resourceId);
        return this;
    }

    public CombinationBindDialog setSureBtn(String msg) {
        sureBtn.setText(msg);
        return this;
    }

    public CombinationBindDialog setSureBtn(int msg) {
        sureBtn.setText(msg);
        return this;
    }

    public CombinationBindDialog setCancleBtn(String msg) {
        cancleBtn.setText(msg);
        return this;
    }

    public CombinationBindDialog setCancleBtn(int msg) {
        cancleBtn.setText(msg);
        return this;
    }

}
