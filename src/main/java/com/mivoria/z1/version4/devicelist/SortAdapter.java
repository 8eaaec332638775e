/*
 * A ListView adapter over SortModel rows that also acts as its own SectionIndexer, with each row's
 * section being the character code of its sort letter. For each row, getView asks for the row's
 * section and then for the first position holding that section. updateListView swaps in a whole
 * new list and redraws. Rows are expected to be grouped by letter; a letter's second, separate run
 * would get no header.
 */
package com.mivoria.z1.version4.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.List;

/**
 * Rows of a letter-sorted list. The first row of each letter shows the letter above its name.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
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
		// A null list counts as empty, so the ListView asks for no rows.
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
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; the ListView gives the row its layout params when it adds
			// it.
			view = LayoutInflater.from(this.mContext).inflate(R.layout.item_sort_list, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			// The holder rides on the row view, so recycled rows skip findViewById.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			// GONE rather than INVISIBLE, so a recycled row that once showed a header takes no
			// space for it.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		return view;
	}

	private final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		return this.list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each getView can cost one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = this.list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are offered.
		return null;
	}
}
