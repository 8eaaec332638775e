/*
 * Binds a list of scene control entries to RecyclerView rows, one row per entry, showing the
 * device name, an address label and an icon chosen from the entry's device type.
 * onCreateViewHolder inflates item_model_sort_child, and ButterKnife fills the holder's view
 * fields. onBindViewHolder then hands the row and its position to setViews. setViews writes the
 * name, calls setIcon, and attaches a long-press listener that forwards the holder and position to
 * the registered OnRecyclerTypeClickListener. Both the list and the listener belong to the adapter
 * and are read at bind or press time.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.ModelSortEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class ModelSortChildAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and not copied, so the item count and every bind read the caller's list
     * directly; changes the caller makes show up once the adapter is notified.
     */
    private List<ModelSortEntity.DataBean.ControlsBean> mDataBeans;

    /**
     * May stay null: the long-press handler checks it on every press, so rows work without a
     * listener.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * dataBeans must not be null, because getItemCount calls size() on it as soon as the
     * RecyclerView asks for the count.
     */
    public ModelSortChildAdapter(Context context, List<ModelSortEntity.DataBean.ControlsBean> dataBeans) {
        mDataBeans = dataBeans;
        this.mContext = context;
    }

    /**
     * Can be set before or after rows are bound, since each long-press callback reads this field
     * when the press happens, not when the row was bound.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params; viewType is ignored because there is only one row
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_sort_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    /**
     * Inner, not static, so it reads the adapter's list and listener directly; the generated
     * ModelSortChildAdapter$ViewHolder_ViewBinding class writes its package-private view fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.tv_child_device)
        TextView title;
        @BindView(R.id.tv_child_device_position)
        TextView devicePosition;
        @BindView(R.id.ll_device_detail_top)
        LinearLayout childRl;

        ViewHolder(View view) {
            super(view);
            // Must run before setViews touches the fields; a missing or mistyped view in the
            // layout fails here rather than at bind time.
            ButterKnife.bind(this, view);
        }

        /**
         * position indexes mDataBeans directly, so it must be below getItemCount(); holder is the
         * same row object, passed on unchanged to the long-press callback.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            title.setText(mDataBeans.get(position).getDeviceName());
            setIcon(position);

            // Each bind installs a fresh listener that replaces the previous one, so a recycled
            // row reports the position it was last bound at, fixed when the listener was created.
            childRl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false reports the long press as not consumed, even after the
                    // listener has been called.
                    return false;
                }
            });
        }

        // Picks the icon from the device type and, where relevant, its sub type or model
        private void setIcon(int position) {
            // The model is read once and used by the 013 and 012 branches, which call equals on
            // it, so those types need a non-null model.
            String model = mDataBeans.get(position).getDeviceModel();
            // Every row first gets a visible label holding the name that AddressNameUtil derives
            // from the connected device address. No branch below hides it, and branches that do
            // not set the text again keep this one.
            devicePosition.setVisibility(View.VISIBLE);
            devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));

            // Switching on a String throws NullPointerException for a null device type. There is
            // no default case, so an unlisted type sets no image.
            switch (mDataBeans.get(position).getDeviceType()) {
                // Types 001, 003, 004, 005 and 017 take their icon from the shared Constans.Img
                // array by fixed index. The index order is not the type order: 004 takes index 0,
                // 001 index 1, 003 index 2, 005 index 3 and 017 index 13.
                case "001":
                    icon.setImageResource(Constans.Img[1]);
                    break;
                case "004":
                    icon.setImageResource(Constans.Img[0]);
                    break;
                case "003":
                    icon.setImageResource(Constans.Img[2]);
                    break;
                case "005":
                    icon.setImageResource(Constans.Img[3]);
                    break;
                case "006":
                    icon.setImageResource(R.drawable.icon_set_top_box);
                    break;
                case "008":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // When AppIdUtil.isWork() is true, every 008 row gets icon_light whatever its
                    // sub type. Otherwise sub types 0 to 7 each pick a fixture icon, and any other
                    // value, such as "9", falls back to icon_light, the same icon as sub type 0.
                    if (AppIdUtil.isWork()) {
                        icon.setImageResource(R.drawable.icon_light);
                    } else {
                        switch (mDataBeans.get(position).getSubType()) {
                            case "0":
                                icon.setImageResource(R.drawable.icon_light);
                                break;
                            case "1":
                                icon.setImageResource(R.drawable.icon_tubelamp);
                                break;
                            case "2":
                                icon.setImageResource(R.drawable.icon_lightbelt);
                                break;
                            case "3":
                                icon.setImageResource(R.drawable.icon_lamp);
                                break;
                            case "4":
                                icon.setImageResource(R.drawable.icon_walllamp);
                                break;
                            case "5":
                                icon.setImageResource(R.drawable.icon_chandelier);
                                break;
                            case "6":
                                icon.setImageResource(R.drawable.icon_porchlamp);
                                break;
                            case "7":
                                icon.setImageResource(R.drawable.icon_exhaust);
                                break;
                            default:
                                icon.setImageResource(R.drawable.icon_light);
                                break;
                        }
                    }
                    break;
                case "009":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.icon_curtains);
                    break;
                case "010":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // isWork() again forces a single generic icon, icon_chazuo. Otherwise the sub
                    // type decides, and sub type 0 or any unlisted sub type looks at the device
                    // model instead. For example, sub type "9" with model "2" gives
                    // icon_device_plug_t4, while model "3" is unlisted and falls to icon_chazuo.
                    if (AppIdUtil.isWork()) {
                        icon.setImageResource(R.drawable.icon_chazuo);
                    } else {
                        switch (mDataBeans.get(position).getSubType()) {
                            case "0":
                                switch (mDataBeans.get(position).getDeviceModel()) {
                                    case "0":
                                        icon.setImageResource(R.drawable.icon_device_plug_t1);
                                        break;
                                    case "1":
                                        icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                        break;
                                    case "2":
                                        icon.setImageResource(R.drawable.icon_device_plug_t4);
                                        break;
                                    case "4":
                                        icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                        break;
                                    default:
                                        icon.setImageResource(R.drawable.icon_chazuo);
                                        break;
                                }
                                break;
                            case "1":
                                icon.setImageResource(R.drawable.icon_desklamp);
                                break;
                            case "2":
                                icon.setImageResource(R.drawable.icon_kitchenpower);
                                break;
                            case "3":
                                // Only sub type 3 depends on AppIdUtil.isZhiKong(): true reuses
                                // the model-1 wall socket drawable, false uses icon_wallsocket.
                                if (AppIdUtil.isZhiKong()) {
                                    icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                } else {
                                    icon.setImageResource(R.drawable.icon_wallsocket);
                                }
                                break;
                            case "4":
                                icon.setImageResource(R.drawable.icon_kettle);
                                break;
                            case "5":
                                icon.setImageResource(R.drawable.icon_heater);
                                break;
                            case "6":
                                icon.setImageResource(R.drawable.icon_dwx);
                                break;
                            case "7":
                                icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                                break;
                            // Repeats the model lookup of sub type "0", so an unknown sub type is
                            // still told apart by its model rather than getting one fixed icon.
                            default:
                                switch (mDataBeans.get(position).getDeviceModel()) {
                                    case "0":
                                        icon.setImageResource(R.drawable.icon_device_plug_t1);
                                        break;
                                    case "1":
                                        icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                        break;
                                    case "2":
                                        icon.setImageResource(R.drawable.icon_device_plug_t4);
                                        break;
                                    case "4":
                                        icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                        break;
                                    default:
                                        icon.setImageResource(R.drawable.icon_chazuo);
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                case "023":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.pic_lock_dh);
                    break;
                case "024":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.pic_panic_button_dh);
                    break;

                case "025":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.pic_curtain_dh);
                    break;
                // The three temperature types share one icon and do not set the label text, so
                // they show the address name written before the switch.
                case "040":
                case "049":
                case "050":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_device_temperature);
                    break;
                case "013":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // Model "0" picks icon_infrared and any other model picks the _dh picture. The
                    // 012 branch below splits its magnetic icons the same way.
                    if (model.equals("0")) {
                        icon.setImageResource(R.drawable.icon_infrared);
                    } else {
                        icon.setImageResource(R.drawable.pic_infrared_dh);
                    }
                    break;
                case "012":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    if (model.equals("0")) {
                        icon.setImageResource(R.drawable.icon_gatemagnetic);
                    } else {
                        icon.setImageResource(R.drawable.pic_magnetism_dh);
                    }
                    break;
                case "017":
                    icon.setImageResource(Constans.Img[13]);
                    break;
                case "021":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.icon_window_opener);
                    break;
                case "029":
                    icon.setImageResource(R.drawable.icon_purifier);
                    break;
                case "042":
                    // Reads the model afresh from the entry. "1" selects the 12V variant and
                    // anything else the plain 485 icon.
                    if (mDataBeans.get(position).getDeviceModel().equals("1")) {
                        icon.setImageResource(R.drawable.icon_485_12v);
                    } else {
                        icon.setImageResource(R.drawable.icon_485);
                    }
                    break;
                case "027":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.icon_gemstone_elves);
                    break;
                case "048":
                    devicePosition.setVisibility(View.VISIBLE);
                    // Only sub types 0 to 4 are listed (gas, smoke, infrared, magnetism, SOS).
                    // There is no default case, so any other sub type sets no image here.
                    switch (mDataBeans.get(position).getSubType()) {
                        case "0":
                            icon.setImageResource(R.drawable.icon_trigger_gas);
                            break;
                        case "1":
                            icon.setImageResource(R.drawable.icon_trigger_smoke);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_trigger_infrared);
                            break;
                        case "3":
                            icon.setImageResource(R.drawable.icon_trigger_magnetism);
                            break;
                        case "4":
                            icon.setImageResource(R.drawable.icon_trigger_sos);
                            break;
                    }
                    break;
                case "026":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // Sub types 3 and 9 both map to pic_garage. Sub type 1 shows icon_curtains
                    // when isWork() is true and icon_gauze otherwise. Any sub type outside 0 to 9
                    // gets icon_multifunctional.
                    switch (mDataBeans.get(position).getSubType()) {
                        case "0":
                            icon.setImageResource(R.drawable.icon_curtains);
                            break;
                        case "1":
                            if (AppIdUtil.isWork()) {
                                icon.setImageResource(R.drawable.icon_curtains);
                            } else {
                                icon.setImageResource(R.drawable.icon_gauze);
                            }
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_window_opener);
                            break;
                        case "3":
                            icon.setImageResource(R.drawable.pic_garage);
                            break;
                        case "4":
                            icon.setImageResource(R.drawable.pic_sunshade);
                            break;
                        case "5":
                            icon.setImageResource(R.drawable.pic_autogate);
                            break;
                        case "6":
                            icon.setImageResource(R.drawable.pic_elevator);
                            break;
                        case "7":
                            icon.setImageResource(R.drawable.pic_curtain_elevator);
                            break;
                        case "8":
                            icon.setImageResource(R.drawable.pic_spray);
                            break;
                        case "9":
                            icon.setImageResource(R.drawable.pic_garage);
                            break;
                        default:
                            icon.setImageResource(R.drawable.icon_multifunctional);
                            break;

                    }
                    break;
                // From here each type sets one fixed icon. Those that do not set the label text
                // keep the address name written before the switch.
                case "041":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_multifunctional);
                    break;
                case "047":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_rgb_lightbelt);
                    break;
                case "052":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_valve_controller);
                    break;
                case "053":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_security_manipulator);
                    break;
                case "056":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_chuangwei_tv);
                    break;
                // 028 sets only its projector icon; its label still carries the address text set
                // before the switch.
                case "028":
                    icon.setImageResource(R.drawable.icon_device_projector);
                    break;
                // 019 needs no sub type or model check; one airer icon covers every entry of this
                // type.
                case "019":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_airer);
                    break;
            }
        }

    }
}
