/*
 * Reads the phone's contacts from the Android Contacts provider and shows each phone row that has
 * a number in a ListView through ConnectAdapter. Tapping a row returns that number to the calling
 * screen under the "phoneNumber" extra with result code 1004, then closes. The "tag" extra only
 * chooses which class is named in the result Intent. callBackUiThread separately handles share
 * success and failure messages by showing a toast.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.homemanage.HomeGroupActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhoneAdressActivity extends BaseActivity{
    /**
     * The adapter shows this list directly. Each query clears it and refills it.
     */
    private List<ContactVo> lists=new ArrayList<>();                 //存储联系人链表
    private TitleView mTitleView;
    private ListView listview;
    private ConnectAdapter mAdapter;
    private String ziId;
    private Button btn;
    private static final String[] PHONES_PROJECTION = new String[]{             //要获取的表头字段
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA1,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

     /**ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME是联系人的名字
     ContactsContract.CommonDataKinds.Phone.NUMBER  是手机号码*/
    private static final int PHONES_DISPLAY_NAME = 0,PHONES_NUMBER = 1,PHONES_PHOTO_ID = 2,PHONES_CONTACT_ID = 3;  //依次对应上面字段的列号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_connect);
        // Without extras, ziId stays null.
        if (getIntent().getExtras() != null) {
            ziId = (String)getIntent().getExtras().get("ziId");
        }

        listview=(ListView)findViewById(R.id.lv_connect);
        mTitleView = (TitleView) findViewById(R.id.title_connect);
        mTitleView.setHead(R.string.Mail_list);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // The query and photo decoding run synchronously inside onCreate, before the screen is
        // first drawn.
        getPhoneContacts();

    }
    private void getPhoneContacts() {

        ContentResolver resolver = this.getContentResolver();
        // 创建临时ContactVo集合类对象
        List<ContactVo> mlists = new ArrayList<>();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // A null cursor skips the loop, so the list keeps its earlier contents (empty on first
        // entry) and an adapter is still attached.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                ContactVo contactVo = new ContactVo();
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber)) continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME);
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID);
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID);
                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;
                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // The photo URI is built from the contact ID, not the photo ID. The photo ID
                    // only decides whether to try loading a photo.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    // The default icon is decoded again for each contact without a photo, so every
                    // such entry holds its own bitmap.
                    contactPhoto = BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_lan);
                }
                contactVo.setName(contactName);
                contactVo.setMoble(phoneNumber);
                contactVo.setImg(contactPhoto);
                mlists.add(contactVo);
            }
            phoneCursor.close();
            //因为每次进来都会执行查询所以每次都要清空集合
            lists.clear();
            lists.addAll(mlists);
        }
        // A new adapter is made on every call and replaces the earlier one.
        mAdapter=new ConnectAdapter(this,lists);
        listview.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new ConnectAdapter.OnListViewItemClickListener() {
            @Override
            public void onClick(int pos, TextView phone_number) {
                Intent intent=null;
                // The launching Intent must carry both extras and a "tag" value. Otherwise this
                // line throws when a row is tapped. Tag "1" names ShareDeviceActivity and any
                // other tag names HomeGroupActivity.
                if (getIntent().getExtras().get("tag").toString().equals("1")) {
                    intent = new Intent(PhoneAdressActivity.this, ShareDeviceActivity.class);
                }else {
                    intent=new Intent(PhoneAdressActivity.this, HomeGroupActivity.class);
                }
                // The number is read back from the row's TextView and trimmed, not taken from the
                // ContactVo list.
                intent.putExtra("phoneNumber",phone_number.getText().toString().trim());
                // setResult hands this Intent to the caller's result callback. The class named in
                // it is not started.
                setResult(1004,intent);
                finish();
            }
        });

    }


    @Override
    public void callBackUiThread(Message msg) {
        // Messages not listed here are ignored.
        switch (msg.what){
            case Constans.SHARE_DEVICE_SUCCESS:
                ModifyDeviceEntity modifyDeviceEntity=(ModifyDeviceEntity)msg.obj;
                ToastUtil.show(this,modifyDeviceEntity.getMsg());
                   // The one-second delay lets the toast appear before the screen closes.
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           finish();
                       }
                   },1000);

                break;
            case Constans.SHARE_DEVICE_FAIL:
                ToastUtil.show(this,(String)msg.obj);
                break;
        }
    }


}
