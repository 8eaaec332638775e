/*
 * Shows category tiles, each made of an icon loaded through the shared image loader and a label
 * built from the entry's name. With five or more entries the grid either collapses to three
 * entries plus a more tile or expands to every entry plus a hide tile, and the isShowAll flag
 * picks which. getItemCount, onBindViewHolder and the tile click handler must all apply the same
 * position rules. Taps on entry tiles go to the registered listener with their position, while
 * taps on the more or hide tile flip the flag and redraw.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class TypeCategoryAdapter extends RecyclerView.Adapter<TypeCategoryAdapter.TypetypeHolder> {

    /**
     * Holds at most seven entries once the constructor trims it. Row count, binding and taps all
     * index into it.
     */
    private List<TimeSetEntity.DataBean> mHomeCategory;
    /**
     * Read by counting, binding and the click handler. Only taps on the more and hide tiles change
     * it, and each change is followed by a full redraw.
     */
    private boolean isShowAll = false;
    private Context mContext;
    private LayoutInflater inflater;
    private OnRecyclerClickListener mOnItemClickListener;


    public TypeCategoryAdapter(Context context, List<TimeSetEntity.DataBean> homeCategory) {

        this.mContext = context;
        this.mHomeCategory = homeCategory;
        inflater = LayoutInflater.from(context);
        // The list must not be null. A longer list keeps only its first seven entries; for
        // example, ten entries become indices 0 to 6, so with the hide tile at most eight rows
        // ever show.
        if(mHomeCategory.size() > 7) {
            mHomeCategory = mHomeCategory.subList(0 , 7);
        }
    }

    @Override
    public TypetypeHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_homepageradapter_ivtv, null);
        TypetypeHolder typetypeHolder = new TypetypeHolder(view);

        return typetypeHolder;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(TypetypeHolder holder, final int position) {

        // With fewer than five entries every entry is shown and there is no more or hide tile.
        if (mHomeCategory.size() >= 5) {
            if (isShowAll) {
                if (position < mHomeCategory.size()) {
                    TimeSetEntity.DataBean dataitem = mHomeCategory.get(position);
                    ImageLoader.getInstance().displayImage(dataitem.getIcon(), holder.iv_imagetext, UniKongApp.getHiApp().getImageLoaderOption());
                    // modelType must parse as an integer. From 60 up the whole name is shown;
                    // below 60 the last two characters are cut, so a five-character name shows its
                    // first three and such names need at least two characters.
                    if (Integer.parseInt(dataitem.getModelType()) >= 60) {
                        holder.tv_imagetext.setText(dataitem.getModelName());
                    } else {
                        holder.tv_imagetext.setText(dataitem.getModelName().substring(0, dataitem.getModelName().length() - 2));
                    }

                } else {
                    // Position equal to the entry count is the extra row after the last entry: the
                    // hide tile.
                    holder.iv_imagetext.setImageResource(R.drawable.icon_pattern_hide);
                    holder.tv_imagetext.setText("隐藏");
                }

            } else {
                // In the collapsed view, positions 0 to 2 are entries and position 3, the fourth
                // and last row, is the more tile.
                if (position < 3) {

                    TimeSetEntity.DataBean dataitem = mHomeCategory.get(position);
                    ImageLoader.getInstance().displayImage(dataitem.getIcon(), holder.iv_imagetext, UniKongApp.getHiApp().getImageLoaderOption());
                    if (Integer.parseInt(dataitem.getModelType()) >= 60) {
                        holder.tv_imagetext.setText(dataitem.getModelName());
                    } else {
                        holder.tv_imagetext.setText(dataitem.getModelName().substring(0, dataitem.getModelName().length() - 2));
                    }

                } else {
                    //更多统一用这个
                    holder.iv_imagetext.setImageResource(R.drawable.icon_pattern_more);
                    holder.tv_imagetext.setText("更多");
                }
            }
        } else {
            TimeSetEntity.DataBean dataitem = mHomeCategory.get(position);
            ImageLoader.getInstance().displayImage(dataitem.getIcon(), holder.iv_imagetext, UniKongApp.getHiApp().getImageLoaderOption());
            if (Integer.parseInt(dataitem.getModelType()) >= 60) {
                holder.tv_imagetext.setText(dataitem.getModelName());
            } else {
                holder.tv_imagetext.setText(dataitem.getModelName().substring(0, dataitem.getModelName().length() - 2));
            }
        }
        // The click handler is attached on every bind, so it captures this row's current position.
        holder.setViews(position);


    }

    @Override
    public int getItemCount() {
        // Follows the binding layout. Expanded gives the entries plus one hide tile, capped at
        // eight; for example, six entries give seven rows. Collapsed always gives four rows.
        if (mHomeCategory.size() >= 5) {
            if (isShowAll) {
                if(mHomeCategory.size() + 1 > 8){
                    return 8;
                }else{
                    return  mHomeCategory.size() + 1;
                }
            } else {

                return 4;
            }


        } else {
            return mHomeCategory == null ? 0: mHomeCategory.size();
        }


    }

    public class TypetypeHolder extends RecyclerView.ViewHolder {
        ImageView iv_imagetext;
        TextView tv_imagetext;

        public TypetypeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final int position) {

            // Only the icon reacts to taps. The handler repeats the binding's position checks, so
            // entry tiles reach the listener while the more and hide tiles toggle isShowAll.
            iv_imagetext.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(mHomeCategory.size() >= 5){
                        if (isShowAll) {
                            if (position < mHomeCategory.size()) {
                                if(mOnItemClickListener != null){
                                    mOnItemClickListener.onClick(v,position);
                                }
                            } else {
                                // Collapsing redraws every row and brings getItemCount back to 4.
                                isShowAll = false;
                                notifyDataSetChanged();

                            }
                        } else {
                            if (position < 3) {
                                if(mOnItemClickListener != null){
                                    mOnItemClickListener.onClick(v,position);
                                }

                            } else {
                                //点击更多统一用这个
                                isShowAll = true;
                                notifyDataSetChanged();
                            }
                        }
                    }else {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onClick(v,position);
                        }
                    }

                }
            });


        }
    }

}
