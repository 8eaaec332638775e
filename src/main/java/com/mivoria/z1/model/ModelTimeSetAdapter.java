/*
 * Binds each entry of the activity's time list to a row that shows the mode name, execution time,
 * enabled state and either the repeat weekdays or a run-once label. Checkbox taps are passed back
 * to the listener the activity installs. The adapter holds the very list instance the activity
 * indexes, so reported positions refer to that list. A null list produces zero rows.
 */
package com.mivoria.z1.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

class ModelTimeSetAdapter extends RecyclerView.Adapter<ModelTimeSetAdapter.MessageViewHolder> {

    private Context mContext;
    private List<TimeSetEntity.ObjEntity> mDatas;
    /**
     * If this is null, tapping the checkbox only toggles the box itself and reports nothing.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;

    public ModelTimeSetAdapter(Context context, List<TimeSetEntity.ObjEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_time_set, parent, false);
        return new MessageViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        if (mDatas != null) {
            holder.setViews(position);
        }
    }

    @Override
    public int getItemCount() {
        // Because a null list gives a count of zero, the null check in onBindViewHolder seldom
        // matters.
        return mDatas != null ? mDatas.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{
        private TextView modelName;//模式名
        private TextView onceTime;//今天的执行时间
        private TextView modelStage;//时间的打开或者关闭状态
        private TextView weekTv;//星期
        private CheckBox mCheckBoxOpen;
        private RelativeLayout rootView;
        public MessageViewHolder(View itemView) {
            super(itemView);
            modelName = (TextView) itemView.findViewById(R.id.tv_model_name);
            onceTime = (TextView) itemView.findViewById(R.id.tv_once_time);
            modelStage = (TextView) itemView.findViewById(R.id.tv_model_stage);
            weekTv = itemView.findViewById(R.id.tv_week);
            mCheckBoxOpen = (CheckBox) itemView.findViewById(R.id.cb_time_open);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }

        public void setViews(final int position) {
            TimeSetEntity.ObjEntity timeSetEntity = mDatas.get(position);
            // A null exec time blanks the recycled view's previous text.
            if (timeSetEntity.getExecTime() != null) {
                onceTime.setText(timeSetEntity.getExecTime());
            } else {
                onceTime.setText("");
            }
            // Only openFlag 0 means disabled; any other value counts as enabled.
            if (timeSetEntity.getOpenFlag() == 0) {
                //禁用
                modelStage.setText(R.string.timing_close);
                mCheckBoxOpen.setChecked(false);
            } else {
                //启用
                modelStage.setText(R.string.timing_open);
                mCheckBoxOpen.setChecked(true);
            }
            // Modes "1" to "4" have fixed names; any other value leaves modelName unchanged.
            switch (timeSetEntity.getModelType()) {
                case "1":
                    modelName.setText("回家模式");
                    break;
                case "2":
                    modelName.setText("离家模式");
                    break;
                case "3":
                    modelName.setText("睡眠模式");
                    break;
                case "4":
                    modelName.setText("起床模式");
                    break;
            }
            // onceFlag 0 means the time repeats on weekdays. For example, weekNum1 and weekNum3
            // set to "1" with the rest "0" gives "周一  周三  ".
            if (timeSetEntity.getOnceFlag() == 0) {
                //执行多次
                if (timeSetEntity.getWeekNum1() != null) {
                    String weekString = "";
                    if (timeSetEntity.getWeekNum1().equals("1")) {
                        weekString += "周一  ";
                    }
                    if (timeSetEntity.getWeekNum2().equals("1")) {
                        weekString += "周二  ";
                    }
                    if (timeSetEntity.getWeekNum3().equals("1")) {
                        weekString += "周三  ";
                    }
                    if (timeSetEntity.getWeekNum4().equals("1")) {
                        weekString += "周四  ";
                    }
                    if (timeSetEntity.getWeekNum5().equals("1")) {
                        weekString += "周五  ";
                    }
                    if (timeSetEntity.getWeekNum6().equals("1")) {
                        weekString += "周六  ";
                    }
                    if (timeSetEntity.getWeekNum7().equals("1")) {
                        // Sunday comes last and is the only day without trailing spaces.
                        weekString += "周天";
                    }
                    weekTv.setText(weekString);
                }
            } else {
                //执行一次
                weekTv.setText(R.string.once_time);
            }

            // Rebinding replaces the listener, so a recycled row reports the position it was bound
            // to most recently.
            mCheckBoxOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The box has already flipped when onClick runs, so checked sends 1 and
                        // unchecked sends 0. The status text is updated right away, without
                        // waiting for the server.
                        if (mCheckBoxOpen.isChecked()) {
                            mOnItemClickListener.onClick(rootView, position, null, 1);
                            modelStage.setText(R.string.timing_open);
                        } else {
                            //null,0 为关
                            mOnItemClickListener.onClick(rootView, position, null, 0);
                            modelStage.setText(R.string.timing_close);
                        }
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerItemClickListener listener) {
        // The activity calls this right after setAdapter on each load.
        this.mOnItemClickListener = listener;
    }
}
