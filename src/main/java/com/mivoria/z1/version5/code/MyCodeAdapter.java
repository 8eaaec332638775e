/*
 * Binds a two-level list of code entries to an expandable list, with one group per inner list.
 * Every row is wrapped in a SlideView whose holder is cached in its tag, so recycled views skip
 * the view lookups. Group headers take their label from the device type of the group's first
 * entry. Child rows switch between a download control and edit-mode controls according to isEdit.
 * Row taps are not acted on here but forwarded to the listener from setmOnExpandItemClickListener
 * with an action code and the entry's id, while tick state combines the choose-all flag with
 * per-row overrides kept in mTicked.
 */
package com.mivoria.z1.version5.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.MyCodeEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnExbandItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCodeAdapter extends BaseExpandableListAdapter {

    /**
     * The outer index is the group and the inner index the child; the constructor replaces this
     * empty list with the caller's own list object, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private List<List<MyCodeEntity.DataBean>> mDatas = new ArrayList<>();
    private Context mContext;
    private OnExbandItemClickListener mExbandItemClickListener;
    private int groupCount = 0;
    private boolean isEdit = false;
    private boolean isChooseAll = false;
    /**
     * Per-row tick overrides keyed by the row's entry; a row with no key here simply follows
     * isChooseAll.
     */
    private Map<MyCodeEntity.DataBean, Boolean> mTicked = new HashMap<>();

    private String ziId;

    public MyCodeAdapter(Context context, List<List<MyCodeEntity.DataBean>> data) {
        mContext = context;
        this.mDatas = data;
    }

    /**
     * Rebinding every visible row makes the checkbox, edit and download controls swap visibility
     * at once.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    /**
     * Clearing mTicked drops every per-row override, so after this call every row shows exactly
     * the new flag; e.g. with choose-all on and one row unticked by hand, setIsChooseAll(false)
     * leaves all rows unticked.
     */
    public void setIsChooseAll(boolean isChooseAll) {
        this.isChooseAll = isChooseAll;
        mTicked.clear();
        this.notifyDataSetChanged();
    }

    public int getGroupCount() {
        return mDatas.size();
    }

    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ParentHolder parentHolder;
        // convertView is either null or a SlideView this method built earlier, so the cast holds
        // and the tag already carries a ParentHolder.
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_new_group, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);
            parentHolder = new ParentHolder(slideView);
            slideView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) slideView.getTag();
        }
        slideView.shrink();
        // The label comes from the first entry only, so a group must not be empty or get(0)
        // throws, and its first entry decides the header for the whole group.
        String deviceType = mDatas.get(groupPosition).get(0).getDeviceType();
        // Codes not listed set no text, so a recycled header keeps the label of whatever group it
        // showed before.
        switch (deviceType) {
            case "003":
                parentHolder.devicePosition.setText("电风扇");
                break;
            case "004":
                parentHolder.devicePosition.setText("电视");
                break;
            case "005":
                parentHolder.devicePosition.setText("扫地机");
                break;
            case "006":
                parentHolder.devicePosition.setText("机顶盒");
                break;
            case "028":
                parentHolder.devicePosition.setText("投影仪");
                break;
            case "029":
                parentHolder.devicePosition.setText("净化器");
                break;
            case "057":
                parentHolder.devicePosition.setText("独立空调");
                break;
        }

        // Expanded groups show the down arrow, collapsed ones the up arrow.
        if (isExpanded) {
            parentHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            parentHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));

        }
        return slideView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        SlideView slideView;
        slideView = (SlideView) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_code_child, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);
            childHolder = new ChildHolder(slideView);
            slideView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) slideView.getTag();
        }
        // Effectively final copies for the click listeners below, which are set again on every
        // bind so their captured positions match the row a recycled view now shows.
        final SlideView finalSlideView = slideView;
        final ChildHolder childHolders = childHolder;
        slideView.shrink();
        childHolder.title.setText(mDatas.get(groupPosition).get(childPosition).getName());

        // Edit mode shows the checkbox and the edit control and hides download; normal mode does
        // the reverse.
        if (isEdit) {
            childHolder.mControlOpen.setVisibility(View.VISIBLE);
            childHolder.editCode.setVisibility(View.VISIBLE);
            childHolder.downloadCode.setVisibility(View.GONE);
        } else {
            childHolder.mControlOpen.setVisibility(View.GONE);
            childHolder.editCode.setVisibility(View.GONE);
            childHolder.downloadCode.setVisibility(View.VISIBLE);
        }

        // A single tick is kept across rebinds; rows not ticked individually follow isChooseAll.
        Boolean ticked = mTicked.get(mDatas.get(groupPosition).get(childPosition));
        // e.g. with choose-all on and row B unticked by hand, mTicked holds {B:false}, so B shows
        // clear while every other row shows ticked.
        if (ticked != null ? ticked : isChooseAll) {
            childHolder.mControlOpen.setChecked(true);
        } else {
            childHolder.mControlOpen.setChecked(false);
        }
        //同步红外点击
        childHolder.downloadCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action code 0 asks for this entry's code to be downloaded; the fifth argument is
                // fixed at 0.
                if (mExbandItemClickListener != null) {
                    mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0,
                            mDatas.get(groupPosition).get(childPosition).getId());
                }
            }
        });

        //编辑模式下的勾选
        childHolder.mControlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled when onClick runs, so isChecked() is the new
                // state; storing it keeps the choice across rebinds and overrides isChooseAll for
                // this row.
                mTicked.put(mDatas.get(groupPosition).get(childPosition), childHolders.mControlOpen.isChecked());
                if (mExbandItemClickListener != null) {
                    // Action code 1 carries 0 when the row is now ticked and 1 when it is now
                    // unticked.
                    if (childHolders.mControlOpen.isChecked()) {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition,
                                1, 0, mDatas.get(groupPosition).get(childPosition).getId());
                    } else {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition,
                                1, 1, mDatas.get(groupPosition).get(childPosition).getId());
                    }
                }
            }
        });

        //修改红外
        childHolder.editCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action code 2 asks to edit this entry.
                if (mExbandItemClickListener != null) {
                    mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 2, 0,
                            mDatas.get(groupPosition).get(childPosition).getId());
                }
            }
        });

        return slideView;
    }

    /**
     * Only one listener is held; a later call replaces it, and while it is null every row tap does
     * nothing.
     */
    public void setmOnExpandItemClickListener(OnExbandItemClickListener listener) {
        mExbandItemClickListener = listener;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of a group header, looked up once per inflated layout.
     */
    private static class ParentHolder {

        public TextView devicePosition;
        private ImageView arrowIv;

        ParentHolder(View view) {
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
        }


    }

    /**
     * Views of a child row, looked up once per inflated layout.
     */
    private static class ChildHolder {
        public TextView title;
        public TextView downloadCode;
        public TextView editCode;
        private CheckBox mControlOpen;


        ChildHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_child_device);
            mControlOpen = (CheckBox) view.findViewById(R.id.cb_device_choose);
            downloadCode = (TextView) view.findViewById(R.id.tv_download_code);
            editCode = (TextView) view.findViewById(R.id.tv_edit_code);

        }


    }


}
