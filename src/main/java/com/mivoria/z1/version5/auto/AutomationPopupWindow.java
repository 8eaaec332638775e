/*
 * Builds the popup's content once, in the constructor: it inflates pop_automation, fills its
 * RecyclerView from the given list and sizes the window to full width and the height of its
 * content. The adapter and the click handler read the same list, so a clicked position indexes
 * straight into it. The caller shows the window and may set the heading.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * Popup listing the kinds of automation condition or action to add; a tap reports the chosen kind
 * through OnCompleteListener and closes the popup.
 */
public class AutomationPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView mHead;
    private RecyclerView mRecyclerView;
    private AutomationPopAdapter mAdapter;
    private OnCompleteListener onCompleteListener;
    /**
     * The same list object the adapter shows; clicked positions are looked up here, so it should
     * not change behind the adapter.
     */
    private List<FeedBackTypeEntity.DataBean> mTypes;

    public AutomationPopupWindow(Context context, List<FeedBackTypeEntity.DataBean> types, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.mTypes = types;
        // init uses the context, list and listener, so those are assigned before it runs.
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_automation, null);
        mHead = contentView.findViewById(R.id.tv_position_cancel);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mAdapter = new AutomationPopAdapter(context, mTypes);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable gives the list key input; together with outside-touchable, a touch outside the
        // window dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View v, int position) {
                // With a null listener, the tap still closes the popup.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(mTypes.get(position));
                }
                // Dismissed after reporting, so the listener runs while the popup is still
                // showing.
                dismiss();
            }
        });
    }

    public interface OnCompleteListener {
        void onComplete(FeedBackTypeEntity.DataBean type);
    }

    /**
     * The head text goes into the tv_position_cancel view.
     */
    public void setHead(String head) {
        // Works any time after construction, because init has already found the view.
        mHead.setText(head);
    }
}
