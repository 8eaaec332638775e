/*
 * Binds a list of YblEntity records into RecyclerView rows. Each row's layout is chosen from the
 * entity's light count, and its icon and open/close labels come from the device type string fixed
 * at construction. Each tap in a row goes to one OnItemLightClickListener as the row position plus
 * small integer codes, so the host screen decides what happens. The adapter's only selection state
 * is nowPosition, which marks the row whose checkbox is drawn checked. A checkbox tap moves it and
 * redraws every row.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

/**
 *  衣架 适配器
 */

public class FskClothesAdapter extends RecyclerView.Adapter<FskClothesAdapter.MessageViewHolder> {
    /**
     * The caller's list is stored by reference. getItemCount and setViews read it directly, so it
     * must be non-null, and the caller must notify the adapter after changing it.
     */
    private List<YblEntity> mObjEntity;
    private Context mContext;
    private boolean isLearn;
    private boolean isDeleteChild;
    /**
     * Index of the row whose checkbox is shown checked, compared with each bound position in
     * setViews. With the starting value 100, a five-row list shows no checked box until a checkbox
     * is tapped.
     */
    private int nowPosition = 100;
    /**
     * Compared in setViews against fixed codes to pick the main icon and labels. It is final and
     * has equals called on it, so it must be non-null and the adapter must be rebuilt for another
     * type.
     */
    private final String deviceType;
    /**
     * Every click handler checks this for null first, so taps do nothing until
     * setOnItemLightClickListener supplies a listener.
     */
    private OnItemLightClickListener mLightClickListener;

    public FskClothesAdapter(Context context, List<YblEntity> objEntity, boolean isLearn, String deviceType) {
        this.mContext = context;
        this.mObjEntity = objEntity;
        this.isLearn = isLearn; //是否是学习模式
        this.deviceType = deviceType;
    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }
    /**
     * 是否是删除子设备状态
     */
    public void setIsDelete(boolean isDeleteChild) {
        this.isDeleteChild = isDeleteChild;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType. Type 1 and any unlisted value, including the 6
        // returned for other light counts, use the one-light layout, and type 2 uses the two-light
        // layout.
        switch (viewType) {
            case 1:
                // attachToRoot is false because the RecyclerView attaches the row itself; parent
                // is passed only so the layout parameters resolve.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fsk_clothes, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_ybl_two, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fsk_clothes, parent, false);
                break;
        }
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Binding is handed to the holder, whose click listeners capture this position.
        holder.setViews(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a light count of 1 gives 1, 2 gives 2, and 0 or 3 gives 6, which
        // onCreateViewHolder renders with the one-light layout.
        if (null != mObjEntity && mObjEntity.get(position).getLightCount() == 1) {
            return 1;
        } else if (null != mObjEntity && mObjEntity.get(position).getLightCount() == 2) {
            return 2;
        } else {
            return 6;
        }
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    /**
     * Looks up the view ids of both the one-light and two-light layouts in every holder; setViews
     * binds only the one-light set.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView yblNameOne;
        private CheckBox lightChooseOne;
        private ImageView yblOneIcon;
        private TextView positionOne;
        private TextView mLightOpenOne;
        private TextView mLightCloseOne;
        private RelativeLayout yblOneTop;
        private ImageView positionIcon;
        private TextView yblNameTWo;
        private CheckBox lightChooseTWo;
        private ImageView yblIconTwo1;
        private ImageView yblIconTwo2;
        private TextView positionTwo1;
        private TextView mLightOpenTwo1;
        private TextView mLightCloseTwo1;
        private TextView positionTwo2;
        private TextView mLightOpenTwo2;
        private TextView mLightCloseTwo2;
        private RelativeLayout yblTwoTop;

        public MessageViewHolder(View itemView) {
            super(itemView);
            yblNameOne = (TextView) itemView.findViewById(R.id.tv_ybl_name_one);
            lightChooseOne = (CheckBox) itemView.findViewById(R.id.cb_device_choose_one);
            yblOneIcon = (ImageView) itemView.findViewById(R.id.tv_one_ybl_icon);
            positionOne = (TextView) itemView.findViewById(R.id.tv_one_position);
            mLightOpenOne = (TextView) itemView.findViewById(R.id.tv_one_open);
            mLightCloseOne = (TextView) itemView.findViewById(R.id.tv_one_close);
            yblOneTop = (RelativeLayout) itemView.findViewById(R.id.ll_ybl_one_top);
            positionIcon = (ImageView) itemView.findViewById(R.id.tv_one_position_icon);

            yblNameTWo = (TextView) itemView.findViewById(R.id.tv_ybl_name_two);
            lightChooseTWo = (CheckBox) itemView.findViewById(R.id.cb_device_choose2);
            yblIconTwo1 = (ImageView) itemView.findViewById(R.id.tv_two_ybl_icon1);
            yblIconTwo2 = (ImageView) itemView.findViewById(R.id.tv_two_ybl_icon2);
            positionTwo1 = (TextView) itemView.findViewById(R.id.tv_two_position1);
            mLightOpenTwo1 = (TextView) itemView.findViewById(R.id.tv_two_open1);
            mLightCloseTwo1 = (TextView) itemView.findViewById(R.id.tv_two_close1);
            positionTwo2 = (TextView) itemView.findViewById(R.id.tv_two_position2);
            mLightOpenTwo2 = (TextView) itemView.findViewById(R.id.tv_two_open2);
            mLightCloseTwo2 = (TextView) itemView.findViewById(R.id.tv_two_close2);
            yblTwoTop = (RelativeLayout) itemView.findViewById(R.id.ll_ybl_two_top);
        }

        //根据灯类型设置灯图标
        private void setLightIcon(ImageView lightIcon, int lightType) {
           switch (String.valueOf(lightType)) {
                case "0":
                    lightIcon.setImageResource(R.drawable.icon_light);
                    break;
                case "1"://筒灯
                    lightIcon.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2"://灯带
                    lightIcon.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3"://射灯
                    lightIcon.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4"://壁灯
                    lightIcon.setImageResource(R.drawable.icon_walllamp);
                    break;
                case "5"://吊灯
                    lightIcon.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6"://门廊灯
                    lightIcon.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case "7"://排风机
                    lightIcon.setImageResource(R.drawable.icon_exhaust);
                    break;
                default:
                    lightIcon.setImageResource(R.drawable.icon_light);
                    break;
            }
        }

        /**
         * Applies device-type icons and labels, the address icon and the checkbox state, then
         * installs fresh click listeners so each one reports the row currently bound to this
         * recycled holder.
         */
        public void setViews(final int position) {
            final YblEntity entity = mObjEntity.get(position);


            // The checks are separate ifs, so their order matters. For "008" this block first sets
            // the temperature icon and the next block replaces it with the icon for the first
            // light's type. The other codes match only one block, and unmatched codes keep the
            // layout's own icon and text.
            if (deviceType.equals("040") || deviceType.equals("049") || deviceType.equals("050") || deviceType.equals("008")) {
                yblOneIcon.setImageResource(R.drawable.icon_device_temperature);
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");
            }
            if (deviceType.equals("008")) {
                // The entity must have at least one light, since element 0 supplies the type here
                // and the address below.
                setLightIcon(yblOneIcon, entity.getLights().get(0).getLightType());
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");
            }
            if (deviceType.equals("052")) {
                yblOneIcon.setImageResource(R.drawable.icon_valve_controller);
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");

            }
            if (deviceType.equals("053")) {
                yblOneIcon.setImageResource(R.drawable.icon_security_manipulator);
                mLightOpenOne.setText("开");
                mLightCloseOne.setText("关");
            }

            AddressNameUtil.setAddressIcon(mContext, positionIcon, entity.getLights().get(0).getAddressId());

            // Set on every bind because holders are recycled and would otherwise keep the checked
            // state of a row shown earlier.
            if (nowPosition == position) {
                lightChooseOne.setChecked(true);
            } else {
                lightChooseOne.setChecked(false);
            }

            // Open reports isOpen 1 and close reports 0. lightPosition is always 0 because only
            // the single-light slot is bound.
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

            // A CheckBox toggles itself before onClick runs, so isChecked reads the new state: a
            // tap that checks sends openClose 0, and one that unchecks sends 1. The full refresh
            // then draws the tapped row checked and clears the others. Selection only moves when a
            // listener is set.
            lightChooseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        if (lightChooseOne.isChecked()) {
                            mLightClickListener.onLightOpenCloseClick(position, 0);
                        } else {
                            mLightClickListener.onLightOpenCloseClick(position, 1);
                        }

                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // The position icon reports voiceType 3 and the main icon reports 2, both with
            // lightPosition 0.
            positionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 3, 0);
                    }
                }
            });
            yblOneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 2, 0);
                    }
                }
            });
            // The empty listener makes the top area clickable, so taps there are consumed and do
            // nothing.
            yblOneTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * 使用接口回调
     */
    public void setOnItemLightClickListener(OnItemLightClickListener listener) {
        this.mLightClickListener = listener;
    }

    /**
     * Every callback receives the adapter position of the tapped row. The other integers are the
     * codes sent by setViews: isOpen 1 or 0, openClose 0 when checked or 1 when unchecked, and
     * voiceType 2 or 3.
     */
    public interface OnItemLightClickListener {

        void onLearnLightClick(int position, int isOpen, int lightPosition);

        void onLightOpenCloseClick(int position, int openClose);

        void onVoiceClick(int position, int voiceType, int lightPosition);
    }

}
