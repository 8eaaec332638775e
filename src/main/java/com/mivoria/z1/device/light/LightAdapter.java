/*
 * Binds a list of light entries to RecyclerView rows. Each row has an on key, an off key, a room
 * label and a voice button, and is drawn in one of two modes chosen by setIsLearn. In learn mode
 * the row that still needs a key learned gets a blinking background on that key; the row is picked
 * through the static nowPosition and positionTag, which are shared by every adapter instance and
 * every bind call. In normal mode, keys not yet learned are dimmed and disabled, and the voice
 * button's icon shows voice support. Clicks go out through OnItemLightClickListener with the row
 * position and a tag of 1 for on or 0 for off.
 */
package com.mivoria.z1.device.light;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;

import java.util.List;

public class LightAdapter extends RecyclerView.Adapter<LightAdapter.MessageViewHolder> {
    /**
     * isLearn chooses learn-mode or normal-mode binding in setViews and what key clicks report;
     * isDelete shows the per-row delete check box.
     */
    private boolean isLearn,isDelete;
    private List<LightDetaiEntity> mObjEntity;
    private Context mContext;
    private int voiceControlTag = 0;//声音控制标记(1,关闭 2,开启 3,不支持 4，学习模式)
    private OnItemLightClickListener mLightClickListener;
    /**
     * Loaded once in the constructor and shared by every row's blinking on or off background.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Static, so it is shared across all adapters: the row currently being learned, or -1 when
     * there is none. It is set during binding and by learn-mode key clicks.
     */
    public static int nowPosition = -1;
    /**
     * Static flag set once a row has claimed the blink; while it is true, later rows in the first
     * learn branch only show their learned marks.
     */
    public static boolean positionTag = false;

    public LightAdapter(Context mContext, List<LightDetaiEntity> mObjEntity, boolean isLearn, boolean isShow) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;

        // Only isLearn is stored here; delete mode starts false and is changed only by
        // setIsDelete.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_device);
    }


    /**
     * Binding reads this only on the next bind, so callers must refresh the list afterwards; click
     * handlers read the field at click time and see the new value at once.
     */
    public void setIsLearn (boolean isLearn){
        this.isLearn = isLearn;
    }
    public void setIsDelete (boolean isDelete){
        this.isDelete = isDelete;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        // All per-row state, clicks included, is set in setViews, because a recycled holder keeps
        // whatever the previous row set.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so changes to that list show after a
        // refresh.
        return mObjEntity.size();
    }


    /**
     * Holds one row's views, looked up once at inflation; setViews rewrites their state on each
     * bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView mLightOpen, mLightOpenBg, lightRoom, mLightClose, mLightCloseBg,lightEdit,tv_light_position_bg;
        private ImageView mLightOpenMark, mLightCloseMark;
        private CheckBox mCheckBoxRoom;
        private CheckBox deleteCb;

        public MessageViewHolder(View itemView) {
            super(itemView);
            lightRoom = (TextView) itemView.findViewById(R.id.tv_light_room);
            lightEdit = (TextView) itemView.findViewById(R.id.tv_light_edit);

            mCheckBoxRoom = (CheckBox) itemView.findViewById(R.id.cb_light_room);
            // The room check box only displays state: the open and close keys check or uncheck it,
            // and tapping the box itself does not.
            mCheckBoxRoom.setClickable(false);

            mLightOpen = (TextView) itemView.findViewById(R.id.tv_light_open);
            mLightOpenBg = (TextView) itemView.findViewById(R.id.tv_light_open_bg);
            mLightOpenMark = (ImageView) itemView.findViewById(R.id.tv_light_open_mark);

            mLightClose = (TextView) itemView.findViewById(R.id.tv_light_close);
            mLightCloseBg = (TextView) itemView.findViewById(R.id.tv_light_close_bg);
            tv_light_position_bg = (TextView) itemView.findViewById(R.id.tv_light_position_bg);

            mLightCloseMark = (ImageView) itemView.findViewById(R.id.tv_light_close_mark);

            deleteCb = (CheckBox) itemView.findViewById(R.id.cb_delete);

        }

        /**
         * Sets delete-box visibility and the room label, then the learn-mode or normal-mode key
         * state, then click listeners that capture this position and entity.
         */
        public void setViews(final int position) {
            final LightDetaiEntity detaiEntity = mObjEntity.get(position);

            if (isDelete){
                deleteCb.setVisibility(View.VISIBLE);
            }else {
                deleteCb.setVisibility(View.GONE);
            }

            // getAddressName must not be null. A non-empty name also gives the check box its first
            // character, e.g. "Kitchen" shows "K".
            if (!detaiEntity.getAddressName().isEmpty()){
                lightRoom.setText(detaiEntity.getAddressName());
                mCheckBoxRoom.setText(detaiEntity.getAddressName().substring(0, 1));
            } else {
                lightRoom.setText("");
                mCheckBoxRoom.setText("");
            }

            // Learn mode keeps both keys enabled and fully opaque and sets the voice tag to 4;
            // only the blink backgrounds and learned marks differ from row to row.
            if (isLearn) {
                detaiEntity.setVoiceControlTag(4);

                lightEdit.setBackground(mContext.getResources().getDrawable(R.drawable.icon_learn_modify));
                mCheckBoxRoom.setChecked(false);
                mCheckBoxRoom.setTextColor(Color.WHITE);
                mLightClose.setEnabled(true);
                mLightClose.setAlpha(1);
                mLightOpen.setEnabled(true);
                mLightOpen.setAlpha(1);
                mLightOpenBg.setVisibility(View.GONE);
                mLightCloseBg.setVisibility(View.GONE);

                // Flags are strings in which "1" means that key has been learned. This branch runs
                // when no row is current yet, or when this row has both keys learned.
                if (nowPosition == -1 || (detaiEntity.getOnFlag().equals("1") && detaiEntity.getOffFlag().equals("1"))) {
                    // If the current row has now learned both keys, it is released so the next row
                    // that still needs a key can claim the blink.
                    if (nowPosition != -1 && nowPosition == position) {
                        if (detaiEntity.getOnFlag().equals("1") && detaiEntity.getOffFlag().equals("1")) {
                            positionTag = false;
                            nowPosition = -1;
                        }
                    }


                    // Another row has already claimed the blink, so this row only shows which of
                    // its keys are learned.
                    if (positionTag) {
                        if (detaiEntity.getOnFlag().equals("1")) {
                            mLightOpenMark.setVisibility(View.VISIBLE);
                        }
                        else {
                            mLightOpenMark.setVisibility(View.GONE);
                        }
                        if (detaiEntity.getOffFlag().equals("1")) {
                            mLightCloseMark.setVisibility(View.VISIBLE);

                        }
                        else {
                            mLightCloseMark.setVisibility(View.GONE);
                        }
                    }

                    else {
                        // No row has claimed the blink yet. The on key comes first: if it is
                        // missing, this row blinks it and becomes current. The off key blinks only
                        // once on is learned, e.g. onFlag "1" with offFlag "0" blinks the off key.
                        boolean onLearned = false;
                        if (detaiEntity.getOnFlag().equals("1")) {
                            onLearned = true;
                            mLightOpenMark.setVisibility(View.VISIBLE);

                        } else {
                            mLightOpenMark.setVisibility(View.GONE);
                            mLightOpenBg.setVisibility(View.VISIBLE);
                            mLightOpenBg.startAnimation(mAlphaAnimation);
                            nowPosition = position;
                            detaiEntity.setOpenBlingBling(true);
                            positionTag = true;
                        }

                        if (detaiEntity.getOffFlag().equals("1")) {
                            mLightCloseMark.setVisibility(View.VISIBLE);
                        } else {
                            mLightCloseMark.setVisibility(View.GONE);
                            if (onLearned) {
                                mLightCloseBg.setVisibility(View.VISIBLE);
                                mLightCloseBg.startAnimation(mAlphaAnimation);
                                nowPosition = position;
                                detaiEntity.setCloseBlingBling(true);
                                positionTag = true;
                            }
                        }
                    }

                } else if (nowPosition != -1) {
                    if (position == nowPosition) {

                        boolean onLearned = false;
                        if (detaiEntity.getOnFlag().equals("1")) {
                            onLearned = true;
                            mLightOpenMark.setVisibility(View.VISIBLE);
                        } else {
                            mLightOpenMark.setVisibility(View.GONE);
                            mLightOpenBg.setVisibility(View.VISIBLE);
                            mLightOpenBg.startAnimation(mAlphaAnimation);
                            detaiEntity.setOpenBlingBling(true);
                        }

                        if (detaiEntity.getOffFlag().equals("1")) {
                            mLightCloseMark.setVisibility(View.VISIBLE);
                        } else {
                            mLightCloseMark.setVisibility(View.GONE);
                            if (onLearned) {
                                mLightCloseBg.setVisibility(View.VISIBLE);
                                mLightCloseBg.startAnimation(mAlphaAnimation);
                                detaiEntity.setCloseBlingBling(true);
                            }
                        }
                    }
                }


                // In a single-row list, any missing key blinks whatever nowPosition holds.
                if (mObjEntity.size() == 1 && position == 0) {
                    boolean onLearned = false;
                    if (detaiEntity.getOnFlag().equals("1")) {
                        onLearned = true;
                        mLightOpenMark.setVisibility(View.VISIBLE);
                    } else {
                        mLightOpenMark.setVisibility(View.GONE);
                        mLightOpenBg.setVisibility(View.VISIBLE);
                        mLightOpenBg.startAnimation(mAlphaAnimation);
                        detaiEntity.setOpenBlingBling(true);
                        positionTag = true;
                    }

                    if (detaiEntity.getOffFlag().equals("1")) {
                        mLightCloseMark.setVisibility(View.VISIBLE);
                    } else {
                        mLightCloseMark.setVisibility(View.GONE);
                        if (onLearned) {
                            mLightCloseBg.setVisibility(View.VISIBLE);
                            mLightCloseBg.startAnimation(mAlphaAnimation);
                            positionTag = true;
                        }
                    }
                }


                // Whatever the branches above did, the learned marks end up matching the two
                // flags.
                if (detaiEntity.getOffFlag().equals("1")) {
                    mLightCloseMark.setVisibility(View.VISIBLE);
                } else {
                    mLightCloseMark.setVisibility(View.GONE);

                }
                if (detaiEntity.getOnFlag().equals("1")) {
                    mLightOpenMark.setVisibility(View.VISIBLE);
                } else {
                    mLightOpenMark.setVisibility(View.GONE);
                }

            } else {
                // Normal mode: voiceFlag "1" gives tag 2. Otherwise a non-null voiceFlag with both
                // keys learned gives tag 1, and anything else gives tag 3. The tag is stored on
                // the entity and sent back by the voice button.
                if (detaiEntity.getVoiceFlag() != null && detaiEntity.getVoiceFlag().equals("1")) {
                    detaiEntity.setVoiceControlTag(2);

                    lightEdit.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));

                } else if (detaiEntity.getVoiceFlag() != null && detaiEntity.getOffFlag().equals("1") && detaiEntity.getOnFlag().equals("1")) {
                    detaiEntity.setVoiceControlTag(1);

                    lightEdit.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));

                } else {
                    detaiEntity.setVoiceControlTag(3);

                    lightEdit.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_unor));
                }

                // Clears any blink left over from a time when this holder was bound in learn mode.
                mLightOpenBg.clearAnimation();
                mLightCloseBg.clearAnimation();
                mLightOpenBg.setVisibility(View.GONE);
                mLightCloseBg.setVisibility(View.GONE);
                mLightCloseMark.setVisibility(View.GONE);
                mLightOpenMark.setVisibility(View.GONE);
                // A key not yet learned is shown at half opacity and disabled, so it cannot be
                // clicked.
                if (detaiEntity.getOffFlag().equals("1")) {
                    mLightClose.setAlpha(1);
                    mLightClose.setEnabled(true);
                } else {
                    mLightClose.setAlpha((float) 0.5);
                    mLightClose.setEnabled(false);
                }
                if (detaiEntity.getOnFlag().equals("1")) {
                    mLightOpen.setAlpha(1);
                    mLightOpen.setEnabled(true);
                } else {
                    mLightOpen.setAlpha((float) 0.5);
                    mLightOpen.setEnabled(false);

                }
            }


            // In normal mode the on key marks the row as lit and reports tag 1. In learn mode it
            // makes this row current and reports a learn request instead.
            mLightOpen.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void  onNoDoubleClick(View v){
                    if (!isLearn){
                        mCheckBoxRoom.setChecked(true);
                        mCheckBoxRoom.setTextColor(0xfff7ac00);
                        tv_light_position_bg.setBackground(mContext.getResources().getDrawable(R.drawable.icon_light01_on));

                        if (mLightClickListener!=null){
                            mLightClickListener.onLightOpenCloseClick(position,1);
                        }

                    }else {
                        nowPosition = position;
                        if (mLightClickListener!=null){
                            mLightClickListener.onLearnLightClick(position,1);
                        }
                    }
                }

            });

            // Mirrors the on key with tag 0. In learn mode it also clears positionTag, so the next
            // bind picks the blinking key again.
            mLightClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!isLearn){
                        mCheckBoxRoom.setChecked(false);
                        mCheckBoxRoom.setTextColor(Color.WHITE);
                        tv_light_position_bg.setBackground(mContext.getResources().getDrawable(R.drawable.icon_light01));

                        if (mLightClickListener!=null){
                            mLightClickListener.onLightOpenCloseClick(position,0);
                        }
                    }else {
                        nowPosition = position;
                        positionTag = false;
                        if (mLightClickListener!=null){
                            mLightClickListener.onLearnLightClick(position,0);
                        }
                    }
                }
            });

            // Reports the voice tag that the last bind stored on this entity, matching the icon
            // then shown.
            lightEdit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void  onNoDoubleClick(View v){
                    if (mLightClickListener!=null){
                        mLightClickListener.onVoiceClick(position,detaiEntity.getVoiceControlTag());
                    }
                }
            });


        }

    }

    /**
     * Until this is set, key clicks still change the row's look but nothing is reported.
     */
    public void setOnItemLightClickListener (OnItemLightClickListener lightClickListener){
        this.mLightClickListener=lightClickListener;
    }

    /**
     * In both key callbacks, tag is 1 for the on key and 0 for the off key.
     */
    public interface OnItemLightClickListener{
        void onLightOpenCloseClick(int position, int tag);
        void onLearnLightClick(int position, int tag);
        void onVoiceClick(int position,int voiceControlTag);
    }
}
