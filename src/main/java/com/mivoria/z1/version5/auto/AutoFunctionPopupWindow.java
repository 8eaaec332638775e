/*
 * Presents a list of option beans in a full-width popup and hands the tapped option back to the
 * caller. The constructor stores the list and the completion listener before init runs, because
 * init passes the same list to an AutoFunctionPopAdapter and installs an item listener that reads
 * both. Choosing a row calls onComplete with the list entry at that index and then dismisses the
 * window, so one tap both reports and closes. setHead changes the header text and works only after
 * init has inflated the layout.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

public class AutoFunctionPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView mHead;
    private RecyclerView mRecyclerView;
    private AutoFunctionPopAdapter mChooseA1Adapter;
    private AutoFunctionEntity.DataBean.OpersBean.OptionsBean condition;
    private OnCompleteListener onCompleteListener;
    private List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean>mFeedBackTypeEntities;

    /**
     * The listener may be null; item taps then just dismiss the popup.
     */
    public AutoFunctionPopupWindow(Context context,List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean>mFeedBackTypeEntities,OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.mFeedBackTypeEntities=mFeedBackTypeEntities;
        init();
    }

    /**
     * Width matches the parent and height wraps the list, so the popup grows with the number of
     * options.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_automation, null);
        mHead = contentView.findViewById(R.id.tv_position_cancel);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mChooseA1Adapter = new AutoFunctionPopAdapter(context, mFeedBackTypeEntities);
        RecyclerView.LayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mChooseA1Adapter);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        setBackgroundDrawable(null);
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View v, int position) {
             if (onCompleteListener!=null){
                 onCompleteListener.onComplete(mFeedBackTypeEntities.get(position));
             }
                dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_position_sure) {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(condition);
            }
            dismiss();
        }

    }

    public interface OnCompleteListener {
        void onComplete(AutoFunctionEntity.DataBean.OpersBean.OptionsBean info);
    }

    /**
     * Replaces the listener given to the constructor; the item handler reads the field at tap
     * time, so a later call takes effect for subsequent taps.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    /**
     * Writes into the tv_position_cancel view found in init.
     */
    public void setHead(String head) {
        mHead.setText(head);
    }

}
