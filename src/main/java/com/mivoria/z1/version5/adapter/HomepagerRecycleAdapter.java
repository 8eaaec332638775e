/*
 * Drives a home screen made of four full-width rows: a weather and background header, a category
 * grid, a horizontal safe-and-camera list, and a paged view of all devices grouped by floor, area
 * or room. Callers push data through the `set...` methods. Each stores its data and calls
 * `notifyDataSetChanged`, which reaches `onBindViewHolder`, and that dispatches on the holder
 * class to an `init...` method. The devices row also reads and writes shared state in `Constans`
 * (the current home list, its selected index and `roomPosition`), plus a per-home preference
 * holding the chosen floor. Clicks from the nested lists are forwarded to the single listener set
 * through `setmOnItemClickListener`.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.common.openapi.entity.DeviceDetailListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.fragment.DeviceInRoomFragment;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;
import com.mivoria.z1.version5.weidget.RoomPopupWindow;
import com.mivoria.z1.view.magicindicator.MagicIndicator;
import com.mivoria.z1.view.magicindicator.ViewPagerHelper;
import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页recylerview
 */
public class HomepagerRecycleAdapter extends RecyclerView.Adapter {
  /**
   * `mContext` is used for inflating layouts, loading resources, building the nested layout
   * managers and controlling `Glide` requests.
   */
  private final Context mContext;
  private LayoutInflater inflater;
  private int count = 1;
  /**
   * View-type codes compared in `onCreateViewHolder` and returned by `getItemViewType`; their
   * values only need to be distinct.
   */
  private int TYPE_TOP = 1;
  private int TYPE_CENTER = 2;
  private int TYPE_CATEGORY = 3;
  private int TYPE_HEADER = 4;
  private int REFRESHPOSITION = 5;
  private int TYPE_REFRESH = 6;
  private int TYPE_ROOM_POSITION = 7;
  private int TYPE_SAFE_AND_CAMERA = 8;
  private int CENTERPOSITION;
  /**
   * Passed unchanged into each new `SafeAndCameraAdapter`, together with `safeSwitch`.
   */
  private boolean isShowSafeControl = false;
  /**
   * Set by `setCategoryBean` and cleared by `initcategory`, so the category row is rebuilt only on
   * the first bind after new categories arrive. Later rebinds keep the grid adapter it already
   * has.
   */
  private boolean isRefreshCategroy = false;
  private String safeSwitch = "";

  /***
   * 分类的适配器
   **/
  private TypeCategoryAdapter categoryAdapter;

  private SafeAndCameraAdapter safeAndCameraAdapter;
  private OnRecyclerClickListener mOnItemClickListener;
  private MyStaggerGrildLayoutManger mystager;
  private RecyclerView recyclerView;
  private List<Integer> mHeights = new ArrayList<>();
  /**
   * Starts from the saved "weatherpicurl" preference and is replaced by `setBgPic`; when empty,
   * the header falls back to a bundled drawable.
   */
  private String picUrl = SharedpreferencesUtil.get("weatherpicurl", "");
  /**
   * 天气信息
   **/
  private WeatherNewEntity weatherEntity;
  /**
   * 分区和楼层
   **/
  private FragmentManager manager;
  private BaseFragmentPagerAdapter mExamplePagerAdapter;
  private List<BaseFragment> fragmentList;
  /**
   * Floor names split from the current home's floor list; index `i` here matches the `i`-th bottom
   * entry of the room popup.
   */
  private List<String> mStringList = new ArrayList<>();
  private List<TimeSetEntity.DataBean> mHomeCategories;
  private AllDeviceEntity allDevicebean;

  /**
   * Holds the most recently inflated devices-row view; `setLayoutParamsHeight` changes this view,
   * so the row must be created before that call.
   */
  private View changeHeightView;

  /**
   * Replaced by reference in `setSafeAndCameraBean` and handed to each new `SafeAndCameraAdapter`
   * on bind.
   */
  private List<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList;

  /**
   * `manager` later backs the fragment pager in the devices row. The lists start empty so the
   * first binds never see null lists.
   */
  public HomepagerRecycleAdapter(FragmentManager fn, Context context) {
    this.mContext = context;
    this.manager = fn;

    inflater = LayoutInflater.from(context);
    fragmentList = new ArrayList<>();
    mHomeCategories = new ArrayList<>();
    mChannelInfoList = new ArrayList<>();
  }

  /***
   * 点击事件
   */
  public void setmOnItemClickListener(OnRecyclerClickListener listener) {
    this.mOnItemClickListener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each branch casts the inflated view's params to `StaggeredGridLayoutManager.LayoutParams`,
    // which holds only when the hosting `RecyclerView` uses a staggered grid layout manager; with
    // another manager these casts fail.
    if (viewType == TYPE_TOP) {
      final View headerView = inflater.inflate(R.layout.fragment_weather5, parent, false);
      //获取该View对应的LayoutParams，如果前面使用的LinearLayoutManager ,则layoutParama要用LinearLayoutManager.layoutParams
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerView.getLayoutParams();
      //这里面那个参数指的就是是否占用一行，想要那个view一行显示就设置为true 就可以了
      layoutParams.setFullSpan(true);
      headerView.setLayoutParams(layoutParams);
      return new TypeTopsliderHolder(headerView);
    } else if (viewType == TYPE_ROOM_POSITION) {
      // Kept in a field so that `setLayoutParamsHeight` can resize this row after the row is
      // bound.
      changeHeightView = inflater.inflate(R.layout.item_all_device_by_room, parent, false);
      //获取该View对应的LayoutParams，如果前面使用的LinearLayoutManager ,则layoutParama要用LinearLayoutManager.layoutParams
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) changeHeightView.getLayoutParams();
      //这里面那个参数指的就是是否占用一行，想要那个view一行显示就设置为true 就可以了
      layoutParams.setFullSpan(true);
      changeHeightView.setLayoutParams(layoutParams);
      return new TypeAllDeviceHolder(changeHeightView);
    } else if (viewType == TYPE_SAFE_AND_CAMERA) {
      final View viewUPDATA2 = inflater.inflate(R.layout.itam_homepageradapter_rv, parent, false);
      //获取该View对应的LayoutParams，如果前面使用的LinearLayoutManager ,则layoutParama要用LinearLayoutManager.layoutParams
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewUPDATA2.getLayoutParams();
      //这里面那个参数指的就是是否占用一行，想要那个view一行显示就设置为true 就可以了
      layoutParams.setFullSpan(true);
      viewUPDATA2.setLayoutParams(layoutParams);
      return new TypeSafeAndCameraHolder(viewUPDATA2);
    } else if (viewType == TYPE_CATEGORY) {
      final View viewUPDATA = inflater.inflate(R.layout.itam_homepageradapter_rv2, parent, false);
      //获取该View对应的LayoutParams，如果前面使用的LinearLayoutManager ,则layoutParama要用LinearLayoutManager.layoutParams
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewUPDATA.getLayoutParams();
      //这里面那个参数指的就是是否占用一行，想要那个view一行显示就设置为true 就可以了
      layoutParams.setFullSpan(true);
      viewUPDATA.setLayoutParams(layoutParams);
      return new TypetypeHolder(viewUPDATA);
    } else {
      // Any other view type gets a different header layout but the same `TypeTopsliderHolder`, so
      // that layout needs the same ids.
      final View headerView = inflater.inflate(R.layout.fragment_weather, parent, false);
      //获取该View对应的LayoutParams，如果前面使用的LinearLayoutManager ,则layoutParama要用LinearLayoutManager.layoutParams
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerView.getLayoutParams();
      //这里面那个参数指的就是是否占用一行，想要那个view一行显示就设置为true 就可以了
      layoutParams.setFullSpan(true);
      headerView.setLayoutParams(layoutParams);
      return new TypeTopsliderHolder(headerView);
    }
  }

  /**
   * 改变设备布局高度
   **/
  public void setLayoutParamsHeight(int changeHeight) {
    // Changes the existing `LayoutParams` object in place; the new height is applied on the view's
    // next layout pass.
    changeHeightView.getLayoutParams().height = changeHeight;

  }

  /**
   * 绑定条目数据
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // With weather data, the texts are filled first. The background image is then set on every
    // bind, with or without weather.
    if (holder instanceof TypeTopsliderHolder) {
      if (weatherEntity != null) {
        initslider((TypeTopsliderHolder) holder, weatherEntity);
      }
      initslider((TypeTopsliderHolder) holder);
    } else if (holder instanceof TypetypeHolder && isRefreshCategroy) {
      initcategory((TypetypeHolder) holder);
    } else if (holder instanceof TypeAllDeviceHolder) {
      initAllDevice((TypeAllDeviceHolder) holder);
    } else if (holder instanceof TypeSafeAndCameraHolder) {
      initSafeAndCamera((TypeSafeAndCameraHolder) holder);
    }
  }

  @Override
  public int getItemCount() {
    // The list always has exactly four rows; `getItemViewType` maps them one to one.
    return 4;
  }

  /*设置条目类型*/
  @Override
  public int getItemViewType(int position) {
    Log.i("getItemViewType", "getItemViewType: " + CENTERPOSITION + ",:" + REFRESHPOSITION);
    // Position 0 is the header, 1 the categories, 2 safe and camera, 3 the all-devices row.
    if (position == 0) {
      return TYPE_TOP;
    } else if (position == 1) {
      return TYPE_CATEGORY;
    } else if (position == 2) {
      return TYPE_SAFE_AND_CAMERA;
    } else if (position == 3) {
      return TYPE_ROOM_POSITION;//所有设备
    } else {
      return TYPE_REFRESH;
    }
  }


  /**
   * Each rebuild creates a new 4-column grid and a new adapter over the current `mHomeCategories`.
   * Item clicks are passed to the outer listener with the inner position unchanged.
   */
  private void initcategory(TypetypeHolder holder) {
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);

    holder.rvtype.setLayoutManager(gridLayoutManager);

    categoryAdapter = new TypeCategoryAdapter(mContext, mHomeCategories);
    holder.rvtype.setAdapter(categoryAdapter);
    categoryAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
      @Override
      public void onClick(View v, int pos) {
        if (mOnItemClickListener != null) {
          mOnItemClickListener.onClick(v, pos);
        }
      }
    });

    isRefreshCategroy = false;
  }

  /**
   * A new horizontal adapter is built on every bind from the current list, flag and switch value.
   * The view type alone does not tell an outer click listener whether a click came from this row
   * or from the category row.
   */
  private void initSafeAndCamera(TypeSafeAndCameraHolder holder) {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

    holder.rvtype.setLayoutManager(linearLayoutManager);
    safeAndCameraAdapter = new SafeAndCameraAdapter(mContext, mChannelInfoList, isShowSafeControl, safeSwitch);
    holder.rvtype.setAdapter(safeAndCameraAdapter);
    safeAndCameraAdapter.notifyDataSetChanged();

    safeAndCameraAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
      @Override
      public void onClick(View view, int position) {
        if (mOnItemClickListener != null) {
          mOnItemClickListener.onClick(view, position);
        }
      }
    });

  }

  /**
   * 上半部分背景初始化，无天气数据
   **/
  private void initslider(TypeTopsliderHolder holder) {
    // Loads the saved or last set background URL, or shows the default banner drawable when none
    // is stored.
    if (!TextUtils.isEmpty(picUrl)) {
      new ImageLoaderUtil().setImageUrl(picUrl, holder.mvpBg);
    } else {
      holder.mvpBg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_index_banner));
    }
  }

  /**
   * 天气信息
   **/
  private void initslider(TypeTopsliderHolder holder, WeatherNewEntity weatherEntity) {
    RelativeLayout mRelativeLayout = holder.mRelativeLayout;
    // Texts are written only when the city is present; otherwise the header keeps whatever it
    // showed before.
    if (weatherEntity.getData() != null && weatherEntity.getData().getCity() != null) {
      holder.tv_cityName.setText(weatherEntity.getData().getCity());
      holder.tv_warm_index.setText(weatherEntity.getData().getTemperature());
      holder.tv_warm_index_c.setText("℃");
      holder.tv_weather_index.setText(weatherEntity.getData().getWeather());
      holder.tv_air_index.setText(weatherEntity.getData().getAir());
      // The humidity value gets a percent sign appended, e.g. "65" shows as "65%".
      holder.tv_humidity_index.setText(weatherEntity.getData().getHumidity() + "%");
    }
  }

  /**
   * 分区分楼层显示数据
   **/
  private void initAllDevice(TypeAllDeviceHolder holder) {
    // Before the first `setAllDevicebean` call, the row's views and pager are left untouched.
    if (allDevicebean == null) {
      return;
    }

    List<AllDeviceEntity.DataBean> data = allDevicebean.getData();
    List<AllDeviceEntity.DataBean> dataFloor = new ArrayList<>();
    // 根据楼层列表和房屋类型判断按楼层还是按房间/区域显示

    String floorList = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList();
    // The current home is the entry of `Constans.homeListEntity` at
    // `Constans.deviceNumListPosition`; this method needs both to be set.
    int houseCategory = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory();
    // Floor mode applies when the home has a floor list or house category 2. In the else branch,
    // category 3 or 5 shows areas and the rest show rooms.
    if (!TextUtils.isEmpty(floorList) || houseCategory == 2) {
      //分楼层
      dataFloor.clear();
      // A null floor list is treated as empty before splitting. Example: "1,2,3" gives the floors
      // "1", "2" and "3".
      String[] floorNames = (floorList == null ? "" : floorList).split(",");

      List<String> floors = Arrays.asList(floorNames);
      mStringList.clear();
      for (int i = 0; i < floors.size(); i++) {
        mStringList.add(floors.get(i));
      }
      // The selected floor is stored in preferences under the home's id; on first use it defaults
      // to the first floor name, e.g. "1".
      if (TextUtils.isEmpty(SharedpreferencesUtil.get(Constans.homeListEntity.getData().
          get(Constans.deviceNumListPosition).getId(), ""))) {
        SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(0));
      }
      //更多楼层
      holder.mTvMoreRoom.setText(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "") + "层");
      holder.mIvRoomOrFloor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_floor));
      for (int j = 0; j < data.size(); j++) {
        // Only groups whose address floor equals the saved floor name are kept. With "2" saved,
        // only floor-2 groups become pages.
        if (data.get(j).getAddressType().getFloor().equals(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
          dataFloor.add(data.get(j));
        }
      }
    } else {
      // 商业住宅和公寓显示区域，其余显示房间
      if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {

        //更多区域
        holder.mTvMoreRoom.setText("区域");
        holder.mIvRoomOrFloor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_region));
        //房间或区域数据
        dataFloor.clear();
        // Area and room modes show every group without filtering.
        dataFloor.addAll(data);
      } else {
        //更多房间
        holder.mTvMoreRoom.setText("房间");
        holder.mIvRoomOrFloor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
        //房间或区域数据
        dataFloor.clear();
        dataFloor.addAll(data);
      }
    }

    fragmentList.clear();
    // The row height is the larger of 6 and the biggest group's device count, times 180. For
    // groups of 4 and 9 devices that gives 9 × 180 = 1620. If no group has more than 6, it is 6 ×
    // 180 = 1080.
    int maxSize = 6;
    //按设备最多的房间计算布局高度，至少按6个设备计算，每个设备180
    for (int i = 0; i < dataFloor.size(); i++) {
      // One fragment per group, in the same order as `dataFloor`, so page index, tab index and
      // `dataFloor` index all match.
      DeviceInRoomFragment deviceInRoomFragment = DeviceInRoomFragment.getInstance(dataFloor.get(i));
      fragmentList.add(deviceInRoomFragment);
      int deviceSize = dataFloor.get(i).getDevices().size();
      if (deviceSize > maxSize) {
        maxSize = deviceSize;
      }
    }
    setLayoutParamsHeight(maxSize * 180);
    mExamplePagerAdapter = new BaseFragmentPagerAdapter(manager, fragmentList);
    holder.mViewPager.setScanScroll(true);
    holder.mViewPager.setAdapter(mExamplePagerAdapter);
    // The offscreen limit equals the page count, so every group's fragment is kept alive once
    // created.
    holder.mViewPager.setOffscreenPageLimit(fragmentList.size());
    mExamplePagerAdapter.notifyDataSetChanged();

    //添加线
    holder.magicIndicator.setBackgroundColor(Color.TRANSPARENT);
    final CommonNavigator commonNavigator = new CommonNavigator(mContext);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        // One tab per group; an empty filter result gives no tabs.
        return dataFloor == null ? 0 : dataFloor.size();
      }

      @Override
      public IPagerTitleView getTitleView(final Context context, final int index) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
        final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
        final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
        final TextView tvRedCircle = (TextView) customLayout.findViewById(R.id.tv_red_circle);
        // Each tab shows the group's address icon and name from a custom title layout.
        ImageLoader.getInstance().displayImage(dataFloor.get(index).getAddressType().getIcon(),
            titleImg, UniKongApp.getHiApp().getImageLoaderOption());
        titleText.setText(dataFloor.get(index).getAddressType().getName());
        //判断是否是有红点
        tvRedCircle.setVisibility(View.GONE);
        List<AllDeviceEntity.DataBean.DeviceBean> devices = dataFloor.get(index).getDevices();
        if (devices.size() != 0) {
          for (int j = 0; j < devices.size(); j++) {
            if (devices.get(j).getDeviceType().equals("000")) {
              if (devices.get(j).getAddition() != null && devices.get(j).getAddition().getHasNewVersion() != null) {
                if (devices.get(j).getAddition().getHasNewVersion().equals("1")) {
                  tvRedCircle.setVisibility(View.VISIBLE);
                }
              }
            }
          }
        }
        commonPagerTitleView.setContentView(customLayout);

        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

          @Override
          public void onSelected(int index, int totalCount) {
            // The selected title color depends on `AppIdUtil.isWork()`, with the same two colors
            // the indicator line uses.
            if (AppIdUtil.isWork()) {
              titleText.setTextColor(0xFF24C1DA);
            } else {
              titleText.setTextColor(0xFF398DEE);
            }
            Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
            // Selecting tab 0 leaves `roomPosition` unchanged here; `onEnter` and tab clicks still
            // record index 0.
            if (index != 0) {
              Constans.roomPosition = index;
            }
          }

          @Override
          public void onDeselected(int index, int totalCount) {
            titleText.setTextColor(0xFF333333);
          }

          @Override
          public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
          }

          @Override
          public void onEnter(int roomPosition, int totalCount, float enterPercent, boolean endState) {
            float scale = 1.1f;
            scale = scale + (-0.20000005f) * enterPercent;
            Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + scale + "===" + roomPosition);
            // `roomPosition` follows the page being entered while scrolling, so the popup and
            // later rebinds see the current group.
            Constans.roomPosition = roomPosition;
          }
        });
        commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
          @Override
          protected void onNoDoubleClick(View v) {
            // The `NoDoubleClickListener` handles the tap; it switches to the tab's page and
            // records it as the current room.
            holder.mViewPager.setCurrentItem(index);
            Constans.roomPosition = index;
          }
        });
        return commonPagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);

        if (AppIdUtil.isWork()) {
          indicator.setColors(Color.parseColor("#24C1DA"));
        } else {
          indicator.setColors(Color.parseColor("#398DEE"));
        }
        // A 2dp line sized to the title content, shifted by 10 on the x axis.
        indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setXOffset(10);
        return indicator;
      }
    });
    holder.magicIndicator.setNavigator(commonNavigator);
    // Links tab scroll and selection to the pager, then restores the remembered room without
    // animation so a rebind keeps the user's place.
    ViewPagerHelper.bind(holder.magicIndicator, holder.mViewPager);
    // `Constans.roomPosition` is shared across rebinds and homes, so it must stay below the page
    // count of the new data.
    holder.mViewPager.setCurrentItem(Constans.roomPosition, false);


    RoomPopupWindow.Listener finalListener = new RoomPopupWindow.Listener() {

      @Override
      public void onItemClickListener(int position) {
        //选中当前位置
        holder.mViewPager.setCurrentItem(position, false);
        Constans.roomPosition = position;
      }

      /**
       * 区域楼层点击事件
       * @param position
       */
      @Override
      public void onBottomItemClickListener(int position) {
        // Choosing a floor saves its name for this home, resets to the first room, and rebuilds
        // the whole row so the floor filter, pages, tabs and height are recomputed.
        SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(position));
        Constans.roomPosition = 0;
        initAllDevice(holder);
      }

      @Override
      public void onPopupWindowDismissListener() {
      }
    };
    holder.mLlMoreRoom.setOnClickListener(new NoDoubleClickListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        // The names and icons are rebuilt from the current groups on each click, in the same order
        // as the pager pages.
        List<String> strings = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        strings.clear();
        icons.clear();
        for (int i = 0; i < dataFloor.size(); i++) {
          strings.add(dataFloor.get(i).getAddressType().getName());
          icons.add(dataFloor.get(i).getAddressType().getIcon());
        }
        if (dataFloor.size() != 0) {
          //获取当前房间名称是给popuwindow赋值的
          initListItem(strings, icons, dataFloor.get(Constans.roomPosition).getAddressType().getName(), holder, finalListener);
        } else {
          initListItem(strings, icons, "", holder, finalListener);
        }


      }
    });
  }

  /**
   * 显示房间/区域选择弹窗
   **/
  private void initListItem(List<String> strings, List<String> icons, String selectName, TypeAllDeviceHolder holder, RoomPopupWindow.Listener listener) {
    // Creates the room selection popup on the current activity, passing the names, icons, selected
    // name, listener and the more-room label view.
    RoomPopupWindow roomPopupWindow = new RoomPopupWindow(UniKongApp.getActivity(), strings, icons, selectName, listener, holder.mTvMoreRoom, 1);
  }

  @Override
  public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Keeps the host `RecyclerView`, and its layout manager when it is the custom staggered grid
    // subclass.
    this.recyclerView = recyclerView;

    RecyclerView.LayoutManager manager1 = recyclerView.getLayoutManager();
    if (manager1 instanceof MyStaggerGrildLayoutManger) {
      mystager = (MyStaggerGrildLayoutManger) manager1;
    }
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

      }

      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 惯性滚动时暂停图片加载，其余状态恢复
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          Glide.with(mContext).pauseRequests();
        } else {
          Glide.with(mContext).resumeRequests();
        }
      }

    });
  }

  //更改bg
  public void setBgPic(String picurl) {

    // Changes only the URL used by the header background; the full rebind redraws it.
    this.picUrl = picurl;
    notifyDataSetChanged();
  }

  public void setheaderbean(WeatherNewEntity weatherEntity) {
    this.weatherEntity = weatherEntity;
    notifyDataSetChanged();
  }

  public void setAllDevicebean(AllDeviceEntity allDevicebean, int index) {
    // Stores the device data and rebinds all rows; the devices row then rebuilds its pages from
    // it.
    this.allDevicebean = allDevicebean;
    notifyDataSetChanged();
  }

  public void setSafeAndCameraBean(ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> channelInfoList, boolean isShowSafeControl, String safeSwitch) {
    // The list reference is replaced, not copied, so later changes by the caller show on the next
    // bind.
    this.mChannelInfoList = channelInfoList;
    this.isShowSafeControl = isShowSafeControl;
    this.safeSwitch = safeSwitch;
    notifyDataSetChanged();
    // Also refreshes the nested list adapter when one already exists from an earlier bind.
    if (null != safeAndCameraAdapter) {
      safeAndCameraAdapter.notifyDataSetChanged();
    }
  }


  //更改类型条目
  public void setCategoryBean(List<TimeSetEntity.DataBean> mCatrgroyList) {
    this.mHomeCategories = mCatrgroyList;
    // Setting the flag makes the next bind of the category row build a new adapter over this list.
    isRefreshCategroy = true;
    notifyDataSetChanged();


  }


  /**
   * `ButterKnife.bind` fills `rvtype` through the matching `_ViewBinding` class, before any bind
   * code reads it.
   */
  public class TypetypeHolder extends RecyclerView.ViewHolder {
    RecyclerView rvtype;

    public TypetypeHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }


  /**
   * All eight fields are filled by `ButterKnife.bind` from the header layout and read by both
   * `initslider` methods.
   */
  public class TypeTopsliderHolder extends RecyclerView.ViewHolder {
    RelativeLayout mRelativeLayout;
    TextView tv_warm_index;
    TextView tv_warm_index_c;
    TextView tv_weather_index;
    TextView tv_air_index;

    TextView tv_humidity_index;
    TextView tv_cityName;
    ImageView mvpBg;


    public TypeTopsliderHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * 按房间显示所有设备的holder
   **/
  public class TypeAllDeviceHolder extends RecyclerView.ViewHolder {
    MagicIndicator magicIndicator;
    ScrollViewPager mViewPager;
    TextView mTvMoreRoom;
    LinearLayout mLlMoreRoom;
    ImageView mIvRoomOrFloor;

    public TypeAllDeviceHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * `rvtype` is filled by `ButterKnife.bind` and gets a new horizontal adapter on each bind.
   */
  public class TypeSafeAndCameraHolder extends RecyclerView.ViewHolder {
    RecyclerView rvtype;

    public TypeSafeAndCameraHolder(View view) {
      super(view);

      ButterKnife.bind(this, view);
    }
  }

}
