/*
 * Builds a horizontal row of equal-width text buttons and reports clicks by position. The
 * constructor adds the first two items through addItem, which a subclass can call to append more.
 * Each item's handler forwards its fixed index to the listener present at click time.
 */
package com.mivoria.z1.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选图片的按钮条：1 拍照，2 相册。点击时把按钮序号（从 1 起）交给 OnHeadIconClickListener。
 */
public class HeadIconSelectorView extends LinearLayout {

    public interface OnHeadIconClickListener {
        void onClick(int index);
    }

    private OnHeadIconClickListener mListener;

    public HeadIconSelectorView(Context context) {
        this(context, null);
    }

    public HeadIconSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addItem("拍照");
        addItem("相册");
    }

    /**
     * 添加一个按钮，序号为添加的顺序（从 1 起）
     */
    protected void addItem(String text) {
        // Read from the child count before the view is added, so indexes run 1, 2, 3 in adding
        // order.
        final int index = getChildCount() + 1;
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // 16 dp on every side, for example 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so the listener may be set after the items exist; earlier
                // clicks are dropped.
                if (mListener != null) {
                    mListener.onClick(index);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly among all items.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnHeadIconClickListener(OnHeadIconClickListener listener) {
        mListener = listener;
    }
}
