/*
 * Shows a home's floors as a list followed by one extra item for room or area management,
 * highlighting the current floor. The constructor splits a comma-separated floor string and picks
 * the highlighted floor from a value saved under the current home's id, falling back to the first
 * floor. Both the constructor and the extra item read the current home from
 * Constans.homeListEntity at Constans.deviceNumListPosition, so that shared state must be set
 * before use. Tapping a floor passes its position to the registered OnRecyclerListener; tapping
 * the extra item opens a room-setup screen and then reports 100.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.ChooseRoomTypeActivity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloorChangeAdapter extends RecyclerView.Adapter<FloorChangeAdapter.MessageViewHolder> {

    private List<String> mStringList = new ArrayList<>();
    private List<String> mImgList = new ArrayList<>();
    private OnRecyclerListener mOnItemClickListener;
    /**
     * Compared with each floor string in setViews to pick the highlighted row; stays empty when
     * there are no floors.
     */
    private String nowSeleteName = "";//当前选中的楼层

    private Context mContext;

    public FloorChangeAdapter(Context context, String floorListString) {
        // Splitting "" yields one empty string, which the next check treats as no floors; "1,2,3"
        // gives three floors.
        List<String> floorList = Arrays.asList(floorListString.split(","));
        this.mContext = context;
        if (floorList.size() == 1 && TextUtils.isEmpty(floorList.get(0))) {
        } else {
            for (int i = 0; i < floorList.size(); i++) {
                mStringList.add(floorList.get(i));
            }
        }
        if (mStringList.size() != 0) {//优先使用该家庭保存的楼层，否则默认第一个
            // A floor saved earlier under this home's id wins over the default first floor.
            if (!TextUtils.isEmpty(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
                nowSeleteName = SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "");
            } else {
                nowSeleteName = mStringList.get(0);
            }
        }
    }

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_floor_change, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);

    }

    @Override
    public int getItemCount() {

        // One row more than the floors, for the management item: "1,2" gives 3 rows, with the item
        // at position 2, and no floors gives only that item.
        int i = 1;
        return mStringList != null ? i + mStringList.size() : 1;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_img)
        ImageView title_img;
        @BindView(R.id.tv_ranking_title_item)
        TextView itemTextView;
        @BindView(R.id.tv_bottom)
        TextView tv_bottom;
        @BindView(R.id.ll_top)
        LinearLayout ll_top;


        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // Positions below the floor count are floors, shown with 层 appended; the last position
            // is the management item.
            if (position < mStringList.size()) {
                itemTextView.setText(mStringList.get(position) + "层");
                title_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_floor));//每层图标
                // The selected floor gets the blue text colour and its bottom marker. Other rows
                // reset both, because holders are reused across positions.
                if (mStringList.get(position).equals(nowSeleteName)) {
                    itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_398dee));
                    tv_bottom.setVisibility(View.VISIBLE);
                } else {
                    itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_333333));
                    tv_bottom.setVisibility(View.GONE);
                }
            } else {
                // Houses of category 3 or 5 label the item as area management, and all others as
                // room management.
                if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                    itemTextView.setText("区域管理");
                } else {
                    itemTextView.setText("房间管理");
                }
                title_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room_setup));//房间设置图标

            }
            ll_top.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Floor rows only report their position; with no listener set, the tap does
                    // nothing.
                    if (position < mStringList.size()) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(view, position);
                        }
                    } else {
                        Intent intent;
                        // A home with no saved floor list goes to ChooseRoomTypeActivity with its
                        // numeric category. Otherwise it goes to ChooseFloorRoomActivity with its
                        // floors and category "2".
                        if (TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                            intent = new Intent(mContext, ChooseRoomTypeActivity.class);
                            intent.putExtra("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                        } else {
                            intent = new Intent(mContext, ChooseFloorRoomActivity.class);
                            intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                            intent.putExtra("houseCategory", "2");
                        }
                        intent.putExtra("houseTypeCode",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseTypeCode());
                        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                            intent.putExtra("houseTypeName", "办公区域");
                        } else {
                            intent.putExtra("houseTypeName", "房间设置");
                        }
                        intent.putExtra("houseName", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                        // The house id comes from the value saved under "houseId", not from the
                        // current home entry.
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                        // Starting an activity from the application context, which is not an
                        // Activity, requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);
                        if (mOnItemClickListener != null) {
                            // After the screen is started, 100 is reported in place of the item
                            // position.
                            mOnItemClickListener.onClick(view, 100);
                        }
                    }
                }
            });
        }
    }
}
