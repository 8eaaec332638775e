/*
 * Shows one RecyclerView row per device entry. Each row has a name, a picture and a room label.
 * The picture is chosen from the entry's version, connection flag and standard code, and the room
 * label is mapped from its address id. The adapter keeps the list passed to its constructor and
 * reads it on every bind and count. MessageViewHolder binds each row by position, and a click on
 * the move-out text is forwarded with that position to the listener given through
 * setmOnItemClickListener.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class HomeNumberAdapter extends RecyclerView.Adapter<HomeNumberAdapter.MessageViewHolder> {
    //列表的数据
    private List<DeviceSimpleEntity.DataBean> mObjEntity;
    /**
     * Stays null until the setter is called; until then, clicks on the move-out text do nothing.
     */
    private OnRecyclerClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * The list must be non-null, since getItemCount calls size on it; the same list object is read
     * on each bind.
     */
    public HomeNumberAdapter(Context context, List<DeviceSimpleEntity.DataBean> objEntity) {
        mContext = context;
        mObjEntity = objEntity;
    }

    @Override
    public HomeNumberAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_number, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeNumberAdapter.MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    /**
     * The listener is read at click time, so setting it after rows are bound still takes effect
     * for them.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView homeName;
        private TextView homePosition;
        private TextView homeMoveOut;
        private RelativeLayout root_relativelayout;
        private ImageView iv_device_pic;
        private View line;

        /**
         * Views are looked up once per holder and reused each time the holder is rebound.
         */
        public MessageViewHolder(View view) {
            super(view);
            homeName = (TextView) view.findViewById(R.id.tv_home_name);
            homePosition = (TextView) view.findViewById(R.id.tv_home_position);
            homeMoveOut = (TextView) view.findViewById(R.id.tv_move_out);
            root_relativelayout = (RelativeLayout) view.findViewById(R.id.root);
            iv_device_pic=(ImageView) view.findViewById(R.id.iv_device_pic);
            line= view.findViewById(R.id.view_line);

        }

        /**
         * position is final so the anonymous click listener can capture it; the click reports the
         * position from the bind that created that listener.
         */
        public void setViews(final int position){

            homeName.setText(mObjEntity.get(position).getZiName());
            // Base picture: version "2" gives pic_a2; otherwise connect flag "0" gives pic_a1, and
            // any other flag gives pic_z1_online. The standard code checks below run afterwards
            // and replace it.
            if(mObjEntity.get(position).getDeviceVersion().equals("2")){
                iv_device_pic.setImageResource(R.drawable.pic_a2);
            }else {
                if(mObjEntity.get(position).getConnectFlag().equals("0")){
                    iv_device_pic.setImageResource(R.drawable.pic_a1);
                }else {
                    iv_device_pic.setImageResource(R.drawable.pic_z1_online);
                }
            }
            // "D1-L" and "YK1" must match exactly, but B3, B4 and Y5 only need to appear within
            // the code. Checks run in order and the last match wins, so a code containing both
            // "B3" and "Y5" ends with icon_y5.
            if (mObjEntity.get(position).getStandardCode().equals("D1-L")){
                iv_device_pic.setImageResource(R.drawable.pic_d1_online);
            }
            if (mObjEntity.get(position).getStandardCode().equals("YK1")){
                iv_device_pic.setImageResource(R.drawable.icon_device_yk1);
            }
            if (mObjEntity.get(position).getStandardCode().contains("B3")){
                iv_device_pic.setImageResource(R.drawable.icon_b3);
            }
            if (mObjEntity.get(position).getStandardCode().contains("B4")){
                iv_device_pic.setImageResource(R.drawable.icon_b4);
            }
            if (mObjEntity.get(position).getStandardCode().contains("Y5")){
                iv_device_pic.setImageResource(R.drawable.icon_y5);
            }
            // Address ids are compared as strings. An id outside "0" to "13" matches no case, so
            // the label keeps whatever text the view already had.
            switch (mObjEntity.get(position).getAddressId()){  //0：其他，1：客厅，2：主卧 ，3：次卧，4：儿童房，5：书房，6：厨房，7：餐厅，8：阳台，9：门口，10卫生间，11洗手间，12：公司，13：车库
                case "0":
                    homePosition.setText(R.string.qita);
                    break;
                case "1":
                    homePosition.setText(R.string.keting);
                    break;
                case "2":
                    homePosition.setText(R.string.zhuwo);
                    break;
                case "3":
                    homePosition.setText(R.string.ciwo);
                    break;
                case "4":
                    homePosition.setText(R.string.ertongfang);
                    break;
                case "5":
                    homePosition.setText(R.string.shufang);
                    break;
                case "6":
                    homePosition.setText(R.string.chufang);
                    break;
                case "7":
                    homePosition.setText(R.string.canting);
                    break;
                case "8":
                    homePosition.setText(R.string.yangtai);
                    break;
                case "9":
                    homePosition.setText("门口");
                    break;
                case "10":
                    homePosition.setText(R.string.weishengjian);
                    break;
                case "11":
                    homePosition.setText(R.string.xishoujian);
                    break;
                case "12":
                    homePosition.setText("公司");
                    break;
                case "13":
                    homePosition.setText("车库");
                    break;

            }

            //点击事件
            homeMoveOut.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);

                    }
                }
            });

        }
    }
}
