/*
 * Renders a discovery screen as four full-width rows in a staggered grid: a top image carousel, a
 * recommendation carousel with a caption, and two nested article lists labelled latest and pdg.
 * All content comes from a single FindEntity passed to setAllDevicebean, which rebinds every row.
 * Until that call the rows are inflated but left empty. Banner taps open WebViewActivity and "see
 * all" taps open FindDetailActivity, both started from the application context. Article taps go to
 * the listener set through setmOnItemClickListener. While the adapter is attached, a scroll
 * listener pauses Glide loading during settling scrolls.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.find.BannerViewPager;
import com.mivoria.z1.version5.find.FindDetailActivity;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;

import java.util.ArrayList;
import java.util.List;

public class FindRecycleAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private int count = 1;
    private FragmentManager manager;
    private MyStaggerGrildLayoutManger mystager;
    private RecyclerView recyclerView;

    private BaseFragmentPagerAdapter mExamplePagerAdapter;

    private OnRecyclerClickListener mOnItemClickListener;

    private List<TimeSetEntity.ObjEntity> mHomeCategories;
    /**
     * The view type codes 1 to 4 match getItemViewType; onCreateViewHolder maps any other code to
     * the weather layout.
     */
    private int TYPE_TOP = 1;
    private List<ChannelInfo> mChannelInfoList;
    private List<Integer> mHeights = new ArrayList<>();

    /**
     * Holds the most recently inflated recommend row and is overwritten on each creation of that
     * row type.
     */
    private View changeHeightView;
    private int TYPE_RECOMMEND = 2;
    private int TYPE_LATEST = 3;
    private int TYPE_PDG = 4;

    /*是否显示安防区域
     **/
    private boolean isShowSafeControl = false;
    /**
     * This stays null until setAllDevicebean is called, and while it is null onBindViewHolder
     * leaves every row unfilled.
     */
    private FindEntity findEntity;
    private String safeSwitch = "";
    /**
     * Read once from shared preferences, under the key weatherpicurl with an empty default, when
     * the adapter is constructed.
     */
    private String picUrl = SharedpreferencesUtil.get("weatherpicurl", "");
    private List<String> mStringList = new ArrayList<>();
    /**
     * Both initPDG and initLatest reassign this, so it refers to whichever nested list was bound
     * last.
     */
    private FindArticleAdapter findArticleAdapter;
    private LayoutInflater inflater;

    /**
     * The inflater is created here from the context, so the context must be non-null and usable
     * for layout inflation.
     */
    public FindRecycleAdapter(FragmentManager manager, Context context) {
        super();
        this.mContext = context;
        this.manager = manager;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * The listener gets clicks from both nested article lists, with pos counted within that nested
     * list; banner taps never reach it.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Every branch casts the row's layout params to StaggeredGridLayoutManager.LayoutParams, so
     * the RecyclerView must use a staggered grid layout manager. setFullSpan makes each row span
     * all columns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_TOP) {
            View topview = inflater.inflate(R.layout.fragment_top_banner, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) topview.getLayoutParams();
            layoutParams.setFullSpan(true);
            topview.setLayoutParams(layoutParams);
            viewHolder = new TypeTopsliderHolder(topview);
        } else if (viewType == TYPE_RECOMMEND) {
            // The recommend row is also kept in changeHeightView besides being wrapped in its
            // holder.
            changeHeightView = inflater.inflate(R.layout.item_recommend, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) changeHeightView.getLayoutParams();
            layoutParams.setFullSpan(true);
            changeHeightView.setLayoutParams(layoutParams);
            viewHolder = new TypeRecommendHolder(changeHeightView);
        } else if (viewType == TYPE_LATEST) {
            View mslideView = inflater.inflate(R.layout.item_latest, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) mslideView.getLayoutParams();
            layoutParams.setFullSpan(true);
            mslideView.setLayoutParams(layoutParams);
            viewHolder = new TypeLatestHolder(mslideView);
        } else if (viewType == TYPE_PDG) {
            View mtopview = inflater.inflate(R.layout.item_pdg, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) mtopview.getLayoutParams();
            layoutParams.setFullSpan(true);
            mtopview.setLayoutParams(layoutParams);
            viewHolder = new TypePDGHolder(mtopview);
        } else {
            // Codes 1 to 4 are handled above, so this branch only runs for other codes. The
            // weather layout reuses TypeTopsliderHolder and is filled like the top carousel.
            View topView = inflater.inflate(R.layout.fragment_weather, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) topView.getLayoutParams();
            layoutParams.setFullSpan(true);
            topView.setLayoutParams(layoutParams);
            viewHolder = new TypeTopsliderHolder(topView);
        }
        return viewHolder;
    }


    /**
     * Dispatch is by holder class, not position. Each row is filled only when findEntity and its
     * own section list are non-null, and getData() must return non-null. A skipped row keeps
     * whatever content it showed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TypeTopsliderHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getSlideshow() != null) {
                    initslider((TypeTopsliderHolder) holder, findEntity.getData().getSlideshow());
                }

            }

        } else if (holder instanceof TypePDGHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getPdg() != null) {
                    initPDG((TypePDGHolder) holder);
                }
            }
        } else if (holder instanceof TypeRecommendHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getRecommend() != null) {
                    initRecommend((TypeRecommendHolder) holder, findEntity.getData().getRecommend());

                }
            }
        } else if (holder instanceof TypeLatestHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getLatest() != null) {
                    initLatest((TypeLatestHolder) holder);
                }
            }
        }

    }


    /**
     * Positions 0 to 3 map to top, recommend, latest and pdg. Because getItemCount is fixed at 4,
     * the final fallback to TYPE_TOP is not reached by the normal adapter calls.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        if (position == 1) {
            return TYPE_RECOMMEND;
        }
        if (position == 2) {
            return TYPE_LATEST;
        }
        if (position == 3) {
            return TYPE_PDG;
        }
        return TYPE_TOP;
    }

    /**
     * Each bind builds a new vertical layout manager and a new FindArticleAdapter over the whole
     * findEntity with mode 1, replacing any adapter left from an earlier bind of this row.
     */
    private void initPDG(TypePDGHolder holder) {
        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(mContext);
        linearLayoutManager_.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rvtype.setLayoutManager(linearLayoutManager_);
        findArticleAdapter = new FindArticleAdapter(mContext, findEntity, 1);
        holder.rvtype.setAdapter(findArticleAdapter);
        findArticleAdapter.notifyDataSetChanged();

        // This only relays clicks: the outer listener is read at click time, so a listener set
        // after binding is still used.
        findArticleAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int pos) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, pos);

                }
            }
        });
        // Rapid repeat taps are filtered by NoDoubleClickListener, and the extra "pdg" tells
        // FindDetailActivity which list to show.
        holder.seeAllTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, FindDetailActivity.class);
                intent.putExtra("platform", "pdg");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });
    }

    /**
     * This mirrors initPDG but passes mode 0 to FindArticleAdapter and "latest" to the detail
     * screen.
     */
    private void initLatest(TypeLatestHolder holder) {
        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(mContext);
        linearLayoutManager_.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rvtype.setLayoutManager(linearLayoutManager_);
        findArticleAdapter = new FindArticleAdapter(mContext, findEntity, 0);
        holder.rvtype.setAdapter(findArticleAdapter);
        findArticleAdapter.notifyDataSetChanged();

        // Positions reported here refer to the latest list, and the outer listener cannot tell
        // them apart from pdg clicks.
        findArticleAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int pos) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, pos);

                }
            }
        });
        holder.seeAllTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, FindDetailActivity.class);
                intent.putExtra("platform", "latest");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The start goes through the application context, so the new-task flag set just
                // above is needed.
                mContext.getApplicationContext().startActivity(intent);
            }
        });
    }

    //顶部布局轮播
    private void initslider(TypeTopsliderHolder holder, final List<FindEntity.DataBean.SlideshowBean> data) {
        // Read but not otherwise used in this method.
        RelativeLayout mRelativeLayout = holder.mRelativeLayout;

        // With no slides the banner is not reconfigured, so any earlier configuration stays in
        // place.
        if (data == null || data.size() == 0) {
            return;
        }
        // Cover URLs are added in slide order, so banner page i matches data.get(i). The click
        // handler relies on this to find the link: for example, a tap on page 2 opens the URL of
        // the third slide.
        List<String> numbs = new ArrayList<>();
        numbs.clear();
        for (int i = 0; i < data.size(); i++) {
            numbs.add(data.get(i).getCoverImg());
        }
        holder.mTopBanner
                .initBanner(numbs, true)//banner内容，是否是网络图片
                .addPageMargin(0, 0)//页面之间的左右间距，卡片间距等
                .addPoint(3)//底部指示点
                .addPointBottom(6)//距离底部的距离
                .addStartTimer(8)//开启轮播
                .addRoundCorners(4)//图片的圆角值
                .finishConfig()//完成正常的配置
                .addBannerListener(new BannerViewPager.OnClickBannerListener() {

                    @Override
                    public void onBannerClick(int position) {
                        // The data list captured at bind time is used, so a tap reflects the
                        // FindEntity from the last bind, not any later one.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("platform", "find");
                        //参数为url
                        intent.putExtra("linkUrl", data.get(position).getLinkUrl());
                        intent.putExtra("title", data.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);


                    }
                });


    }

    /**
     * The caller has already checked that data is non-null, so only emptiness is checked here.
     */
    private void initRecommend(TypeRecommendHolder holder, final List<FindEntity.DataBean.RecommendBean> data) {

        if (data.isEmpty()) {
            return;
        }
        List<String> numbs1 = new ArrayList<>();
        numbs1.clear();
        for (int i = 0; i < data.size(); i++) {
            numbs1.add(data.get(i).getCoverImg());
        }
        // The caption starts with the first item's title. The change listener then keeps it in
        // step with the page: for example, swiping to page 2 shows data.get(2).getTitle().
        holder.tv_title.setText(data.get(0).getTitle());
        // Unlike the top carousel, this chain has no addStartTimer call and ends with stopTimer.
        holder.banner
                .initBanner(numbs1, true)//banner内容，是否是网络图片
                .addPageMargin(10, 50)//页面之间的左右间距，卡片间距等
                .addRoundCorners(4)//图片的圆角值
                .finishConfig()//完成正常的配置
                .addBannerListener(new BannerViewPager.OnClickBannerListener() {

                    @Override
                    public void onBannerClick(int position) {
                        // Tapping a recommendation opens its link in WebViewActivity, using the
                        // same extras as the top carousel.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("platform", "find");
                        //参数为url
                        intent.putExtra("linkUrl", data.get(position).getLinkUrl());
                        intent.putExtra("title", data.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);


                    }
                })
                .onBannerChangeListener(new BannerViewPager.OnBannerChangeListener() {
                    @Override
                    public void onBannerChange(int position) {
                        holder.tv_title.setText(data.get(position).getTitle());
                    }
                })
                .stopTimer();
    }


    /**
     * mystager is set only if the layout manager is already attached when the adapter is attached
     * and is a MyStaggerGrildLayoutManger; otherwise it stays null.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof MyStaggerGrildLayoutManger) {
            mystager = (MyStaggerGrildLayoutManger) layoutManager;
        }

        // Each attach adds one more scroll listener to the RecyclerView it is given.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // pause image loading while flinging
                if (newState == 2) {
                    // State 2 is RecyclerView.SCROLL_STATE_SETTLING; both idle (0) and dragging
                    // (1) resume loading.
                    Glide.with(mContext).pauseRequests();
                } else {
                    Glide.with(mContext).resumeRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }


    /**
     * This replaces all content at once; notifyDataSetChanged rebinds all four rows, rebuilding
     * both carousels and both nested adapters. Passing null leaves the rows showing their earlier
     * content.
     */
    public void setAllDevicebean(FindEntity findBean) {
        this.findEntity = findBean;
        notifyDataSetChanged();
    }

    /**
     * The count is fixed, so the four rows exist even before any data arrives.
     */
    @Override
    public int getItemCount() {
        return 4;
    }

    /**
     * The fields are package-private so that the matching _ViewBinding class can assign them in
     * its constructor.
     */
    public class TypePDGHolder extends RecyclerView.ViewHolder {
        RecyclerView rvtype;

        TextView seeAllTv;

        public TypePDGHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds the binding class for this holder and fills rvtype and
            // seeAllTv from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public class TypeLatestHolder extends RecyclerView.ViewHolder {
        RecyclerView rvtype;

        TextView seeAllTv;


        public TypeLatestHolder(View itemView) {
            super(itemView);
            // The latest row is bound the same way as the pdg row, with the same two view ids.
            ButterKnife.bind(this, itemView);
        }
    }

    //推荐的
    public class TypeRecommendHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by the binding class; the same carousel and caption are reconfigured on every
         * bind.
         */
        BannerViewPager banner;
        TextView tv_title;

        public TypeRecommendHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Used both for the top banner row and for the weather layout fallback.
     */
    public class TypeTopsliderHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRelativeLayout;

        BannerViewPager mTopBanner;



        public TypeTopsliderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
