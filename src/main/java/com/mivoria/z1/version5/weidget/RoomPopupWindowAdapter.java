/*
 * Adapts parallel lists of names and image URIs to grid cells. Each cell shows a name at a fixed
 * height and an image loaded through Universal Image Loader, and the entry equal to the selected
 * name is drawn in a highlight color.
 */
package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;

import java.util.ArrayList;
import java.util.List;

public class RoomPopupWindowAdapter extends BaseAdapter
{

	private List<String> mStringList = new ArrayList<String>();
	private List<String> mImgList = new ArrayList<String>();

	private Context mContext;
	private int itemHeight;

	private String nowSeleteName;

	public RoomPopupWindowAdapter(Context context, List<String> stringList, List<String> imgList, String nowSeleteName, float height) {
		mContext = context;
		// The caller's lists are stored as given, replacing the empty defaults; the image list
		// must be at least as long as the name list, since getView indexes both by the same
		// position.
		mStringList = stringList;
		mImgList = imgList;
		this.nowSeleteName = nowSeleteName;
		// Pixel height cast to int, dropping the fraction; 50dp at density 1.5 gives 75.
		itemHeight = (int) height;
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	private class ViewHolder {
		TextView itemTextView;
		ImageView title_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the two child views in a tag-attached holder on first use; recycled
		// views reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.grid_item_rank_title_content, null);
			holder.itemTextView = (TextView) convertView.findViewById(R.id.tv_ranking_title_item);
			holder.title_img = (ImageView)convertView.findViewById(R.id.title_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemTextView.setText(mStringList.get(position));
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.itemTextView.getLayoutParams();
		params1.height = itemHeight;
		holder.itemTextView.setLayoutParams(params1);
		ImageLoader.getInstance().displayImage(mImgList.get(position), holder.title_img,UniKongApp.getHiApp().getImageLoaderOption());
		// Exact, case-sensitive match; a null selected name matches nothing.
		if (mStringList.get(position).equals(nowSeleteName)) {
			holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_398dee));
		} else {
			holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_333333));
		}
		return convertView;
	}
}
