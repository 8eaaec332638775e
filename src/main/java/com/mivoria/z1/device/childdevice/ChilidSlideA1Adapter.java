/*
 * Shows the child devices of one DeviceEntity.ObjEntity as RecyclerView rows, one row per device.
 * The constructor and getNewData both rebuild the shared mStringList through getStringList, which
 * sorts devices into a fixed type order and drops types it does not list. getItemCount and
 * onBindViewHolder then read that list, while MessageViewHolder.setViews also reads counts from
 * mObjEntity. Each row's switch icon reports taps to the listener given to
 * setmOnItemClickListener, passing the row position and the value 0.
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

public class ChilidSlideA1Adapter extends RecyclerView.Adapter<ChilidSlideA1Adapter.MessageViewHolder> {

	/**
	 * Filtered, type-ordered rows. It starts empty, so getItemCount is 0 when a null entity is
	 * passed in, and it is only cleared and refilled, never replaced.
	 */
	private List<DeviceDetailEntity> mStringList = new ArrayList<>();
	private Context mContext;
	/**
	 * Kept after filtering because setViews reads the light, curtain and plug counts and the
	 * online flag from it.
	 */
	private DeviceEntity.ObjEntity mObjEntity;


	public ChilidSlideA1Adapter(Context context, DeviceEntity.ObjEntity objEntity) {
		mContext = context;
		mObjEntity = objEntity;
		if (mObjEntity != null) {
			getStringList(mObjEntity);

		}
	}


	/**
	 * Replaces the entity and rebuilds mStringList; with null, mStringList keeps its previous
	 * rows. Nothing here notifies the RecyclerView, so the caller has to trigger a refresh
	 * afterwards.
	 */
	public void getNewData(DeviceEntity.ObjEntity objEntity) {
		mObjEntity = objEntity;
		if (mObjEntity != null) {
			getStringList(mObjEntity);
		}
	}

	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_child_one, parent, false);
		return new MessageViewHolder(inflate);
	}


	@Override
	public void onBindViewHolder(MessageViewHolder holder, final int position) {
		// Holders are never reused, so each bind starts from a freshly inflated layout. setViews
		// relies on this because it only hides views (switch, divider) and never makes them
		// visible again.
		holder.setIsRecyclable(false);
			if (mStringList != null) {
				holder.setViews(position);

		}

	}


	@Override
	public int getItemCount() {
		return mStringList.size();
	}

	// Collects the devices grouped by type in display order; lights, curtains and plugs only when their count is not "0"
	private List<DeviceDetailEntity> getStringList(DeviceEntity.ObjEntity objEntity) {
		// Cleared first so a rebuild from getNewData replaces the rows instead of appending to
		// them.
		mStringList.clear();
		if(objEntity.getList() != null) {

			// One pass per type keeps the types in this order and keeps each type's devices in
			// source order. For example, types [003, 001, 008] with getLightNum "2" give [001,
			// 003, 008], and with "0" give [001, 003]. Devices of any other type are left out.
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
	 * Binds one device row. Its click handler reads the adapter's mOnItemClickListener at tap
	 * time, so a listener set after binding still receives taps.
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


			// Only the last row hides its divider line.
			if (position == mStringList.size() - 1) {
				mViewLine.setVisibility(View.GONE);
			}

			// Picks the icon index in Constans.Img and the title by type. The three counted types
			// also hide the switch and show a total taken from mObjEntity's count for that type.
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
					// The text is the the_total string, the raw count and a fixed suffix; the plug
					// row instead uses a fixed prefix followed by the a_plug_equipment string.
					tv_device_number.setText(itemView.getContext().getString(R.string.the_total) + mObjEntity.getLightNum() + "盏灯设备");
					break;
				case "009":
					icon.setImageResource(Constans.Img[5]);
					title.setText(R.string.curtains);
					mSwitch.setVisibility(View.GONE);
					tv_device_number.setVisibility(View.VISIBLE);
					tv_device_number.setText(itemView.getContext().getString(R.string.the_total) + mObjEntity.getBlindNum() + "个窗帘设备");
					break;
				case "010":
					//设置插座内容
					icon.setImageResource(Constans.Img[6]);
					title.setText(R.string.chazuo);
					mSwitch.setVisibility(View.GONE);
					tv_device_number.setVisibility(View.VISIBLE);
					tv_device_number.setText("共有" + mObjEntity.getPlugNum() + itemView.getContext().getString(R.string.a_plug_equipment));
					break;
			}
			// Repeated quick taps are filtered by NoDoubleClickListener. position is the index
			// into mStringList, and the trailing 0 is the same value ChilidSlideAdapter sends for
			// device rows, where its header sends 1.
			mSwitch.setOnClickListener(new NoDoubleClickListener() {
				@Override
				protected void onNoDoubleClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, position,null, 0);
					}
				}
			});
		}
	}

	//RecyclerView的item点击事件的回调
	private OnRecyclerItemClickListener mOnItemClickListener;

	/**
	 * Stores the callback used by every row's switch; while it is null, taps do nothing.
	 */
	public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
