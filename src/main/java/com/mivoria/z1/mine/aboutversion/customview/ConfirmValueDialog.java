/*
 * Shows a dialog where the user reviews and adjusts one device's stored settings, then confirms or
 * cancels. The constructor reduces the settings list to two strings, a progress value and a mode
 * key, using rules chosen by the device type code. setCustomDialog then inflates the layout, shows
 * only the rows that type needs and wires the listeners. Seek bar moves, mode picks from a ranking
 * popup and function toggles from a list popup all write back into those strings or into the
 * settings entries themselves. Either button passes the current progress, mode and settings list
 * to Callback4, with 1 for confirm and 0 for cancel, and then closes the dialog.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback4;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.version5.adapter.PopAdapter;
import com.mivoria.z1.view.PlugTypePopupWindow;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view is looked up during construction, so the chained setters near the end of the class
 * can be called right after the constructor returns.
 */
public class ConfirmValueDialog extends Dialog {

    /**
     * Kept as an Activity because the popups built here take it as their context.
     */
    private final Activity context;
    private TextView sureBtn;
    private TextView cancleBtn;
    private TextView topTxt;
    private TextView content;
    private TextView tv_function;
    private TextView tv_function_name;
    private TextView tv_model_name;
    private SeekBar brightNessSb;
    private TextView dialog_seek_progress;
    private RelativeLayout rl_model, ll_light_control, rl_model_choose, rl_function_choose, rl_function;
    private View line_view;
    /**
     * Current set-point as text. For types "001" and "040" it is a temperature in degrees,
     * otherwise a percentage. It stays empty unless a setting assigns it, and setCustomDialog
     * parses it in both of those branches, so an empty value there makes Integer.parseInt throw.
     */
    private String thisProgress = "";
    /**
     * Current mode key sent to the callback. Its valid values depend on deviceType and are the
     * keys written by setModelName and by the position switch in setPopupWindowListener.
     */
    private String thisMode = "";
    private String deviceType;
    private String deviceModel;
    /**
     * Receives the result code, progress, mode and settings list when either button is pressed.
     */
    Callback4 callback;
    /**
     * Holds the most recent mode popup; each tap on the mode row replaces it in initListItem.
     */
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    /**
     * The constructor replaces this with the caller's own list. Entries removed in handleListView
     * and values set from the function popup therefore show up in the caller's list and are handed
     * back through the callback.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = new ArrayList<>();
    /**
     * Holds the function dropdown built by showPopListView.
     */
    private CustomPopWindow mListPopWindow;

    /**
     * Fills thisMode and thisProgress from the settings before any view exists. Within each
     * branch, later entries overwrite earlier ones, so list order decides which value wins.
     */
    public ConfirmValueDialog(Activity context,
                              List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings,
                              String deviceType, String deviceModel, Callback4 callback) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.callback = callback;
        this.deviceType = deviceType;
        this.settings = settings;
        this.deviceModel = deviceModel;
        // Type "019": only entries named "function" feed the mode. If there are several, the last
        // one wins; if there are none, thisMode stays empty, and setModelName later turns that
        // into "up".
        if (deviceType.equals("019")) {
            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : settings) {
                if (settingsBean.getName().equals("function")) {
                    thisMode = settingsBean.getValue();
                }
            }
        } else if (deviceType.equals("053")) {
            // Type "053": every entry overwrites the mode whatever its name, so the final entry
            // decides it.
            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : settings) {
                thisMode = settingsBean.getValue();
            }
        } else {
            // Other types: "mode" sets the mode, "effect" sets both strings, and any other name
            // sets the progress. For example, mode=heat followed by effect=5 leaves both thisMode
            // and thisProgress as "5".
            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : settings) {
                if (settingsBean.getName().equals("mode")) {
                    thisMode = settingsBean.getValue();
                } else if (settingsBean.getName().equals("effect")) {
                    thisProgress = settingsBean.getValue();
                    thisMode = settingsBean.getValue();
                } else {
                    thisProgress = settingsBean.getValue();
                }
            }
        }
        // Must run after both strings are filled, because its branches read them to set the
        // initial labels and seek position.
        setCustomDialog();
    }

    private void setCustomDialog() {
        // Inflated without a parent; setContentView at the end of this method installs it as the
        // dialog body.
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_confirm_value, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        topTxt = (TextView) mView.findViewById(R.id.dialog_confirm_top);
        line_view = mView.findViewById(R.id.line_view);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        tv_function = (TextView) mView.findViewById(R.id.tv_function);
        brightNessSb = mView.findViewById(R.id.sb_lightness);
        dialog_seek_progress = (TextView) mView.findViewById(R.id.dialog_seek_progress);
        tv_model_name = (TextView) mView.findViewById(R.id.tv_model_name);
        tv_function_name = (TextView) mView.findViewById(R.id.tv_function_name);
        rl_model = mView.findViewById(R.id.rl_model);
        ll_light_control = mView.findViewById(R.id.ll_light_control);
        rl_model_choose = mView.findViewById(R.id.rl_model_choose);
        rl_function_choose = mView.findViewById(R.id.rl_function_choose);
        rl_function = mView.findViewById(R.id.rl_function);
        // Temperature branch: shows the mode row and maps degrees onto the seek bar.
        if (deviceType.equals("001") || deviceType.equals("040")) {
            rl_model.setVisibility(View.VISIBLE);
            // A stored "100" is shown as 26 degrees. Any other value must already be a whole
            // number, or parseInt throws.
            if (thisProgress.equals("100")) {
                thisProgress = "26";
            }
            dialog_seek_progress.setText(thisProgress + "℃");
            // map temperature 16..30 onto the seek bar range
            brightNessSb.setProgress((Integer.parseInt(thisProgress) - 16) * 7143 / 1000);
            // Also normalises an unknown mode key to "cold" and updates thisMode to match.
            setModelName(thisMode);
        } else if (deviceType.equals("047")) {
            rl_model.setVisibility(View.VISIBLE);
            tv_model_name.setText(AddressNameUtil.getModelColorName(thisMode));
            dialog_seek_progress.setVisibility(View.GONE);
            brightNessSb.setVisibility(View.GONE);
        } else if (deviceType.equals("019")) {
            rl_model.setVisibility(View.VISIBLE);
            ll_light_control.setVisibility(View.GONE);
            rl_function.setVisibility(View.VISIBLE);
            setModelName(thisMode);
            mockData();
        } else if (deviceType.equals("053")) {
            rl_model.setVisibility(View.VISIBLE);
            if (thisMode.equals("1")) {
                tv_model_name.setText("开启状态");
            } else {
                tv_model_name.setText("关闭状态");
            }
            ll_light_control.setVisibility(View.GONE);
            rl_function.setVisibility(View.INVISIBLE);
        } else {
            rl_model.setVisibility(View.GONE);
            dialog_seek_progress.setText(thisProgress + "%");
            brightNessSb.setProgress(Integer.parseInt(thisProgress));
        }
        // Confirm reports code 1 and cancel reports 0, each with the current values, and both then
        // close the dialog with cancel(). Closing the dialog any other way, such as the back key,
        // does not reach these listeners, so the callback is not called.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(1, thisProgress, thisMode, settings);
                ConfirmValueDialog.this.cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0, thisProgress, thisMode, settings);
                ConfirmValueDialog.this.cancel();
            }
        });
        // Builds the label list for the mode popup. The order of each list must match the position
        // cases in setPopupWindowListener, which turn the tapped index back into a mode key.
        rl_model_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> stringList = new ArrayList<>();
                if (deviceType.equals("019")) {
                    stringList.add("上升");
                    stringList.add("下降");
                } else if (deviceType.equals("053")) {
                    stringList.add("开启状态");
                    stringList.add("关闭状态");
                } else if (deviceType.equals("047")) {
                    // Model "1" offers 32 labels; other models offer 20, with different labels at
                    // positions 7, 11, 15 and 19.
                    if (deviceModel.equals("1")) {
                        stringList.add("红");
                        stringList.add("绿");
                        stringList.add("深蓝");
                        stringList.add("白");
                        stringList.add("朱砂红");
                        stringList.add("草绿");
                        stringList.add("蓝");
                        stringList.add("琥珀");
                        stringList.add("橙");
                        stringList.add("天蓝");
                        stringList.add("蓝紫");
                        stringList.add("粉色");
                        stringList.add("橙黄");
                        stringList.add("湖蓝");
                        stringList.add("紫");
                        stringList.add("蔚蓝");
                        stringList.add("柠檬黄");
                        stringList.add("墨绿");
                        stringList.add("红紫");
                        stringList.add("碧蓝");
                        stringList.add("DIY1");
                        stringList.add("DIY2");
                        stringList.add("DIY3");
                        stringList.add("模式循环");
                        stringList.add("DIY4");
                        stringList.add("DIY5");
                        stringList.add("DIY6");
                        stringList.add("白光屏闪");
                        stringList.add("跳变3");
                        stringList.add("跳变7");
                        stringList.add("渐变3");
                        stringList.add("渐变7");
                    } else {
                        stringList.add("红");
                        stringList.add("绿");
                        stringList.add("深蓝");
                        stringList.add("白");
                        stringList.add("朱砂红");
                        stringList.add("草绿");
                        stringList.add("蓝");
                        stringList.add("跳变");
                        stringList.add("橙");
                        stringList.add("天蓝");
                        stringList.add("蓝紫");
                        stringList.add("频闪");
                        stringList.add("橙黄");
                        stringList.add("湖蓝");
                        stringList.add("紫");
                        stringList.add("渐变");
                        stringList.add("柠檬黄");
                        stringList.add("墨绿");
                        stringList.add("红紫");
                        stringList.add("平滑渐变");
                    }
                } else {
                    stringList.add("制冷模式");
                    stringList.add("制暖模式");
                    if (deviceType.equals("001")) {
                        stringList.add("除湿模式");
                    } else if (deviceType.equals("040")) {
                        stringList.add("送风模式");
                    }
                }
                // Flag 3 is one of the two flag values the item listener acts on; with any other
                // flag a tap would change nothing.
                initListItem(stringList, 3, "", v);
            }
        });
        // Opens the list of switchable functions below the function row.
        rl_function_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopListView();
            }
        });
        // Registered only after the initial setProgress calls above, so the reverse conversion
        // does not rewrite the starting value or its text. The fromUser flag is ignored, so a
        // later programmatic setProgress would also update thisProgress.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                if (deviceType.equals("001") || deviceType.equals("040")) {
                    // The reverse conversion truncates. 100 * 1000 / 7143 is 13, which would give
                    // 29, so the top end is pinned to 30. Progress 50 gives 50000 / 7143 = 6, that
                    // is 22 degrees.
                    if (progress == 100) {
                        thisProgress = "30";
                    } else {
                        thisProgress = progress * 1000 / 7143 + 16 + "";
                    }
                    dialog_seek_progress.setText(thisProgress + "℃");
                } else {
                    dialog_seek_progress.setText(progress + "%");
                    thisProgress = progress + "";
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
            }
        });
        // Installs the inflated view as the dialog content; the setters below write into views
        // that belong to it.
        super.setContentView(mView);
    }

    /**
     * Builds a wrap-content dropdown under the function row. Its list is filled by handleListView,
     * and touching outside the dropdown dismisses it.
     */
    private void showPopListView() {
        // 创建并显示popWindow
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_list, null);
        handleListView(contentView);
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .enableOutsideTouchableDissmiss(true)
                .setOutsideTouchable(true)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(rl_function_choose);
    }

    private void handleListView(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With exactly four entries, entries named "function" are dropped from the shared list so
        // the popup lists only the switchable functions. Once an entry is removed the size is no
        // longer four, so later openings skip this step.
        if (settings.size() == 4) {
            for (int i = 0; i < settings.size(); i++) {
                if (settings.get(i).getName().equals("function")) {
                    settings.remove(i);
                }
            }
        }
        // The adapter is built on the same list object, so the row index it reports lines up with
        // settings in the click handler.
        PopAdapter adapter = new PopAdapter(context, settings);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The tapped row arrives as type and is used as an index into settings. For the three
        // known names, state 1 with index 1 stores the name itself, state 1 with any other index
        // stores the name plus "off", and any other state clears the value; for example, disinfect
        // with state 1 and index 2 becomes "disinfectoff". Other names are left unchanged.
        adapter.setmOnItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View v, int type, int state, int index, int datasize, String model) {
                String functionName = settings.get(type).getName();
                switch (functionName) {
                    case "stoving":
                        if (state == 1) {
                            if (index == 1) {
                                settings.get(type).setValue("stoving");
                            } else {
                                settings.get(type).setValue("stovingoff");
                            }
                        } else {
                            settings.get(type).setValue("");
                        }
                        break;
                    case "disinfect":
                        if (state == 1) {
                            if (index == 1) {
                                settings.get(type).setValue("disinfect");
                            } else {
                                settings.get(type).setValue("disinfectoff");
                            }
                        } else {
                            settings.get(type).setValue("");
                        }
                        break;
                    case "airdrying":
                        if (state == 1) {
                            if (index == 1) {
                                settings.get(type).setValue("airdrying");
                            } else {
                                settings.get(type).setValue("airdryingoff");
                            }
                        } else {
                            settings.get(type).setValue("");
                        }
                        break;
                }
                // Redraws the rows and rebuilds the summary text from the updated values.
                adapter.notifyDataSetChanged();
                mockData();
            }
        });
    }

    /**
     * Opens a PlugTypePopupWindow under the function row and only logs the text it completes with.
     */
    private void showTypeBottom() {
        new PlugTypePopupWindow(context, "", new PlugTypePopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String text) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + text);
            }
        }).showAsDropDown(rl_function_choose);
    }

    /**
     * Rebuilds the listener first, because the popup constructor receives the listener field. The
     * new popup then replaces the one held in mWindow.
     */
    private void initListItem(List<String> data, int Flag, String title, View view) {
        setPopupWindowListener(Flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(context, data, title, listener, view, Flag);
    }

    /**
     * Creates a new listener on each call, capturing this call's Flag. Dismissing the popup has no
     * effect.
     */
    private void setPopupWindowListener(int Flag) {
        listener = null;
        listener = new RankingPopupWindow.Listener() {

            @Override
            public void onPopupWindowDismissListener() {

            }

            @Override
            public void onItemClickListener(int position) {
                // Only flags 1 and 3 act. For types "019", "053" and the remaining types, the
                // position becomes a key that setModelName turns into a label and mode. Positions
                // without a case are ignored, such as position 2 for a type other than "001" or
                // "040".
                if (Flag == 1 || Flag == 3) {
                    if (deviceType.equals("019")) {
                        if (position == 0) {
                            setModelName("up");
                        } else if (position == 1) {
                            setModelName("down");
                        }
                    } else if (deviceType.equals("053")) {
                        if (position == 0) {
                            setModelName("power");
                        } else if (position == 1) {
                            setModelName("poweroff");
                        }
                    } else if (deviceType.equals("047")) {
                        // Maps positions straight to colour keys and labels in the same order as
                        // the lists built for the mode row. Positions 7, 11, 15 and 19 follow
                        // deviceModel, and positions 20 to 31 exist only in the model "1" list.
                        switch (position) {
                            case 0:
                                thisMode = "red";
                                tv_model_name.setText("红");
                                break;
                            case 1:
                                thisMode = "green";
                                tv_model_name.setText("绿");
                                break;
                            case 2:
                                thisMode = "darkBlue";
                                tv_model_name.setText("深蓝");
                                break;
                            case 3:
                                thisMode = "white";
                                tv_model_name.setText("白");
                                break;
                            case 4:
                                thisMode = "vermilion";
                                tv_model_name.setText("朱砂红");
                                break;
                            case 5:
                                thisMode = "grassGreen";
                                tv_model_name.setText("草绿");
                                break;
                            case 6:
                                thisMode = "blue";
                                tv_model_name.setText("蓝");
                                break;
                            case 7:
                                if (deviceModel.equals("1")) {
                                    thisMode = "amber";
                                    tv_model_name.setText("琥珀");
                                } else {
                                    thisMode = "jump";
                                    tv_model_name.setText("跳变");
                                }
                                break;
                            case 8:
                                thisMode = "orange";
                                tv_model_name.setText("橙");
                                break;
                            case 9:
                                thisMode = "skyBlue";
                                tv_model_name.setText("天蓝");
                                break;
                            case 10:
                                thisMode = "bluishViolet";
                                tv_model_name.setText("蓝紫");
                                break;
                            case 11:
                                if (deviceModel.equals("1")) {
                                    thisMode = "pink";
                                    tv_model_name.setText("粉色");
                                } else {
                                    thisMode = "strobe";
                                    tv_model_name.setText("频闪");
                                }
                                break;
                            case 12:
                                thisMode = "orangeYellow";
                                tv_model_name.setText("橙黄");
                                break;
                            case 13:
                                thisMode = "acidBlue";
                                tv_model_name.setText("湖蓝");
                                break;
                            case 14:
                                thisMode = "purple";
                                tv_model_name.setText("紫");
                                break;
                            case 15:
                                if (deviceModel.equals("1")) {
                                    thisMode = "azure";
                                    tv_model_name.setText("蔚蓝");
                                } else {
                                    thisMode = "gradient";
                                    tv_model_name.setText("渐变");
                                }
                                break;
                            case 16:
                                thisMode = "lemonYellow";
                                tv_model_name.setText("柠檬黄");
                                break;
                            case 17:
                                thisMode = "blackishgreen";
                                tv_model_name.setText("墨绿");
                                break;
                            case 18:
                                thisMode = "redPurple";
                                tv_model_name.setText("红紫");
                                break;
                            case 19:
                                if (deviceModel.equals("1")) {
                                    thisMode = "vividBlue";
                                    tv_model_name.setText("碧蓝");
                                } else {
                                    thisMode = "smoothGradient";
                                    tv_model_name.setText("平滑渐变");
                                }
                                break;
                            case 20:
                                thisMode = "diy1";
                                tv_model_name.setText("DIY1");
                                break;
                            case 21:
                                thisMode = "diy2";
                                tv_model_name.setText("DIY2");
                                break;
                            case 22:
                                thisMode = "diy3";
                                tv_model_name.setText("DIY3");
                                break;
                            case 23:
                                thisMode = "modelCycle";
                                tv_model_name.setText("模式循环");
                                break;
                            case 24:
                                thisMode = "diy4";
                                tv_model_name.setText("DIY4");
                                break;
                            case 25:
                                thisMode = "diy5";
                                tv_model_name.setText("DIY5");
                                break;
                            case 26:
                                thisMode = "diy6";
                                tv_model_name.setText("DIY6");
                                break;
                            case 27:
                                thisMode = "flash";
                                tv_model_name.setText("白光屏闪");
                                break;
                            case 28:
                                thisMode = "jump3";
                                tv_model_name.setText("跳变3");
                                break;
                            case 29:
                                thisMode = "jump7";
                                tv_model_name.setText("跳变7");
                                break;
                            case 30:
                                thisMode = "gradient3";
                                tv_model_name.setText("渐变3");
                                break;
                            case 31:
                                thisMode = "gradient7";
                                tv_model_name.setText("渐变7");
                                break;
                        }
                    } else {
                        if (position == 0) {
                            setModelName("cold");
                        } else if (position == 1) {
                            setModelName("heat");
                        } else if (position == 2) {
                            if (deviceType.equals("001")) {
                                setModelName("dehumidification");
                            } else if (deviceType.equals("040")) {
                                setModelName("ventilate");
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the summary in tv_function_name from the stoving, disinfect and airdrying entries. A
     * value that is empty or "100" counts as unset and adds nothing. A value equal to the entry's
     * name adds its on label, and any other value adds its off label, each followed by "、".
     */
    private void mockData() {
        String function = "";
        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean item : settings) {
            switch (item.getName()) {
                case "stoving":
                    if (item.getValue().equals("100") || item.getValue().isEmpty()) {
                        function += "";
                    } else {
                        if (item.getValue().equals("stoving")) {
                            function += "烘干开、";
                        } else {
                            function += "烘干关、";
                        }
                    }
                    break;
                case "disinfect":
                    if (item.getValue().equals("100") || item.getValue().isEmpty()) {
                        function += "";
                    } else {
                        if (item.getValue().equals("disinfect")) {
                            function += "消毒开、";
                        } else {
                            function += "消毒关、";
                        }
                    }
                    break;
                case "airdrying":
                    if (item.getValue().equals("100") || item.getValue().isEmpty()) {
                        function += "";
                    } else {
                        if (item.getValue().equals("airdrying")) {
                            function += "风干开、";
                        } else {
                            function += "风干关、";
                        }
                    }
                    break;
            }
        }
        // Cuts the trailing separator: stoving="stoving" and airdrying="airdryingoff" build
        // "烘干开、风干关、", which is shown as "烘干开、风干关". With nothing set, the label is cleared.
        if (function.isEmpty()) {
            tv_function_name.setText("");
        } else {
            tv_function_name.setText(function.substring(0, function.length() - 1));
        }
    }

    /**
     * Sets both the label and thisMode from a mode key, using the key set that matches deviceType.
     * Unknown keys fall back to "up" for "019" and to "cold" for the remaining types.
     */
    private void setModelName(String value) {
        if (deviceType.equals("019")) {
            switch (value) {
                case "up":
                    tv_model_name.setText("上升");
                    thisMode = "up";
                    break;
                case "down":
                    tv_model_name.setText("下降");
                    thisMode = "down";
                    break;
                default:
                    tv_model_name.setText("上升");
                    thisMode = "up";
                    break;
            }
        } else if (deviceType.equals("053")) {
            // Maps "power" to mode "1" and "poweroff" to "0", the same strings the "053" branch of
            // setCustomDialog tests.
            switch (value) {
                case "power":
                    tv_model_name.setText("开启状态");
                    thisMode = "1";
                    break;
                case "poweroff":
                    tv_model_name.setText("关闭状态");
                    thisMode = "0";
                    break;
                // The fallback here only shows the on label and leaves thisMode as it was.
                default:
                    tv_model_name.setText("开启状态");
                    break;
            }
        } else {
            switch (value) {
                case "cold":
                    tv_model_name.setText("制冷模式");
                    thisMode = "cold";
                    break;
                case "heat":
                    tv_model_name.setText("制暖模式");
                    thisMode = "heat";
                    break;
                case "dehumidification":
                    tv_model_name.setText("除湿模式");
                    thisMode = "dehumidification";
                    break;
                case "ventilate":
                    tv_model_name.setText("送风模式");
                    thisMode = "ventilate";
                    break;
                default:
                    tv_model_name.setText("制冷模式");
                    thisMode = "cold";
                    break;
            }
        }
    }

    /**
     * Hides the cancel button and its divider, so the buttons can then report only code 1.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }


    /**
     * Each setter updates one text view and returns this dialog, so calls can be chained.
     */
    public ConfirmValueDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public ConfirmValueDialog setFunction(String str) {
        tv_function.setText(str);
        return this;
    }

    public ConfirmValueDialog setSureBtn(String str) {
        sureBtn.setText(str);
        return this;
    }

    public ConfirmValueDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        return this;
    }

    public ConfirmValueDialog setTopTxt(String str) {
        topTxt.setText(str);
        return this;
    }

    /**
     * The int overloads pass a string resource id to TextView.setText(int), which looks the text
     * up in resources; a number that is not a string resource makes it throw
     * Resources.NotFoundException.
     */
    public ConfirmValueDialog setContent(int str) {
        content.setText(str);
        return this;
    }

    public ConfirmValueDialog setSureBtn(int str) {
        sureBtn.setText(str);
        return this;
    }

    public ConfirmValueDialog setCancleBtn(int str) {
        cancleBtn.setText(str);
        return this;
    }

    public ConfirmValueDialog setTopTxt(int str) {
        topTxt.setText(str);
        return this;
    }

}
