/*
 * Binds a list of LightDetaiEntity rows to curtain cards with two layouts. The learning layout
 * highlights one unlearned row with a pulsing background and marks learned rows. The control
 * layout has open, close and stop buttons that stay dimmed and disabled until the row's study flag
 * is "1". Every click goes to a LightAdapter.OnItemLightClickListener with the row position and an
 * action code, and does nothing while no listener is set. The static positionTagInt and
 * positionTagCurtain fields record which row is highlighted across binds and across all adapter
 * instances; this file only ever sets them and never clears them.
 */
package com.mivoria.z1.device.curtains;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;

import java.util.List;

public class CurtainsAdapter extends RecyclerView.Adapter<CurtainsAdapter.MessageViewHolder> {

    private Context mContext;
    private List<LightDetaiEntity> mObjEntity;
    private LightAdapter.OnItemLightClickListener mLightClickListener;
    /**
     * Loaded once in the constructor and shared by every holder, so each row's highlighted
     * background runs the same animation instance.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Chooses the learning or the control layout for every row. setIsLearn only stores the value
     * and does not notify the adapter, so rows redraw only when the caller refreshes them.
     */
    private boolean isLearn;
    private int voiceControlTag = 0;
    /**
     * Position of the row whose background is highlighted, or -1 for none. Because it is static,
     * the value outlives this adapter and is shared with any other instance.
     */
    public static int positionTagInt = -1;
    /**
     * Turns true once an unlearned row has been auto-highlighted, so that later unlearned rows
     * bound in the same pass are not highlighted as well.
     */
    public static boolean positionTagCurtain = false;

    public CurtainsAdapter(Context context, List<LightDetaiEntity> objEntity, boolean isLearn) {
        mContext = context;
        mObjEntity = objEntity;
        this.isLearn = isLearn;
        // The cast needs the animation resource's root to be an alpha animation; any other root
        // type throws ClassCastException here.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(
                context, R.anim.alpha_anim_device);
    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_curtains, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Holders are recycled, so all visibility, text and click listeners are set again on every
        // bind rather than once per holder.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the caller's later edits appear after a notify call; a
        // null list throws here.
        return mObjEntity.size();
    }

    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener listener) {
        mLightClickListener = listener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView curtainsRoom;

        private TextView curtainsRoomInner;

        private TextView curtainsEdit;

        private TextView curtainsState;

        private FrameLayout mCurtainsOpne;

        private FrameLayout mCurtainsClose;

        private FrameLayout mCurtainsStop;

        private TextView mCurtainsStudy;

        private TextView mCurtainsStudyBg;

        private ImageView mCurtainsStudyMark;

        private LinearLayout learnLl;

        private LinearLayout controlLl;

        public MessageViewHolder(View itemView) {
            super(itemView);
            curtainsRoom = (TextView) itemView
                    .findViewById(R.id.tv_curtains_room);
            curtainsRoomInner = (TextView) itemView
                    .findViewById(R.id.tv_curtains_room_inner);
            curtainsEdit = (TextView) itemView
                    .findViewById(R.id.tv_curtains_edit_learn);
            curtainsState = (TextView) itemView
                    .findViewById(R.id.tv_curtains_edit);
            mCurtainsOpne = (FrameLayout) itemView
                    .findViewById(R.id.fl_curtains_open);
            mCurtainsClose = (FrameLayout) itemView
                    .findViewById(R.id.fl_curtains_close);
            mCurtainsStop = (FrameLayout) itemView
                    .findViewById(R.id.fl_curtains_stop);
            mCurtainsStudy = (TextView) itemView
                    .findViewById(R.id.tv_curtains_stop_learn);
            mCurtainsStudyBg = (TextView) itemView
                    .findViewById(R.id.tv_curtains_stop_bg_learn);
            mCurtainsStudyMark = (ImageView) itemView
                    .findViewById(R.id.tv_curtains_stop_mark_learn);
            learnLl = (LinearLayout) itemView
                    .findViewById(R.id.ll_curtains_top_learn);
            controlLl = (LinearLayout) itemView
                    .findViewById(R.id.ll_curtains_top);
        }

        /**
         * Builds one row from mObjEntity at position. getStudyFlag() and, in control mode,
         * getVoiceFlag() are dereferenced, so a null flag throws NullPointerException.
         */
        public void setViews(final int position) {

            final LightDetaiEntity detaiEntity = mObjEntity.get(position);

            // Both learning decorations are hidden first, because a recycled holder may still show
            // the previous row's state.
            if (isLearn) {
                mCurtainsStudyBg.setVisibility(View.GONE);
                mCurtainsStudyMark.setVisibility(View.GONE);

                // Re-highlights the remembered row when it is rebound, but only while that row is
                // still unlearned.
                if (positionTagInt != -1 && positionTagInt == position && !detaiEntity.getStudyFlag().equals("1")) {
                    mCurtainsStudyBg.setVisibility(View.VISIBLE);
                    mCurtainsStudyBg.startAnimation(mAlphaAnimation);
                }
                // Example with flags "1", "0", "0" and positionTagCurtain false: row 0 gets the
                // mark; row 1 is highlighted and sets positionTagInt to 1 and positionTagCurtain
                // to true; row 2 then only hides its mark. Which row is first depends on the order
                // in which RecyclerView binds rows.
                if (positionTagCurtain) {
                    if (detaiEntity.getStudyFlag().equals("1")) {
                        mCurtainsStudyMark.setVisibility(View.VISIBLE);
                    } else {
                        mCurtainsStudyMark.setVisibility(View.GONE);
                    }
                } else {
                    if (detaiEntity.getStudyFlag().equals("1")) {
                        mCurtainsStudyMark.setVisibility(View.VISIBLE);
                    } else {
                        mCurtainsStudyMark.setVisibility(View.GONE);
                        mCurtainsStudyBg.setVisibility(View.VISIBLE);
                        mCurtainsStudyBg.startAnimation(mAlphaAnimation);
                        positionTagCurtain = true;
                        positionTagInt = position;
                    }
                }
            } else {
                mCurtainsStudyBg.setVisibility(View.GONE);
                mCurtainsStudyMark.setVisibility(View.GONE);

                // A disabled button does not deliver touches to the click listeners set below, so
                // unlearned rows cannot send open, close or stop.
                if (detaiEntity.getStudyFlag().equals("1")) {
                    mCurtainsOpne.setAlpha(1.0f);
                    mCurtainsOpne.setEnabled(true);
                    mCurtainsClose.setAlpha(1.0f);
                    mCurtainsClose.setEnabled(true);
                    mCurtainsStop.setAlpha(1.0f);
                    mCurtainsStop.setEnabled(true);
                } else {
                    mCurtainsOpne.setAlpha(0.5f);
                    mCurtainsOpne.setEnabled(false);
                    mCurtainsClose.setAlpha(0.5f);
                    mCurtainsClose.setEnabled(false);
                    mCurtainsStop.setAlpha(0.5f);
                    mCurtainsStop.setEnabled(false);
                }

            }


            // Each mode shows its own layout and its own room label. When the address name is
            // null, the label keeps whatever text the recycled view already held.
            if (isLearn) {
                controlLl.setVisibility(View.GONE);
                learnLl.setVisibility(View.VISIBLE);
                curtainsRoom.setVisibility(View.GONE);
                curtainsRoomInner.setVisibility(View.VISIBLE);
                if (detaiEntity.getAddressName() != null) {
                    curtainsRoomInner.setText(detaiEntity.getAddressName());
                }
            } else {
                controlLl.setVisibility(View.VISIBLE);
                learnLl.setVisibility(View.GONE);
                curtainsRoomInner.setVisibility(View.GONE);
                curtainsRoom.setVisibility(View.VISIBLE);
                if (detaiEntity.getAddressName() != null) {
                    curtainsRoom.setText(detaiEntity.getAddressName());
                }
            }

            // Records a voice state code on the entity for the click below: 2 when voice is on, 1
            // when the row is learned but voice is off, 3 when it is not learned. The voice flag
            // is checked first. In learning mode the code is not updated, so it keeps the value
            // from the last control-mode bind.
            if (!isLearn) {
                if (detaiEntity.getVoiceFlag().equals("1")) {
                    detaiEntity.setVoiceControlTag(2);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                } else if (detaiEntity.getStudyFlag().equals("1")) {
                    detaiEntity.setVoiceControlTag(1);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    detaiEntity.setVoiceControlTag(3);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_unor));
                }
            }

            // Sends learn action 0 for this row. It also sets positionTagInt, so the next bind
            // pulses this row unless its study flag has become "1".
            mCurtainsStudy.setOnClickListener(new NoDoubleClickListener() {

                @Override
                protected void onNoDoubleClick(View v) {
                    if (null != mLightClickListener) {
                        mLightClickListener.onLearnLightClick(position, 0);
                        positionTagInt = position;
                    }


                }
            });


            // Passes the code stored during binding (2, 1 or 3), so the listener can tell the
            // three voice states apart.
            curtainsState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mLightClickListener) {
                        mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());
                    }
                }
            });

            // The edit view reuses onVoiceClick with the fixed code 4 rather than a stored state.
            curtainsEdit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (null != mLightClickListener) {
                        mLightClickListener.onVoiceClick(position, 4);
                    }
                }
            });

            // Action codes for onLightOpenCloseClick are 1 open, 0 close and 2 stop. Only close is
            // wrapped in NoDoubleClickListener; open and stop use plain listeners.
            mCurtainsOpne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mLightClickListener) {
                        mLightClickListener.onLightOpenCloseClick(position, 1);
                    }

                }
            });

            mCurtainsClose.setOnClickListener(new NoDoubleClickListener() {

                @Override
                protected void onNoDoubleClick(View v) {
                    if (null != mLightClickListener) {
                        mLightClickListener.onLightOpenCloseClick(position, 0);
                    }

                }
            });

            mCurtainsStop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mLightClickListener) {
                        mLightClickListener.onLightOpenCloseClick(position, 2);
                    }

                }
            });
        }
    }
}
