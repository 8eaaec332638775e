/*
 * Adapter that shows a list of ChannelInfo entries as rows, each with a live-video image and a
 * shade that covers the row unless the channel is online. Tapping the image opens
 * MediaPlayActivity with the channel's UUID and a TYPE of 1. If the channel is encrypted in mode 1
 * and has no key yet, a dialog first asks for the key and stores it on the ChannelInfo. The
 * adapter works on the caller's own list, so unBindDevice's removal of an entry after a successful
 * unbind changes that list too, and the whole view is then refreshed.
 */
package com.lorreno.demo.mivoria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.mivoria.z1.R;

import java.util.List;

public class LechengChannelAdapter extends RecyclerView.Adapter<LechengChannelAdapter.MessageViewHolder>
{
    private Context mContext;
    /**
     * Holds the caller's list by reference, so changes made here or by the caller are shared; may
     * be null, which getItemCount treats as empty.
     */
    private List<ChannelInfo> mChannelInfoList;
    public LechengChannelAdapter(Context context, List<ChannelInfo> infolist)
    {
        mContext = context;
        mChannelInfoList = infolist;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // would add the view to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_device_list_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing, so the adapter can be built before
        // data arrives.
        int count = 0;
        if(mChannelInfoList != null)
        {
            count =  mChannelInfoList.size();
        }
        return count;
    }

    @Override
    public long getItemId(int position)
    {
        // Defers to the base class, which returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    /**
     * A holder is reused for different rows; setViews overwrites mInfo on each bind, and the click
     * listener reads mInfo when tapped, so it always acts on the channel bound most recently.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mLiveVideo;
        private LinearLayout mListShade;
        private ImageView iv;
        private ChannelInfo mInfo;
        public MessageViewHolder(View view) {
            super(view);

            mLiveVideo = (ImageView) view.findViewById(R.id.list_device_livevideo);
            mListShade = (LinearLayout) view.findViewById(R.id.list_shade);
            iv = (ImageView) itemView.findViewById(R.id.imageView);

        }

        public void setViews(int position)
        {
            // position must lie within the list, which holds as long as getItemCount and the list
            // stay in step; a list changed without a notify call can break this.
            mInfo = mChannelInfoList.get(position);
            // Every state other than Online shows the shade, so offline and any other state look
            // the same.
            if(mInfo.getState() == ChannelInfo.ChannelState.Online)
            {
                mListShade.setVisibility(View.GONE);
            }
            else
            {
                mListShade.setVisibility(View.VISIBLE);
            }

            mLiveVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A fresh EditText is made on each tap, so the dialog never shows text typed
                    // earlier.
                    final EditText et = new EditText(mContext);

                    // Encrypted channel without a known key: ask for it before playing
                    if(mInfo.getEncryptMode() == 1 && mInfo.getEncryptKey() == null)
                    {
                        new AlertDialog.Builder(mContext).setTitle(R.string.alarm_message_keyinput_dialog_title).setIcon(
                                android.R.drawable.ic_dialog_info).setView(et).setPositiveButton(R.string.dialog_positive
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The typed text is stored even when empty; an empty
                                        // string is not null, so later taps on this channel skip
                                        // the dialog and play with that key.
                                        mInfo.setEncryptKey(et.getText().toString());
                                        Intent testLiveIntent = new Intent(mContext, MediaPlayActivity.class);
                                        // The key is already saved before this check, so an empty
                                        // UUID keeps the key but opens no player.
                                        if(TextUtils.isEmpty(mInfo.getUuid()))
                                        {
                                            return ;
                                        }
                                        testLiveIntent.putExtra("UUID",mInfo.getUuid());
                                        testLiveIntent.putExtra("TYPE",1);
                                        // NEW_TASK is required because the activity is started
                                        // from the application context rather than from an
                                        // Activity.
                                        testLiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.getApplicationContext().startActivity(testLiveIntent);
                                    }
                                }).setNegativeButton(R.string.dialog_negative, null).show();
                    }
                    else
                    {
                        Intent testLiveIntent = new Intent(mContext, MediaPlayActivity.class);
                        if(TextUtils.isEmpty(mInfo.getUuid()))
                        {
                            return ;
                        }
                        testLiveIntent.putExtra("UUID",mInfo.getUuid());
                        testLiveIntent.putExtra("TYPE",1);
                        testLiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(testLiveIntent);
                    }
                }
            });

        }

    }

    private void unBindDevice(final ChannelInfo info)
    {
        // The Handler is bound to the looper of the calling thread; what 0 means success and any
        // other value means failure.
        Business.getInstance().unBindDevice(info.getDeviceCode(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject)msg.obj;
                if (msg.what == 0) {
                    Toast.makeText(mContext, R.string.toast_device_delete_success, Toast.LENGTH_SHORT).show();
                    //设备列表去掉此项
                    mChannelInfoList.remove(info);
                    // A full refresh is used because only the object, not its position, is known
                    // after remove.
                    LechengChannelAdapter.this.notifyDataSetChanged();

                } else {
                    // On failure the RetObject's mMsg text is shown as given.
                    Toast.makeText(mContext, ret.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
