// Stand-in for Baidu's chatkit UI module, which no registry serves: the chat list adapter. Rows are
// built in code: the sender's own messages on the right, others on the left with their name; a
// failed message (send state 2) is marked "!"; hints are shown as tappable lines under the text.
// Views registered by id (e.g. the avatar, named messageUserAvatar in the app's ids) report taps
// with their message.
package com.baidu.aip.chatkit.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.aip.chatkit.ImageLoader;
import com.baidu.aip.chatkit.model.Hint;
import com.baidu.aip.chatkit.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends Message> extends RecyclerView.Adapter<MessagesListAdapter.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnHintClickListener<MESSAGE extends Message> {
        void onHintClick(String content);
    }

    public interface OnMessageClickListener<MESSAGE extends Message> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends Message> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    private final String senderId;
    private final ImageLoader imageLoader;
    /** Newest first. */
    private final List<MESSAGE> items = new ArrayList<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private OnLoadMoreListener loadMoreListener;
    private OnHintClickListener<MESSAGE> hintClickListener;
    private OnMessageClickListener<MESSAGE> messageClickListener;
    private RecyclerView recyclerView;
    private int loadedPages;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnHintClickListener(OnHintClickListener<MESSAGE> hintClickListener) {
        this.hintClickListener = hintClickListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    /** Adds the newest message; scroll brings it into view. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** Redraws the message with the same id as this one, replacing it. */
    public void update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(message.getId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row, own or not, uses one code-built holder, unlike the
        // library, which picks separate incoming and outgoing layouts by view type.
        return new ViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        boolean own = senderId.equals(message.getUser().getId());
        holder.row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
        holder.row.removeAllViews();
        if (own) {
            holder.row.addView(holder.column);
            holder.row.addView(holder.avatar);
        } else {
            holder.row.addView(holder.avatar);
            holder.row.addView(holder.column);
        }
        holder.column.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
        String name = message.getUser().getName();
        holder.name.setVisibility(!own && name != null && name.length() > 0 ? View.VISIBLE : View.GONE);
        holder.name.setText(name);
        holder.text.setText(message.getSendState() == 2 ? "! " + message.getText() : message.getText());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick(message);
                }
            }
        });
        String avatar = message.getUser().getAvatar();
        if (imageLoader != null && avatar != null && avatar.length() > 0) {
            holder.avatar.setVisibility(View.VISIBLE);
            imageLoader.loadImage(holder.avatar, avatar);
        } else {
            holder.avatar.setVisibility(View.GONE);
        }
        holder.hints.removeAllViews();
        for (final Hint hint : message.getHintList()) {
            TextView line = new TextView(holder.hints.getContext());
            line.setText(hint.getContent());
            line.setTextColor(0xFF057DFF);
            line.setPadding(0, 8, 0, 8);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintClickListener != null) {
                        hintClickListener.onHintClick(hint.getContent());
                    }
                }
            });
            holder.hints.addView(line);
        }
        for (int i = 0; i < viewClickListeners.size(); i++) {
            View view = holder.row.findViewById(viewClickListeners.keyAt(i));
            if (view != null) {
                final OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMessageViewClick(v, message);
                    }
                });
            }
        }
        // Showing the oldest message asks for older ones.
        if (position == items.size() - 1 && loadMoreListener != null) {
            // Older messages are asked for whenever the oldest row is bound, and each bind counts
            // one more page, unlike the library, where the list asks from a scroll listener as the
            // top nears.
            loadMoreListener.onLoadMore(++loadedPages, items.size());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final LinearLayout column;
        final ImageView avatar;
        final TextView name;
        final TextView text;
        final LinearLayout hints;

        ViewHolder(Context context) {
            super(new LinearLayout(context));
            row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            avatar = new ImageView(context);
            avatar.setId(context.getResources().getIdentifier("messageUserAvatar", "id", context.getPackageName()));
            avatar.setLayoutParams(new LinearLayout.LayoutParams(padding * 5, padding * 5));
            column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(padding, 0, padding, 0);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setBackgroundColor(0xFFF2F2F2);
            text.setPadding(padding, padding, padding, padding);
            hints = new LinearLayout(context);
            hints.setOrientation(LinearLayout.VERTICAL);
            column.addView(name);
            column.addView(text);
            column.addView(hints);
        }
    }
}
