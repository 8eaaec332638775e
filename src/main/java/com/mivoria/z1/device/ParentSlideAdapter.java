/*
 * Binds a list of device records into a RecyclerView and also defines a second header layout that
 * holds a mode picker and an image banner. getItemViewType picks the layout from the sign of the
 * position, and onCreateViewHolder inflates the matching holder. onBindViewHolder then repeats the
 * same test and casts the holder, so the two checks must stay in step or the cast fails. Device
 * rows read the list passed to the constructor at bind time, together with a phone number stored
 * under "userphone" in SharedpreferencesUtil.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.utils.NetworkImageHolderView;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ParentSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DeviceEntity.ObjEntity> mObjEntity;

    private Context mContext;

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * Number of header rows ahead of the device items; at 0, an adapter position equals the list
     * index, which setViews relies on when it indexes mObjEntity.
     */
    private final int mHeaderViewCount = 0;

    private int viewType;

    /**
     * Keeps the caller's list by reference rather than copying it, so edits to that list appear
     * once the adapter is notified; a null list gives zero rows.
     */
    public ParentSlideAdapter(Context context, List<DeviceEntity.ObjEntity> mData) {
        mContext = context;
        this.mObjEntity = mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_ITEM falls through to the header layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device_group, parent, false);
            return new MessageViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_page_top, parent, false);
        return new ViewHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This test must mirror getItemViewType: a position of 0 or more was given VIEW_ITEM, so
        // the holder here is a MessageViewHolder and the cast holds.
        if (position >= 0) {
            final MessageViewHolder MessageViewHolder = (MessageViewHolder) holder;
            MessageViewHolder.setViews(position + 0);
        } else {
            final ViewHeaderHolder MessageViewHolder = (ViewHeaderHolder) holder;
            MessageViewHolder.setHeaderView(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a negative position yields VIEW_HEADER; every position from 0 upward maps to
        // VIEW_ITEM.
        if (position < 0) {
            viewType = VIEW_HEADER;
            return VIEW_HEADER;
        } else {
            viewType = VIEW_ITEM;
            return VIEW_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, or 0 when the list is null; no extra row is added for the
        // header.
        int itemCount = 0;
        if (mObjEntity != null) {
            itemCount += mObjEntity.size();
        }
        return itemCount;
    }

    /**
     * Holds the views of one device row, looked up once per inflated item_device_group layout and
     * refilled by setViews on every bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView shareHolder;
        private TextView deviceFromTv;
        public TextView enterHolder;
        private ImageView arrowIv;
        private TextView deviceAddress;
        private TextView tv_isInNet;
        private TextView redUpdateTv;

        private RelativeLayout deviceDetailRl;

        public ViewGroup deleteHolder;

        public MessageViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            title = (TextView) itemView.findViewById(R.id.textView1);
            shareHolder = (TextView) itemView.findViewById(R.id.shareDevice);
            deviceFromTv = (TextView) itemView.findViewById(R.id.tv_device_from);
            enterHolder = (TextView) itemView.findViewById(R.id.enterDevice);
            arrowIv = (ImageView) itemView.findViewById(R.id.iv_arrow_down_up);
            deviceAddress = (TextView) itemView.findViewById(R.id.tv_deviceAddress);
            tv_isInNet = (TextView) itemView.findViewById(R.id.tv_isInNet);
            redUpdateTv = (TextView) itemView.findViewById(R.id.tv_red_to_update);

            deviceDetailRl = (RelativeLayout) itemView.findViewById(R.id.rl_device_detail_top);
        }

        public void setViews(final int position) {
            // The icon is changed only when the version is "2"; for any other version the view
            // keeps whatever image it already shows.
            if (mObjEntity.get(position).getDeviceVersion() != null){
                if (mObjEntity.get(position).getDeviceVersion().equals("2")){
                    icon.setImageResource(R.drawable.pic_a2);
                }
            }
            // A row counts as shared from someone else when isOwner is null and the partner
            // differs from the stored "userphone" value. It then shows a "from" label with the
            // partner's name and leaves the update marker untouched. Otherwise the label is
            // hidden, and the marker is shown only when isNewOtaFlag is "1".
            if (mObjEntity.get(position).getIsOwner() == null &&
                    !mObjEntity.get(position).getPartner().equals(SharedpreferencesUtil.get("userphone", ""))){
                deviceFromTv.setVisibility(View.VISIBLE);
                deviceFromTv.setText("来自" + mObjEntity.get(position).getPartnerName());
            }else {
                deviceFromTv.setVisibility(View.GONE);
                if (mObjEntity.get(position).getIsNewOtaFlag().equals("1")){
                    redUpdateTv.setVisibility(View.VISIBLE);
                }else  {
                    redUpdateTv.setVisibility(View.GONE);
                }
            }
            title.setText(mObjEntity.get(position).getZiName());
            // A null address clears the field, so a recycled row does not keep the previous
            // device's address.
            if (mObjEntity.get(position).getDeviceAddress() != null){
                deviceAddress.setText(mObjEntity.get(position).getDeviceAddress());
            } else {
                deviceAddress.setText("");
            }
            // The first matching check wins, in this order: onlineFlag "3" (firmware upgrading),
            // "5" (upgrade failed), loadStatus "-1" (data download failed), "1" (downloading),
            // onlineFlag "0" (offline), "2" (connecting), and otherwise online. For example,
            // onlineFlag "0" with loadStatus "1" shows downloading, not offline. The first five
            // cases share one text color and the last two share 0xff999999.
            if (mObjEntity.get(position).getOnlineFlag().equals("3")){
                tv_isInNet.setText("固件升级中...");
                tv_isInNet.setTextColor(0xfff7ac00);
            }else if (mObjEntity.get(position).getOnlineFlag().equals("5")){
                tv_isInNet.setText("固件升级失败");
                tv_isInNet.setTextColor(0xfff7ac00);
            }else if (mObjEntity.get(position).getLoadStatus().equals("-1")){
                tv_isInNet.setText("数据下载失败");
                tv_isInNet.setTextColor(0xfff7ac00);
            }else if (mObjEntity.get(position).getLoadStatus().equals("1")){
                tv_isInNet.setText("数据下载中...");
                tv_isInNet.setTextColor(0xfff7ac00);
            }else if (mObjEntity.get(position).getOnlineFlag().equals("0")){
                tv_isInNet.setText("设备离线");
                tv_isInNet.setTextColor(0xfff7ac00);
            }else if (mObjEntity.get(position).getOnlineFlag().equals("2")){
                tv_isInNet.setText("连网中...");
                tv_isInNet.setTextColor(0xff999999);
            }else {
                tv_isInNet.setText("设备在线");
                tv_isInNet.setTextColor(0xff999999);
            }
        }
    }

    /**
     * Holds the header's views: a collapsible mode panel with a divider, four mode icons, a label
     * for the chosen mode, and a ConvenientBanner.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        private ImageView inHomeModel;
        private ImageView outHomeModel;
        private ImageView inBedModel;
        private ImageView outBedModel;
        private CheckBox modelUpDownCb;
        private LinearLayout modelDetaiLl;
        private TextView modelNameTv;
        private RelativeLayout modelClickRl;
        private ConvenientBanner bannerMainTop;
        private ImageView modelImageIv;
        private View line;



        public ViewHeaderHolder(View headerView) {
            super(headerView);
            bannerMainTop = (ConvenientBanner) headerView.findViewById(R.id.banner_main_top);
            modelClickRl = (RelativeLayout) headerView.findViewById(R.id.rl_main_page_top);
            modelImageIv = (ImageView) headerView.findViewById(R.id.iv_model);
            modelNameTv = (TextView) headerView.findViewById(R.id.tv_model);
            modelUpDownCb = (CheckBox) headerView.findViewById(R.id.cb_model_up_down);
            modelDetaiLl = (LinearLayout) headerView.findViewById(R.id.ll_main_page_bottom);
            inHomeModel = (ImageView) headerView.findViewById(R.id.iv_inhome_model);
            outHomeModel = (ImageView) headerView.findViewById(R.id.iv_outhome_model);
            inBedModel = (ImageView) headerView.findViewById(R.id.iv_inbed_model);
            outBedModel = (ImageView) headerView.findViewById(R.id.iv_outbed_model);
            line = headerView.findViewById(R.id.view_line);
        }

        /**
         * Registers every listener again on each bind, replacing the ones set by earlier binds of
         * this holder.
         */
        public void setHeaderView(int position) {
            // Tapping the row flips the checkbox by hand and sets the panel to match. Checked
            // means collapsed, so a checked box becomes unchecked and the detail panel and divider
            // are shown.
            modelClickRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modelUpDownCb.isChecked()) {
                        modelUpDownCb.setChecked(false);
                        modelDetaiLl.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        modelUpDownCb.setChecked(true);
                        modelDetaiLl.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                }
            });
            // The CheckBox has already toggled itself when this runs, so isChecked gives the new
            // state. Checked hides the panel and divider, which keeps the same
            // checked-means-collapsed rule as the row click.
            modelUpDownCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modelUpDownCb.isChecked()) {
                        modelDetaiLl.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        modelDetaiLl.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Each of the four mode icons only sets the mode name label; nothing else changes.
            inHomeModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modelNameTv.setText(R.string.in_home_model);
                }
            });
            outHomeModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modelNameTv.setText(R.string.out_home_model);
                }
            });
            inBedModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modelNameTv.setText(R.string.in_bed_model);
                }
            });
            outBedModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modelNameTv.setText(R.string.out_bed_model);
                }
            });
            //广告轮播
            List<AdInfo> advertisements = new ArrayList<AdInfo>();
            // Both banner pages use the same drawable id, passed to setAdUrl, and
            // NetworkImageHolderView builds the view of each page.
            AdInfo adInfo = new AdInfo();
            adInfo.setAdUrl(R.drawable.pic_index_scene);
            AdInfo adInfo2 = new AdInfo();
            adInfo2.setAdUrl(R.drawable.pic_index_scene);
            advertisements.add(adInfo);
            advertisements.add(adInfo2);
            bannerMainTop.setPages(new CBViewHolderCreator() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, advertisements)//设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自己换成自己的图片
                    .setPageIndicator(new int[]{R.drawable.kuang_corners_white_five, R.drawable.kuang_corners_red_dian_five})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
        }
    }
}
