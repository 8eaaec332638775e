/*
 * Binds the activity's YblEntity list to grid cells that each show the entity's label and an icon.
 * The list is held by reference, so the activity's clear-and-refill followed by
 * notifyDataSetChanged is what updates the grid.
 */
package com.mivoria.z1.ybl.light;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;

import java.util.List;

public class YblHandSearchAdapter extends RecyclerView.Adapter<YblHandSearchAdapter.MessageViewHolder> {
    /**
     * Same object as the activity's mYblEntities; getItemCount and binding read it live.
     */
    private List<YblEntity> mObjEntity;
    private OnItemLightClickListener mLightClickListener;
    private Context mContext;

    public YblHandSearchAdapter(Context context, List<YblEntity> objEntity) {
        this.mContext = context;
        this.mObjEntity = objEntity;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View messageContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_hand, parent, false);
        return new MessageViewHolder(messageContentView);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder viewHolder, int position) {
        viewHolder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }


    public void setOnItemLightClickListener(OnItemLightClickListener lightClickListener) {
        this.mLightClickListener = lightClickListener;
    }

    public interface OnItemLightClickListener {
        void onLearnLightClick(int position,int type,int order);
        void onVoiceClick(int position,int type,int order);
        void onLightOpenCloseClick(int position,int type);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups happen.
         */
        private TextView yblNameOne = itemView.findViewById(R.id.tv_light_name);
        private ImageView yblIcon = itemView.findViewById(R.id.iv_left_icon);
        /**
         * Captured once per holder before any binding, so setViews can restore the layout's icon
         * on a recycled holder that last showed the curtain icon.
         */
        private Drawable yblDefaultIcon = yblIcon.getDrawable();

        public MessageViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Only type "12" sets the curtain icon. Other types get the layout's original icon. The
         * label always comes from getYblLabel.
         */
        public void setViews(int position) {
            //类型12为窗帘
            if (mObjEntity.get(position).getYblType().equals("12")) {
                yblIcon.setImageResource(R.drawable.icon_curtains);
            } else {
                yblIcon.setImageDrawable(yblDefaultIcon);
            }
            yblNameOne.setText(mObjEntity.get(position).getYblLabel());
        }
    }


}
