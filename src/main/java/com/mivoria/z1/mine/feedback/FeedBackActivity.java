/*
 * Collects a feedback form (problem type, description, optional contact and device, and up to four
 * images) and submits it to the server. On creation it builds an image grid whose entry list keeps
 * an add placeholder at index 0 until four images are picked. It also requests the feedback types
 * and the household's devices, and their results come back to callBackUiThread as messages.
 * Submitting validates the form, then either saves directly or compresses each image and hands it
 * to an upload service. Upload results arriving through onEventMainThread are collected until
 * their count matches the images, and only then is the save request sent.
 */
package com.mivoria.z1.mine.feedback;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.FeedBackEntity;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.feedback.adapter.ImgCheckVpAdapter;
import com.mivoria.z1.mine.feedback.entity.ImageEntity;
import com.mivoria.z1.mine.feedback.widget.FeedbackAiPopupWindow;
import com.mivoria.z1.mine.feedback.widget.FeedbackPopupWindow;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.service.UploadHeadIconService;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 反馈意见
 */

public class FeedBackActivity extends BaseActivity {
    public static final int REFRESH_TALK = 1002;
    private View root;
    private TitleView titleView;
    private EditText mEditText, editText_phone;
    private Button bt_commit;
    private RecyclerView rc_picture;
    private GridLayoutManager gridManager;
    private RecordPicAdapter mAdapter;
    private List<ImageEntity> mDatas;
    private TextView tv_feedback_type, tv_choose_device;
    private RelativeLayout rl_question_type;

    /**
     * Counter used only by the click handler when deleting from a full grid: the first deletion
     * drops it to 3, which triggers reinserting the placeholder, and it is then reset to 4.
     */
    int tag = 4;

    private File actualImage, compressedImage;

    /**
     * Accumulates every upload result message in arrival order; feedbackSave sends it, minus its
     * last character, as the attachments field.
     */
    private StringBuilder attachments = new StringBuilder();
    /**
     * Holds one entry per upload result received; its size is compared with the number of images
     * to decide when all uploads of this submit are done.
     */
    private List<String> mStrings = new ArrayList<>();
    private String file;
    private View imgCheckPopView;
    private PopupWindow imgScanPop;
    ImageView imgIv;
    private ViewPager imgCheckVp;
    private List<View> viewList;
    /**
     * Dismisses the image preview popup when the pager adapter, which is given this handler, posts
     * its click message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ImgCheckVpAdapter.DYNAMIC_VIEWPAGER_ONCLICK:
                    imgScanPop.dismiss();
                    break;
            }
        }
    };
    private LoadingDialog mLoadingDialog;
    private List<FeedBackTypeEntity.DataBean> feedBackTypeEntityData = new ArrayList<>();
    private List<DeviceSimpleEntity.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Both start empty. Submit refuses an empty feedbackType, while ziId is sent as is, so
     * choosing no device means an empty deviceId.
     */
    private String feedbackType = "";
    private String ziId = "";

    /**
     * Called on the main thread with each upload result. A full grid (four entries, index 0
     * holding an image) has four images; otherwise index 0 is the placeholder and there are size
     * minus one. For example, placeholder plus two images gives size 3, so the save fires when the
     * second message arrives. Results are matched by count, not by which image they belong to.
     */
    public void onEventMainThread(EventBusEntity messageEvent) {//接收反馈
        String talkMsg = messageEvent.getMsg();
        Log.e("nettyUtil", talkMsg);
        attachments.append(talkMsg);
        mStrings.add(talkMsg);

        if (mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null) {
            if (mStrings.size() == 4) {
                feedbackSave();
            }
        } else {
            if (mStrings.size() == mDatas.size() - 1) {
                feedbackSave();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        initListener();
    }

    /**
     * Binds the views and builds the image grid with its placeholder and click handling, then
     * starts the two list requests.
     */
    private void initView() {

        root = findViewById(R.id.root);
        titleView = (TitleView) findViewById(R.id.title_feed_back);
        mEditText = (EditText) findViewById(R.id.edit_content);
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        tv_choose_device = (TextView) findViewById(R.id.tv_choose_device);

        tv_feedback_type = (TextView) findViewById(R.id.tv_feedback_type);
        rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
        titleView.setHead(R.string.feed_back);
        titleView.setHeadFuntionTxtColor(false);
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        rc_picture = (RecyclerView) findViewById(R.id.rc_picture);
        // Uses four columns, matching the four-image limit passed to the picker.
        gridManager = new GridLayoutManager(this, 4);
        rc_picture.setLayoutManager(gridManager);

        mDatas = new ArrayList<>();

        // The list starts with a single entry that has no local URI; this entry acts as the
        // add-image cell.
        ImageEntity addBit = new ImageEntity();
        mDatas.add(addBit);
        mAdapter = new RecordPicAdapter(this, mDatas, true);
        rc_picture.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View v, int i, List<String> images, int p) {

                ImageEntity imgEntity = mDatas.get(i);

                // Tapping index 0 opens the picker only while it is the placeholder, that is,
                // while the grid is not full. The paths already chosen, from index 1 onward, are
                // passed so the picker can preselect them within a total limit of four.
                if (i == 0 && (mDatas.size() < 4 || mDatas.get(0).getLocalUri() == null)) {
                    Intent intent = new Intent(FeedBackActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT", 4);
                    if (mDatas.size() > 1) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int j = 1; j < mDatas.size(); j++) {
                            list.add(mDatas.get(j).getLocalUri());
                        }
                        intent.putStringArrayListExtra("ORIGINAL_PHOTOS", list);
                    }
                    // The picker's answer arrives in onActivityResult, which checks for the result
                    // code 1001.
                    startActivityForResult(intent, 1001);
                }

                if (mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null) {
                    if (p == 0) {
                        setImgCheckPop(images, i);//大图查看
                    } else {
                        // When removing from a full grid, the removed entity is reused as the new
                        // placeholder by clearing its URI and putting it back at index 0. Four
                        // images minus one therefore becomes the placeholder plus three.
                        mDatas.remove(i);
                        tag--;

                        if (tag == 3) {
                            imgEntity.setNewRecord(true);
                            imgEntity.setLocalUri(null);
                            mDatas.add(0, imgEntity);
                            tag = 4;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (p == 0) {
                        // Index 0 is the placeholder here, so it has nothing to preview.
                        if (i != 0) {
                            setImgCheckPop(images, i);//大图查看
                        }

                    } else {
                        mDatas.remove(i);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onLongClick(View v, int i) {
                // A long press deletes any image but never index 0, so the placeholder cell is
                // kept.
                // Deleting from a full grid puts the placeholder back at index 0.
                if (i != 0) {
                    boolean full = mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null;
                    mDatas.remove(i);
                    if (full) {
                        mDatas.add(0, new ImageEntity());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        getFeedbackTypes();//获取反馈问题类型
        getAideviceList();//获取智能设备
    }

    /**
     * 按可见区域与屏幕高度之差调整 contentView 的底部内边距
     **/
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        // On every layout pass, pads the bottom of contentView by however much of the screen the
        // visible window frame does not reach.
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                decorView.getWindowVisibleDisplayFrame(r);
                // Screen height minus the bottom of the visible frame is the height hidden below
                // the window's visible area, such as by the soft keyboard. For example, 1920 minus
                // a visible bottom of 1200 gives 720 px of bottom padding.
                int heightDiff = decorView.getContext().getResources().getDisplayMetrics().heightPixels - (r.bottom);
                if (heightDiff != 0) {
                    // Padding is set only when it differs, because setPadding requests a new
                    // layout, which would fire this listener again.
                    if (contentView.getPaddingBottom() != heightDiff) {
                        contentView.setPadding(0, 0, 0, heightDiff);
                    }
                } else {
                    if (contentView.getPaddingBottom() != 0) {
                        contentView.setPadding(0, 0, 0, 0);

                    }
                }
            }
        };
    }


    private void initListener() {
        // This activity is the shared click listener; onClick dispatches on the view id.
        bt_commit.setOnClickListener(this);
        rl_question_type.setOnClickListener(this);
        tv_choose_device.setOnClickListener(this);
        rc_picture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit://提交意见反馈

                // Checks run in order and stop at the first failure: a type is chosen, the
                // description is not blank, then the trimmed length is 5 to 200. So "abcd" is
                // rejected for being four characters.
                if (feedbackType.isEmpty()) {
                    com.mivoria.z1.utils.ToastUtil.show(FeedBackActivity.this, "请选择问题分类");
                    return;
                }
                if (mEditText.getText().toString().trim().isEmpty()) {
                    com.mivoria.z1.utils.ToastUtil.show(FeedBackActivity.this, "反馈内容不能为空!");
                    return;
                } else if (mEditText.getText().toString().trim().length() < 5 || mEditText.getText().toString().trim().length() > 200) {
                    com.mivoria.z1.utils.ToastUtil.show(FeedBackActivity.this, "字数限制在5-200个");
                    return;
                }

                // The dialog is dismissed only in callBackUiThread, when the save result arrives.
                initLoadDialog();

                // A size of 2 or more means at least one real image (the placeholder plus one, or
                // a full grid). A lone placeholder saves without attachments.
                if (mDatas.size() >= 2) {
                    // The upload counter and attachments restart on each submit, so the completion
                    // checks in onEventMainThread count only this round.
                    mStrings.clear();
                    attachments.setLength(0);
                    upLoadPic();
                } else {
                    feedbackSave();
                }

                break;
            case R.id.rl_question_type:
                // The activity's root view is used only as the anchor for showAtLocation.
                View popView = root;
                // Choosing a type stores its type code for the save request and replaces the
                // description text with the type's template content.
                new FeedbackPopupWindow(FeedBackActivity.this, feedBackTypeEntityData, new FeedbackPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean dataBean) {
                        tv_feedback_type.setText(dataBean.getName());
                        feedbackType = dataBean.getType();
                        mEditText.setText(dataBean.getContent());
                    }
                }).showAtLocation(popView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_choose_device:
                View popView1 = root;
                // Choosing a device stores its ziId, which is sent as deviceId on save.
                new FeedbackAiPopupWindow(FeedBackActivity.this, dataBeanList, new FeedbackAiPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(DeviceSimpleEntity.DataBean dataBean) {
                        tv_choose_device.setText(dataBean.getName());
                        ziId = dataBean.getZiId();
                    }
                }).showAtLocation(popView1, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Codes 301 and 302 come from feedbackSave. On success, the activity finishes one
            // second after the toast through a delayed post on the base handler.
            case 301:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                com.mivoria.z1.utils.ToastUtil.show(FeedBackActivity.this, R.string.Submit_successfully);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

                break;

            case 302:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                com.mivoria.z1.utils.ToastUtil.show(FeedBackActivity.this, (String) msg.obj);
                break;

            // The feedback types replace the list the type popup shows; a popup opened before this
            // arrives gets the initial empty list.
            case 303:
                FeedBackTypeEntity feedBackTypeEntity = (FeedBackTypeEntity) msg.obj;
                feedBackTypeEntityData = feedBackTypeEntity.getData();
                break;

            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS://获取设备成功
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;

                // An empty device list leaves the previous list in place.
                if (deviceSimpleEntity.getData().size() != 0){
                    dataBeanList = deviceSimpleEntity.getData();
                }
                break;

        }
    }

    /**
     * 上传图片
     */
    private void upLoadPic() {
        // Index 0 is skipped when it is the placeholder, matching the count onEventMainThread
        // waits for.
        int StartIndex = 1;

        if (mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null) {
            StartIndex = 0;
        }
        for (int i = StartIndex; i < mDatas.size(); i++) {
            final int finalI = i;
            final Intent service = new Intent(FeedBackActivity.this, UploadHeadIconService.class);

            final ArrayList<String> files = new ArrayList<>();
            String data = mDatas.get(i).getLocalUri();

            try {
                actualImage = new File(data);
                // Compression runs on the io scheduler and each result is handled on the main
                // thread. All images therefore compress in parallel, and their services may start
                // in any order.
                new Compressor(FeedBackActivity.this)
                        .compressToFileAsFlowable(actualImage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                compressedImage = file;
                                files.add(compressedImage.getPath());
                                // Each service intent carries exactly one compressed path, the
                                // phone number stored under userphone as parentId, and TAG "4".
                                service.putStringArrayListExtra("data", files);
                                service.putExtra("parentId", SharedpreferencesUtil.get("userphone", null));
                                service.putExtra("TAG", "4");

                                // mDatas is 1 only for the last list index and 0 otherwise. It
                                // marks the final image position, not the image that finishes
                                // compressing last.
                                if (finalI == mDatas.size() - 1) {
                                    service.putExtra("mDatas", 1);
                                } else {
                                    service.putExtra("mDatas", 0);
                                }

                                startService(service);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failed compression only prints the trace; no service is
                                // started for that image.
                                throwable.printStackTrace();
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds a full-screen, focusable popup with one pager page per URL and opens it at position
     * i, while the activity root is dimmed to 20% opacity. Dismissing restores full opacity and
     * clears the page list.
     */
    private void setImgCheckPop(List<String> urls, int i) {
        Log.i("imgcheck", "FoundFragment setImgCheckPop()" + urls.toString() + "----" + i);

        imgCheckPopView = View.inflate(this, R.layout.pop_found_check_img, null);
        imgCheckVp = (ViewPager) imgCheckPopView.findViewById(R.id.vp_check_img);
        imgScanPop = new PopupWindow(imgCheckPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgScanPop.setFocusable(true);
        imgScanPop.setOutsideTouchable(true);

        // A background drawable is set because on older platform versions PopupWindow needs one
        // for outside touches to dismiss it.
        imgScanPop.setBackgroundDrawable(new BitmapDrawable());
        imgScanPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                root.setAlpha(1.0f);
                viewList.clear();
            }
        });

        imgScanPop.showAtLocation(root, Gravity.CENTER, 0, 0);
        //后面的话是背景变暗的代码
        root.setAlpha(0.2f);//0.0-1.0

        viewList = new ArrayList<View>();
        for (int index = 0; index < urls.size(); index++) {
            final View view2 = View.inflate(this, R.layout.item_found_img_check, null);
            imgIv = (ImageView) view2.findViewById(R.id.iv_img);
            ImageLoaderUtil.setImageUrl(urls.get(index), imgIv);
            viewList.add(view2);
        }

        ImgCheckVpAdapter imgCheckVpAdapter = new ImgCheckVpAdapter(viewList, handler, urls);
        imgCheckVp.setAdapter(imgCheckVpAdapter);
        imgCheckVp.setCurrentItem(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. The picker's returned list
        // replaces every entry, and the old index-0 entity is kept as bit and reinserted at index
        // 0 when fewer than four were chosen.
        if (resultCode == 1001) {
            ArrayList<String> selectedImg = data.getStringArrayListExtra("data");
            Log.i("selectedImg", "onActivityResult: " + selectedImg.size());

            ImageEntity bit = mDatas.get(0);

            mDatas.clear();

            if (selectedImg != null && selectedImg.size() > 0) {
                for (String selectedImg1 : selectedImg) {
                    ImageEntity imageEntity = new ImageEntity();
                    imageEntity.setLocalUri(selectedImg1);
                    mDatas.add(imageEntity);
                }

                // Four chosen images fill the grid with no placeholder. With three, bit's URI is
                // cleared before it goes to index 0; with one or two, it is reinserted unchanged.
                if (mDatas.size() < 4) {
                    if (mDatas.size() == 3) {
                        bit.setNewRecord(true);
                        bit.setLocalUri(null);
                        mDatas.add(0, bit);
                    } else
                        mDatas.add(0, bit);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mDatas.add(bit);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取意见反馈类型
     */
    private void getFeedbackTypes() {
        // Flag 1 posts 303 with the parsed entity. Anything else, or a network failure, posts 304,
        // for which the switch in callBackUiThread has no case, so the type list stays as it was.
        NetWorkUtil.instans().requestGetByAsy("feedback/types?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                com.mivoria.z1.utils.ToastUtil.i("getFeedbackTypes", "onSuccess()" + result);
                FeedBackTypeEntity feedBackTypeEntity = JSON.parseObject(result, FeedBackTypeEntity.class);
                if (1 == feedBackTypeEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(303);
                    msg.obj = feedBackTypeEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(304);
                    msg.obj = feedBackTypeEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(304);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 意见反馈保存
     */
    private void feedbackSave() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<>();
        // Only when uploads produced results is the accumulated text sent, minus its final
        // character; with no images, the field is omitted.
        if (!(attachments.length() == 0)) {
            paramMap.put("attachments", attachments.substring(0, attachments.length() - 1).toString());
        }
        // content is always sent empty; the typed text goes in description.
        paramMap.put("content", "");
        paramMap.put("description", mEditText.getText().toString());
        paramMap.put("deviceId", ziId);

        // Contact text containing "@" is sent as email, and anything else, empty included, as
        // phone.
        if (editText_phone.getText() != null) {
            if (editText_phone.getText().toString().contains("@")) {
                paramMap.put("email", editText_phone.getText().toString());
            } else {
                paramMap.put("phone", editText_phone.getText().toString());
            }
        }
        paramMap.put("type", feedbackType);

        // Flag 1 posts 301; anything else, or a network failure, posts 302 with the message, and
        // callBackUiThread handles both.
        netWorkUtil.requestPostByAsynewApi("feedback/save?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("feedbackSave", "onSuccess()" + result);
                FeedBackEntity feedBackEntity = JSON.parseObject(result, FeedBackEntity.class);
                if (1 == feedBackEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = feedBackEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = feedBackEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(302);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 获取智能设备
     */
    private void getAideviceList() {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<>();
        // The house id comes from shared preferences and is empty if none is stored.
        paramMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestGetByAsy("device/aiDevice/list?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                com.mivoria.z1.utils.ToastUtil.i("getAideviceList", result);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                // Success posts the device-list message. The fail constant has no case in
                // callBackUiThread, so the device list stays as it was.
                if (1 == deviceSimpleEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    msg.obj = deviceSimpleEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                    msg.obj = deviceSimpleEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL;
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }


    private void initLoadDialog() {
        // A new dialog is created on each submit; the field keeps only the latest one, which is
        // the one callBackUiThread dismisses.
        mLoadingDialog = new LoadingDialog(FeedBackActivity.this);
        mLoadingDialog.show();
    }
}
