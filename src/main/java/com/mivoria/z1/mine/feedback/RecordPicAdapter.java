/*
 * Binds a list of ImageEntity records to thumbnail cells with an optional close icon and reports
 * taps to an OnRecyclerItemClickListener. Each cell derives an image address from the first set
 * field of the entity, in the order url, id, then local path, with a drawable placeholder as the
 * fallback. Every bind also rebuilds the full address list with getPhotosUrl and passes it with
 * each click, so the receiver can open any photo. The caller owns the list; the adapter keeps the
 * same reference and reads it on every bind.
 */
package com.mivoria.z1.mine.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.mine.feedback.entity.ImageEntity;
import com.mivoria.z1.mine.feedback.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class RecordPicAdapter extends RecyclerView.Adapter<RecordPicAdapter.PersonViewHolder>{

    private List<ImageEntity> mDatas;
    private Context mContext;
    private boolean isHaveDelete;
    private int itemHeight;
    protected List<PhotoDirectory> photoDirectories;
    public int currentDirectoryIndex = 0;

    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnRecyclerItemClickListener mOnItemLong;

    /**
     * The list is stored by reference, so the caller's later changes show only after it notifies
     * the adapter.
     */
    public RecordPicAdapter(Context context, List<ImageEntity> data,boolean isHaveDelete) {
        mDatas = data;
        mContext = context;
        this.isHaveDelete = isHaveDelete;
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic, parent, false);
        PersonViewHolder viewHolder = new PersonViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder,
                                 final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // Both arms of the condition yield the same value: the list size, or 0 when the list is
        // null.
        return mDatas != null && mDatas.size()==4?(mDatas != null ? mDatas.size() : 0):(mDatas != null ? mDatas.size() : 0);
    }

    public int getItemHeight() {
        return itemHeight;
    }
    class PersonViewHolder extends RecyclerView.ViewHolder {
        private ImageView mTagImgae;
        private ImageView ivClose;
        public PersonViewHolder(View view) {
            super(view);
            mTagImgae = (ImageView) view.findViewById(R.id.iv_pic);
            ivClose = (ImageView) view.findViewById(R.id.iv_close);

        }
        public void setViews(final int position) {
            if (isHaveDelete){
                ivClose.setVisibility(View.VISIBLE);
                // With delete enabled the close icon shows on every cell except position 0, and
                // only while the list has fewer than 4 entries.
                if(position==0&&mDatas.size()<4){
                    ivClose.setVisibility(View.GONE);
                }
            }else{
                ivClose.setVisibility(View.GONE);
            }
            String url = "drawable://2131231473";

            ImageEntity imageEntity = mDatas.get(position);
            if(!TextUtils.isEmpty(imageEntity.getUrl())){
                url = "https://api.mivoria.net:443/"+imageEntity.getUrl();
            }else{
                if(!TextUtils.isEmpty(imageEntity.getId())){
                    url = "content://"+imageEntity.getId();
                }else{
                    if(imageEntity.isNewRecord()){
                        url = "drawable://2131231473";
                        ivClose.setVisibility(View.GONE);
                    }else{
                        if(!TextUtils.isEmpty(imageEntity.getLocalUri())){
                            url = "file://"+imageEntity.getLocalUri();
                        }
                    }
                }
            }
            ImageLoader.getInstance().displayImage(url, mTagImgae, UniKongApp.getHiApp().getImageLoaderOption());

            // Computed on each bind and captured by both listeners, so a click passes the list as
            // it was when the cell was bound.
            final List<String> photos = getPhotosUrl();
            mTagImgae.setOnClickListener(new View.OnClickListener() {//可以点

                @Override
                public void onClick(View v) {
                    // The last argument tells the receiver what was tapped: 0 for the image, 1 for
                    // the close icon; both pass the image view and the bound position.
                    if(mOnItemClickListener!=null)
                        mOnItemClickListener.onClick(mTagImgae,position,photos,0);

                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onClick(mTagImgae,position,photos,1);
                    }
                }
            });
            // The long press is attached to the close icon, not the image, and returns true so no
            // click follows it.
            ivClose.setOnLongClickListener(new View.OnLongClickListener() {//可以点
                @Override
                public boolean onLongClick(View v) {
                    if(mOnItemLong!=null)
                        mOnItemLong.onLongClick(mTagImgae,position);

                    return true;
                }
            });
        }
    }

    /**
     * One listener object serves both the click and the long-press callbacks.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.mOnItemLong = mOnItemClickListener;
    }

    public List<String> getPhotosUrl(){
        List<String> photos = null;
        if(mDatas!=null&&mDatas.size()>0){
            photos= new ArrayList();
            for(ImageEntity i:mDatas){
                String path;
                if(!TextUtils.isEmpty(i.getUrl())){
                    path = "https://api.mivoria.net:443/"+i.getUrl();
                }else{
                    if(!TextUtils.isEmpty(i.getId())){
                        path = "content://"+i.getId();
                    }else{
                        if(!TextUtils.isEmpty(i.getLocalUri())){
                            path = "file://"+i.getLocalUri();
                        }else{
                            path = "drawable://2131231473";
                        }
                    }
                }
                photos.add(path);

            }
        }
        return photos;
    }

}
