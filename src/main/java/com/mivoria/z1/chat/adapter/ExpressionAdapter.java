package com.mivoria.z1.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivoria.z1.chat.utils.SmileUtils;

import java.util.List;

/**
 * 一页表情：项是表情文件名 fN，最后一项 "delete_expression" 是删除键
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            int padding = (int) (6 * getContext().getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        String filename = getItem(position);
        if ("delete_expression".equals(filename)) {
            textView.setText("\u232B");
        } else {
            textView.setText(SmileUtils.getSmiledText(getContext(), "[" + filename + "]"));
        }
        return textView;
    }
}
