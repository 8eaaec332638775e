package com.mivoria.z1.baiduai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.aip.chatkit.model.Hint;

/**
 * 推荐说法列表，每行显示一条 Hint 的文字
 */
public class HintAdapter extends ArrayAdapter<Hint> {

    public HintAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getContent());
        return textView;
    }
}
