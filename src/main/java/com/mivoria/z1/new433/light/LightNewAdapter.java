/*
 * Shows a list of light groups in a RecyclerView, where each row is one inner list of
 * LightDetaiEntity items and gets a one-, two- or three-light layout chosen from that list's size.
 * The RecyclerView calls getItemViewType to pick the layout, onCreateViewHolder to inflate it, and
 * onBindViewHolder, which hands the row index to MessageViewHolder.setViews. setViews shows or
 * hides the edit and delete controls from the shared isLearn and isDeleteChild flags, writes each
 * light's name and voice icon, and attaches click handlers. Those handlers report the row index, a
 * state code and the light's index within the group to the one registered
 * OnItemLightClickListener. During binding a voice tag is stored on each entity, and the voice
 * button's handler reads it back when tapped.
 */
package com.mivoria.z1.new433.light;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;

import java.util.List;

public class LightNewAdapter extends RecyclerView.Adapter<LightNewAdapter.MessageViewHolder> {
    /**
     * Stays null until setOnItemLightClickListener is called. Every click handler checks for null,
     * so taps before a listener is registered do nothing.
     */
    private OnItemLightClickListener mLightClickListener;
    /**
     * The outer list holds one entry per row and each inner list holds that row's lights. The
     * caller's list is kept by reference, so changes the caller makes to it are read on the next
     * bind or count.
     */
    private List<List<LightDetaiEntity>> mObjEntity;
    private Context mContext;
    /**
     * When true, each light's voice button is hidden and its position icon is shown in its place;
     * when false it is the other way round.
     */
    private boolean isLearn;
    /**
     * Controls whether the row's single delete icon is shown.
     */
    private boolean isDeleteChild;

    /**
     * The flags set the initial look of every row; later changes go through setIsLearn and
     * setIsDelete.
     */
    public LightNewAdapter(Context context, List<List<LightDetaiEntity>> mObjs, boolean isLearning, boolean isDelete) {
        mContext = context;
        mObjEntity = mObjs;
        isLearn = isLearning;
        isDeleteChild = isDelete;
    }

    /**
     * Only the field changes here. Rows already on screen keep their old look until they are bound
     * again.
     */
    public void setIsLearn(boolean isLearning) {
        isLearn = isLearning;
    }

    /**
     * Like setIsLearn, this only changes the field that later binds read.
     */
    public void setIsDelete(boolean isDelete) {
        isDeleteChild = isDelete;
    }

    /**
     * viewType comes from getItemViewType, which returns only 1, 2 or 3, so one of the three
     * layouts is always inflated.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case 1:
                // Passing false for attachToRoot lets the parent's layout params apply while
                // leaving the attaching to the RecyclerView.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_one, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_two, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_three, parent, false);
                break;
        }
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the number of lights in the group; anything else uses the three-light layout
        if (mObjEntity != null && mObjEntity.get(position).size() == 1) {
            return 1;
        } else if (mObjEntity != null && mObjEntity.get(position).size() == 2) {
            return 2;
        } else {
            return 3;

        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is shown until a list is supplied.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    /**
     * One holder type serves all three layouts. It looks up the views of every layout, but
     * setViews touches only the set that matches the group size.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) in the constructor, so itemView is already
         * set when these lookups run.
         */
        private ImageView deleteOne = (ImageView) itemView.findViewById(R.id.iv_delete_child_one);
        private ImageView deleteTwo = (ImageView) itemView.findViewById(R.id.iv_delete_child_two);
        private ImageView deleteThree = (ImageView) itemView.findViewById(R.id.iv_delete_child_three);
        private TextView positionOne = (TextView) itemView.findViewById(R.id.tv_one_position);
        private TextView mLightOpenOne = (TextView) itemView.findViewById(R.id.tv_one_open);
        private TextView mLightCloseOne = (TextView) itemView.findViewById(R.id.tv_one_close);
        private TextView lightEditOne = (TextView) itemView.findViewById(R.id.tv_one_edit);
        private TextView positionTwo1 = (TextView) itemView.findViewById(R.id.tv_two_position_one);
        private TextView mLightOpenTwo1 = (TextView) itemView.findViewById(R.id.tv_two_open_one);
        private TextView mLightCloseTwo1 = (TextView) itemView.findViewById(R.id.tv_two_close_one);
        private TextView lightEditTwo1 = (TextView) itemView.findViewById(R.id.tv_two_edit_one);
        private TextView positionTwo2 = (TextView) itemView.findViewById(R.id.tv_two_position_two);
        private TextView mLightOpenTwo2 = (TextView) itemView.findViewById(R.id.tv_two_open_two);
        private TextView mLightCloseTwo2 = (TextView) itemView.findViewById(R.id.tv_two_close_two);
        private TextView lightEditTwo2 = (TextView) itemView.findViewById(R.id.tv_two_edit_two);
        private TextView positionThree1 = (TextView) itemView.findViewById(R.id.tv_three_position_one);
        private TextView mLightOpenThree1 = (TextView) itemView.findViewById(R.id.tv_three_open_one);
        private TextView mLightCloseThree1 = (TextView) itemView.findViewById(R.id.tv_three_close_one);
        private TextView lightEditThree1 = (TextView) itemView.findViewById(R.id.tv_three_edit_one);
        private TextView positionThree2 = (TextView) itemView.findViewById(R.id.tv_three_position_two);
        private TextView mLightOpenThree2 = (TextView) itemView.findViewById(R.id.tv_three_open_two);
        private TextView mLightCloseThree2 = (TextView) itemView.findViewById(R.id.tv_three_close_two);
        private TextView lightEditThree2 = (TextView) itemView.findViewById(R.id.tv_three_edit_two);
        private TextView positionThree3 = (TextView) itemView.findViewById(R.id.tv_three_position_three);
        private TextView mLightOpenThree3 = (TextView) itemView.findViewById(R.id.tv_three_open_three);
        private TextView mLightCloseThree3 = (TextView) itemView.findViewById(R.id.tv_three_close_three);
        private TextView lightEditThree3 = (TextView) itemView.findViewById(R.id.tv_three_edit_three);

        /**
         * These position icons are shown in learn mode instead of the voice buttons. Tapping one
         * reports voice state 3 with that light's index.
         */
        private ImageView position11 = (ImageView) itemView.findViewById(R.id.iv_edit_position_11);
        private ImageView position21 = (ImageView) itemView.findViewById(R.id.iv_edit_position_21);
        private ImageView position22 = (ImageView) itemView.findViewById(R.id.iv_edit_position_22);
        private ImageView position31 = (ImageView) itemView.findViewById(R.id.iv_edit_position_31);
        private ImageView position32 = (ImageView) itemView.findViewById(R.id.iv_edit_position_32);
        private ImageView position33 = (ImageView) itemView.findViewById(R.id.iv_edit_position_33);


        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The branch is chosen by the group's size again, matching the choice in getItemViewType.
         * The final else covers groups of three and larger, and it reads only the first three
         * lights.
         */
        public void setViews(final int position) {
            if (mObjEntity.get(position).size() == 1) {
                final LightDetaiEntity detaiEntity = mObjEntity.get(position).get(0);
                // In learn mode the voice button is swapped for the position icon. Both
                // visibilities are set on each bind so that a recycled holder does not keep a
                // previous row's state.
                if (isLearn) {
                    lightEditOne.setVisibility(View.GONE);
                    position11.setVisibility(View.VISIBLE);
                } else {
                    lightEditOne.setVisibility(View.VISIBLE);
                    position11.setVisibility(View.GONE);
                }
                // The delete icon is set on each bind for the same reason: a reused holder may
                // have shown it for another row.
                if (isDeleteChild) {
                    deleteOne.setVisibility(View.VISIBLE);
                } else {
                    deleteOne.setVisibility(View.GONE);
                }
                positionOne.setText(detaiEntity.getAddressName().toString());
                // A voice flag equal to "1" gives tag 2 and the on icon. Any other value,
                // including null, gives tag 1 and the off icon. Example: a flag of "0" stores tag
                // 1 on the entity and shows icon_voice_off.
                if (!(detaiEntity.getVoiceFlag() != null && detaiEntity.getVoiceFlag().equals("1"))) {
                    // The tag is written onto the shared entity, not kept in the holder, so it
                    // persists in the data list beyond this bind.
                    detaiEntity.setVoiceControlTag(1);
                    lightEditOne.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    detaiEntity.setVoiceControlTag(2);
                    lightEditOne.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                }


                // The tag is read when the button is tapped, not when the handler is created, so
                // the listener gets the value stored on the entity at tap time.
                lightEditOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag(), 0);
                        }
                    }
                });
                // For onLearnLightClick the state is 1 for open and 0 for close, and the last
                // argument is the light's index within the group, here 0.
                mLightOpenOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightCloseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                // The one delete icon per layout reports the group's last index: 0 here, 1 in the
                // two-light layout and 2 in the three-light layout.
                deleteOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLightOpenCloseClick(position, 0);
                        }
                    }
                });
                // Learn-mode position icon for the only light: voice state 3, index 0.
                position11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 3, 0);
                        }
                    }
                });

            } else if (mObjEntity.get(position).size() == 2) {
                // The first light of a two-light group fills the upper set of views, whose
                // handlers report index 0.
                final LightDetaiEntity lightOne = mObjEntity.get(position).get(0);
                // Both lights switch together, because one flag drives the whole row.
                if (isLearn) {
                    lightEditTwo1.setVisibility(View.GONE);
                    lightEditTwo2.setVisibility(View.GONE);
                    position21.setVisibility(View.VISIBLE);
                    position22.setVisibility(View.VISIBLE);

                } else {
                    lightEditTwo1.setVisibility(View.VISIBLE);
                    lightEditTwo2.setVisibility(View.VISIBLE);
                    position21.setVisibility(View.GONE);
                    position22.setVisibility(View.GONE);
                }
                if (isDeleteChild) {
                    deleteTwo.setVisibility(View.VISIBLE);
                } else {
                    deleteTwo.setVisibility(View.GONE);
                }
                // The name is set before the voice icon; both use the same entity that the
                // handlers capture.
                positionTwo1.setText(lightOne.getAddressName().toString());
                if (!(lightOne.getVoiceFlag() != null && lightOne.getVoiceFlag().equals("1"))) {
                    lightOne.setVoiceControlTag(1);
                    lightEditTwo1.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    lightOne.setVoiceControlTag(2);
                    lightEditTwo1.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                }

                // Reports index 0 with the first light's stored tag, 1 or 2.
                lightEditTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, lightOne.getVoiceControlTag(), 0);
                        }
                    }
                });
                // The second light uses the same flag-to-tag rule as the first and reports index 1
                // from its handlers.
                final LightDetaiEntity lightTwo = mObjEntity.get(position).get(1);
                positionTwo2.setText(lightTwo.getAddressName().toString());
                if (!(lightTwo.getVoiceFlag() != null && lightTwo.getVoiceFlag().equals("1"))) {
                    lightTwo.setVoiceControlTag(1);
                    lightEditTwo2.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    lightTwo.setVoiceControlTag(2);
                    lightEditTwo2.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                }
                // Reads lightTwo's tag, so the two voice buttons in a row report their own lights'
                // states.
                lightEditTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, lightTwo.getVoiceControlTag(), 1);
                        }
                    }
                });

                // Open and close for the first light send state 1 or 0 with index 0. The second
                // light's pair below sends the same states with index 1.
                mLightOpenTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightCloseTwo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                mLightOpenTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });
                mLightCloseTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });

                // A single delete icon covers the row and reports index 1, the last index of a
                // two-light group.
                deleteTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLightOpenCloseClick(position, 1);
                        }
                    }
                });
                // Position icons for the two lights report voice state 3 with index 0 and index 1.
                position21.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 3, 0);
                        }
                    }
                });
                position22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 3, 1);
                        }
                    }
                });

            } else {
                // Three-light layout: lights 0, 1 and 2 each get a name, a voice icon and open,
                // close and voice handlers that report their own index.
                final LightDetaiEntity lightOne = mObjEntity.get(position).get(0);
                // All three voice buttons and all three position icons swap together according to
                // isLearn.
                if (isLearn) {
                    lightEditThree1.setVisibility(View.GONE);
                    lightEditThree2.setVisibility(View.GONE);
                    lightEditThree3.setVisibility(View.GONE);
                    position31.setVisibility(View.VISIBLE);
                    position32.setVisibility(View.VISIBLE);
                    position33.setVisibility(View.VISIBLE);
                } else {
                    lightEditThree1.setVisibility(View.VISIBLE);
                    lightEditThree2.setVisibility(View.VISIBLE);
                    lightEditThree3.setVisibility(View.VISIBLE);
                    position31.setVisibility(View.GONE);
                    position32.setVisibility(View.GONE);
                    position33.setVisibility(View.GONE);
                }
                // Shown or hidden on each bind, since the holder may be recycled from another row.
                if (isDeleteChild) {
                    deleteThree.setVisibility(View.VISIBLE);
                } else {
                    deleteThree.setVisibility(View.GONE);
                }
                // The first light's name and voice state fill the top slot of the three.
                positionThree1.setText(lightOne.getAddressName().toString());
                // Same rule as the other layouts: only a flag of "1" gives tag 2 and the on icon.
                if (!(lightOne.getVoiceFlag() != null && lightOne.getVoiceFlag().equals("1"))) {
                    lightOne.setVoiceControlTag(1);
                    lightEditThree1.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    lightOne.setVoiceControlTag(2);
                    lightEditThree1.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                }


                // Index 0; the tag read at tap time is the one just stored on lightOne.
                lightEditThree1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, lightOne.getVoiceControlTag(), 0);
                        }
                    }
                });
                // The second light fills the middle slot, and its handlers report index 1.
                final LightDetaiEntity light2 = mObjEntity.get(position).get(1);
                positionThree2.setText(light2.getAddressName().toString());
                if (!(light2.getVoiceFlag() != null && light2.getVoiceFlag().equals("1"))) {
                    light2.setVoiceControlTag(1);
                    lightEditThree2.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    light2.setVoiceControlTag(2);
                    lightEditThree2.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                }


                // Reports index 1 with light2's stored tag.
                lightEditThree2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, light2.getVoiceControlTag(), 1);
                        }
                    }
                });
                // The third light fills the bottom slot, and its handlers report index 2.
                final LightDetaiEntity light3 = mObjEntity.get(position).get(2);
                positionThree3.setText(light3.getAddressName().toString());
                if (!(light3.getVoiceFlag() != null && light3.getVoiceFlag().equals("1"))) {
                    light3.setVoiceControlTag(1);
                    lightEditThree3.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    light3.setVoiceControlTag(2);
                    lightEditThree3.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                }
                // Reports index 2 with light3's stored tag.
                lightEditThree3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, light3.getVoiceControlTag(), 2);
                        }
                    }
                });
                // Each light's open and close handlers send state 1 or 0. The index, 0, 1 or 2,
                // tells which light in the row was tapped.
                mLightOpenThree1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightCloseThree1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });
                mLightOpenThree2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 1);
                        }
                    }
                });
                mLightCloseThree2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 1);
                        }
                    }
                });
                // Open for the third light: state 1, index 2.
                mLightOpenThree3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 2);
                        }
                    }
                });
                // Close for the third light: state 0, index 2.
                mLightCloseThree3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 2);
                        }
                    }
                });
                // The delete icon reports index 2, the last index of a three-light group.
                deleteThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLightOpenCloseClick(position, 2);
                        }
                    }
                });
                // In learn mode each position icon sends voice state 3 with its light's index, 0
                // to 2, in place of the stored voice tag.
                position31.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 3, 0);
                        }
                    }
                });
                position32.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 3, 1);
                        }
                    }
                });
                // Position icon for the third light: state 3, index 2.
                position33.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 3, 2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces any earlier listener. Handlers created by earlier binds read the field at tap time,
     * so they also report to the new listener.
     */
    public void setOnItemLightClickListener(OnItemLightClickListener onItemLightClickListener) {
        this.mLightClickListener = onItemLightClickListener;
    }

    /**
     * Every method receives the adapter row index. The index argument is a light's place within
     * that row's group: 0, 1 or 2.
     */
    public interface OnItemLightClickListener {
        /**
         * state is 1 from an open button and 0 from a close button.
         */
        void onLearnLightClick(int position, int state, int index);
        /**
         * Sent by the delete icon. index is the last index of the group, worked out from the
         * layout in use.
         */
        void onLightOpenCloseClick(int position, int index);
        /**
         * state is 1 when the light's voice flag is not "1", 2 when it is, and 3 from a learn-mode
         * position icon.
         */
        void onVoiceClick(int position, int state, int index);
    }
}
