/*
 * Lists search results for one kind of detector, one row per YblEntity in the given list. Every
 * row gets the same icon and name, chosen from the deviceType code and, for "015", the
 * deviceModel; the only per-row difference is whether the top marker image is visible, read from
 * each entity's context value. A click listener can be stored, and the nested interface declares
 * its three callbacks.
 */
package com.mivoria.z1.ybl.light;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;

import java.util.List;

public class SafeHandSearchAdapter extends RecyclerView.Adapter<SafeHandSearchAdapter.MessageViewHolder> {

    private List<YblEntity> mObjEntity;
    private Context mContext;
    private OnItemLightClickListener mLightClickListener;
    /**
     * Both are fixed at construction and shared by every row; deviceType picks the switch case in
     * setViews.
     */
    private String deviceType, deviceModel;

    public SafeHandSearchAdapter(Context context, List<YblEntity> objYblEntity, String deviceType, String deviceModel) {
        mContext = context;
        mObjEntity = objYblEntity;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_hand, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count directly.
        return mObjEntity.size();
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView yblNameOne;
        private ImageView yblIcon, iv_top;

        public MessageViewHolder(View inflate) {
            super(inflate);
            yblNameOne = itemView.findViewById(R.id.tv_light_name);
            yblIcon = itemView.findViewById(R.id.iv_left_icon);
            iv_top = itemView.findViewById(R.id.iv_top);

        }

        public void setViews(final int position) {

            // An unmatched deviceType hits the empty default and leaves the icon and name as the
            // layout or a recycled row left them.
            switch (deviceType) {
                case "012":
                    yblIcon.setImageResource(R.drawable.pic_add_magnetism_jd);
                    yblNameOne.setText("门磁探测器");
                    break;
                case "013":
                    yblIcon.setImageResource(R.drawable.pic_add_infrared_jd);
                    yblNameOne.setText("红外探测器");
                    break;
                case "014":
                    yblIcon.setImageResource(R.drawable.pic_add_smoke_jd);
                    yblNameOne.setText("烟雾探测器");
                    break;
                case "015":
                    // Only a deviceModel of exactly "1" selects the plain gas icon and name; any
                    // other model, such as "2", gets the wall-hanging variant.
                    if (deviceModel.equals("1")) {
                        yblIcon.setImageResource(R.drawable.pic_add_gas_jd);
                        yblNameOne.setText("燃气探测器");
                    } else {
                        yblIcon.setImageResource(R.drawable.pic_add_wall_hanging_gas_jd);
                        yblNameOne.setText("壁挂燃气探测器");
                    }
                    break;
                case "016":
                    yblIcon.setImageResource(R.drawable.pic_add_water_jd);
                    yblNameOne.setText("水浸探测器");
                    break;
                default:
                    break;
            }

            // A context value of "1" hides iv_top and any other value shows it; both branches set
            // visibility, so a recycled row never keeps its previous state.
            if (mObjEntity.get(position).getContext().getValue().equals("1")) {
                iv_top.setVisibility(View.GONE);
            } else {
                iv_top.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setOnItemLightClickListener(OnItemLightClickListener lightClickListener) {
        mLightClickListener = lightClickListener;
    }


    /**
     * The first two callbacks take an outer position, an int flag and an inner position; the third
     * takes a position and a flag only.
     */
    public interface OnItemLightClickListener {
        void onVoiceClick(int parentPosition, int i, int position);

        void onLearnLightClick(int parentPosition, int i, int position);

        void onLightOpenCloseClick(int position, int i);
    }
}
