/*
 * Feeds an expandable list with one group row per DeviceEntity.ObjEntity and exactly three child
 * rows under each, every row wrapped in a swipeable SlideView. Group rows show name, address,
 * partner source, online status and an expand arrow. Child rows look up the group's
 * DeviceDetailEntity list for one device type per row and show either a switch or an add button.
 * All row clicks go to a single OnExbandItemClickListener as (view, group, position or owner flag,
 * action code, extra, text). The group's online flag picks the child view type, so recycled child
 * views always match the layout SlideView built for them.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.List;

public class SlideAdapter extends BaseExpandableListAdapter {
	/**
	 * Used for inflation and resources in both row builders.
	 */
	private Context mContext;

	/**
	 * Backing list for every lookup; when it is null, getGroupCount reports no groups, so no other
	 * accessor is reached.
	 */
	private List<DeviceEntity.ObjEntity> mObjEntity;

	private DeviceEntity mDeviceEntity;

	private List<List<String>> child;

	private List<String> group;

	/**
	 * Scratch value written by isOwner(int) immediately before each group click is sent; it stays
	 * 1 only until the first group click.
	 */
	private int isOwner = 1;

	private OnExbandItemClickListener mExbandItemClickListener;

	public SlideAdapter(Context context, List<DeviceEntity.ObjEntity> entities) {
		this.mContext = context;
		this.mObjEntity = entities;
	}

	@Override
	public int getGroupCount() {
		if (mObjEntity != null)
			return mObjEntity.size();

		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at three for every group, matching the three switch cases in getChildView and the
		// first three entries of Constans.Img, regardless of how many device entries the group
		// holds.
		return 3;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mObjEntity.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Indexes the group's device list by row position, so it throws when that list is null or
		// has fewer entries than the row index.
		return mObjEntity.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildTypeCount() {
		// Two types are needed because getChildView builds child SlideViews with different layouts
		// and swipe widths for online and offline groups, and the list only recycles a view into
		// rows of the same type.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Type 0 for online groups ("1"), type 1 otherwise. This keeps a recycled convertView's
		// inner layout matching the group's state, since getChildView only picks the SlideView
		// variant when inflating.
		return mObjEntity.get(groupPosition).getOnlineFlag().equals("1") ? 0 : 1;
	}

	public void setmOnExpandItemClickListener(OnExbandItemClickListener data) {
		mExbandItemClickListener = data;
	}

	/**
	 * Caches group-row views looked up once from the SlideView and stored as its tag.
	 */
	private static class ParentHolder {
		public ImageView icon;
		public TextView title;
		private TextView tv_isInNet, deviceAddress;
		private TextView deviceFromTv;

		public TextView shareHolder;
		public TextView enterHolder;
		private ImageView arrowIv;

		public ViewGroup deleteHolder;

		private RelativeLayout deviceDetailRl;

		ParentHolder(View view) {
			this.icon = (ImageView) view.findViewById(R.id.icon);
			this.title = (TextView) view.findViewById(R.id.textView1);
			this.shareHolder = (TextView) view.findViewById(R.id.shareDevice);
			this.deviceFromTv = (TextView) view.findViewById(R.id.tv_device_from);
			this.enterHolder = (TextView) view.findViewById(R.id.enterDevice);
			this.arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
			deviceAddress = (TextView) view.findViewById(R.id.tv_deviceAddress);
			tv_isInNet = (TextView) view.findViewById(R.id.tv_isInNet);
			deviceDetailRl = (RelativeLayout) view.findViewById(R.id.rl_device_detail_top);

		}
	}

	/**
	 * Caches child-row views, found inside whichever SlideView layout variant was built for the
	 * row.
	 */
	private static class ChildHolder {
		public ImageView icon;
		public TextView title;
		public TextView deleteHolder;
		private ImageView mSwitch;
		private ImageView mAdd;
		private TextView childBrandTv;
		private LinearLayout childLl;
		private RelativeLayout deviceChildRl;

		private ImageView iv_notnet_bg;
		private View mViewLine;

		ChildHolder(View view) {
			this.icon = (ImageView) view.findViewById(R.id.icon);
			this.title = (TextView) view.findViewById(R.id.tv_child_device);
			this.deleteHolder = (TextView) view.findViewById(R.id.deleteDevice);
			this.mSwitch = (ImageView) view.findViewById(R.id.iv_main_device_switch);
			this.mAdd = (ImageView) view.findViewById(R.id.iv_main_device_add);
			this.childBrandTv = (TextView) view.findViewById(R.id.tv_child_brand);
			this.childLl = (LinearLayout) view.findViewById(R.id.ll_device_child);
			this.deviceChildRl = (RelativeLayout) view.findViewById(R.id.rl_innet_bg);
			this.iv_notnet_bg = (ImageView) view.findViewById(R.id.iv_notnet_bg);
			this.mViewLine = view.findViewById(R.id.line_expand);

		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final SlideView slideView;
		final ParentHolder parentHolder;

		if (convertView == null) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_device_group, null);
			// Group rows are parent-style SlideViews, which reveal a 152dp action area on swipe.
			slideView = new SlideView(mContext, true, true);
			slideView.setContentView(itemView);

			parentHolder = new ParentHolder(slideView);
			slideView.setTag(parentHolder);
		} else {
			slideView = (SlideView) convertView;
			parentHolder = (ParentHolder) slideView.getTag();
		}

		// A recycled row may still be swiped open from its previous position, so it snaps closed
		// before rebinding.
		slideView.shrink();
		if (mObjEntity.get(groupPosition).getPartnerName() != null) {
			// Prefixes the partner name with a fixed label; the line is hidden when the entity has
			// no partner name.
			parentHolder.deviceFromTv.setText("来自" + mObjEntity.get(groupPosition).getPartnerName());
			parentHolder.deviceFromTv.setVisibility(View.VISIBLE);
		} else {
			parentHolder.deviceFromTv.setVisibility(View.GONE);
		}
		parentHolder.title.setText(mObjEntity.get(groupPosition).getZiName());
		if (mObjEntity.get(groupPosition).getDeviceAddress() != null) {
			parentHolder.deviceAddress.setText(mObjEntity.get(groupPosition).getDeviceAddress());
		} else {
			parentHolder.deviceAddress.setText("");
		}
		if (mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
			parentHolder.tv_isInNet.setText("设备在线");
			parentHolder.tv_isInNet.setTextColor(0xff999999);
		} else {
			parentHolder.tv_isInNet.setText("设备离线");
			parentHolder.tv_isInNet.setTextColor(0xfff7ac00);
		}
		if (isExpanded) {
			parentHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
		} else {
			parentHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
		}

		// Listeners are replaced on every bind so they capture this call's groupPosition rather
		// than the one the recycled view was first built for. Share sends action code 0 and enter
		// sends 1, both with extra -1.
		parentHolder.shareHolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					isOwner(groupPosition);
					mExbandItemClickListener.onClick(slideView, groupPosition, isOwner, 0, -1, "");
				}
			}
		});

		parentHolder.enterHolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					isOwner(groupPosition);
					mExbandItemClickListener.onClick(slideView, groupPosition, isOwner, 1, -1, "");
				}
			}
		});

		return slideView;
	}

	/**
	 * Sets the shared isOwner field to 1 only when the entity's owner flag equals "1". Null or any
	 * other value gives 0.
	 */
	private void isOwner(int groupPosition) {
		if (mObjEntity.get(groupPosition).getIsOwner() != null) {
			if (mObjEntity.get(groupPosition).getIsOwner().equals("1")) {
				isOwner = 1;
			} else {
				isOwner = 0;
			}
		} else {
			isOwner = 0;
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final SlideView slideView;
		final ChildHolder childHolder;
		// Stays true when no device in the group's list matches this row's type. That case makes
		// the whole row clickable with action code 5.
		boolean isEmpty = true;

		List<DeviceDetailEntity> list = mObjEntity.get(groupPosition).getList();

		if (convertView == null) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_device_child, null);
			// The online flag is read only when the view is first inflated: online child rows get
			// a 72dp swipe area and offline ones get a layout with none. getChildType keeps
			// recycled views on the matching variant.
			if (mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
				slideView = new SlideView(mContext, false, true);
			} else {
				slideView = new SlideView(mContext, false, false);
			}
			slideView.setContentView(itemView);
			childHolder = new ChildHolder(slideView);
			slideView.setTag(childHolder);
		} else {
			slideView = (SlideView) convertView;
			childHolder = (ChildHolder) slideView.getTag();
		}

		slideView.shrink();
		// The row index picks the icon, so childPosition must stay below the length of
		// Constans.Img.
		childHolder.icon.setImageResource(Constans.Img[childPosition]);
		// The offline background image is disabled and shown only for offline groups, overlaying
		// the row.
		childHolder.iv_notnet_bg.setEnabled(false);
		if (mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
			childHolder.iv_notnet_bg.setVisibility(View.GONE);
		} else {
			childHolder.iv_notnet_bg.setVisibility(View.VISIBLE);
		}

		// Position 2 is the last of the three rows, so it drops its divider line.
		if (childPosition == 2) {
			childHolder.mViewLine.setVisibility(View.GONE);
		} else {
			childHolder.mViewLine.setVisibility(View.VISIBLE);
		}

		// Resets the recycled row to the "nothing paired" state: no delete action, add button
		// visible, switch hidden. The case below then switches it to the paired state if a
		// matching device exists.
		childHolder.deleteHolder.setOnClickListener(null);
		childHolder.mAdd.setVisibility(View.VISIBLE);
		childHolder.mSwitch.setVisibility(View.GONE);

		// each child row matches a device type: 0 -> "004", 1 -> "001", 2 -> "003"
		switch (childPosition) {
		case 0:
			if (list != null) {
				// Scans every entry instead of stopping at the first match. With duplicates of the
				// same type, the last entry's brand text wins, and each match installs an
				// equivalent listener.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getDeviceType() != null && list.get(i).getDeviceType().equals("004")) {

						if (list.get(i).getDeviceBrand() != null) {
							childHolder.childBrandTv.setText(list.get(i).getDeviceBrand());
							childHolder.childBrandTv.setVisibility(View.GONE);
						}

						childHolder.mAdd.setVisibility(View.GONE);
						childHolder.mSwitch.setVisibility(View.VISIBLE);
						// The delete button in the swipe area sends action code 2 with extra 1.
						childHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (mExbandItemClickListener != null) {
									mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 1,
											"");
								}
							}
						});

						isEmpty = false;
					}
				}
			} else {
				childHolder.deviceChildRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mExbandItemClickListener != null) {
							mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
						}
					}
				});
			}

			if (isEmpty) {
				childHolder.deviceChildRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mExbandItemClickListener != null) {
							mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
						}
					}
				});
			}

			childHolder.title.setText(R.string.tv);
			break;
		case 1:
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getDeviceType() != null && list.get(i).getDeviceType().equals("001")) {

						if (list.get(i).getDeviceBrand() != null) {
							childHolder.childBrandTv.setText(list.get(i).getDeviceBrand());
							childHolder.childBrandTv.setVisibility(View.GONE);
						}

						childHolder.mAdd.setVisibility(View.GONE);
						childHolder.mSwitch.setVisibility(View.VISIBLE);
						childHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (mExbandItemClickListener != null) {
									mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 1,
											"");
								}
							}
						});

						isEmpty = false;
					}
				}
			} else {
				childHolder.deviceChildRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mExbandItemClickListener != null) {
							mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
						}
					}
				});
			}

			if (isEmpty) {
				childHolder.deviceChildRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mExbandItemClickListener != null) {
							mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
						}
					}
				});
			}

			childHolder.title.setText(R.string.air);
			break;
		case 2:
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getDeviceType() != null && list.get(i).getDeviceType().equals("003")) {

						if (list.get(i).getDeviceBrand() != null) {
							childHolder.childBrandTv.setText(list.get(i).getDeviceBrand());
							childHolder.childBrandTv.setVisibility(View.GONE);
						}

						childHolder.mAdd.setVisibility(View.GONE);
						childHolder.mSwitch.setVisibility(View.VISIBLE);
						childHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (mExbandItemClickListener != null) {
									mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 1,
											"");
								}
							}
						});

						isEmpty = false;
					}
				}
			} else {
				childHolder.deviceChildRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mExbandItemClickListener != null) {
							mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
						}
					}
				});
			}

			if (isEmpty) {
				childHolder.deviceChildRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mExbandItemClickListener != null) {
							mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
						}
					}
				});
			}
			childHolder.title.setText(R.string.fan);
		}

		// Switch and add listeners are attached for every row whatever their visibility: switch
		// sends action code 3 and add sends 4, each with extra -1.
		childHolder.mSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 3, -1, "");
				}
			}
		});

		childHolder.mAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 4, -1, "");
				}
			}
		});

		return slideView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are always selectable, so list-level child clicks are delivered as well as
		// the listener calls above.
		return true;
	}


}
