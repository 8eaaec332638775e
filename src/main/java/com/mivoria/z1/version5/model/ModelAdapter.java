/*
 * Shows scene modes in a RecyclerView, one row per NewSceneEntity.DataBean, and reports taps
 * through a single OnRecyclerTypeClickListener. Each row is inflated from item_model_type and
 * filled by its holder's setViews, which sets the icon, name and on/off state, fills the time and
 * weekday text, and, when the mode is on, nests a two-column grid of ModelExecAdapter items. Every
 * tap becomes a listener call with the row position and an integer code telling which control
 * fired.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.MessageViewHolder> {


    private Context mContext;
    private List<String> photos = null;
    /**
     * Read by index on every bind and counted by getItemCount; a null list shows no rows.
     */
    private List<NewSceneEntity.DataBean> mDataBeans;

    public ModelAdapter(Context context,List<NewSceneEntity.DataBean> dataBeans) {
        mDataBeans = dataBeans;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_model_type, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder,final int position) {
        // The holder passes itself in so that the long-press handler can hand it on to the
        // listener.
        holder.setViews(holder,position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.iv_model_type_pic)
        ImageView mIvModelPic;
        @BindView(R.id.tv_model_name_home)
        TextView mTvModelName;
        @BindView(R.id.tv_model_stage_home)
        TextView mTvModelStage;
        @BindView(R.id.tv_once_time_home)
        TextView onceTimeHome;
        @BindView(R.id.tv_week_home)
        TextView weekTvHome;
        @BindView(R.id.tv_active_model)
        TextView activeModel;
        @BindView(R.id.tv_model_useless)
        TextView modelUseless;
        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rebinds all views for the entry at postion. Because holders are recycled, every view
         * that one state changes is set again in the other branch. The click handlers are replaced
         * on each bind so that they capture the current postion.
         */
        public void setViews(final RecyclerView.ViewHolder holder,final int postion) {
            // A non-empty theme icon for the model type wins; otherwise the entry's own icon is
            // loaded. The returned string must not be null, since isEmpty is called on it.
            String modelIcon = AddressNameUtil.getThemeIcon(mDataBeans.get(postion).getModelType());
            mIvModelPic.setVisibility(View.VISIBLE);
            if (!modelIcon.isEmpty()) {
                ImageLoader.getInstance().displayImage(modelIcon, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
            }else{
                ImageLoader.getInstance().displayImage(mDataBeans.get(postion).getIcon(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
            }
            mTvModelName.setText(mDataBeans.get(postion).getModelName());
            // A basic switch of 0 means the mode is off. The activate button is then hidden but
            // keeps its space (INVISIBLE), and the nested exec grid is removed from the layout
            // (GONE).
            if (mDataBeans.get(postion).getBasicSwitch() == 0) {
                mTvModelStage.setText(R.string.timing_close);
                activeModel.setVisibility(View.INVISIBLE);
                modelUseless.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                mTvModelStage.setText(R.string.timing_open);
                activeModel.setVisibility(View.VISIBLE);
                modelUseless.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                if(AppIdUtil.isChuangWei()){
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                }else{
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                }
                // A new exec adapter is built from the row's exec list on every bind, so nested
                // items never carry over between recycled rows.
                ModelExecAdapter modelExecAdapter=new ModelExecAdapter(mContext,mDataBeans.get(postion).getModeExecs());
                recyclerView.setAdapter(modelExecAdapter);
                modelExecAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View v, int pos, int clickNum) {
                        // Nested taps are mapped onto one code space. clickNum 100 becomes a row
                        // tap (code 100), clickNum 0 passes the item index through, and any other
                        // clickNum yields the index plus 150; for example, item 2 with clickNum 1
                        // gives 152. The position sent is always the outer postion, not pos.
                        if (clickNum == 100) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(v, postion, 100);
                            }
                        } else {
                            if (clickNum == 0) {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onClick(v, postion, pos);
                                }
                            } else {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onClick(v, postion, pos+150);
                                }
                            }
                        }
                    }

                    // Long presses on nested items are not forwarded.
                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
            }
            //如果模式开关关闭或者开关开启但openFlag为0，清空模式时间
            if(mDataBeans.get(postion).getBasicSwitch()==0||(mDataBeans.get(postion).getBasicSwitch()!=0&&mDataBeans.get(postion).getOpenFlag()==0)){
                onceTimeHome.setText("");

                // Week text is always cleared here. The once-time text is cleared as well.
                weekTvHome.setText("");
            }else{
                //显示模式时间
                if (mDataBeans.get(postion).getExecTime() != null) {
                    onceTimeHome.setText(mDataBeans.get(postion).getExecTime());
                } else {
                    // Setting blank text stops a recycled view from still showing the time of the
                    // row it held before.
                    onceTimeHome.setText("");
                }

                setWeek(mDataBeans.get(postion), weekTvHome);
            }
            activeModel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        //触发点击, -1 表示激活
                        mOnItemClickListener.onClick(v,postion, -1);
                    }
                }
            });

            // A row tap sends code 100, the same code a nested item produces for clickNum 100, so
            // the listener cannot tell the two apart.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        //触发点击, 100 表示点击item
                        mOnItemClickListener.onClick(v, postion, 100);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        //触发长按点击事件
                        mOnItemClickListener.onLongClick(holder, postion);
                    }
                    // Returning true consumes the long press, so lifting the finger does not
                    // fire the row click (code 100).
                    return true;
                }
            });
        }

    }

    /**
     * Shared by all holders and read only when a tap happens, so it may still be null; every
     * handler checks it before calling.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 设置选择周
     *
     * @param data
     */
    private void setWeek(NewSceneEntity.DataBean data, TextView weekTv) {
        // An onceFlag of 0 means a repeating schedule. The seven flags are checked from Monday to
        // Sunday, and each one equal to "1" appends that day's name with no separator; flags
        // 1,0,1,0,0,0,0 give Monday's string followed by Wednesday's. Any other onceFlag shows the
        // once-time label. Only weekNum1 is null-checked, and when it is null the text is left
        // unchanged.
        if (data.getOnceFlag() == 0) {
            if (data.getWeekNum1() != null) {
                String str = "";
                if (data.getWeekNum1().equals("1")) {
                    str = str + mContext.getString(R.string.Monday);
                }
                if (data.getWeekNum2().equals("1"))
                    str = str + mContext.getString(R.string.Tuesday);
                if (data.getWeekNum3().equals("1"))
                    str = str + mContext.getString(R.string.Wednesday);
                if (data.getWeekNum4().equals("1"))
                    str = str + mContext.getString(R.string.Thursday);
                if (data.getWeekNum5().equals("1"))
                    str = str + mContext.getString(R.string.Friday);
                if (data.getWeekNum6().equals("1"))
                    str = str + mContext.getString(R.string.Saturday);
                if (data.getWeekNum7().equals("1"))
                    str = str + mContext.getString(R.string.Sunday);
                weekTv.setText(str);
            }
        } else {
            weekTv.setText(R.string.once_time);
        }
    }

}
