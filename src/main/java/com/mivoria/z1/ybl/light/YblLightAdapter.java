/*
 * Binds a list of YblEntity rows to RecyclerView items. Each row gets one of five layouts, picked
 * from its light count and type string, and is then filled with names, address icons or address
 * text, and click handlers. getItemViewType picks the layout key, onCreateViewHolder inflates that
 * layout, and onBindViewHolder passes the position to MessageViewHolder.setViews, which repeats
 * the type tests to decide which views to fill. Clicks made on this adapter's own views, and the
 * events forwarded from a nested list, all go to the single OnItemLightClickListener given to
 * setOnItemLightClickListener, with the row position, a flag and a light index. AppIdUtil.isWork()
 * switches rows between text labels and icons, and single-control rows of type "02" share the
 * selection index nowPosition.
 */
package com.mivoria.z1.ybl.light;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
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

/**
 * The adapter keeps no copy of the rows. Every lookup and bind reads mObjEntity at the given
 * position, so the list must hold an entity at each index below getItemCount whenever the
 * RecyclerView binds or asks for a view type.
 */
public class YblLightAdapter extends RecyclerView.Adapter<YblLightAdapter.MessageViewHolder> {


    /**
     * Passed to AddressNameUtil.setAddressIcon and used to build the nested list's layout manager
     * and LightItemAdpter for type "10" rows.
     */
    private Context mContext;
    /**
     * The same list object passed to the constructor, read on every type lookup and bind, so
     * changes made to it by the caller show after the usual notify calls.
     */
    private List<YblEntity> mObjEntity;
    /**
     * Stays null until setOnItemLightClickListener is called. The handlers created on this
     * adapter's own views test it before calling, so their clicks do nothing while it is null.
     */
    private OnItemLightClickListener mLightClickListener;
    /**
     * Set to a row position when a single-control checkbox is checked, and back to 100 when it is
     * unchecked. Bind code compares it with the row position only for rows of type "02".
     */
    private int nowPosition = 100;//当前选中的位置
    private boolean isLearn;
    private boolean isDeleteChild;
    /**
     * Replaced each time a type "10" row is bound, so it always refers to the nested adapter
     * created for the most recently bound such row.
     */
    private LightItemAdpter lightItemAdpter;

    /**
     * Keeps the caller's context and list as given, and records the learn flag in isLearn.
     */
    public YblLightAdapter(Context context, List<YblEntity> list, boolean isLearn, boolean isDeleteChild) {
        mContext = context;
        mObjEntity = list;
        this.isLearn = isLearn;
    }

    /**
     * Only stores the flag. No bind step in this class reads isLearn, so calling this changes
     * nothing on screen by itself.
     */
    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDeleteChild) {
        this.isDeleteChild = isDeleteChild;
    }


    /**
     * The keys come from getItemViewType. Key 4 is never produced, and key 7 falls to the default
     * case, which inflates the same one-light layout as key 1.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                //ybl只有一个灯功能
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_one, parent, false);
                break;
            case 2:
                //ybl只有两个灯功能
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_two, parent, false);
                break;
            case 3:
                //ybl只有三个灯功能
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_three, parent, false);
                break;
            case 5:
                //ybl二合一（多个多控），窗帘等
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_multi_control, parent, false);
                break;
            case 6:
                //类型10，子设备列表
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl, parent, false);
                break;
            default:
                //不支持的灯功能
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_light_ybl_one, parent, false);
                break;
        }

        // The holder looks up every id it knows in whichever layout was inflated. Ids that this
        // layout lacks come back null from findViewById.
        return new MessageViewHolder(view);
    }

    /**
     * The listeners created in setViews capture this position value, so they report the index the
     * row had at its last bind.
     */
    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(position);

    }


    /**
     * Maps each entity to a layout key, with the light count tested before the type string.
     * Traces: count 2 of any type gives 2; count 1 of type "12" gives 5; count 0 of type "04"
     * gives 5; count 4 of type "10" gives 6; count 0 of type "07" gives 7.
     */
    @Override
    public int getItemViewType(int position) {
        // Because the count is tested first, a type "10" entity with a count of 1, 2 or 3 gets a
        // light layout, not the child-list key 6.
        if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 1) {
            // A one-light entity of type "12" still gets the multi-control layout, so its curtain
            // controls appear. Every other one-light type gets key 1.
            if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("12")) {
                return 5;//12二合一多个多控
            } else {
                return 1;//只有一个灯功能
            }
        } else if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 2) {
            return 2;//只有两个灯功能
        } else if (mObjEntity != null && mObjEntity.get(position).getLightCount() == 3) {
            return 3;//只有三个灯功能
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("04")) {
            return 5;//04二合一多个多控
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("12")) {
            return 5;//12二合一多个多控
        } else if (mObjEntity != null && mObjEntity.get(position).getYblType().equals("10")) {
            return 6;//10子设备列表
        } else {
            // Key 7 has no case in onCreateViewHolder, so it inflates the one-light layout through
            // the default branch.
            return 7;//不支持的灯功能
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so each entity makes exactly one row.
        return mObjEntity.size();
    }

    /**
     * One holder class serves every layout. Its constructor looks up all known ids, and setViews
     * touches only the fields that belong to the layout chosen for that row's entity.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView yblNameOne;//灯的名字
        private CheckBox lightChooseOne;//灯开关选择框
        private ImageView yblOneIcon;//图标
        private TextView mLightType;//灯的名字
        private TextView mLightPosition;//灯的地址
        private TextView positionOne;//灯位置
        private TextView mLightOpenOne;//灯打开
        private TextView mLightCloseOne;//灯关闭
        private RelativeLayout yblOneTop;//灯整个布局

        private ImageView positionIcon;//灯的位置图片
        private ImageView positionIcon1;//灯的位置图片
        private ImageView positionIcon2;//灯的位置图片
        private ImageView positionIcon3;//灯的位置图片

        private TextView yblNameTWo;//灯的名字
        private CheckBox lightChooseTWo;//灯开关选择框
        private ImageView yblIconTwo1;//图标1
        private ImageView yblIconTwo2;//图标2

        private ImageView yblIconTwo3;//图标3
        private TextView yblNameTwo1;//灯1的名字
        private TextView yblNameTwo2;//灯2的名字
        private TextView yblNameTwo3;//灯3的名字
        private TextView yblPositionTwo1;//灯1的位置
        private TextView yblPositionTwo2;//灯2的位置
        private TextView yblPositionTwo3;//灯3的位置

        private TextView positionTwo1;//灯1的位置
        private TextView mLightOpenTwo1;//灯1打开
        private TextView mLightCloseTwo1;//灯1关闭

        private TextView positionTwo2;//灯2的位置
        private TextView mLightOpenTwo2;//灯2打开
        private TextView mLightCloseTwo2;//灯2关闭
        private CharSequence mCloseTwo2Text;//灯2关闭默认文字
        private Drawable mCloseTwo2Background;//灯2关闭默认背景
        private RelativeLayout yblTwoTop;//灯2整个布局

        private TextView mLightOpenTwo3;//灯3打开
        private TextView mLightCloseTwo3;//灯3关闭

        private RecyclerView rv_light;//ybl的设备


        /**
         * Fields whose ids are missing from the inflated layout stay null, which is why the later
         * bind branches must match the layout key chosen for the same entity.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            yblNameOne = itemView.findViewById(R.id.tv_ybl_name_one);//灯的名字
            lightChooseOne = itemView.findViewById(R.id.cb_device_choose_one);//灯开关选择框
            yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);//图标
            mLightType = itemView.findViewById(R.id.tv_one_ybl_type);//灯的名字 自定义名字
            mLightPosition = itemView.findViewById(R.id.tv_one_position_type);//灯的地址 自定义名字
            positionOne = itemView.findViewById(R.id.tv_one_position);//灯位置
            mLightOpenOne = itemView.findViewById(R.id.tv_one_open);//灯打开
            mLightCloseOne = itemView.findViewById(R.id.tv_one_close);//灯关闭
            yblOneTop = itemView.findViewById(R.id.ll_ybl_one_top);//灯
            positionIcon = itemView.findViewById(R.id.tv_one_position_icon);//灯的位置图标


            yblNameTWo = itemView.findViewById(R.id.tv_ybl_name_two);//灯的名字
            lightChooseTWo = itemView.findViewById(R.id.cb_device_choose2);//灯开关选择框
            yblIconTwo1 = itemView.findViewById(R.id.tv_two_ybl_icon1);//图标1
            yblIconTwo2 = itemView.findViewById(R.id.tv_two_ybl_icon2);//图标2
            yblNameTwo1 = itemView.findViewById(R.id.tv_two_ybl_type1);//灯1的名字
            yblNameTwo2 = itemView.findViewById(R.id.tv_two_ybl_type2);//灯2的名字
            yblNameTwo3 = itemView.findViewById(R.id.tv_two_ybl_type3);//灯3的名字
            yblPositionTwo1 = itemView.findViewById(R.id.tv_two_position_type1);//灯1的位置
            yblPositionTwo2 = itemView.findViewById(R.id.tv_two_position_type2);//灯2的位置
            yblPositionTwo3 = itemView.findViewById(R.id.tv_two_position_type3);//灯3的位置

            positionTwo1 = itemView.findViewById(R.id.tv_two_position1);//灯1的位置
            mLightOpenTwo1 = itemView.findViewById(R.id.tv_two_open1);//灯1打开
            mLightCloseTwo1 = itemView.findViewById(R.id.tv_two_close1);//灯1关闭

            positionTwo2 = itemView.findViewById(R.id.tv_two_position2);//灯2的位置
            mLightOpenTwo2 = itemView.findViewById(R.id.tv_two_open2);//灯2打开
            mLightCloseTwo2 = itemView.findViewById(R.id.tv_two_close2);//灯2关闭
            // Saves the close-2 button's layout text and background before any bind changes them.
            // A type "12" bind overwrites them with "反向" and a blue background, and a later type
            // "04" bind on the same recycled holder puts these saved values back. Both types map
            // to view type 5, so one holder can serve both in turn.
            if (mLightCloseTwo2 != null) {
                mCloseTwo2Text = mLightCloseTwo2.getText();
                mCloseTwo2Background = mLightCloseTwo2.getBackground();
            }
            yblTwoTop = itemView.findViewById(R.id.ll_ybl_two_top);//灯

            mLightOpenTwo3 = itemView.findViewById(R.id.tv_three_open2);//灯3打开
            mLightCloseTwo3 = itemView.findViewById(R.id.tv_three_close2);//灯3关闭
            positionIcon1 = itemView.findViewById(R.id.tv_one_position_icon1);//灯的位置图标
            positionIcon2 = itemView.findViewById(R.id.tv_one_position_icon2);//灯的位置图标

            positionIcon3 = itemView.findViewById(R.id.tv_three_position_icon2);//灯的位置图标
            yblIconTwo3 = itemView.findViewById(R.id.tv_three_ybl_icon2);//图标3
            rv_light = itemView.findViewById(R.id.rv_light);//ybl的设备

        }

        /**
         * Fills the holder for one row. The branches are two lights, three lights, types
         * "04"/"12", type "10", and otherwise single control. Each branch reads the entity's
         * lights list by index, so that list must hold at least as many lights as the branch
         * reads: two, three, one or none.
         */
        public void setViews(final int position) {
            // Type "1f" rows are bound as single-control rows unless they have two or three lights, and type
            // "12" rows always come here even with one light. A row whose count is not 1, 2 or 3
            // and whose type is not "04", "12" or "10" enters this branch but matches no inner
            // case, so nothing is bound for it.
            if ((mObjEntity.get(position).getLightCount() != 1 && (!mObjEntity.get(position).getYblType().equals("1f")
                    || mObjEntity.get(position).getLightCount() == 2 || mObjEntity.get(position).getLightCount() == 3))
                    || mObjEntity.get(position).getYblType().equals("12")) {
                // The two-light branch comes first, so a type "04" or "12" entity with two lights
                // is bound here as two lights, not as multi-control.
                if (mObjEntity.get(position).getLightCount() == 2) {
                    // The entity is fetched once and captured by the handlers below. They still
                    // report by position, not by entity.
                    final YblEntity entity = mObjEntity.get(position);
                    yblNameTWo.setText(entity.getYblLabel());
                    // In work mode the address icons are hidden and the address names are shown as
                    // text. Otherwise AddressNameUtil draws an icon for each light's address into
                    // the icon views.
                    if (AppIdUtil.isWork()) {
                        positionIcon1.setVisibility(View.GONE);
                        positionIcon2.setVisibility(View.GONE);
                        yblPositionTwo1.setVisibility(View.VISIBLE);
                        yblPositionTwo2.setVisibility(View.VISIBLE);
                        yblPositionTwo1.setText(AddressNameUtil.getAddressName(entity.getLights().get(0).getAddressId()));
                        yblPositionTwo2.setText(AddressNameUtil.getAddressName(entity.getLights().get(1).getAddressId()));
                    } else {
                        AddressNameUtil.setAddressIcon(mContext, positionIcon1, entity.getLights().get(0).getAddressId());
                        AddressNameUtil.setAddressIcon(mContext, positionIcon2, entity.getLights().get(1).getAddressId());
                    }

                    // Lights 0 and 1 fill the first and second icon/name pairs. setLightIcon picks
                    // a drawable by light type, or a text label in work mode.
                    setLightIcon(yblIconTwo1, mObjEntity.get(position).getLights().get(0).getLightType(), yblNameTwo1, entity.getLights().get(0).getDeviceName());
                    setLightIcon(yblIconTwo2, mObjEntity.get(position).getLights().get(1).getLightType(), yblNameTwo2, entity.getLights().get(1).getDeviceName());

                    // onLearnLightClick receives the row position, status 1 for an open button or
                    // 0 for a close button, and the light index: 0 for the first pair, 1 for the
                    // second.
                    mLightOpenTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 0);
                            }
                        }
                    });
                    mLightOpenTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 1);
                            }
                        }
                    });
                    // Close buttons send status 0 with the same light index as their open button.
                    mLightCloseTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 0);
                            }
                        }
                    });
                    mLightCloseTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 1);
                            }
                        }
                    });

                    // A CheckBox toggles before its click listener runs, so isChecked() gives the
                    // new state: newly checked sends 0 and newly unchecked sends 1. Unlike
                    // single-control rows, this does not touch nowPosition.
                    lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLightClickListener != null) {
                                if (lightChooseTWo.isChecked()) {
                                    mLightClickListener.onLightOpenCloseClick(position, 0);
                                } else {
                                    mLightClickListener.onLightOpenCloseClick(position, 1);
                                }
                            }
                        }
                    });
                    // The address icon and the address text both send type 1 for the same light,
                    // so the event is the same whichever of the two is visible in the current
                    // mode.
                    positionIcon1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 0);
                            }
                        }
                    });
                    yblPositionTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 0);
                            }
                        }
                    });
                    positionIcon2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 1);
                            }
                        }
                    });
                    yblPositionTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 1);
                            }
                        }
                    });
                    // The light icon and the light name both send type 0, which tells the listener
                    // the click came from the device label rather than the address.
                    yblIconTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 0);
                            }
                        }
                    });
                    yblNameTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 0);
                            }
                        }
                    });

                    yblIconTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 1);
                            }
                        }
                    });
                    yblNameTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 1);
                            }
                        }
                    });

                    // An empty handler on the row background makes that area clickable, so taps
                    // there are taken and nothing happens.
                    yblTwoTop.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {

                        }
                    });
                } else if (mObjEntity.get(position).getLightCount() == 3) {
                    final YblEntity entity = mObjEntity.get(position);
                    yblNameTWo.setText(entity.getYblLabel());
                    // Work mode hides all three address icons and shows three address names. The
                    // other mode sets three address icons.
                    if (AppIdUtil.isWork()) {
                        positionIcon1.setVisibility(View.GONE);
                        positionIcon2.setVisibility(View.GONE);
                        positionIcon3.setVisibility(View.GONE);
                        yblPositionTwo1.setVisibility(View.VISIBLE);
                        yblPositionTwo2.setVisibility(View.VISIBLE);
                        yblPositionTwo3.setVisibility(View.VISIBLE);
                        yblPositionTwo1.setText(AddressNameUtil.getAddressName(entity.getLights().get(0).getAddressId()));
                        yblPositionTwo2.setText(AddressNameUtil.getAddressName(entity.getLights().get(1).getAddressId()));
                        yblPositionTwo3.setText(AddressNameUtil.getAddressName(entity.getLights().get(2).getAddressId()));
                    } else {
                        AddressNameUtil.setAddressIcon(mContext, positionIcon1, entity.getLights().get(0).getAddressId());
                        AddressNameUtil.setAddressIcon(mContext, positionIcon2, entity.getLights().get(1).getAddressId());
                        AddressNameUtil.setAddressIcon(mContext, positionIcon3, entity.getLights().get(2).getAddressId());
                    }

                    setLightIcon(yblIconTwo1, mObjEntity.get(position).getLights().get(0).getLightType(), yblNameTwo1, entity.getLights().get(0).getDeviceName());
                    setLightIcon(yblIconTwo2, mObjEntity.get(position).getLights().get(1).getLightType(), yblNameTwo2, entity.getLights().get(1).getDeviceName());
                    setLightIcon(yblIconTwo3, mObjEntity.get(position).getLights().get(2).getLightType(), yblNameTwo3, entity.getLights().get(2).getDeviceName());
                    mLightOpenTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 0);
                            }
                        }
                    });
                    mLightOpenTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 1);
                            }
                        }
                    });
                    // The third open/close pair sends group 2, matching the third light in the
                    // entity's list.
                    mLightOpenTwo3.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 2);
                            }
                        }
                    });

                    mLightCloseTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 0);
                            }
                        }
                    });
                    mLightCloseTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 1);
                            }
                        }
                    });
                    mLightCloseTwo3.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 2);
                            }
                        }
                    });
                    // Same mapping as the two-light checkbox: newly checked sends state 0, newly
                    // unchecked sends state 1.
                    lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLightClickListener != null) {
                                if (lightChooseTWo.isChecked()) {
                                    mLightClickListener.onLightOpenCloseClick(position, 0);
                                } else {
                                    mLightClickListener.onLightOpenCloseClick(position, 1);
                                }
                            }
                        }
                    });
                    positionIcon1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 0);
                            }
                        }
                    });
                    yblPositionTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 0);
                            }
                        }
                    });
                    positionIcon2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 1);
                            }
                        }
                    });
                    yblPositionTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 1);
                            }
                        }
                    });
                    // The third address icon and address text both send type 1 with group 2.
                    positionIcon3.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 2);
                            }
                        }
                    });
                    yblPositionTwo3.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 2);
                            }
                        }
                    });
                    yblIconTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 0);
                            }
                        }
                    });
                    yblNameTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 0);
                            }
                        }
                    });

                    yblIconTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 1);
                            }
                        }
                    });
                    yblNameTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 1);
                            }
                        }
                    });
                    // The third light icon and name send type 0 with group 2.
                    yblIconTwo3.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 2);
                            }
                        }
                    });
                    yblNameTwo3.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 2);
                            }
                        }
                    });
                    // Another empty handler that takes background taps for the three-light row.
                    yblTwoTop.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {

                        }
                    });
                } else if (mObjEntity.get(position).getYblType().equals("04") || mObjEntity.get(position).getYblType().equals("12")) {
                    //多控：工作模式隐藏图标，显示名字
                    final YblEntity entity = mObjEntity.get(position);
                    // This branch handles "04" with counts outside 2 and 3, and "12" with a count
                    // of 1 or outside 2 and 3. Only the first light's address is shown.
                    yblNameTWo.setText(entity.getYblLabel());
                    // Only the first address slot is switched between text and icon here.
                    if (AppIdUtil.isWork()) {
                        positionIcon1.setVisibility(View.GONE);
                        yblPositionTwo1.setVisibility(View.VISIBLE);
                        yblPositionTwo1.setText(AddressNameUtil.getAddressName(entity.getLights().get(0).getAddressId()));
                    } else {
                        AddressNameUtil.setAddressIcon(mContext, positionIcon1, entity.getLights().get(0).getAddressId());
                    }

                    // Type "12" shows a curtain: subType "1" gives the gauze label or icon, and
                    // any other subType gives the curtain label or icon.
                    if (mObjEntity.get(position).getYblType().equals("12")) {
                        //类型12：窗帘/纱帘
                        if (AppIdUtil.isWork()) {
                            yblIconTwo1.setVisibility(View.GONE);
                            yblNameTwo1.setVisibility(View.VISIBLE);
                            if (entity.getSubType().equals("1")) {
                                yblNameTwo1.setText("纱帘");
                            } else {
                                yblNameTwo1.setText("窗帘");
                            }
                        } else {
                            if (entity.getSubType().equals("1")) {
                                yblIconTwo1.setImageResource(R.drawable.icon_gauze);
                            } else {
                                yblIconTwo1.setImageResource(R.drawable.icon_curtains);
                            }
                        }

                        // The type "12" row relabels the second close button and changes its
                        // background; the saved defaults are not used for this type.
                        mLightCloseTwo2.setText("反向");
                        mLightCloseTwo2.setBackgroundResource(R.drawable.btn_round_360dp_blue);
                    } else {//类型04
                        // Type "04" gets its label or icon from setMulticontrolTypePic. The second
                        // close button is then reset to the saved defaults, undoing any earlier
                        // type "12" bind on this holder.
                        setMulticontrolTypePic(yblIconTwo1, entity.getSubType(), yblNameTwo1);//多功能设置图标和名称
                        mLightCloseTwo2.setText(mCloseTwo2Text);
                        mLightCloseTwo2.setBackgroundDrawable(mCloseTwo2Background);
                    }


                    // Both open/close pairs send groups 0 and 1, even though only the first
                    // light's address and name are shown in this branch.
                    mLightOpenTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 0);
                            }
                        }
                    });
                    mLightOpenTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 1, 1);
                            }
                        }
                    });

                    mLightCloseTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 0);
                            }
                        }
                    });
                    mLightCloseTwo2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onLearnLightClick(position, 0, 1);
                            }
                        }
                    });

                    // Same checkbox mapping as the light branches: newly checked sends 0 and newly
                    // unchecked sends 1.
                    lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLightClickListener != null) {
                                if (lightChooseTWo.isChecked()) {
                                    mLightClickListener.onLightOpenCloseClick(position, 0);
                                } else {
                                    mLightClickListener.onLightOpenCloseClick(position, 1);
                                }
                            }
                        }
                    });
                    // Only the first address and device views get voice handlers here, each
                    // sending group 0.
                    positionIcon1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 0);
                            }
                        }
                    });
                    yblPositionTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 1, 0);
                            }
                        }
                    });
                    yblIconTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 0);
                            }
                        }
                    });
                    yblNameTwo1.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (mLightClickListener != null) {
                                mLightClickListener.onVoiceClick(position, 0, 0);
                            }
                        }
                    });
                    // Takes background taps on the multi-control row without acting on them.
                    yblTwoTop.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {

                        }
                    });
                } else if (mObjEntity.get(position).getYblType().equals("10")) {
                    // Type "10" rows list their children in a nested RecyclerView. A new vertical
                    // layout manager and a new LightItemAdpter are created on every bind, and the
                    // new adapter replaces the one set on this holder before.
                    yblNameTWo.setText(mObjEntity.get(position).getYblLabel());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(OrientationHelper.VERTICAL);
                    rv_light.setLayoutManager(layoutManager);
                    // The nested adapter gets the whole entity and this row's position. Which
                    // position its events carry depends on LightItemAdpter.
                    lightItemAdpter = new LightItemAdpter(mContext, mObjEntity.get(position), position);
                    rv_light.setAdapter(lightItemAdpter);

                    // The parent row's checkbox uses the same mapping as the other branches: newly
                    // checked sends 0 and newly unchecked sends 1.
                    lightChooseTWo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLightClickListener != null) {
                                if (lightChooseTWo.isChecked()) {
                                    mLightClickListener.onLightOpenCloseClick(position, 0);
                                } else {
                                    mLightClickListener.onLightOpenCloseClick(position, 1);
                                }
                            }
                        }
                    });
                    // Events from the nested list are passed to the outer listener with their
                    // arguments unchanged, so the outer listener gets the child's values for
                    // position, status and group.
                    lightItemAdpter.setOnItemLightClickListener(new OnItemLightClickListener() {
                        @Override
                        public void onLearnLightClick(int positionChild, int status, int group) {
                            mLightClickListener.onLearnLightClick(positionChild, status, group);
                        }

                        @Override
                        public void onVoiceClick(int positionChild, int status, int group) {
                            mLightClickListener.onVoiceClick(positionChild, status, group);

                        }

                        @Override
                        public void onLightOpenCloseClick(int positionChild, int state) {
                            mLightClickListener.onLightOpenCloseClick(positionChild, state);

                        }
                    });
                }
            } else {//只有一个控制
                // The single-control layout binds only the first light, so the entity needs at
                // least one light here.
                final YblEntity entity = mObjEntity.get(position);
                yblNameOne.setText(entity.getYblLabel());
                // Work mode hides the address icon and shows the address name as text. Otherwise
                // the address icon is drawn from the first light's address.
                if (AppIdUtil.isWork()) {
                    positionIcon.setVisibility(View.GONE);
                    mLightPosition.setVisibility(View.VISIBLE);
                    mLightPosition.setText(AddressNameUtil.getAddressName(entity.getLights().get(0).getAddressId()));
                } else {
                    AddressNameUtil.setAddressIcon(mContext, positionIcon, entity.getLights().get(0).getAddressId());
                }
                // The icon or label comes from the first light's type, and the name from its
                // device name.
                setLightIcon(yblOneIcon, mObjEntity.get(position).getLights().get(0).getLightType(), mLightType, mObjEntity.get(position).getLights().get(0).getDeviceName());
                // The open button sends status 1 and the close button status 0, both for group 0.
                mLightOpenOne.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 1, 0);
                        }
                    }
                });
                mLightCloseOne.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onLearnLightClick(position, 0, 0);
                        }
                    }
                });

                // Only type "02" rows set their checkbox from nowPosition, so after a rebind at
                // most one "02" row shows as checked: the one whose position equals nowPosition.
                if (mObjEntity.get(position).getYblType().equals("02")) {
                    if (nowPosition == position) {
                        lightChooseOne.setChecked(true);
                    } else {
                        lightChooseOne.setChecked(false);
                    }
                }
                // Checking records this row in nowPosition, and unchecking resets it to 100.
                // notifyDataSetChanged then rebinds every row, so the row checked before is shown
                // unchecked. Example: with row 3 checked, checking row 5 sets nowPosition to 5,
                // and the rebind clears row 3. None of this happens while no listener is set.
                lightChooseOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLightClickListener != null) {
                            if (lightChooseOne.isChecked()) {
                                mLightClickListener.onLightOpenCloseClick(position, 0);
                                nowPosition = position;
                            } else {
                                mLightClickListener.onLightOpenCloseClick(position, 1);
                                nowPosition = 100;
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                // The address icon and the address text send type 1 for group 0.
                positionIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                mLightPosition.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 1, 0);
                        }
                    }
                });
                // The light icon and the light name send type 0 for group 0.
                yblOneIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                mLightType.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (mLightClickListener != null) {
                            mLightClickListener.onVoiceClick(position, 0, 0);
                        }
                    }
                });
                // Takes background taps on the single-control row without acting on them.
                yblOneTop.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {

                    }
                });
            }
        }
    }


    /**
     * The one callback set for all rows. In this class, the position passed to it is the bound row
     * index, except for type "10" events, which carry the nested adapter's own arguments.
     */
    public interface OnItemLightClickListener {
        /**
         * Here status is 1 from open buttons and 0 from close buttons, and group is the light
         * index 0 to 2 in the row's lights list.
         */
        void onLearnLightClick(int position, int status, int group);

        /**
         * Here type is 1 when the address icon or address text is tapped, and 0 when the light
         * icon or light name is tapped.
         */
        void onVoiceClick(int position, int type, int group);


        /**
         * Here state is 0 when the tap left the checkbox checked and 1 when it left it unchecked.
         */
        void onLightOpenCloseClick(int position, int state);
    }

    /**
     * Replaces any earlier listener. Handlers that were already created read the field when
     * clicked, so they use the new listener from then on.
     */
    public void setOnItemLightClickListener(OnItemLightClickListener listener) {
        mLightClickListener = listener;
    }

    /**
     * 根据灯类型设置对应图标和名称
     *
     * @param yblIcon       当前图标控件
     * @param lightType     灯类型
     * @param defaultName   默认名称控件
     * @param customizeName 自定义名称
     */
    private void setLightIcon(ImageView yblIcon, int lightType, TextView defaultName, String customizeName) {
        // Work mode hides the icon and shows the custom name, or the fallback "灯光" when the name
        // is empty. The other mode only changes the icon and leaves the name view as it was.
        if (AppIdUtil.isWork()) {
            yblIcon.setVisibility(View.GONE);
            defaultName.setVisibility(View.VISIBLE);
            if (!customizeName.isEmpty()) {
                defaultName.setText(customizeName);
            } else {
                defaultName.setText("灯光");
            }
        } else {
            // Light types 0 to 7 each have their own drawable. Example: type 5 gives
            // icon_chandelier, and type 9 falls to the default icon_light, the same drawable as
            // type 0.
            switch (lightType) {
                case 0://大灯
                    yblIcon.setImageResource(R.drawable.icon_light);
                    break;
                case 1://支架灯
                    yblIcon.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case 2://灯带
                    yblIcon.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case 3://主卧灯
                    yblIcon.setImageResource(R.drawable.icon_lamp);
                    break;
                case 4://壁灯
                    yblIcon.setImageResource(R.drawable.icon_walllamp);
                    break;
                case 5://吊灯
                    yblIcon.setImageResource(R.drawable.icon_chandelier);
                    break;
                case 6://廊灯
                    yblIcon.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case 7://排气扇
                    yblIcon.setImageResource(R.drawable.icon_exhaust);
                    break;
                default:
                    yblIcon.setImageResource(R.drawable.icon_light);
                    break;
            }
        }

    }

    /**
     * 根据多功能子类型设置界面图标和对象名称
     *
     * @param yblIcon      控件
     * @param subType      子类型
     * @param customizeName 对象名称
     */
    private void setMulticontrolTypePic(ImageView yblIcon, String subType, TextView customizeName) {
        // Codes "0" to "9" each map to a label in work mode or to a drawable otherwise. The switch
        // compares whole strings, so "05" or " 5" does not match "5" and takes the default.
        if (AppIdUtil.isWork()) {
            yblIcon.setVisibility(View.GONE);
            customizeName.setVisibility(View.VISIBLE);
            // Any unlisted subType gets the generic label "控制器".
            switch (subType) {
                case "0"://窗帘
                    customizeName.setText("窗帘");
                    break;
                case "1"://纱帘
                    customizeName.setText("纱帘");
                    break;
                case "2"://开窗器
                    customizeName.setText("开窗器");
                    break;
                case "3"://车库门
                    customizeName.setText("车库门");
                    break;
                case "4"://遮阳棚
                    customizeName.setText("遮阳棚");
                    break;
                case "5"://电动门
                    customizeName.setText("电动门");
                    break;
                case "6"://投影升降
                    customizeName.setText("投影升降");
                    break;
                case "7"://幕布升降
                    customizeName.setText("幕布升降");
                    break;
                case "8"://电动喷淋
                    customizeName.setText("电动喷淋");
                    break;
                case "9"://卷闸门
                    customizeName.setText("卷闸门");
                    break;
                default:
                    customizeName.setText("控制器");
                    break;
            }
        } else {
            // The icon table uses the same ten codes as the label table above. An unlisted code
            // gets pic_multifunctional.
            switch (subType) {
                case "0"://窗帘
                    yblIcon.setImageResource(R.drawable.icon_curtains);
                    break;
                case "1"://纱帘
                    yblIcon.setImageResource(R.drawable.icon_gauze);
                    break;
                case "2"://开窗器
                    yblIcon.setImageResource(R.drawable.pic_window_open_close);
                    break;
                case "3"://车库门
                    yblIcon.setImageResource(R.drawable.icon_garage);
                    break;
                case "4"://遮阳棚
                    yblIcon.setImageResource(R.drawable.icon_sunshade);
                    break;
                case "5"://电动门
                    yblIcon.setImageResource(R.drawable.icon_autogate);
                    break;
                case "6"://投影升降
                    yblIcon.setImageResource(R.drawable.icon_elevator);
                    break;
                case "7"://幕布升降
                    yblIcon.setImageResource(R.drawable.icon_curtain_elevator);
                    break;
                case "8"://电动喷淋
                    yblIcon.setImageResource(R.drawable.icon_spray);
                    break;
                case "9"://卷闸门
                    yblIcon.setImageResource(R.drawable.icon_window_opener);
                    break;
                // The default drawable for an unknown subType differs from every listed one, so an
                // unlisted code shows as a generic device.
                default:
                    yblIcon.setImageResource(R.drawable.pic_multifunctional);
                    break;
            }
        }

    }
}
