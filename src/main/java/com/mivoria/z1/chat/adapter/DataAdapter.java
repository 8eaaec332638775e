package com.mivoria.z1.chat.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 快捷回复列表，每行一句
 */
public class DataAdapter extends ArrayAdapter<String> {

    public DataAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
