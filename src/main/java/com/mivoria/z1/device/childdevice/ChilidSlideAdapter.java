/*
 * Shows one DeviceEntity.ObjEntity as a RecyclerView with one header row followed by one row per
 * child device. getItemViewType marks position 0 as VIEW_HEADER and the rest as VIEW_ITEM.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder shifts positions down by
 * mHeaderViewCount before indexing mStringList. The constructor and getNewData rebuild mStringList
 * via getStringList, which orders devices by type and drops unlisted types. Taps on a device
 * switch and on the header area both go to the listener from setmOnItemClickListener, with 0 and 1
 * respectively as the last argument.
 */
package com.mivoria.z1.device.childdevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class ChilidSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<DeviceDetailEntity> mStringList = new ArrayList<>();
	private Context mContext;
	private DeviceEntity.ObjEntity mObjEntity;
	private int viewType;
	private static final int VIEW_HEADER = 0;
	private static final int VIEW_ITEM = 1;
	/**
	 * Number of header rows before the device list; getItemViewType and onBindViewHolder offset
	 * positions by it.
	 */
	private final int mHeaderViewCount = 1;

	public ChilidSlideAdapter(Context context, DeviceEntity.ObjEntity objEntity) {
		mContext = context;
		mObjEntity = objEntity;
		if (mObjEntity != null) {
			getStringList(mObjEntity);

		}
	}


	/**
	 * Replaces the entity and rebuilds mStringList; with null, the old rows stay. No notify call
	 * is made here, so the caller must refresh the RecyclerView afterwards.
	 */
	public void getNewData(DeviceEntity.ObjEntity objEntity) {
		mObjEntity = objEntity;
		if (mObjEntity != null) {
			getStringList(mObjEntity);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// i is the value from getItemViewType; any value other than VIEW_ITEM gets the header
		// layout.
		if (i == VIEW_ITEM) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_child_one, parent, false);
			return new MessageViewHolder(inflate);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_child_top,parent,false);
		return new ViewHeaderHolder(view);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Holders are never reused, so the hide-only visibility changes in setViews always apply
		// to a fresh layout.
		holder.setIsRecyclable(false);

		// Converts the adapter position to a list index: with the header at 0, position 3 binds
		// mStringList.get(2).
		if (position >= mHeaderViewCount) {
			int itemPos = position - mHeaderViewCount;
			if (mStringList != null) {
				((MessageViewHolder) holder).setViews(itemPos);
			}
		} else {
			// With one header row this branch only runs for position 0, so the header click
			// reports position 0.
			ViewHeaderHolder viewHeaderHolder = (ViewHeaderHolder) holder;
			viewHeaderHolder.setHeaderView(position);
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header; every later position is a device row.
		if (position < mHeaderViewCount) {
			viewType = VIEW_HEADER;
			return VIEW_HEADER;
		}
		viewType = VIEW_ITEM;
		return VIEW_ITEM;
	}


	@Override
	public int getItemCount() {
		// The header is always counted, so an empty or null list still gives one row. For example,
		// 3 devices give 4 rows, and positions 1 to 3 map to indexes 0 to 2.
		int itemCount = mStringList == null ? 0 : mStringList.size();
		return itemCount + 1;
	}

	// Collects the devices grouped by type in display order; lights, curtains and plugs only when their count is not "0"
	private List<DeviceDetailEntity> getStringList(DeviceEntity.ObjEntity objEntity) {
		// Cleared first so a rebuild replaces the rows rather than appending to them.
		mStringList.clear();
		if(objEntity.getList() != null) {

			// Each pass picks one type, so rows come out as 001, 004, 003, 005, 008, 009, 010,
			// with each type's devices in source order. Other types never appear.
			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "001":
						mStringList.add(objEntity.getList().get(i));
						break;
				}
			}

			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "004":
						mStringList.add(objEntity.getList().get(i));
						break;
				}
			}

			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "003":
						mStringList.add(objEntity.getList().get(i));
						break;
				}
			}

			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "005":
						mStringList.add(objEntity.getList().get(i));
						break;
				}
			}

			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "008":
						if (!objEntity.getLightNum().equals("0")) {
							mStringList.add(objEntity.getList().get(i));
						}
						break;
				}
			}

			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "009":
						if (!objEntity.getBlindNum().equals("0")) {
							mStringList.add(objEntity.getList().get(i));
						}
						break;
				}
			}

			for (int i = 0; i < objEntity.getList().size(); i++) {
				String deviceType = objEntity.getList().get(i).getDeviceType();
				switch (deviceType) {
					case "010":
						if (!objEntity.getPlugNum().equals("0")) {
							mStringList.add(objEntity.getList().get(i));
						}
						break;
				}
			}

		}
		return mStringList;
	}


	/**
	 * Binds one device row at an index already shifted past the header.
	 */
	class MessageViewHolder extends RecyclerView.ViewHolder{

		private RelativeLayout deviceChildRl;
		private LinearLayout childLl;
		public ImageView icon;
		public TextView title;
		private ImageView mSwitch;
		private ImageView mAdd;
		private TextView childBrandTv;
		private TextView tv_device_number;
		public TextView deleteHolder;
		private View mViewLine;

		public MessageViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			title = (TextView) itemView.findViewById(R.id.tv_child_device);
			deleteHolder = (TextView) itemView.findViewById(R.id.deleteDevice);
			mSwitch = (ImageView) itemView.findViewById(R.id.iv_main_device_switch);
			mAdd = (ImageView) itemView.findViewById(R.id.iv_main_device_add);
			childBrandTv = (TextView) itemView.findViewById(R.id.tv_child_brand);
			tv_device_number = (TextView) itemView.findViewById(R.id.tv_device_number);
			childLl = (LinearLayout) itemView.findViewById(R.id.ll_device_child);
			deviceChildRl = (RelativeLayout) itemView.findViewById(R.id.rl_innet_bg);
			mViewLine = itemView.findViewById(R.id.line_expand);

		}

		public void setViews(final int position) {

			List<DeviceDetailEntity> list = mObjEntity.getList();
			String onlineFlag = mObjEntity.getOnlineFlag();
			boolean isOnline = onlineFlag.equals("1") ? true : false;


			// Compares against the list size rather than getItemCount because position is already
			// header-adjusted. Only the last device row hides its divider.
			if (position == mStringList.size() - 1) {
				mViewLine.setVisibility(View.GONE);
			}

			// The three counted types hide the switch and show a total built from mObjEntity's
			// count for that type; the others only set icon and title.
			String deviceType = mStringList.get(position).getDeviceType();
			switch (deviceType) {
				case "001":
					icon.setImageResource(Constans.Img[1]);
					title.setText(R.string.air);
					break;
				case "003":
					icon.setImageResource(Constans.Img[2]);
					title.setText(R.string.fan);
					break;
				case "004":
					//设置电视内容
					icon.setImageResource(Constans.Img[0]);
					title.setText(R.string.tv);
					break;
				case "005":
					icon.setImageResource(Constans.Img[3]);
					title.setText(R.string.sweep);
					break;
				case "008":
					icon.setImageResource(Constans.Img[4]);
					title.setText(R.string.light);
					mSwitch.setVisibility(View.GONE);
					tv_device_number.setVisibility(View.VISIBLE);
					tv_device_number.setText(itemView.getContext().getString(R.string.the_total) + mObjEntity.getLightNum() + "盏灯设备");
					break;
				case "009":
					icon.setImageResource(Constans.Img[5]);
					title.setText(R.string.curtains);
					mSwitch.setVisibility(View.GONE);
					tv_device_number.setVisibility(View.VISIBLE);
					tv_device_number.setText("共有" + mObjEntity.getBlindNum() + "个窗帘设备");
					break;
				case "010":
					//设置插座内容
					icon.setImageResource(Constans.Img[6]);
					title.setText(R.string.chazuo);
					mSwitch.setVisibility(View.GONE);
					tv_device_number.setVisibility(View.VISIBLE);
					tv_device_number.setText(itemView.getContext().getString(R.string.the_total) + mObjEntity.getPlugNum() + itemView.getContext().getString(R.string.a_plug_equipment));
					break;
			}
			// A plain OnClickListener, so every tap fires. position is the header-adjusted index
			// into mStringList, and 0 marks a device-switch tap.
			mSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, position,null, 0);
					}
				}
			});
		}
	}

	/**
	 * Binds the single header row from the count returned by mObjEntity.getSafeNum().
	 */
	class ViewHeaderHolder extends RecyclerView.ViewHolder {

		private RelativeLayout safeDeviceRl;
		private TextView safeNumberTv;
		private TextView safeDelcare;

		public ViewHeaderHolder(View inflate) {
			super(inflate);
			safeDeviceRl = (RelativeLayout) inflate.findViewById(R.id.rl_safe_device);
			safeNumberTv = (TextView) inflate.findViewById(R.id.tv_safe_number);
			safeDelcare = (TextView) inflate.findViewById(R.id.tv_safe_declare);
		}

		public void setHeaderView(final int position) {
			// A count of "0" hides the declare text and shows a fixed message. Any other non-null
			// count shows the declare text and puts the count between the have and period strings.
			// A null count leaves the header as inflated.
			if (mObjEntity.getSafeNum() != null && mObjEntity.getSafeNum().toString().equals("0")) {
				safeDelcare.setVisibility(View.GONE);
				safeNumberTv.setText("未添加安防设备");
			} else if (mObjEntity.getSafeNum() != null){
				safeDelcare.setVisibility(View.VISIBLE);
				safeNumberTv.setText(itemView.getContext().getString(R.string.have) + mObjEntity.getSafeNum().toString() + itemView.getContext().getString(R.string.period));
			}

			// Sends 1 as the last argument so the listener can tell header taps from device-switch
			// taps, which send 0.
			safeDeviceRl.setOnClickListener(new NoDoubleClickListener() {
				@Override
				protected void onNoDoubleClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, position,null, 1);
					}
				}
			});
		}

	}

	//RecyclerView的item点击事件的回调
	private OnRecyclerItemClickListener mOnItemClickListener;

	/**
	 * Stores the callback shared by the header and every device switch; while it is null, taps do
	 * nothing.
	 */
	public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
