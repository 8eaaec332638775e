/*
 * Lets the user pick how an automation time trigger repeats, and hands that choice back to the
 * calling screen. initView builds a working TriggerConditionsBean from the incoming intent. It
 * either takes the trigger bean that was passed in, or copies the repeat type and the seven week
 * flags from an effective-time bean. setRecycleView then fills a five-row list and wires up the
 * row click handler. A row click writes its repeat type into the shared bean and into the
 * adapter's selection; the custom row also opens WeekPopWindow to edit the week flags. The back
 * key and the title bar's back action both return the bean with result code 1012 and finish.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class RepeatTypeActivity extends BaseActivity implements SwipeItemClickListener {

    private PowerfulStickyDecoration decoration;
    private SwipeMenuRecyclerView myPanelModelListView;
    /**
     * Rows shown by the list, in display order. The adapter holds this same list, so edits to its
     * elements show up after notifyDataSetChanged.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> customList = new ArrayList<>();
    /**
     * A second, separate inflation of the layout. It is used only as the anchor view for the week
     * popup.
     */
    private View rootview;
    private TitleView mTitleView;
    /**
     * Repeat type code of the row the user last clicked.
     */
    private String modelId = "";
    /**
     * Repeat type code that arrived with the trigger bean extra. The adapter compares it against
     * each row's code to decide which row gets the checkmark.
     */
    private String chooseModelId = "";
    private RepeatTypeAdapter mAdapter;
    /**
     * Working copy of the trigger settings, edited on this screen and returned to the caller. It
     * stays null when neither of the two expected extras is present.
     */
    private AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        initView();
    }

    @Override
    public void onBackPressed() {
        // Returns the edited bean under the same key it arrived with. The caller tells this result
        // apart by code 1012.
        Intent intent = new Intent(RepeatTypeActivity.this, AutoTimeSetActivity.class);
        intent.putExtra("triggerConditionsBean", mTriggerConditionsBean);
        setResult(1012, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_panel_model_select, null);
        // The trigger bean extra is checked first. chooseModelId is only set on this path, so when
        // the screen starts from an effective-time bean, no row is marked until the user taps one.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerConditionsBean") != null) {
            mTriggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerConditionsBean");
            chooseModelId = mTriggerConditionsBean.getRepeatType();
        } else if (getIntent().getExtras() != null && getIntent().getSerializableExtra("mEffectiveTimeBean") != null) {
            AutomationEntity.DataBean.EffectiveTimeBean effectiveTimeBean = (AutomationEntity.DataBean.EffectiveTimeBean) getIntent().getSerializableExtra("mEffectiveTimeBean");
            // Builds a fresh trigger bean from the effective-time bean, copying the repeat type
            // and all seven week flags. After this, both starting sources are edited the same way.
            mTriggerConditionsBean = new AutomationEntity.DataBean.TriggerConditionsBean();
            mTriggerConditionsBean.setRepeatType(effectiveTimeBean.getRepeatType());
            mTriggerConditionsBean.setWeek1(effectiveTimeBean.getWeek1());
            mTriggerConditionsBean.setWeek2(effectiveTimeBean.getWeek2());
            mTriggerConditionsBean.setWeek3(effectiveTimeBean.getWeek3());
            mTriggerConditionsBean.setWeek4(effectiveTimeBean.getWeek4());
            mTriggerConditionsBean.setWeek5(effectiveTimeBean.getWeek5());
            mTriggerConditionsBean.setWeek6(effectiveTimeBean.getWeek6());
            mTriggerConditionsBean.setWeek7(effectiveTimeBean.getWeek7());
        }
        myPanelModelListView = (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);
        mTitleView = (TitleView) findViewById(R.id.title_model_select);
        mTitleView.setHead("重复时间设置");
        mTitleView.setHeadFuntionGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Produces the same result as onBackPressed, so the title-bar back arrow and the
                // hardware back key return identical data.
                Intent intent = new Intent(RepeatTypeActivity.this, AutoTimeSetActivity.class);
                intent.putExtra("triggerConditionsBean", mTriggerConditionsBean);
                setResult(1012, intent);
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        setRecycleView();
    }

    private void setRecycleView() {
        // Each row entity carries only a repeat type code. The custom row (type "1") also copies
        // the current week flags, so the adapter can list the selected days.
        AutomationEntity.DataBean.TriggerConditionsBean customModelEntity = new AutomationEntity.DataBean.TriggerConditionsBean();
        customModelEntity.setRepeatType("1");
        if (mTriggerConditionsBean != null) {
            customModelEntity.setWeek1(mTriggerConditionsBean.getWeek1());
            customModelEntity.setWeek2(mTriggerConditionsBean.getWeek2());
            customModelEntity.setWeek3(mTriggerConditionsBean.getWeek3());
            customModelEntity.setWeek4(mTriggerConditionsBean.getWeek4());
            customModelEntity.setWeek5(mTriggerConditionsBean.getWeek5());
            customModelEntity.setWeek6(mTriggerConditionsBean.getWeek6());
            customModelEntity.setWeek7(mTriggerConditionsBean.getWeek7());
        }
        AutomationEntity.DataBean.TriggerConditionsBean onceModelEntity = new AutomationEntity.DataBean.TriggerConditionsBean();
        onceModelEntity.setRepeatType("2");
        AutomationEntity.DataBean.TriggerConditionsBean everyModelEntity = new AutomationEntity.DataBean.TriggerConditionsBean();
        everyModelEntity.setRepeatType("3");
        AutomationEntity.DataBean.TriggerConditionsBean workDayModelEntity = new AutomationEntity.DataBean.TriggerConditionsBean();
        workDayModelEntity.setRepeatType("4");
        AutomationEntity.DataBean.TriggerConditionsBean holidayModelEntity = new AutomationEntity.DataBean.TriggerConditionsBean();
        holidayModelEntity.setRepeatType("5");
        AutomationEntity.DataBean.TriggerConditionsBean weekDayModelEntity = new AutomationEntity.DataBean.TriggerConditionsBean();
        weekDayModelEntity.setRepeatType("6");
        // The display order is every day, once, working days, holidays, custom. That puts the
        // custom row at index 4, which the week popup callback depends on.
        customList.add(everyModelEntity);
        customList.add(onceModelEntity);
        customList.add(workDayModelEntity);
        customList.add(holidayModelEntity);
        customList.add(customModelEntity);
        // Single-column grid. resetSpan below receives this same manager.
        final GridLayoutManager manager = new GridLayoutManager(this, 1);
        myPanelModelListView.setLayoutManager(manager);
        // Sticky group decoration with a group height of 0 dp, a divider height of 0, and null
        // group names and views.
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                            return null;

                    }

                    @Override
                    public View getGroupView(int position) {
                        return null;
                    }
                })
                .setCacheEnable(true)
                .resetSpan(myPanelModelListView, manager)
                .setGroupHeight(DensityUtil.dip2px(RepeatTypeActivity.this, 0))
                .setDivideHeight(0)
                .setGroupBackground(0xfffafafa)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        customList.size();
                    }
                })
                .build();
        myPanelModelListView.addItemDecoration(decoration);
        myPanelModelListView.setVisibility(View.VISIBLE);
        // The 100 is the initial selected-position value. The checkmark itself is driven by
        // chooseModelId.
        mAdapter = new RepeatTypeAdapter(customList, this, 100, chooseModelId);
        myPanelModelListView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Custom row: opens the week picker in addition to the normal selection below.
                // That selection runs immediately, without waiting for the popup to close.
                if (customList.get(position).getRepeatType().equals("1")) {
                    final WeekPopWindow modifyNamarPopWindow = new WeekPopWindow(RepeatTypeActivity.this, mTriggerConditionsBean, new WeekPopWindow.OnCompleteListener() {
                        @Override
                        public void onComplete(AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean) {
                            // Normalises each week flag the popup returns. A null or empty value
                            // becomes "0"; any other value is kept. For example, week3 "" becomes
                            // "0", and week3 "1" stays "1".
                            if (triggerConditionsBean.getWeek1() != null && !triggerConditionsBean.getWeek1().isEmpty())
                                mTriggerConditionsBean.setWeek1(triggerConditionsBean.getWeek1());
                            else mTriggerConditionsBean.setWeek1("0");
                            if (triggerConditionsBean.getWeek2() != null && !triggerConditionsBean.getWeek2().isEmpty())
                                mTriggerConditionsBean.setWeek2(triggerConditionsBean.getWeek2());
                            else mTriggerConditionsBean.setWeek2("0");
                            if (triggerConditionsBean.getWeek3() != null && !triggerConditionsBean.getWeek3().isEmpty())
                                mTriggerConditionsBean.setWeek3(triggerConditionsBean.getWeek3());
                            else mTriggerConditionsBean.setWeek3("0");
                            if (triggerConditionsBean.getWeek4() != null && !triggerConditionsBean.getWeek4().isEmpty())
                                mTriggerConditionsBean.setWeek4(triggerConditionsBean.getWeek4());
                            else mTriggerConditionsBean.setWeek4("0");
                            if (triggerConditionsBean.getWeek5() != null && !triggerConditionsBean.getWeek5().isEmpty())
                                mTriggerConditionsBean.setWeek5(triggerConditionsBean.getWeek5());
                            else mTriggerConditionsBean.setWeek5("0");
                            if (triggerConditionsBean.getWeek6() != null && !triggerConditionsBean.getWeek6().isEmpty())
                                mTriggerConditionsBean.setWeek6(triggerConditionsBean.getWeek6());
                            else mTriggerConditionsBean.setWeek6("0");
                            if (triggerConditionsBean.getWeek7() != null && !triggerConditionsBean.getWeek7().isEmpty())
                                mTriggerConditionsBean.setWeek7(triggerConditionsBean.getWeek7());
                            else mTriggerConditionsBean.setWeek7("0");
                            // Copies the normalised flags into the custom row at index 4, so its
                            // subtitle shows the chosen days after the refresh.
                            customList.get(4).setWeek1(mTriggerConditionsBean.getWeek1());
                            customList.get(4).setWeek2(mTriggerConditionsBean.getWeek2());
                            customList.get(4).setWeek3(mTriggerConditionsBean.getWeek3());
                            customList.get(4).setWeek4(mTriggerConditionsBean.getWeek4());
                            customList.get(4).setWeek5(mTriggerConditionsBean.getWeek5());
                            customList.get(4).setWeek6(mTriggerConditionsBean.getWeek6());
                            customList.get(4).setWeek7(mTriggerConditionsBean.getWeek7());
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    modifyNamarPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                }
                // Records the choice in the working bean, then gives the adapter the position and
                // code. Rebinding then shows the checkmark only on rows whose code equals modelId.
                mTriggerConditionsBean.setRepeatType(customList.get(position).getRepeatType());
                modelId = customList.get(position).getRepeatType();
                mAdapter.setIsShowSelcet(position, modelId);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the view with id rl_user_defined opens the name dialog; every other id falls
            // through to the default.
            case R.id.rl_user_defined:
                showModifyPop();
                break;
            default:
                break;
        }
    }

    public void showModifyPop() {
        // Shows a rename dialog that cannot be cancelled by back or outside taps, with its input
        // limited to 12 ems. The callback reacts only to actionId 1.
        RenameNameDialog renameNameDialog = new RenameNameDialog(RepeatTypeActivity.this, new Callback1() {
            @Override
            public void callback(int actionId, String newname) {
                if (actionId == 1) {
                    if (TextUtils.isEmpty(newname.trim())) {

                    }
                }
            }
        });
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setHintName("");
        renameNameDialog.setContent("设置情景模式名称");
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Message 152 carries an error text in obj, which is shown as a toast. Other message
            // codes are ignored.
            case 152:
                String errormsg = (String) msg.obj;
                ToastUtil.show(this, errormsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, final int position) {
        if (customList.get(position).getRepeatType().equals("1")) {

        }
        // Runs the same selection steps as the adapter's row listener: stores the repeat type,
        // updates the adapter's selection, and rebinds.
        mTriggerConditionsBean.setRepeatType(customList.get(position).getRepeatType());
        modelId = customList.get(position).getRepeatType();
        mAdapter.setIsShowSelcet(position, modelId);
        mAdapter.notifyDataSetChanged();
    }


    //滑动删除效果
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {

        }
    };
}
