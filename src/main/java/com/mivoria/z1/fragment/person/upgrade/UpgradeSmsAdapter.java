/*
 * Renders the SMS package grid for UpgradeSmsActivity and reports taps back to it. Each row shows
 * a count, a discount label and a price: discount × count × price, divided by 100 and rounded up,
 * then formatted by changeF2Y. The last row is the custom-count slot. It uses a separate layout
 * until the activity calls setIsEdit(true) after its dialog, and then shows the entered count with
 * the discount of the matching tier. nowPosition is the highlighted row, updated after the click
 * listener runs.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.MessageEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 短信的adapter
 *
 */
public class UpgradeSmsAdapter extends RecyclerView.Adapter<UpgradeSmsAdapter.MessageViewHolder> {
    private OnRecyclerListener mOnItemClickListener;
    private Context mContext;
    private List<MessageEntity.DataBean.PackageRegionsBean> mDataBeans;
    /**
     * Starts at 0 to match the activity's default choice of the first package.
     */
    private int nowPosition = 0;
    private String addressId = "";
    private boolean isEdit = false;//查看是否是编辑模式（最后的item不一样）
    private int price;

    /**
     * 元转分(保留2位小数)
     *
     * @param y
     * @return
     */
    public static int changeY2F(double y) {
        // Rounds to two decimals through a formatted string, then scales to whole hundredths; e.g.
        // 3.456 becomes "3.46" and then 346.
        double a = Double.valueOf(new DecimalFormat("#.00").format(y));
        return (int) Math.round(a * 100);
    }

    /**
     * 分转元
     *
     * @param f
     * @return
     */
    public static String changeF2Y(int f) {
        // Exact division by 100: 450 gives "4.5", 18 gives "0.18" and 100 gives "1".
        return BigDecimal.valueOf(Long.valueOf(f)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 折扣
     *
     * @param f
     * @return
     */
    public static String changeJ2Y(int f) {
        // Turns a discount out of 100 into the tenths-based label, e.g. 85 gives "8.5" and 90
        // gives "9".
        return BigDecimal.valueOf(Long.valueOf(f)).divide(new BigDecimal(10)).toString();
    }

    /**
     * 设置是否是编辑模式
     *
     * @param isEdit
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setAddressId(String s) {
        addressId = s;
    }

    public UpgradeSmsAdapter(Context context, List<MessageEntity.DataBean.PackageRegionsBean> dataBeans, int p) {
        mDataBeans = dataBeans;
        mContext = context;
        price = p;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder holder = null;
        // Type 1 uses the normal row layout; type 2 uses the layout for the custom slot before any
        // count is entered.
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_message, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_message_edit, parent, false);
        }
        holder = new MessageViewHolder(itemView);
        return (MessageViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Only the last row gets type 2, and only before edit mode; after setIsEdit(true) every
        // row is type 1.
        if (!isEdit && position == mDataBeans.size() - 1) {
            viewType = 2;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    public void setmOnItemClickListener(OnRecyclerListener onRecyclerListener) {
        mOnItemClickListener = onRecyclerListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageNumberTv;
        TextView moneyNumberTv;
        TextView messageDiscountTv;
        LinearLayout mLlBg;

        /**
         * The fields are package-private so the binding class can assign them during
         * ButterKnife.bind.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            // Fixed packages show their count, a discount label (100 means no discount) and a
            // price.
            if (position < (mDataBeans.size() - 1)) {
                messageNumberTv.setText(mDataBeans.get(position).getMax() + "条");
                if (mDataBeans.get(position).getDiscount() == 100) {
                    messageDiscountTv.setText("无折扣");
                } else {
                    messageDiscountTv.setText(changeJ2Y(mDataBeans.get(position).getDiscount()) + "折");
                }

                // Integer ceiling of the product divided by 100: e.g. discount 85, count 3, price
                // 7 gives 1785, shown as changeF2Y(18) = "0.18".
                if ((mDataBeans.get(position).getDiscount() * mDataBeans.get(position).getMax() * price) % 100 > 0) {
                    int a = (mDataBeans.get(position).getDiscount() * mDataBeans.get(position).getMax() * price) / 100;
                    a = a + 1;
                    moneyNumberTv.setText(changeF2Y(a));
                } else {
                    moneyNumberTv.setText(changeF2Y((mDataBeans.get(position).getDiscount() * mDataBeans.get(position).getMax() * price) / 100));
                }
            } else if (position == (mDataBeans.size() - 1)) {
                // Before edit mode, the custom slot gets only its price here; its count and
                // discount text are not set.
                if (isEdit) {
                    messageNumberTv.setText(mDataBeans.get(position).getMax() + "条");
                    // Finds the first earlier tier whose max covers the entered count, and stops
                    // by setting i past the end. If none does, the final check on the slot itself
                    // always passes and the slot's own discount is shown.
                    for (int i = 0; i < mDataBeans.size(); i++) {
                        if (i == mDataBeans.size() - 1) {
                            if (mDataBeans.get(position).getMax() >= mDataBeans.get(i).getMax()) {
                                messageDiscountTv.setText(changeJ2Y(mDataBeans.get(i).getDiscount()) + "折");
                            }
                        } else {
                            if (mDataBeans.get(position).getMax() <= mDataBeans.get(i).getMax()) {
                                if (mDataBeans.get(i).getDiscount() == 100) {
                                    messageDiscountTv.setText("无折扣");
                                } else {
                                    messageDiscountTv.setText(changeJ2Y(mDataBeans.get(i).getDiscount()) + "折");
                                }
                                i = mDataBeans.size();
                            }
                        }
                    }
                }
                // Same rounding as above, using the discount the activity copied into the slot.
                if ((mDataBeans.get(position).getDiscount() * mDataBeans.get(position).getMax() * price) % 100 > 0) {
                    int a = (mDataBeans.get(position).getDiscount() * mDataBeans.get(position).getMax() * price) / 100;
                    a = a + 1;
                    moneyNumberTv.setText(changeF2Y(a));
                } else {
                    moneyNumberTv.setText(changeF2Y((mDataBeans.get(position).getDiscount() * mDataBeans.get(position).getMax() * price) / 100));
                }
            }
            // The highlight follows nowPosition, and every row is redrawn after a click, so only
            // one row stays highlighted.
            if (nowPosition == position) {
                mLlBg.setBackgroundResource(R.drawable.kuang_398dee);
            } else {
                mLlBg.setBackgroundResource(R.drawable.kuang_eeeeee);
            }
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps neither notify the activity nor move the
                    // highlight.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
