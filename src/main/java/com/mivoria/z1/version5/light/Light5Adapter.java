/*
 * Binds a list of light entries into rows of item_light_test_modify. Each row shows the light's
 * location, its light type, and open and close buttons. onBindViewHolder passes each position to
 * the holder's setViews, which reads the entry from the shared list. setViews draws the location
 * and type as text when AppIdUtil.isWork() is true, or as icons otherwise, and wires every
 * tappable view to the single OnItemLightClickListener. Callbacks carry only the row position and
 * fixed integer codes, so the listener must resolve the position against the list it passed in.
 */
package com.mivoria.z1.version5.light;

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
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class Light5Adapter extends RecyclerView.Adapter<Light5Adapter.MessageViewHolder> {

    /**
     * getItemCount and setViews both read this list; a null list shows zero rows.
     */
    private List<YblEntity.LightsBean> mObjEntity;

    private Context mContext;
    private boolean isLearn,isDeleteChild;
    /**
     * This is optional: every click handler checks it for null, so rows do nothing until a
     * listener is set.
     */
    private OnItemLightClickListener mLightClickListener;

    /**
     * Stores the context used by AddressNameUtil.setAddressIcon and the list that the rows are
     * read from.
     */
    public Light5Adapter(Context context, List<YblEntity.LightsBean> yblEntities, boolean isLearn, boolean isDeleteChild){
        this.mContext = context;
        this.mObjEntity = yblEntities;
        this.isLearn = isLearn;
    }

    public void setIsLearn(boolean isLearn){
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDeleteChild){
        this.isDeleteChild = isDeleteChild;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_test_modify, parent,
                false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Delegates to the holder so the click listeners capture this position; they are rebound
        // on every bind and replace those from the row's previous position.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    public void setOnItemLightClickListener(OnItemLightClickListener onItemClickListener){
        this.mLightClickListener = onItemClickListener;
    }

    private void setLightIcon(ImageView lightView, int type, TextView tv_type, String deviceName) {
        if (AppIdUtil.isWork()){
            lightView.setVisibility(View.GONE);
            tv_type.setVisibility(View.VISIBLE);
            // An empty name falls back to the fixed label, and deviceName must not be null here.
            if (!deviceName.isEmpty()){
                tv_type.setText(deviceName);
            }else{
                tv_type.setText("灯光");
            }
        }else{
            // Matches on the string form of type: for example, 5 becomes "5" and selects the
            // chandelier drawable. Code 0 and any code outside 0 to 7 both get the plain light
            // icon. In this branch tv_type's visibility is not changed, so it keeps the layout's
            // setting.
            switch (String.valueOf(type)) {
                case "0"://普通灯
                    lightView.setImageResource(R.drawable.icon_light);
                    break;
                case "1"://灯管
                    lightView.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2"://灯带
                    lightView.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3"://台灯
                    lightView.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4"://壁灯
                    lightView.setImageResource(R.drawable.icon_walllamp);
                    break;
                case "5"://吊灯
                    lightView.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6"://玄关灯
                    lightView.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case "7"://抽风机
                    lightView.setImageResource(R.drawable.icon_exhaust);
                    break;
                default:
                    lightView.setImageResource(R.drawable.icon_light);
                    break;
            }
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {


        private CheckBox lightChooseOne;

        private TextView mLightOpenOne;

        private TextView mLightCloseOne;

        private ImageView yblOneIcon,positionIcon;

        private RelativeLayout yblOneTop;

        private TextView tv_one_ybl_type,tv_one_position_type;

        public MessageViewHolder(View itemView) {
            super(itemView);
            lightChooseOne = itemView.findViewById(R.id.cb_device_choose_one);
            yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);
            positionIcon = itemView.findViewById(R.id.tv_one_position_icon);
            mLightOpenOne = itemView.findViewById(R.id.tv_one_open);
            mLightCloseOne = itemView.findViewById(R.id.tv_one_close);
            yblOneTop = itemView.findViewById(R.id.ll_ybl_one_top);
            tv_one_ybl_type = itemView.findViewById(R.id.tv_one_ybl_type);
            tv_one_position_type = itemView.findViewById(R.id.tv_one_position_type);
        }

        public void setViews(final int position){
            YblEntity.LightsBean lightsBean = mObjEntity.get(position);
            // Work mode hides the icon and shows the location as text from AddressNameUtil.
            // Otherwise the icon is set from the address id, and the text view is left as the
            // layout defines it.
            if(AppIdUtil.isWork()){
                positionIcon.setVisibility(View.GONE);
                tv_one_position_type.setVisibility(View.VISIBLE);
                tv_one_position_type.setText(AddressNameUtil.getAddressName(lightsBean.getAddressId()));
            }else{
                AddressNameUtil.setAddressIcon(mContext,positionIcon,lightsBean.getAddressId());
            }
            setLightIcon(yblOneIcon,lightsBean.getLightType(),tv_one_ybl_type,lightsBean.getDeviceName());

            // Open and close both call onLearnLightClick, with bt_type 1 and 0 respectively and or
            // fixed at 0; NoDoubleClickListener filters repeated taps.
            mLightOpenOne.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(mLightClickListener!=null){
                        int btType = 1;int or = 0;
                        mLightClickListener.onLearnLightClick(position,btType,or);
                    }
                }
            });
            mLightCloseOne.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(mLightClickListener!=null){
                        int btType = 0;int or = 0;
                        mLightClickListener.onLearnLightClick(position,btType,or);
                    }
                }
            });
            // The location icon and its text form raise the same callback, onVoiceClick with type
            // 1, so either display mode behaves alike. These two use a plain OnClickListener
            // without the repeat filter.
            positionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mLightClickListener!=null){
                        int btType = 1;int or = 0;
                        mLightClickListener.onVoiceClick(position,btType,or);
                    }
                }
            });
            tv_one_position_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mLightClickListener!=null){
                        int btType = 1;int or = 0;
                        mLightClickListener.onVoiceClick(position,btType,or);
                    }
                }
            });
            // The light-type icon and its text both raise onVoiceClick with type 0, which sets
            // them apart from the location views above.
            yblOneIcon.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(mLightClickListener!=null){
                        int btType = 0;int or = 0;
                        mLightClickListener.onVoiceClick(position,btType,or);
                    }
                }
            });
            tv_one_ybl_type.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(mLightClickListener!=null){
                        int btType = 0;int or = 0;
                        mLightClickListener.onVoiceClick(position,btType,or);
                    }
                }
            });
            // An empty handler makes the top area clickable and takes taps there so that they do
            // nothing.
            yblOneTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    /**
     * Positions are adapter positions captured at bind time. This adapter calls only
     * onLearnLightClick and onVoiceClick, never onLightOpenCloseClick.
     */
    public interface OnItemLightClickListener{
        void onLearnLightClick(int itemPosition, int bt_type, int or);
        void onLightOpenCloseClick(int itemPosition, int openClose);
        void onVoiceClick(int itemPosition, int voiceType, int or);
    }
}
