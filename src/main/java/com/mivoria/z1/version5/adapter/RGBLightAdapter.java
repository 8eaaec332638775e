/*
 * Provides a RecyclerView grid of light-control buttons, where each item shows a text label on a
 * circular drawable and stands for one command key string. The device model string decides how
 * many items there are and, at several positions, which key and label appear. When a holder is
 * bound, setViews writes the key for its position into a map that the whole adapter shares, then
 * sets a click listener. At click time that listener looks the key up by position and passes it,
 * with the clicked view, to the registered listener. The listener can be set at any time, and taps
 * before it is set are ignored.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerNameClickListener;

import java.util.HashMap;
import java.util.Map;

public class RGBLightAdapter extends RecyclerView.Adapter {
    /**
     * Scratch value written by each setViews call just before it is stored in mMap. All holders
     * share this field, so only the map, not this field, shows which key belongs to a position.
     */
    private String key = "";
    private Context mContext;
    /**
     * Raw map from Integer position to command key string. It fills as positions are bound, and
     * binding a position again writes the same value, because the key depends only on position and
     * deviceModel.
     */
    private Map mMap = new HashMap();
    private boolean isLearn;
    /**
     * Compared with "1" in getItemCount and setViews, so it must not be null: equals is called on
     * it directly.
     */
    private String deviceModel;
    /**
     * Receives the view and key of a tapped item; while it is null, taps do nothing.
     */
    private OnRecyclerNameClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerNameClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * deviceModel is set only here, so the item count and labels stay fixed for the adapter's
     * lifetime. The context is kept for loading background drawables in setViews.
     */
    public RGBLightAdapter(Context context, String deviceModel, boolean isLearn) {
        this.deviceModel = deviceModel;
        this.isLearn = isLearn;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the item view, while
        // the parent's layout params are still used to size it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rgb_light, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every holder comes from onCreateViewHolder as the inner ViewHolder, so the cast holds, and
     * all per-position work happens in setViews.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).setViews(i);
    }

    @Override
    public int getItemCount() {
        // Model "1" shows positions 0 to 43, and any other model shows only 0 to 23. So cases 24
        // to 43 in setViews run only for model "1".
        if (deviceModel.equals("1")) {
            return 44;
        } else {
            return 24;
        }
    }

    /**
     * Non-static inner class, so it reads and writes the adapter's key, mMap, deviceModel,
     * mContext and listener fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Assigned by the generated binding inside ButterKnife.bind; it is the clickable container
         * of the item.
         */
        RelativeLayout mRlPosition;
        TextView tv_color;
        /**
         * Text colors as inflated from the layout, captured once so that each bind can undo the
         * white text set for colored swatches.
         */
        private ColorStateList mDefaultTextColors;

        ViewHolder(View view) {
            super(view);
            // Must run before the next line, because this call is what assigns tv_color.
            ButterKnife.bind(this, view);
            mDefaultTextColors = tv_color.getTextColors();
        }


        /**
         * Fully restyles a possibly recycled holder for one position. It resets the text color,
         * then chooses key, label, text size, text color and background from position and model,
         * stores the key in mMap and rebinds the click listener. Every numbered case sets text,
         * size and background, so none of these carries over from a previous position.
         */
        public void setViews(final int position) {
            // Example: a holder last bound to position 4 has white text on a red circle. Reused
            // for position 0, it would show white text on a white circle without this reset.
            tv_color.setTextColor(mDefaultTextColors);
            // Positions 0 to 3 hold control keys whose key strings and labels differ by model.
            // Positions 4 to 23 are mainly colors, and 24 to 43 are further controls and effects.
            switch (position) {
                case 0:
                    // Example: for model "1", position 0 stores brightnessPlus at size 16; for any
                    // other model it stores brightnessSpeedPlus at size 13 to fit the longer
                    // label.
                    if (deviceModel.equals("1")) {
                        key = "brightnessPlus";
                        tv_color.setText("亮度+");
                        tv_color.setTextSize(16);
                    } else {
                        key = "brightnessSpeedPlus";
                        tv_color.setText("亮/速度+");
                        tv_color.setTextSize(13);
                    }
                    // Runs after the model branch so that whichever key the branch picked is
                    // stored under this position.
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 1:
                    if (deviceModel.equals("1")) {
                        key = "brightnessLess";
                        tv_color.setText("亮度-");
                        tv_color.setTextSize(16);
                    } else {
                        key = "brightnessSpeedLess";
                        tv_color.setText("亮/速度-");
                        tv_color.setTextSize(13);
                    }
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                // Key power appears at position 2 for models other than "1" but at position 3 for
                // model "1". So the same key string can come from different positions depending on
                // the model.
                case 2:
                    if (deviceModel.equals("1")) {
                        key = "stop";
                        tv_color.setText("暂停");
                    } else {
                        key = "power";
                        tv_color.setText("开");
                    }
                    // Set after the branch because both models use size 16 here.
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 3:
                    if (deviceModel.equals("1")) {
                        key = "power";
                        tv_color.setText("开关");
                    } else {
                        key = "poweroff";
                        tv_color.setText("关");
                    }
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 4:
                    key = "red";
                    tv_color.setText("红");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    // Applied after the reset at the top, so the white text lasts only until this
                    // holder is bound again.
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_red));
                    break;
                case 5:
                    key = "green";
                    tv_color.setText("绿");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_green));
                    break;
                case 6:
                    key = "darkBlue";
                    tv_color.setText("深蓝");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_darkblue));
                    break;
                // White keeps the default text color, unlike the colored swatches around it, so
                // the reset at the top is the only text color this position gets.
                case 7:
                    key = "white";
                    tv_color.setText("白");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 8:
                    key = "vermilion";
                    tv_color.setText("朱砂红");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_vermilion));
                    break;
                case 9:
                    key = "grassGreen";
                    tv_color.setText("草绿");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_grassgreen));
                    break;
                case 10:
                    key = "blue";
                    tv_color.setText("蓝");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_blue));
                    break;
                // Positions 11, 15, 19 and 23 are colors only for model "1". Other models get
                // effect keys on the white circle with the default text color, which only the
                // reset at the start of the method supplies.
                case 11:
                    if (deviceModel.equals("1")) {
                        key = "amber";
                        tv_color.setText("琥珀");
                        tv_color.setTextColor(Color.WHITE);
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_amber));
                    } else {
                        key = "jump";
                        tv_color.setText("跳变");
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    }
                    mMap.put(position, key);
                    // Size is set after the branch because both models use 16 here.
                    tv_color.setTextSize(16);
                    break;
                case 12:
                    key = "orange";
                    tv_color.setText("橙");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_orange));
                    break;
                case 13:
                    key = "skyBlue";
                    tv_color.setText("天蓝");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_skyblue));
                    break;
                case 14:
                    key = "bluishViolet";
                    tv_color.setText("蓝紫");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_bluishviolet));
                    break;
                case 15:
                    if (deviceModel.equals("1")) {
                        key = "pink";
                        tv_color.setText("粉色");
                        tv_color.setTextColor(Color.WHITE);
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_pink));
                    } else {
                        key = "strobe";
                        tv_color.setText("频闪");
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    }
                    mMap.put(position, key);
                    tv_color.setTextSize(16);
                    break;
                case 16:
                    key = "orangeYellow";
                    tv_color.setText("橙黄");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_orangeyellow));
                    break;
                case 17:
                    key = "acidBlue";
                    tv_color.setText("湖蓝");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_acidblue));
                    break;
                case 18:
                    key = "purple";
                    tv_color.setText("紫");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_purple));
                    break;
                case 19:
                    if (deviceModel.equals("1")) {
                        key = "azure";
                        tv_color.setText("蔚蓝");
                        tv_color.setTextColor(Color.WHITE);
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_azure));
                    } else {
                        key = "gradient";
                        tv_color.setText("渐变");
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    }
                    mMap.put(position, key);
                    tv_color.setTextSize(16);
                    break;
                case 20:
                    key = "lemonYellow";
                    tv_color.setText("柠檬黄");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_lemonyellow));
                    break;
                case 21:
                    key = "blackishgreen";
                    tv_color.setText("墨绿");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_blackishgreen));
                    break;
                case 22:
                    key = "redPurple";
                    tv_color.setText("红紫");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setTextColor(Color.WHITE);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_redpurple));
                    break;
                case 23:
                    if (deviceModel.equals("1")) {
                        key = "vividBlue";
                        tv_color.setText("碧蓝");
                        tv_color.setTextColor(Color.WHITE);
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_vividblue));
                    } else {
                        key = "smoothGradient";
                        tv_color.setText("平滑渐变");
                        tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    }
                    mMap.put(position, key);
                    tv_color.setTextSize(16);
                    break;
                // Positions 24 to 43 exist only for model "1", as set by getItemCount. All of them
                // use the white circle and the default text color.
                case 24:
                    key = "redPlus";
                    tv_color.setText("红色+");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 25:
                    key = "greenPlus";
                    tv_color.setText("绿色+");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 26:
                    key = "bluePlus";
                    tv_color.setText("蓝色+");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 27:
                    key = "speedPlus";
                    tv_color.setText("速度+");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 28:
                    key = "redLess";
                    tv_color.setText("红色-");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 29:
                    key = "greenLess";
                    tv_color.setText("绿色-");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 30:
                    key = "blueLess";
                    tv_color.setText("蓝色-");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 31:
                    key = "speedLess";
                    tv_color.setText("速度-");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 32:
                    key = "diy1";
                    tv_color.setText("DIY1");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 33:
                    key = "diy2";
                    tv_color.setText("DIY2");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 34:
                    key = "diy3";
                    tv_color.setText("DIY3");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 35:
                    key = "modelCycle";
                    tv_color.setText("模式循环");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 36:
                    key = "diy4";
                    tv_color.setText("DIY4");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 37:
                    key = "diy5";
                    tv_color.setText("DIY5");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 38:
                    key = "diy6";
                    tv_color.setText("DIY6");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 39:
                    key = "flash";
                    tv_color.setText("白光屏闪");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 40:
                    key = "jump3";
                    tv_color.setText("跳变3");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 41:
                    key = "jump7";
                    tv_color.setText("跳变7");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 42:
                    key = "gradient3";
                    tv_color.setText("渐变3");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                case 43:
                    key = "gradient7";
                    tv_color.setText("渐变7");
                    tv_color.setTextSize(16);
                    mMap.put(position, key);
                    tv_color.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_circle_press_white));
                    break;
                // Reached only for positions outside 0 to 43, which getItemCount never produces.
                // Nothing is stored here, so a click would report the text "null", which
                // String.valueOf gives for a missing map entry.
                default:

                    break;
            }
            // A new listener replaces the old one on every bind, so a recycled view reports the
            // position it now shows, captured from the final parameter, not an earlier one.
            mRlPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at click time rather than bind time, so a listener set after binding
                    // still receives clicks.
                    if (mOnItemClickListener != null) {
                        // Reads the key from the shared map instead of the key field, because key
                        // holds whatever position was bound last. Example: bind 4 and then 5, tap
                        // the red item, and the map gives red although key holds green.
                        mOnItemClickListener.onClick(view, String.valueOf(mMap.get(position)));
                    }

                }
            });
        }


    }

}
