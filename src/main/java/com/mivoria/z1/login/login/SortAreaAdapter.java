/*
 * Feeds a ListView of area-code entries, each row showing a name, "+" followed by the model's id,
 * and a letter header on the first row of each letter group. A row's section is the character code
 * of its sort letters' first character. getPositionForSection scans the list for the first row
 * with that code, and a row shows its header only when it is that first row. updateListView swaps
 * the backing list and refreshes the view.
 */
package com.mivoria.z1.login.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.version4.devicelist.SortModel;

import java.util.List;

public class SortAreaAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * May be null. getCount treats null as empty, but the other methods index into it directly.
	 */
	private List<SortModel> list = null;
	private Context mContext;

	public SortAreaAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		final SortModel mContent = this.list.get(position);
		ViewHolder viewHolder;
		// Inflated rows keep their TextViews in a ViewHolder tag, so reused rows skip the
		// findViewById lookups.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_area_list, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.areaCode = (TextView) view
					.findViewById(R.id.tv_area_code);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			// Needs GONE explicitly because a reused row may still show a header from an earlier
			// position.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getName());
		viewHolder.areaCode.setText("+" + this.list.get(position).getId());
		return view;

	}

	private final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView areaCode;
	}

	/**
	 * 
	 * 根据 ListView 的当前位置获取分类的首字母的 Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns a char code such as 'A' (65) and requires non-empty sort letters.
		return this.list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 
	 * 根据分类的首字母的 Char ascii值 获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan on every call, and getView calls it once per row. Returns -1 when no row
		// starts with that code.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = this.list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * 提取英文的首字母，非英文字母用 # 代替。
	 */
	private String getAlpha(String str) {
		// Takes the first character after trimming, in upper case. "china" gives "C", and anything
		// outside A-Z gives "#". A blank string throws on substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
