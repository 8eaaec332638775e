/*
 * Backs a RecyclerView list of switch devices, showing each row either in a learning layout or in
 * a control layout depending on the isLearn flag, with an optional delete checkbox.
 * onBindViewHolder hands each position to the holder's setViews. setViews reads the
 * LightDetaiEntity at that position, sets visibility, enabled state and icons, and rebinds every
 * click handler so each reports that position to the one OnItemLightClickListener. In learning
 * mode two static fields, shared by every adapter instance, remember which unlearned row was
 * picked to blink, so later bindings keep highlighting that same row. Mode flags changed through
 * the setters only show once rows are rebound.
 */
package com.mivoria.z1.device.switcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;

import java.util.List;

public class SwitcherAdapter extends RecyclerView.Adapter<SwitcherAdapter.MessageViewHolder> {
    /**
     * Position of the row chosen to blink in learning mode, or -1 while none has been chosen;
     * being static, the value outlives this adapter and every instance sees it.
     */
    public static int positionTagInt = -1;
    /**
     * Set once a blinking row has been chosen in learning mode; while it is true, no other
     * unlearned row can claim the highlight.
     */
    public static boolean positionTagSwitcher;

    private Context mContext;
    private List<LightDetaiEntity> mObjEntity;
    private LightAdapter.OnItemLightClickListener mLightClickListener;
    private int voiceControlTag = 0;
    private boolean isLearn;
    private boolean isDelete;
    /**
     * Loaded once in the constructor and started on every blinking background, so all rows share
     * this single animation object.
     */
    private AlphaAnimation mAlphaAnimation;

    public SwitcherAdapter(Context mContext, List<LightDetaiEntity> mObjEntity, boolean isLearn, boolean isDelete) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;
        this.isDelete = isDelete;
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_device);
    }

    /**
     * Read only in setViews, so the new mode appears on rows as they are rebound; this setter does
     * not ask the RecyclerView to refresh.
     */
    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    /**
     * Like setIsLearn, this takes effect only on the next bind of each row.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switcher, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is held by reference, so items the
        // caller adds or removes show up once the adapter is notified.
        return mObjEntity.size();
    }

    /**
     * This is the one receiver for the clicks of every row; until it is set, taps on any button do
     * nothing.
     */
    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener mLightClickListener) {
        this.mLightClickListener = mLightClickListener;
    }

    /**
     * Looks up all row views once in its constructor; because holders are reused for other
     * positions, setViews must reset every view it touches on each bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView curtainsRoom, curtainsEdit, curtainsState, mCurtainsStudy, mCurtainsStudyBg, curtainsRoomInner;
        private FrameLayout mCurtainsOpne, mCurtainsClose, mCurtainsStop;
        private TextView tv_curtains_open;

        private LinearLayout learnLl;
        private RelativeLayout controlLl;

        private CheckBox deleteCb;
        private ImageView mCurtainsStudyMark;

        public MessageViewHolder(View itemView) {
            super(itemView);
            curtainsRoom = (TextView) itemView.findViewById(R.id.tv_curtains_room);//房间名
            curtainsRoomInner = (TextView) itemView.findViewById(R.id.tv_curtains_room_inner);//房间名
            curtainsEdit = (TextView) itemView.findViewById(R.id.tv_curtains_edit_learn);//编辑按钮
            curtainsState = (TextView) itemView.findViewById(R.id.tv_curtains_edit);//语音状态
            mCurtainsOpne = (FrameLayout) itemView.findViewById(R.id.fl_curtains_open);//开
            mCurtainsClose = (FrameLayout) itemView.findViewById(R.id.fl_curtains_close);//关
            mCurtainsStop = (FrameLayout) itemView.findViewById(R.id.fl_curtains_stop);//暂停
            mCurtainsStudy = (TextView) itemView.findViewById(R.id.tv_curtains_stop_learn);//学习
            mCurtainsStudyBg = (TextView) itemView.findViewById(R.id.tv_curtains_stop_bg_learn);//闪烁背景
            mCurtainsStudyMark = (ImageView) itemView.findViewById(R.id.tv_curtains_stop_mark_learn);//学习完毕标记
            tv_curtains_open = (TextView) itemView.findViewById(R.id.tv_curtains_open);

            learnLl = (LinearLayout) itemView.findViewById(R.id.ll_curtains_top_learn);
            controlLl = (RelativeLayout) itemView.findViewById(R.id.ll_curtains_top);


            deleteCb = (CheckBox) itemView.findViewById(R.id.cb_delete);
        }

        /**
         * The click handlers created below capture position, so each bind replaces them with
         * handlers for the new position.
         */
        public void setViews(final int position) {
            final LightDetaiEntity detaiEntity = mObjEntity.get(position);
            if (isDelete) {//删除状态时显示删除框
                deleteCb.setVisibility(View.VISIBLE);
            } else {
                deleteCb.setVisibility(View.GONE);
            }
            if (isLearn) {//学习状态
                mCurtainsStudyBg.setVisibility(View.GONE);
                mCurtainsStudyMark.setVisibility(View.GONE);
                // Shows the blink again for the remembered row, but only while that row is still
                // unlearned (study flag other than "1").
                if (positionTagInt != -1 && positionTagInt == position && !"1".equals(detaiEntity.getStudyFlag())) {
                    mCurtainsStudyBg.setVisibility(View.VISIBLE);
                    mCurtainsStudyBg.startAnimation(mAlphaAnimation);
                }
                // Once a row has been chosen, other rows only get the learned mark or nothing;
                // they never start blinking here.
                if (positionTagSwitcher) {
                    if ("1".equals(detaiEntity.getStudyFlag())) {
                        mCurtainsStudyMark.setVisibility(View.VISIBLE);
                    } else {
                        mCurtainsStudyMark.setVisibility(View.GONE);
                    }
                } else {
                    if ("1".equals(detaiEntity.getStudyFlag())) {//已学习完毕
                        mCurtainsStudyMark.setVisibility(View.VISIBLE);
                    } else {
                        mCurtainsStudyMark.setVisibility(View.GONE);
                        // The first unlearned row bound while no row is chosen starts blinking and
                        // is recorded in the static fields; e.g. with rows 0 and 1 learned and row
                        // 2 not, binding 0, 1, 2 in order sets positionTagInt to 2 and
                        // positionTagSwitcher to true.
                        mCurtainsStudyBg.setVisibility(View.VISIBLE);
                        mCurtainsStudyBg.startAnimation(mAlphaAnimation);
                        detaiEntity.setBlingBling(true);
                        positionTagSwitcher = true;
                        positionTagInt = position;
                    }
                }
            } else {//使用状态
                mCurtainsStudyBg.setVisibility(View.GONE);
                mCurtainsStudyMark.setVisibility(View.GONE);
                // In use mode, close and stop are dimmed to half alpha and disabled unless the row
                // is learned; the open button is left as it is.
                if (detaiEntity.getStudyFlag() != null && detaiEntity.getStudyFlag().equals("1")) {//已学习完毕
                    mCurtainsClose.setAlpha(1.0f);
                    mCurtainsClose.setEnabled(true);
                    mCurtainsStop.setAlpha(1.0f);
                    mCurtainsStop.setEnabled(true);
                } else {
                    mCurtainsClose.setAlpha(0.5f);
                    mCurtainsClose.setEnabled(false);
                    mCurtainsStop.setAlpha(0.5f);
                    mCurtainsStop.setEnabled(false);
                }
            }
            //设置房间名
            if (isLearn) {
                controlLl.setVisibility(View.GONE);
                learnLl.setVisibility(View.VISIBLE);
                curtainsRoom.setVisibility(View.GONE);
                curtainsRoomInner.setVisibility(View.VISIBLE);
                // A null address name leaves the label's current text, which may still be the text
                // of the row this holder showed before.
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

            if (!isLearn) {
                //设置语音标记，背景
                if (detaiEntity.getVoiceFlag().equals("1")) {
                    detaiEntity.setVoiceControlTag(2);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                } else if ("1".equals(detaiEntity.getStudyFlag())) {
                    detaiEntity.setVoiceControlTag(1);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    detaiEntity.setVoiceControlTag(3);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_unor));
                }
            }
            //设置开关及学习按钮点击事件
            mCurtainsStudy.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position, 0);
                    }
                }
            });
            // Sends whatever tag the entity holds when tapped; in learning mode the block above
            // does not run, so the tag is not refreshed on that bind.
            curtainsState.setOnClickListener(new View.OnClickListener() {//语音开关
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());
                    }
                }
            });
            // The edit label reuses onVoiceClick with the fixed code 4, a value none of the
            // voice-tag branches above produce.
            curtainsEdit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 4);
                    }
                }
            });
            // Open, close and stop report the codes 1, 0 and 2 through onLightOpenCloseClick; only
            // close is wrapped in the double-click guard.
            mCurtainsOpne.setOnClickListener(new View.OnClickListener() {//开
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 1);
                    }
                }
            });
            mCurtainsClose.setOnClickListener(new NoDoubleClickListener() {//关
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 0);
                        // Close and stop also set the open label's icon directly in this row,
                        // whatever the listener does; open leaves the icon unchanged.
                        tv_curtains_open.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_chazuo02));
                    }
                }
            });
            mCurtainsStop.setOnClickListener(new View.OnClickListener() {//暂
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 2);
                        tv_curtains_open.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_chazuo_on));
                    }
                }
            });
        }
    }
}
