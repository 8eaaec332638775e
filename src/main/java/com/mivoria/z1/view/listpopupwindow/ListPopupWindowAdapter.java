/*
 * Supplies one row per string to an AdapterView: it inflates a row layout, forces the text height,
 * colours the row that matches the current selection, and hides the divider under the last row.
 * Rows are recycled through a ViewHolder kept in each view's tag, so each view is inflated and
 * looked up once.
 */
package com.mivoria.z1.view.listpopupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗列表 适配器
 *
 */
public class ListPopupWindowAdapter extends BaseAdapter {
	private Context mContext;

	private List<String> mStringList = new ArrayList<String>();

	private String nowSeleteName;

	/**
	 * The float height from the constructor is truncated to whole pixels; for example, 40 dp at
	 * density 1.5 gives 60.
	 */
	private int itemHeight;

	public ListPopupWindowAdapter(Context context, List<String> stringList, String pNowSeleteName,float pItemHeight) {
		mContext = context;

		mStringList = stringList;

		nowSeleteName = pNowSeleteName;

		itemHeight=(int) pItemHeight;
	}

	@Override
	public int getCount() {
		return mStringList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.list_item_rank_title_content, null);
			holder = new ViewHolder();
			holder.itemTextView = (TextView) convertView.findViewById(R.id.tv_ranking_title_item);
			holder.line = convertView.findViewById(R.id.view_line);
			// Keeping the holder in the tag lets a recycled convertView skip both findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemTextView.setText(mStringList.get(position));
		// The cast requires the row's text view to sit directly in a LinearLayout, or a
		// ClassCastException is thrown.
		LinearLayout.LayoutParams text_Params = (LinearLayout.LayoutParams) holder.itemTextView.getLayoutParams();
		text_Params.height =itemHeight;
		holder.itemTextView.setLayoutParams(text_Params);

		// An exact match is highlighted; failing that, if the selected name is longer than 14
		// characters, any item containing it is highlighted too. nowSeleteName must not be null,
		// because the second test calls length() on it.
		if(mStringList.get(position).equals(nowSeleteName)){
			holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_398dee));
		}else if(nowSeleteName.length()>14&&mStringList.get(position).contains(nowSeleteName)){
			holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_398dee));
		} else {
			holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_333333));
		}

		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's setting.
		if(position==mStringList.size()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	private class ViewHolder {
		// 显示名称
		TextView itemTextView;
		View line;
	}
}
