/*
 * Shows the lights of a single YblEntity as a RecyclerView list, one row per entry of its
 * getLights() list. Each bind reads the light at the row position and, depending on
 * AppIdUtil.isWork(), fills either text views or icons for its location and type. Clicks on the
 * row's views are forwarded to an optional listener together with the parentPosition given at
 * construction, so the receiver knows which outer item and which light was tapped. Clicks are
 * dropped until setOnItemLightClickListener has been called.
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
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

public class LightItemAdpter extends RecyclerView.Adapter<LightItemAdpter.MessageViewHolder> {

    /**
     * Holds the lights read on every bind; only the reference is stored, so changes to its list
     * appear after the next bind or notify.
     */
    private YblEntity mObjEntity;
    private Context mContext;
    /**
     * Null until setOnItemLightClickListener is called; each click handler checks it before
     * calling.
     */
    private YblLightAdapter.OnItemLightClickListener mLightClickListener;
    /**
     * Index of the outer item this list belongs to; passed unchanged as the first argument of
     * every click callback.
     */
    private int parentPosition;

    /**
     * parentPosition is stored as given and nothing in this class changes it afterwards.
     */
    public LightItemAdpter(Context context, YblEntity objYblEntity, int parentPosition) {
        mContext = context;
        mObjEntity = objYblEntity;
        this.parentPosition = parentPosition;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_item_one, parent, false);
        return new LightItemAdpter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    /**
     * A null light list counts as zero rows, so setViews is only reached when the list exists.
     */
    @Override
    public int getItemCount() {
        return mObjEntity.getLights() == null ? 0 : mObjEntity.getLights().size();
    }


    /**
     * Looks up the row's seven views once per inflated layout so binding needs no further lookups.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView yblOneIcon;
        private TextView mLightType;
        private TextView mLightPosition;
        private TextView positionOne;
        private TextView mLightOpenOne;
        private TextView mLightCloseOne;
        private ImageView positionIcon;

        public MessageViewHolder(View inflate) {
            super(inflate);
            yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);
            mLightType = itemView.findViewById(R.id.tv_one_ybl_type);
            mLightPosition = itemView.findViewById(R.id.tv_one_position_type);
            positionOne = itemView.findViewById(R.id.tv_one_position);
            mLightOpenOne = itemView.findViewById(R.id.tv_one_open);
            mLightCloseOne = itemView.findViewById(R.id.tv_one_close);
            positionIcon = itemView.findViewById(R.id.tv_one_position_icon);
        }

        /**
         * Position is final because the click handlers capture it; each bind installs fresh
         * handlers, so a recycled row reports the position it was last bound to.
         */
        public void setViews(final int position) {

            YblEntity entity = mObjEntity;

            // Work mode shows the location as text and hides the location icon; otherwise the icon
            // is set from the address id and the text view is left untouched.
            if (AppIdUtil.isWork()) {
                positionIcon.setVisibility(View.GONE);
                mLightPosition.setVisibility(View.VISIBLE);
                mLightPosition.setText(AddressNameUtil.getAddressName(entity.getLights().get(position).getAddressId()));
            } else {
                AddressNameUtil.setAddressIcon(mContext, positionIcon, entity.getLights().get(position).getAddressId());
            }
            setLightIcon(yblOneIcon, entity.getLights().get(position).getLightType(), mLightType, entity.getLights().get(position).getDeviceName());

            // Open and close both call onLearnLightClick and differ only in the second argument: 1
            // for open, 0 for close.
            mLightOpenOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(parentPosition, 1, position);
                    }
                }
            });

            mLightCloseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(parentPosition, 0, position);
                    }
                }
            });
            // The location icon and location text share one action, onVoiceClick with 1; the type
            // icon and type text below use 0.
            positionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 1, position);
                    }
                }
            });

            mLightPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 1, position);
                    }
                }
            });

            yblOneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 0, position);
                    }
                }
            });

            mLightType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(parentPosition, 0, position);
                    }
                }
            });


        }
    }

    /**
     * Can be called before or after rows are bound, since the handlers read the field at click
     * time.
     */
    public void setOnItemLightClickListener(YblLightAdapter.OnItemLightClickListener lightClickListener) {
        mLightClickListener = lightClickListener;
    }

    /**
     * In work mode the icon is hidden and the device name, or a fixed label when the name is
     * empty, is shown as text; otherwise only the icon is set.
     */
    private void setLightIcon(ImageView imageView, int lightType, TextView textView, String deviceName) {
        if (AppIdUtil.isWork()) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if (!deviceName.isEmpty()) {
                textView.setText(deviceName);
            } else {
                textView.setText("灯光");
            }
        } else {
            // lightType is turned into a string and matched against "1" to "7"; for example 5
            // becomes "5" and shows the chandelier icon, while 0 and any value outside 1 to 7 fall
            // to the generic light icon.
            switch (String.valueOf(lightType)) {
                case "1":
                    imageView.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2":
                    imageView.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3":
                    imageView.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4":
                    imageView.setImageResource(R.drawable.icon_walllamp);
                    break;
                case "5":
                    imageView.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6":
                    imageView.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case "7":
                    imageView.setImageResource(R.drawable.icon_exhaust);
                    break;
                case "0":
                    imageView.setImageResource(R.drawable.icon_light);
                    break;
                default:
                    imageView.setImageResource(R.drawable.icon_light);
                    break;
            }
        }
    }
}
