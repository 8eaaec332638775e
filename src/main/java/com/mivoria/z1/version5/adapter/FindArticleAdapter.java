/*
 * Lists articles from a FindEntity in a RecyclerView, choosing one of two lists by type. Type 0
 * uses the latest list, and any other value uses the pdg list. Each row inflates item_article, and
 * the holder looks up its views by id. initArticle fills the title, brief and cover image from the
 * chosen bean. It also attaches a click handler that opens WebViewActivity with the bean's link
 * and the displayed title. getItemCount follows the same type choice, so counts and bound beans
 * always come from one list.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.view.RoundImageView;

import java.util.List;

public class FindArticleAdapter extends RecyclerView.Adapter {
    private int type = 0;
    private Context mContext;
    private List<FindEntity.DataBean.LatestBean> latestBeans;
    private List<FindEntity.DataBean.PdgBean> pdgBeans;

    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * getData is dereferenced here, so a null entity or null data fails at construction. Both
     * lists are read once, and type has no setter, so the list choice is fixed for the adapter's
     * life.
     */
    public FindArticleAdapter(Context mContext, FindEntity latestBeans, int type) {
        this.mContext = mContext;
        this.type = type;
        this.latestBeans = latestBeans.getData().getLatest();
        this.pdgBeans = latestBeans.getData().getPdg();
    }



    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MessageViewHolder.
        initArticle(((MessageViewHolder)holder), position);

    }


    private void initArticle(final MessageViewHolder holder, final int position){
        // Declared final so the click listener captures the URL of the bean bound now. A recycled
        // holder gets a fresh listener on its next bind.
        final String finalLinkUrl;
        if (type == 0) {
            // The holder remembers the bean it shows. Only the field for the current type is
            // assigned.
            holder.latestBean = latestBeans.get(position);
            finalLinkUrl = holder.latestBean.getLinkUrl();
            holder.titleTv.setText(holder.latestBean.getTitle());
            holder.briefTv.setText(holder.latestBean.getBrief());
            ImageLoader.getInstance().displayImage(holder.latestBean.getCoverImg(), holder.articleImage, UniKongApp.getHiApp().getImageLoaderOption());
        }else {
            holder.pdgBean = pdgBeans.get(position);
            finalLinkUrl = holder.pdgBean.getLinkUrl();
            holder.titleTv.setText(holder.pdgBean.getTitle());
            holder.briefTv.setText(holder.pdgBean.getBrief());
            ImageLoader.getInstance().displayImage(holder.pdgBean.getCoverImg(), holder.articleImage, UniKongApp.getHiApp().getImageLoaderOption());
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, WebViewActivity.class);

                mIntent.putExtra("platform","find");
                mIntent.putExtra("linkUrl", finalLinkUrl);
                // The title is read from the TextView at click time. It matches the URL because
                // each bind sets the text and the listener together.
                mIntent.putExtra("title", holder.titleTv.getText().toString());
                // NEW_TASK is required because the activity is started from the application
                // context, which is not an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(mIntent);
            }
        });
    }
    @Override
    public int getItemCount() {
        if(type == 0){
            return latestBeans == null ? 0 : latestBeans.size();
        }else {
            return pdgBeans == null ? 0 : pdgBeans.size();
        }

    }


    @Override
    public long getItemId(int position) {

        // Returns RecyclerView's default, NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }



    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every row uses the item_article layout.
        return 0;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout relativeLayout;
        private RoundImageView articleImage;
        private TextView titleTv;
        private TextView briefTv;
        private FindEntity.DataBean.LatestBean latestBean;
        private FindEntity.DataBean.PdgBean pdgBean;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Views are found by id without ButterKnife. A missing id leaves the field null, and
            // the first bind then throws.
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            articleImage = (RoundImageView) itemView.findViewById(R.id.iv_article);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            briefTv = (TextView) itemView.findViewById(R.id.tv_brief);
        }

        /**
         * Lets callers rebind this holder through the same initArticle path that onBindViewHolder
         * uses.
         */
        public void setViews(int position) {
            initArticle(this, position);
        }

    }


}
