/*
 * Shows each operation of an automation as one row. The row has the operation's label and a text
 * made from its name, value and comparison symbol. Views come from the row layout through
 * ButterKnife and the generated binding class. Each bind hands clicks on the row background to the
 * OnRecyclerTypeClickListener set by setmOnItemClickListener.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

public class AutoFunctionAdapter extends RecyclerView.Adapter<AutoFunctionAdapter.MessageViewHolder> {

    private OnRecyclerTypeClickListener mOnItemClickListener;
    private Context mContext;
    private List<AutoFunctionEntity.DataBean.OpersBean> mDataBeans = null;
    private List<String> photos = null;
    private String timeType;

    /**
     * Keeps the given list object as it is, so later changes to it show up after the next notify
     * call.
     */
    public AutoFunctionAdapter(Context context, List<AutoFunctionEntity.DataBean.OpersBean> list, String timeType) {
        this.mDataBeans = list;
        this.mContext = context;
        this.timeType = timeType;
    }

    @Override
    public AutoFunctionAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_function, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AutoFunctionAdapter.MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(View view) {
            super(view);
            // Fills the five view fields below through
            // AutoFunctionAdapter$MessageViewHolder_ViewBinding. They must not be used before this
            // line.
            ButterKnife.bind(this, view);
        }

        ImageView icon;

        TextView deviceName;

        TextView devicePosition;

        TextView optionLabel;

        RelativeLayout mLlBg;

        /**
         * Called on every bind, including when a recycled holder gets a new position. Every branch
         * therefore sets optionLabel, so no text is left over from an earlier row.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            deviceName.setText(mDataBeans.get(position).getLabel());
            // These three names show a value with a comparison symbol. ">" and "<" add a fixed
            // prefix before the value, while "=" and any other symbol show the value alone.
            // Example: tempSet with "=" and "26" shows "26". getValue and getName must not return
            // null, or equals and isEmpty throw.
            if (mDataBeans.get(position).getName().equals("tempSet") || mDataBeans.get(position).getName().equals("brightness") || mDataBeans.get(position).getName().equals("travelControl")) {
                if (!mDataBeans.get(position).getValue().isEmpty()) {
                    switch (mDataBeans.get(position).getSymbol()) {
                        case ">":
                            optionLabel.setText("大于" + mDataBeans.get(position).getValue());
                            break;
                        case "=":
                            optionLabel.setText(mDataBeans.get(position).getValue());
                            break;
                        case "<":
                            optionLabel.setText("小于" + mDataBeans.get(position).getValue());
                            break;
                        default:
                            optionLabel.setText(mDataBeans.get(position).getValue());
                            break;
                    }
                } else {
                    optionLabel.setText("");
                }
            } else {
                if (!mDataBeans.get(position).getValue().isEmpty()) {
                    // Every other name turns its value into a fixed label. Values "1" to "6" show
                    // a fixed prefix followed by the digit, so "3" shows that prefix and "3". A
                    // value that is not listed falls to default and gets the same text as "power".
                    switch (mDataBeans.get(position).getValue()) {
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                        case "5":
                        case "6":
                            optionLabel.setText("按键" + mDataBeans.get(position).getValue());
                            break;
                        case "cold":
                            optionLabel.setText("制冷");
                            break;
                        case "heat":
                            optionLabel.setText("制热");
                            break;
                        case "trigger":
                            optionLabel.setText("" + "触发");
                            break;
                        case "remove":
                            optionLabel.setText("" + "解除");
                            break;
                        case "power":
                            optionLabel.setText("开启");
                            break;
                        case "poweroff":
                            optionLabel.setText("关闭");
                            break;
                        case "dehumidification":
                            optionLabel.setText("除湿");
                            break;
                        case "anion":
                            optionLabel.setText("负离子开");
                            break;
                        case "anionoff":
                            optionLabel.setText("负离子关");
                            break;
                        case "disinfect":
                            optionLabel.setText("消毒开");
                            break;
                        case "disinfectoff":
                            optionLabel.setText("消毒关");
                            break;
                        case "airdrying":
                            optionLabel.setText("风干开");
                            break;
                        case "airdryingoff":
                            optionLabel.setText("风干关");
                            break;
                        case "stoving":
                            optionLabel.setText("烘干开");
                            break;
                        case "stovingoff":
                            optionLabel.setText("烘干关");
                            break;
                        case "up":
                            optionLabel.setText("上升");
                            break;
                        case "down":
                            optionLabel.setText("下降");
                            break;
                        case "alarmTrigger":
                            optionLabel.setText("" + "触发");
                            break;
                        case "windSpeedLow":
                            optionLabel.setText("低速风");
                            break;
                        case "windSpeedMedium":
                            optionLabel.setText("中速风");
                            break;
                        case "windSpeedHigh":
                            optionLabel.setText("高速风");
                            break;
                        case "windSpeedAuto":
                            optionLabel.setText("自动风");
                            break;
                        default:
                            optionLabel.setText("开启");
                            break;
                    }
                } else {
                    optionLabel.setText("");
                }
            }
            // New listeners are set on each bind, so they capture the current position. The
            // listener field is read at click time, so a listener set after binding still gets the
            // clicks. A click always reports type 100.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position, 100);
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so Android also performs a
                    // click when the finger lifts, and a long press calls both onLongClick and
                    // onClick with type 100.
                    return false;
                }
            });
        }
    }

    /**
     * 设置item的监听事件
     *
     * @param mOnItemClickListener
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        // Replaces any earlier listener. Passing null turns off click and long-click reports for
        // all rows.
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
