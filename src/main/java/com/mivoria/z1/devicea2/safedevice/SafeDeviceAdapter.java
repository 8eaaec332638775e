/*
 * Binds the safety-device list into rows of the item_safe_device layout. Each row shows the
 * device's address name plus a label and small icon chosen by its device type code. The list is
 * held by reference, so the owning screen changes rows by changing that list and notifying. A tap
 * on a row goes to the listener set through setmOnItemClickListener, together with the holder's
 * current adapter position.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.List;

public class SafeDeviceAdapter extends RecyclerView.Adapter<SafeDeviceAdapter.MessageViewHolder>{

    /**
     * Held by reference, not copied. getItemCount reads its size directly, so it must be non-null
     * even though onBindViewHolder checks for null.
     */
    private List<LightDetaiEntity> mObjEntity;
    private Context mContext;
    public SafeDeviceAdapter(Context context, List<LightDetaiEntity> mChildDeviceEntitie){
        super();
        mContext = context;
        mObjEntity = mChildDeviceEntitie;
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device,parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        if(mObjEntity != null){
            holder.setViews(position);
        }
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView safePosition;
        private TextView safeTypeName;
        private ImageView safeIcon;
        public ImageView icon;
        public MessageViewHolder(View itemView) {
            super(itemView);
            safePosition = (TextView)itemView.findViewById(R.id.tv_safe_position);
            safeTypeName = (TextView)itemView.findViewById(R.id.tv_safe_type);
            safeIcon = (ImageView) itemView.findViewById(R.id.iv_safe_device_icon);
            // Set when the row is made, so a swipe list's own item click listener, which it sets
            // on the row after this, takes the tap instead.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition() reflects rows that shifted after binding; it can be
                        // RecyclerView.NO_POSITION while a change is pending.
                        mOnItemClickListener.onClick(v, getAdapterPosition(), null, 0);
                    }
                }
            });
        }

        public void setViews(int position) {
            // getAddressName() must be non-null for every entry, or binding throws.
            safePosition.setText(mObjEntity.get(position).getAddressName().toString());
            if (mObjEntity.get(position).getDeviceType() != null){
                String deviceType =  mObjEntity.get(position).getDeviceType().toString();
                // Each type code sets a label and an index into Constans.SAFE_IMG: 012→3, 013→4,
                // 014→2, 015→1, 016→0. For example, a "015" row gets gas_warn with SAFE_IMG[1].
                // SafeDeviceDetailActivity uses the same indices into SAFE_BIG_IMG.
                switch (deviceType) {
                    case "012":
                        safeTypeName.setText(R.string.door_warn);
                        safeIcon.setImageResource(Constans.SAFE_IMG[3]);
                        break;
                    case "013":
                        safeTypeName.setText(R.string.red_warn);
                        safeIcon.setImageResource(Constans.SAFE_IMG[4]);
                        break;
                    case "014":
                        safeTypeName.setText(R.string.smoke_warn);
                        safeIcon.setImageResource(Constans.SAFE_IMG[2]);
                        break;
                    case "015":
                        safeTypeName.setText(R.string.gas_warn);
                        safeIcon.setImageResource(Constans.SAFE_IMG[1]);
                        break;
                    case "016":
                        safeTypeName.setText(R.string.water_warn);
                        safeIcon.setImageResource(Constans.SAFE_IMG[0]);
                        break;
                }
            }else {
                // A null type shows a fixed label with the icon at index 0, the same icon a "016"
                // row gets.
                safeTypeName.setText("未知设备");
                safeIcon.setImageResource(Constans.SAFE_IMG[0]);
            }
        }
    }

    /*
     * 列表点击事件回调
     * */
    private OnRecyclerItemClickListener mOnItemClickListener;
    /**
     * Until this is called the listener is null, and row taps are dropped.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
