/*
 * Lists the users a device is shared with, showing an avatar, the user name and a share state for
 * each. The avatar comes from the entry's userPhoto URL when that is non-null. Otherwise a URL is
 * built from the photo server base, the user name and the photo version, and the image is loaded
 * with Universal Image Loader using the app's shared display options. An activeFlag of "1" shows
 * the shared-success text, and any other value shows the waiting-for-confirmation text.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.ShareListEntuty;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.net.NetWorkUrl;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MessageViewHolder> {


    private List<ShareListEntuty.ObjEntity> mDatas;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private Context mContext;

    public ShareAdapter(List<ShareListEntuty.ObjEntity> mDatas, Context context) {
        this.mDatas = mDatas;
        this.mContext = context;


    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_list, parent, false);
        return new MessageViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {

        // Unlike the other adapters here, this one has no null check, so the list must be
        // non-null.
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Item IDs equal row positions, so an ID follows the row's place, not the entry in it.
        return position;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {


        private TextView phone;
        private ImageView imgV;
        private TextView state;




        public MessageViewHolder(View itemView) {
            super(itemView);
            phone =itemView. findViewById(R.id.phone);
            imgV =itemView. findViewById(R.id.image);
            state=itemView.findViewById(R.id.state);
        }

        public void setViews(int position) {



            // Only null falls through to the built URL. An empty photo string still goes to the
            // image loader as is.
            if (mDatas.get(position).getUserPhoto() != null) {
                String url_2 = mDatas.get(position).getUserPhoto();
                ImageLoader.getInstance().displayImage(url_2, imgV, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                // For example, user name "u1" with photo version 3 gives SERVER_URL_PHOTO +
                // "u1_3.png".
                String url=NetWorkUrl.SERVER_URL_PHOTO + mDatas.get(position).getUserName()+"_"+mDatas.get(position).getPhotoVersion()+".png";
                ImageLoader.getInstance().displayImage(url, imgV, UniKongApp.getHiApp().getImageLoaderOption());
                }

            phone.setText(mDatas.get(position).getUserName());
            // Comparing through toString matches a flag stored as either a number or a string. The
            // flag must be non-null.
            if (mDatas.get(position).getActiveFlag().toString().equals("1")){
                state.setText(R.string.Share_success);
            }else {
                state.setText("等待对方确认");
            }


        }

    }

}
