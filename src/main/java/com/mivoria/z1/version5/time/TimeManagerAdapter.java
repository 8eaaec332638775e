/*
 * Shows a list of timer entries as rows inflated from item_model_time, using the list given to the
 * constructor by reference. On each bind, setViews reads the entry at the bound position and fills
 * the name, the gateway description, the on/off state and switch, a time line and a weekday line
 * from setWeek. The wording of the time line depends on timeType and the once flag. setViews then
 * installs handlers that report switch taps, row taps and long presses, each with its own type
 * code, to the listener set through setmOnItemClickListener.
 */
package com.mivoria.z1.version5.time;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

public class TimeManagerAdapter extends RecyclerView.Adapter<TimeManagerAdapter.MessageViewHolder> {


    private Context mContext;
    private OnRecyclerTypeClickListener mOnItemClickListener;

    private List<String> photos = null;

    private List<TimeSetEntity.DataBean> mDataBeans;

    private int timeType;

    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_model_type_pic)
        ImageView mIvModelPic;
        @BindView(R.id.tv_model_name_home)
        TextView mTvModelName;
        @BindView(R.id.tv_model_name)
        TextView mTvModelZiName;
        @BindView(R.id.tv_model_stage_home)
        TextView mTvModelStage;
        @BindView(R.id.tv_once_time_home)
        TextView onceTimeHome;
        @BindView(R.id.tv_week_home)
        TextView weekTvHome;

        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;
        @BindView(R.id.stv_third)
        SwitchView timeOpenCb;

        public MessageViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);


        }

        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            mTvModelName.setText(mDataBeans.get(position).getName());
            mTvModelZiName.setText(mDataBeans.get(position).getGatewayDesc());

            // An openFlag of 0 gives the closed text and an unchecked switch; any other value, not
            // only 1, shows as open.
            if (mDataBeans.get(position).getOpenFlag() == 0){
                mTvModelStage.setText(R.string.timing_close);
                timeOpenCb.setOpened(false);
            }else {
                mTvModelStage.setText(R.string.timing_open);
                timeOpenCb.setOpened(true);
            }

            // With timeType 0 the line shows only the exec time, or nothing when it is null. Any
            // other timeType adds on or off wording chosen by cmdType.
            if (timeType == 0){
                if (mDataBeans.get(position).getExecTime()!=null){
                    onceTimeHome.setText(mDataBeans.get(position).getExecTime());
                }else {
                    onceTimeHome.setText("");
                }
            }else {
                // cmdType is compared as text, so only a value whose string form is "1" picks the
                // 开启 wording; every other value gives 关闭.
                String turnOf = String.valueOf(mDataBeans.get(position).getCmdType());
                if (mDataBeans.get(position).getOnceFlag() == 1){
                    // The remaining value is divided by 60 with the remainder dropped, then 1 is
                    // added, so 0 to 59 give 1 and 125 gives 3. Below 60 the result is shown in
                    // minutes, for example "3分钟后开启" when cmdType is 1.
                    int remainTime = mDataBeans.get(position).getRemainTime()/60+1;
                    if (remainTime < 60){
                        if (turnOf.equals("1")){
                            onceTimeHome.setText(remainTime+"分钟后开启");
                        }else {
                            onceTimeHome.setText(remainTime+"分钟后关闭");
                        }

                    }else {
                        // From 60 up, the count is split into hours and minutes. 62 gives x 1 and
                        // y 2, so "1小时2分钟后…"; 120 gives x 2 and y 0, so only "2小时后…".
                        int y = remainTime%60;
                        int x = remainTime / 60;
                        if (y == 0){
                            if (turnOf.equals("1")){
                                onceTimeHome.setText(x+"小时后开启");
                            }else {
                                onceTimeHome.setText(x+"小时后关闭");
                            }
                        }else {
                            if (turnOf.equals("1")){
                                onceTimeHome.setText(x+"小时"+y+"分钟后开启");
                            }else {
                                onceTimeHome.setText(x+"小时"+y+"分钟后关闭");
                            }

                        }
                    }
                }else {
                    // An entry whose once flag is not 1 shows its exec time with the wording
                    // appended, or an empty line when there is no exec time.
                    if (mDataBeans.get(position).getExecTime()!=null){
                        if (turnOf.equals("1")){
                            onceTimeHome.setText(mDataBeans.get(position).getExecTime()+"开启");
                        }else {
                            onceTimeHome.setText(mDataBeans.get(position).getExecTime()+"关闭");
                        }

                    }else {
                        onceTimeHome.setText("");
                    }
                }
            }

            setWeek(mDataBeans.get(position), weekTvHome);

            // The reported type is 1 when isOpened() is true at the moment of the tap and 0
            // otherwise. The switch state is not changed here; it was set from openFlag above.
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                        if (timeOpenCb.isOpened()){
                            if (mOnItemClickListener != null){
                                mOnItemClickListener.onClick(v,position,1);
                            }
                        }else {
                            if (mOnItemClickListener != null){
                                mOnItemClickListener.onClick(v,position,0);
                            }
                        }

                }
            });

            // Row taps use a plain click listener, not NoDoubleClickListener, and report type 100,
            // which keeps them apart from the switch's 0 and 1.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position,100);
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onLongClick(holder,position);
                    }
                    // Returning false marks the long press as not handled, so Android still
                    // delivers the ordinary click when the finger lifts. The row's type 100 call
                    // then follows the long press.
                    return false;
                }
            });
        }
    }

    public TimeManagerAdapter(Context mContext, List<TimeSetEntity.DataBean> mDataBeans, int timeType){
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
        this.timeType = timeType;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_time, parent, false);

            MessageViewHolder holder = new MessageViewHolder(view);

            return holder;

    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        holder.setViews(holder, position);

    }


    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Builds the weekday text by appending one localized day name for each of the seven weekNum
     * fields equal to "1", in Monday-to-Sunday order with no separator. For example, fields 1 and
     * 3 set give the Monday string followed by the Wednesday string.
     */
    private void setWeek(TimeSetEntity.DataBean mInTimeList, TextView timeTv) {
        int isOnce = mInTimeList.getOnceFlag();
        String weekNum = "";
        if (isOnce == 0){
            //set周期
            if (mInTimeList.getWeekNum1() != null){
                // Only getWeekNum1() is null-checked; the other six are compared with equals
                // directly, so they must be non-null whenever the first one is.
                if (mInTimeList.getWeekNum1().equals("1")){
                    String day = mContext.getString(R.string.Monday);
                    weekNum = weekNum+day;
                }
                if (mInTimeList.getWeekNum2().equals("1")){
                    String day = mContext.getString(R.string.Tuesday);
                    weekNum = weekNum+day;
                }
                if (mInTimeList.getWeekNum3().equals("1")){
                    String day = mContext.getString(R.string.Wednesday);
                    weekNum = weekNum+day;
                }
                if (mInTimeList.getWeekNum4().equals("1")){
                    String day = mContext.getString(R.string.Thursday);
                    weekNum = weekNum+day;
                }
                if (mInTimeList.getWeekNum5().equals("1")){
                    String day = mContext.getString(R.string.Friday);
                    weekNum = weekNum+day;
                }
                if (mInTimeList.getWeekNum6().equals("1")){
                    String day = mContext.getString(R.string.Saturday);
                    weekNum = weekNum+day;
                }
                if (mInTimeList.getWeekNum7().equals("1")){
                    String day = mContext.getString(R.string.Sunday);
                    weekNum = weekNum+day;
                }
                timeTv.setText(weekNum);
            }
        }else {
            // Entries with a once flag other than 0 get an empty weekday line.
            timeTv.setText("");
        }

    }


}
