/*
 * Shows a full-width popup with a three-column grid of device entries and reports the entry the
 * user taps. The constructor stores the context, list and listener, then init inflates the layout,
 * binds the adapter to the grid and sets up the window. Tapping a cell passes the entry at that
 * position to the listener and closes the popup. The cancel text closes it without a callback.
 */
package com.mivoria.z1.mine.feedback.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.mine.feedback.adapter.FeedbackChooseA1Adapter;

import java.util.List;

public class FeedbackAiPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private Context context;
    private View contentView;
    private OnCompleteListener onCompleteListener;
    private DeviceSimpleEntity.DataBean condition;
    private TextView tv_position_cancel;
    private RecyclerView mRecyclerView;
    private List<DeviceSimpleEntity.DataBean> mFeedBackTypeEntities;
    private FeedbackChooseA1Adapter mChooseA1Adapter;

    /**
     * The context and list are stored before init runs because init reads both. The listener is
     * read later, when a cell is clicked.
     */
    public FeedbackAiPopupWindow(Context context, List<DeviceSimpleEntity.DataBean> mFeedBackTypeEntities1,OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        mFeedBackTypeEntities=mFeedBackTypeEntities1;
        init();
    }



    private void init() {
        // The view is inflated with no parent because setContentView below makes the popup its
        // host.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_feedback, null);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);
        mRecyclerView=contentView.findViewById(R.id.recyclerView);
        tv_position_cancel=contentView.findViewById(R.id.tv_position_cancel);

        mChooseA1Adapter=new FeedbackChooseA1Adapter(context, mFeedBackTypeEntities);
        // Three columns means seven entries fill rows of 3, 3 and 1 cells.
        GridLayoutManager linearLayoutManager=new GridLayoutManager(context,3);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mChooseA1Adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input such as back. With the background drawable set
        // below, a touch outside the popup also dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // The same view that closes the popup on click also shows the header label.
        tv_position_cancel.setText("选择设备");
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The listener may be null, from the constructor or the setter. The popup still
                // closes either way.
                if (onCompleteListener != null) {
                    // The position indexes the constructor's list, so tapping the fourth cell
                    // (position 3) reports mFeedBackTypeEntities.get(3).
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
        void onComplete(DeviceSimpleEntity.DataBean data);
    }

    /**
     * This replaces the constructor's listener. The click handler reads the field at click time,
     * so the change applies to the next tap.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
