/*
 * Draws each socket in the shared list as a row of item_switcher_new, whose layout is
 * curtain-named. Two mode flags set by the activity decide whether the voice or edit icon shows
 * and whether the delete icon shows; they take effect only after the caller calls
 * notifyDataSetChanged. Every tap is forwarded to the LightAdapter listener: onLightOpenCloseClick
 * gets type 0 for close, 2 for open, 3 for delete and 4 for edit position, and onVoiceClick gets a
 * tag derived from the row's voiceFlag.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.device.light.LightAdapter;

import java.util.List;

public class SwitcherNewAdapter extends RecyclerView.Adapter<SwitcherNewAdapter.MessageViewHolder> {

	/**
	 * Held by reference, since the activity clears and refills this list.
	 */
	private List<LightDetaiEntity> mObjEntity;
	private LightAdapter.OnItemLightClickListener mLightClickListener;
	private Context mContext;
	private boolean isLearn;
	private boolean isDeleteChild;

	public SwitcherNewAdapter(Context context, List<LightDetaiEntity> objInfoEntity, boolean isLearn) {
		mContext = context;
		mObjEntity = objInfoEntity;
		this.isLearn = isLearn;
	}
	public void setIsLearn(boolean isLearn){
		this.isLearn = isLearn;
	}
	public void setIsDelete(boolean isDelete){
		this.isDeleteChild = isDelete;
	}
	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switcher_new, parent, false);
		return new MessageViewHolder(contentView);
	}

	class MessageViewHolder extends RecyclerView.ViewHolder {

		private TextView curtainsRoom;
		private TextView curtainsState;
		private FrameLayout mCurtainsClose;
		private FrameLayout mCurtainsStop;
		private LinearLayout controlLl;
		private ImageView deleteChild;
		private ImageView editPosition;
		private TextView tv_curtains_open;
		/**
		 * Captured when the holder is built, so every bind can restore the icon that a click
		 * replaced.
		 */
		private Drawable openDefaultBackground;

		public MessageViewHolder(View itemView) {
			super(itemView);
			curtainsRoom = (TextView) itemView.findViewById(R.id.tv_curtains_room);
			curtainsState = (TextView) itemView.findViewById(R.id.tv_curtains_edit);
			mCurtainsClose = (FrameLayout) itemView.findViewById(R.id.fl_curtains_close);
			mCurtainsStop = (FrameLayout) itemView.findViewById(R.id.fl_curtains_stop);
			controlLl = (LinearLayout) itemView.findViewById(R.id.ll_curtains_top);
			deleteChild = (ImageView) itemView.findViewById(R.id.iv_delete_child) ;
			editPosition = (ImageView) itemView.findViewById(R.id.iv_edit_position) ;
			tv_curtains_open = (TextView) itemView.findViewById(R.id.tv_curtains_open) ;
			openDefaultBackground = tv_curtains_open.getBackground();
		}

		public void setViews(final int position) {
			// The bound position is captured by each listener and reported back to the activity.
			final LightDetaiEntity detaiEntity = mObjEntity.get(position);
			if (isLearn){
				curtainsState.setVisibility(View.GONE);
				editPosition.setVisibility(View.VISIBLE);
			}else {
				curtainsState.setVisibility(View.VISIBLE);
				editPosition.setVisibility(View.GONE);
			}
			if (isDeleteChild){
				deleteChild.setVisibility(View.VISIBLE);
			}else {
				deleteChild.setVisibility(View.GONE);
			}
			// Reset on every bind because holders are reused across rows.
			mCurtainsClose.setAlpha(1.0f);
			mCurtainsClose.setEnabled(true);
			mCurtainsStop.setAlpha(1.0f);
			mCurtainsStop.setEnabled(true);
			tv_curtains_open.setBackground(openDefaultBackground);
			controlLl.setVisibility(View.VISIBLE);
			curtainsRoom.setVisibility(View.VISIBLE);
			if (detaiEntity.getAddressName()!= null){
				curtainsRoom.setText(detaiEntity.getAddressName());
			}

			// voiceFlag must be non-null. "1" gives tag 2 with the on icon, and anything else
			// gives tag 1 with the off icon.
			if (detaiEntity.getVoiceFlag().equals("1")){
				detaiEntity.setVoiceControlTag(2);
				curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
			}else {
				detaiEntity.setVoiceControlTag(1);
				curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
			}

			curtainsState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Until setOnItemLightClickListener is called, taps do nothing.
					if (mLightClickListener != null) {
						mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());

					}
				}
			});
			mCurtainsClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLightClickListener != null) {
						mLightClickListener.onLightOpenCloseClick(position, 0);
						// The icon changes on click, before any reply. Binding resets it to the
						// layout's default icon.
						tv_curtains_open.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_chazuo02));
					}
				}
			});

			mCurtainsStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLightClickListener != null) {
						// Open shows the "on" icon straight away, in the same way as close.
						mLightClickListener.onLightOpenCloseClick(position, 2);
						tv_curtains_open.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_chazuo_on));
					}
				}
			});
			deleteChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLightClickListener != null) {
						mLightClickListener.onLightOpenCloseClick(position, 3);
					}
				}
			});
			editPosition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLightClickListener != null) {
						mLightClickListener.onLightOpenCloseClick(position, 4);
					}
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(MessageViewHolder holder, int position) {
		holder.setViews(position);
	}

	@Override
	public int getItemCount() {
		// The count is read live from the shared list.
		return mObjEntity.size();
	}

	public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener listener) {
		mLightClickListener = listener;
	}
}
