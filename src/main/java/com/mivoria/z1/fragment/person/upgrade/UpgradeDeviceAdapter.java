/*
 * Groups the flat list of upgradable devices by house name and shows each house as an expandable
 * group of device rows with a price and a checkbox. The constructor builds mDatas, one list per
 * distinct house name in first-seen order, and all group counts, child counts and row views read
 * from it. Ticked rows are remembered in mCheckedKeys by group and child position, so recycled row
 * views show the right state. Each tap is reported, with the device's ziId, to the listener set by
 * setmOnExpandItemClickListener.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.UpgradeDeviceEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Describe:升级设备适配器
 */
public class UpgradeDeviceAdapter extends BaseExpandableListAdapter {
    private OnExbandItemClickListener mExbandItemClickListener;
    private Context mContext;
    private int groupCount = 0;
    private List<UpgradeDeviceEntity.DataBean> mObjEntity;
    /**
     * Counts ticks minus unticks and never drops below zero.
     */
    private int totalNUmber = 0;
    private List<List<UpgradeDeviceEntity.DataBean>> mDatas = new ArrayList<>();
    private String houseName;
    /**
     * Keys have the form "group_child", for example "1_0" for the first device of the second
     * house; a new adapter starts with nothing ticked.
     */
    private Set<String> mCheckedKeys = new HashSet<>();

    public UpgradeDeviceAdapter(Context context, List<UpgradeDeviceEntity.DataBean> obj) {
        super();
        this.mContext = context;
        this.mObjEntity = obj;
        //需要对设备分组
        convertList(obj);
    }

    private List<List<UpgradeDeviceEntity.DataBean>> convertList(List<UpgradeDeviceEntity.DataBean> obj) {
        // Null or empty input leaves mDatas empty, so no groups are shown.
        if (obj != null && obj.size() > 0) {
            houseName = obj.get(0).getHouseName();
            List<String> houseNames = new ArrayList<>();

            //先把所有houseName汇总到houseNames中，然后把相同的去掉
            for (int i = 0; i < obj.size(); i++)
            {
                houseNames.add(obj.get(i).getHouseName());
            }
            // removeDuplicate edits houseNames in place and keeps the first occurrence of each
            // name, so groups follow the order in which houses first appear; the names [A, B, A,
            // null] become [A, B, null].
            List<String> removeDuplicateList=removeDuplicate(houseNames);

            //根据houseNames中数量的大小来决定生成多少个自己所属的list，把符合的实体类放在其中
            for (int i = 0; i < removeDuplicateList.size(); i++) {
                List<UpgradeDeviceEntity.DataBean> twoData = new ArrayList<UpgradeDeviceEntity.DataBean>();

                for (int m = 0; m < obj.size(); m++)
                {
                    String name = obj.get(m).getHouseName();
                    // This comparison allows for null, so devices without a house name form their
                    // own group instead of throwing. Continuing the example, devices 0 and 2 go to
                    // A, device 1 to B and device 3 to the null group, so every group holds at
                    // least one device.
                    if (name == null ? removeDuplicateList.get(i) == null : name.equals(removeDuplicateList.get(i))) {
                        twoData.add(obj.get(m));
                    }
                }
                mDatas.add(twoData);
            }
        }

        return mDatas;
    }

    //去除数组重复的元素
    private List removeDuplicate(List list) {  
        // j runs down from the end so that removing element j never shifts elements not yet
        // compared with element i.
        for ( int i  =   0 ; i  <  list.size()  -   1 ; i ++ )
        {
            for ( int j  =  list.size()  -   1 ; j  >  i; j -- )
            {
                if  (list.get(j) == null ? list.get(i) == null : list.get(j).equals(list.get(i)))
                {
                    list.remove(j);
                }
            }
        }
        return list;
    } 
    @Override
    public int getGroupCount() {

        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mObjEntity.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ParentHolder deviceHolder = null;

        SlideView slideView = (SlideView) convertView;

        // A recycled SlideView is reused with its tagged holder; the row layout is inflated only
        // for new views.
        if (slideView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_upgrade, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);
            //创建holder
            deviceHolder = new ParentHolder(slideView);

            slideView.setTag(deviceHolder);
        } else {
            deviceHolder = (ParentHolder) slideView.getTag();
        }

        //重置
        slideView.shrink();

        // Every group holds at least one device, so its first entry supplies the header name; a
        // null name shows the no_position text instead.
        if (mDatas.get(groupPosition).get(0).getHouseName() != null) {
            deviceHolder.devicePosition.setText(mDatas.get(groupPosition).get(0).getHouseName().toString());
        } else {
            deviceHolder.devicePosition.setText(R.string.no_position);
        }

        // Expanded groups show arrow_down and collapsed groups show arrow_up.
        if (isExpanded) {
            deviceHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            deviceHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
        }

        return slideView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder childHolder;
        SlideView slideView = (SlideView) convertView;

        if (slideView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_upgrade_child, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);
            //创建holder
            childHolder = new ChildHolder(slideView);
            slideView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) slideView.getTag();
        }

        //重置
        slideView.shrink();

        String addressName = AddressNameUtil.getAddressName(mDatas.get(groupPosition).get(childPosition).getAddressId());

        childHolder.position.setText(addressName);
        childHolder.name.setText(mDatas.get(groupPosition).get(childPosition).getZiName());
        childHolder.price.setText(mDatas.get(groupPosition).get(childPosition).getPrice());
        final SlideView finalSlideView = slideView;
        // The key is built from positions rather than device ids, which matches rows because
        // mDatas is only filled in the constructor.
        final String checkedKey = groupPosition + "_" + childPosition;
        // Restores the tick on a recycled view, which would otherwise keep the state of the row
        // that last used it.
        childHolder.mDeviceChoose.setChecked(mCheckedKeys.contains(checkedKey));
        childHolder.mDeviceChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked here is
                // already the new state.
                if (childHolder.mDeviceChoose.isChecked()) {
                    mCheckedKeys.add(checkedKey);
                } else {
                    mCheckedKeys.remove(checkedKey);
                }
                if (null != mExbandItemClickListener) {

                    // Unticking reports type 0 and ticking reports type 1, each with the device's
                    // ziId; the activity then removes or adds that id and recomputes the total.
                    if (!childHolder.mDeviceChoose.isChecked()) {
                        if (totalNUmber > 0) {
                            totalNUmber--;
                        }
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0,mDatas.get(groupPosition).get(childPosition).getZiId());
                        childHolder.mDeviceChoose.setChecked(false);
                    } else {
                        totalNUmber++;
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 1,mDatas.get(groupPosition).get(childPosition).getZiId());
                    }
                }

            }
        });
        return slideView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //设置子项点击监听
    public void setmOnExpandItemClickListener(OnExbandItemClickListener listener) {
        // Without a listener, taps still update mCheckedKeys, but nothing reaches the activity's
        // total.
        this.mExbandItemClickListener = listener;
    }

    //parent 的view holder
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView arrowIv;

        ParentHolder(View convertView) {
            devicePosition = (TextView) convertView.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) convertView.findViewById(R.id.iv_arrow_down_up);
        }
    }

    //child view holder
    private static class ChildHolder {
        private RelativeLayout rl_innet_bg;
        public TextView position;
        public TextView name;
        public TextView price;
        private CheckBox mDeviceChoose;

        ChildHolder(View convertView) {
            position = (TextView) convertView.findViewById(R.id.tv_device_position);
            name = (TextView) convertView.findViewById(R.id.tv_device_name);
            price = (TextView) convertView.findViewById(R.id.tv_device_price);
            mDeviceChoose = (CheckBox) convertView.findViewById(R.id.cb_device_choose);
        }
    }
}
