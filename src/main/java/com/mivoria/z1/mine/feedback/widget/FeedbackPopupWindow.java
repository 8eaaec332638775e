/*
 * Shows a full-width popup that lists feedback types in a single column and returns the type the
 * user picks. The constructor keeps the context, list and listener, then init inflates the shared
 * popup layout, attaches the adapter and configures the window. A tapped row sends its list entry
 * to the listener and closes the popup. The cancel view only closes it.
 */
package com.mivoria.z1.mine.feedback.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.mine.feedback.adapter.FeedbackChooseTypeAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

public class FeedbackPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private Context context;
    private View contentView;
    private OnCompleteListener onCompleteListener;
    private FeedBackTypeEntity.DataBean condition;


    private RecyclerView mRecyclerView;
    private List<FeedBackTypeEntity.DataBean> mFeedBackTypeEntities;
    private FeedbackChooseTypeAdapter mChooseA1Adapter;

    /**
     * The context and list must be assigned before init, because the adapter is built from them
     * there.
     */
    public FeedbackPopupWindow(Context context, List<FeedBackTypeEntity.DataBean> mFeedBackTypeEntities1,OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        mFeedBackTypeEntities=mFeedBackTypeEntities1;
        init();
    }



    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_feedback, null);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);
        mRecyclerView=contentView.findViewById(R.id.recyclerView);
        mChooseA1Adapter=new FeedbackChooseTypeAdapter(context, mFeedBackTypeEntities);
        // A vertical linear manager gives one row per type, unlike the grid used in the device
        // popup.
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager=new RecyclerViewNoBugLinearLayoutManager(context);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it can skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mChooseA1Adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup handle back presses. Together with the background drawable, it also
        // lets outside touches dismiss the window.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A null listener is allowed. The tap then just closes the popup.
                if (onCompleteListener != null) {
                    // Row position maps straight into the list given to the constructor, so row 0
                    // reports its first type.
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
        // Only the cancel view registers this listener in init. That path dismisses without
        // calling the listener.
        switch (v.getId()) {
            case R.id.tv_position_cancel:
                dismiss();
                break;
            case R.id.tv_position_sure:
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(condition);
                }
                dismiss();
                break;
        }
    }

    public interface OnCompleteListener {
        void onComplete(FeedBackTypeEntity.DataBean data);
    }

    /**
     * The listener field is read on each click, so setting it after construction affects later
     * taps.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
