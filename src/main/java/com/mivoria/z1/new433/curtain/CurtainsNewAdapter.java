/*
 * Binds a list of LightDetaiEntity records to curtain control rows in a RecyclerView and reports
 * taps to a LightAdapter.OnItemLightClickListener. Each row shows the entity's address name, a
 * voice toggle, open, close and stop buttons, and optional delete and edit icons. The isLearn and
 * isDeleteChild flags, set through the constructor and setters, decide which icons a row shows
 * when it is next bound. Taps report the row position to onLightOpenCloseClick with an action code
 * (1 open, 0 close, 2 stop, 3 delete, 4 edit), or to onVoiceClick with the stored voice tag.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Context;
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

public class CurtainsNewAdapter extends RecyclerView.Adapter<CurtainsNewAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Kept as the list the caller passed in; getItemCount and setViews read it directly, so edits
     * the caller makes appear once the adapter is notified.
     */
    private List<LightDetaiEntity> mObjEntity;
    /**
     * May stay null; every click handler checks it and ignores the tap when it is unset.
     */
    private LightAdapter.OnItemLightClickListener mLightClickListener;
    /**
     * 是否进入学习界面
     */
    private boolean isLearn;
    /**
     * When true, every row bound afterwards shows the delete icon.
     */
    private boolean isDeleteChild;


    public CurtainsNewAdapter(Context context, List<LightDetaiEntity> objEntity, boolean isLearn) {
        mContext = context;
        mObjEntity = objEntity;
        this.isLearn=isLearn;
    }
    /**
     * 是否进入编辑界面
     */
    public void setIsLearn(boolean islearn){
        // Neither setter notifies the adapter, so a new mode appears only on rows bound after the
        // caller triggers a refresh.
        isLearn=islearn;
    }
    /**
     * 是否删除的界面
     */
    public  void  setIsDelete(boolean isDelet){
        isDeleteChild=isDelet;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View LightView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curtains_new, parent, false);
        return new MessageViewHolder(LightView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener lightClickListener) {
        mLightClickListener = lightClickListener;

    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView curtainsRoom;
        private TextView curtainsState;
        private FrameLayout mCurtainsOpne;
        private FrameLayout mCurtainsClose;
        private FrameLayout mCurtainsStop;
        private LinearLayout controlLl;
        private ImageView deleteChild;
        private ImageView editPosition;
        public MessageViewHolder(View itemView) {
            super(itemView);
            this.curtainsRoom = (TextView)itemView.findViewById(R.id.tv_curtains_room);
            this.curtainsState = (TextView)itemView.findViewById(R.id.tv_curtains_edit);
            this.mCurtainsOpne = (FrameLayout)itemView.findViewById(R.id.fl_curtains_open);
            this.mCurtainsClose = (FrameLayout)itemView.findViewById(R.id.fl_curtains_close);
            this.mCurtainsStop = (FrameLayout)itemView.findViewById(R.id.fl_curtains_stop);
            this.controlLl = (LinearLayout)itemView.findViewById(R.id.ll_curtains_top);
            this.deleteChild = (ImageView)itemView.findViewById(R.id.iv_delete_child);
            this.editPosition = (ImageView) itemView.findViewById(R.id.iv_edit_position);
        }

        /**
         * position is captured at bind time and sent back unchanged by every click handler, so
         * rows must be rebound after the list is reordered or shortened.
         */
        public void setViews( final int position) {
            final LightDetaiEntity detaiEntity = mObjEntity.get(position);
            // Learn mode swaps the voice toggle for the edit icon; outside it the toggle is shown
            // and the edit icon is hidden.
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
            // Row views are recycled, so alpha, enabled state and visibility are reset on every
            // bind rather than kept from whatever row used the view before.
            mCurtainsOpne.setAlpha(1.0f);
            mCurtainsOpne.setEnabled(true);
            mCurtainsClose.setAlpha(1.0f);
            mCurtainsClose.setEnabled(true);
            mCurtainsStop.setAlpha(1.0f);
            mCurtainsStop.setEnabled(true);
            controlLl.setVisibility(View.VISIBLE);
            curtainsRoom.setVisibility(View.VISIBLE);
            if (detaiEntity.getAddressName() != null) {
                curtainsRoom.setText(detaiEntity.getAddressName());
            }
            // The tag stored on the entity is the value reported when the toggle is tapped:
            // voiceFlag "1" stores 2 and shows the on icon, and any other value stores 1 and shows
            // the off icon.
            if (detaiEntity.getVoiceFlag().equals("1")) {
                detaiEntity.setVoiceControlTag(2);
                curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
            } else {
                detaiEntity.setVoiceControlTag(1);
                curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
            }

            curtainsState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());
                        }
                }
            });
            mCurtainsOpne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {

                        // Action code 1 means open; the close, stop, delete and edit handlers
                        // below send 0, 2, 3 and 4 through the same callback, so the listener
                        // tells them apart only by this number.
                        mLightClickListener.onLightOpenCloseClick(position, 1);
                    }
                }
            });
            mCurtainsClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 0);
                    }
                }
            });

            mCurtainsStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 2);
                    }
                }
            });
            deleteChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,3);
                    }
                }
            });
            editPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,4);
                    }
                }
            });

        }
    }
}
