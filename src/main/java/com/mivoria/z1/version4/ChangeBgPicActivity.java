/*
 * Lets the user choose the wallpaper for a house, identified by the "id" extra of the launching
 * intent. One of four preset pictures is either sent as a URL to the house/uploadHousePic API or,
 * when AppIdUtil.isStandard(), decoded from a drawable and uploaded as a file. A gallery or camera
 * image goes through CutImageViewActivity, and its cropped bitmap is uploaded by
 * UploadBigBgService. Each path posts a ChangePicEntity on EventBus and finishes. Request codes
 * chain the steps: 4002 for the gallery, 4001 for the camera and 4005 for the crop result, with
 * bitmaps handed over through static fields of CutImageViewActivity.
 */
package com.mivoria.z1.version4;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.ChangePicEntity;
import com.mivoria.z1.homemanage.UploadBigBgService;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.personcenter.CutImageViewActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 修改场所的壁纸
 * */
public class ChangeBgPicActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * imageIconFile holds the MediaStore URI string of the last inserted image, which is what the
     * posted ChangePicEntity carries.
     */
    private String iconUrl,imageIconFile;
    private FileInputStream is;
    private File Image;
    private String mFilePath;
    /**
     * This is the file-system path of the inserted image, found by uri2Path and handed to
     * UploadBigBgService.
     */
    private String headPath = null;
    private TextView albumTv, photographIv, picOneTv, picTwoTv,picThreeTv, picFourTv; //手机选择从相册、摄影选择
    private ImageView picOne, picTwo, picThree, picFour;//壁纸图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bg_pic);
        // Both steps call findViewById, so they must follow setContentView. initView runs first so
        // the views exist before listeners are attached.
        initView();
        initListener();
    }

    private void initView() {
        albumTv = (TextView) findViewById(R.id.tv_from_album);
        photographIv = (TextView) findViewById(R.id.tv_from_photograph);
        picOne = (ImageView) findViewById(R.id.iv_pic_one);
        picTwo = (ImageView) findViewById(R.id.iv_pic_two);
        picThree = (ImageView) findViewById(R.id.iv_pic_three);
        picFour = (ImageView) findViewById(R.id.iv_pic_four);
        picOneTv = (TextView) findViewById(R.id.tv_pic_one);
        picTwoTv = (TextView) findViewById(R.id.tv_pic_two);
        picThreeTv = (TextView) findViewById(R.id.tv_pic_three);
        picFourTv = (TextView) findViewById(R.id.tv_pic_four);
        mTitleView = (TitleView) findViewById(R.id.title_bg_pic);
        mTitleView.setHead("修改场所的壁纸");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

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


        // The saved "mainBgUrl" value marks one preset label as selected, and an empty value
        // counts as preset 1. The values "1" to "4" match the IDs posted in onClick. Any other
        // value, such as a URI from a custom picture, marks none.
        if (TextUtils.isEmpty(SharedpreferencesUtil.get("mainBgUrl", ""))) {
            picOneTv.setVisibility(View.VISIBLE);
        }else {
            switch (SharedpreferencesUtil.get("mainBgUrl", "")) {
                case "1":
                    picOneTv.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    picTwoTv.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    picThreeTv.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    picFourTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void initListener() {
        // The activity itself handles clicks. onClick overrides the listener method that
        // BaseActivity provides.
        albumTv.setOnClickListener(this);
        photographIv.setOnClickListener(this);
        picOne.setOnClickListener(this);
        picTwo.setOnClickListener(this);
        picThree.setOnClickListener(this);
        picFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from_album://从相册选择
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The gallery returns the chosen image's content URI to onActivityResult under
                // 4002.
                startActivityForResult(intent, 4002);
                break;
            case R.id.tv_from_photograph://摄影选择
                // The camera opens only after both the camera and storage permissions are granted,
                // and a refusal does nothing.
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new CheckRequestPermissionsListener() {
                            @Override
                            public void onAllPermissionOk(Permission[] allPermissions) {
                                // No output URI is given, so the camera returns a small thumbnail
                                // in the "data" extra, which is handled under 4001.
                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent1, 4001);
                            }

                            @Override
                            public void onPermissionDenied(Permission[] refusedPermissions) {
                            }
                        });
                break;
            case R.id.iv_pic_one:
                // For preset 1, work builds send a hosted picture URL, standard builds upload the
                // local drawable, and others send another URL. In the standard branch, uploadLocal
                // has already posted an event with the image URI, so two events go out, the URI
                // first.
                if (AppIdUtil.isWork()){
                    uploadHousePic("https://assets.example/1106/home/background/pic_work_wallpaper01.png");
                }else if (AppIdUtil.isStandard()){
                    uploadLocal(R.drawable.pic_wallpaper01);
                }else {
                    uploadHousePic("https://assets.example/0000/banner/0000/2018/11/27/aa6u0exq68qc0mhppvatf0lq6rezpndp.png");
                }
                // This is posted without waiting for the request, since uploadHousePic is
                // asynchronous.
                EventBus.getDefault().post(new ChangePicEntity("1"));
                finish();
                break;
            case R.id.iv_pic_two:
                // This makes the same three-way choice as preset 1, with the second picture and
                // event ID "2".
                if (AppIdUtil.isWork()){
                    uploadHousePic("https://assets.example/1106/home/background/pic_work_wallpaper02.png");
                }else if (AppIdUtil.isStandard()){
                    uploadLocal(R.drawable.pic_wallpaper02);
                }else {
                    uploadHousePic("https://assets.example/0000/banner/0000/2018/11/27/xdjus1wa1hk3e3vy8udxvbk6qvnpgdkc.png");
                }
                EventBus.getDefault().post(new ChangePicEntity("2"));
                finish();
                break;
            case R.id.iv_pic_three:
                // This makes the same three-way choice with the third picture and event ID "3".
                if (AppIdUtil.isWork()){
                    uploadHousePic("https://assets.example/1106/home/background/pic_work_wallpaper03.png");
                }else if (AppIdUtil.isStandard()){
                    uploadLocal(R.drawable.pic_wallpaper03);
                }else {
                    uploadHousePic("https://assets.example/0000/banner/0000/2018/11/27/4alwb27ldge3dt4kshxjewkdx5xj3w55.png");
                }
                EventBus.getDefault().post(new ChangePicEntity("3"));
                finish();
                break;
            case R.id.iv_pic_four:
                // This makes the same three-way choice with the fourth picture and event ID "4".
                if (AppIdUtil.isWork()){
                    uploadHousePic("https://assets.example/1106/home/background/pic_work_wallpaper04.png");
                }else if (AppIdUtil.isStandard()){
                    uploadLocal(R.drawable.pic_wallpaper04);
                }else {
                    uploadHousePic("https://assets.example/0000/banner/0000/2018/11/27/gh0owxgoq7bn5z06e3213nxxf81wgk45.png");
                }
                EventBus.getDefault().post(new ChangePicEntity("4"));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the drawable and inserts it into MediaStore so it exists as a file. It then resolves
     * that file's path and starts UploadBigBgService with the path and the house ID under
     * "parentId". If the insert returns null, nothing is uploaded, posted or finished here.
     */
    private void uploadLocal(int pic) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pic, null);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        if (path != null) {
            Uri uriTarget = Uri.parse(path);
            imageIconFile = uriTarget.toString();
            headPath = uri2Path(uriTarget);
            // This is the file for ImageLoader's cached "wrapper_type" entry, used in the log line
            // below.
            String lheadpath = ImageLoader.getInstance().getDiskCache().get("wrapper_type").getPath();
            Image = new File(lheadpath);
            if (Image != null) {
                ArrayList<Object> fileData1 = new ArrayList<Object>();
                Intent feedback = new Intent(ChangeBgPicActivity.this, UploadBigBgService.class);
                fileData1.add(headPath);
                // The path travels inside an ArrayList under "data", which the intent accepts
                // because ArrayList is Serializable.
                feedback.putExtra("data", fileData1);
                // The launching intent must carry an "id" extra; otherwise getExtras() or
                // get("id") gives null and this line throws.
                feedback.putExtra("parentId", getIntent().getExtras().get("id").toString());
                startService(feedback);
            } else {
                Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
            }
            Log.i("bgpic", "PersonalCenterActivity onActivityResult()"
                    + path + "--" + uriTarget + "--" + "wrapper_type--" + Image.toString()
                    + "-------" + headPath);
            EventBus.getDefault().post(new ChangePicEntity(imageIconFile));
            finish();
        }
    }

    public Uri getUriFromDrawableRes(Context context, int id) {
        Resources resources = context.getResources();
        String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(id) + "/"
                + resources.getResourceTypeName(id) + "/"
                + resources.getResourceEntryName(id);
        return Uri.parse(path);
    }

    /**
     * Posts houseId and picUrl to house/uploadHousePic through NetWorkUtil. Success is only
     * logged.
     */
    private void uploadHousePic(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", getIntent().getExtras().get("id").toString());
        params.put("picUrl", url);
        NetWorkUtil.instans().requestPostByAsynewApi("house/uploadHousePic?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("uploadHousePic", "UpdatePwActivity onSuccess()" + result);
            }

            @Override
            public void onFail(String error) {
                // A failure is passed to the inherited mHandler as message 273, with the error
                // text as obj.
                Message message = mHandler.obtainMessage(273);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {

    }


    /**
     * 通过MediaStore插入的uri启动拍照
     */
    private void takePhotoBiggerThan7(String url) {
        try {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.Images.Media.DATA, url);

            //加入uri
            Uri uri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
            //启动相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If the insert failed, the camera still opens, but with no output URI, so it falls
            // back to returning a thumbnail.
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            startActivityForResult(intent, 4001); // 拍照--code
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or capture stops here. The 4005 branch below runs whatever the result
        // code, using cutBitmap as the cropper left it.
        if (resultCode != RESULT_CANCELED) {
            if (intent != null) {
                if (requestCode == 4002) {//是否选择，没选择就不会继续
                    ContentResolver resolver = getContentResolver();
                    //照片的原始资源地址
                    Uri originalUri = intent.getData();
                    try {
                        //使用ContentProvider通过URI获取原始图片
                        InputStream photo = resolver.openInputStream(Uri.parse(originalUri.toString()));
                        CutImageViewActivity.myBitmap = CutImageViewActivity.getPicFromBytes(CutImageViewActivity.readStream(photo), null);
                        Intent i = new Intent(this, CutImageViewActivity.class);
                        startActivityForResult(i, 4005);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (requestCode == 4001 && intent != null && intent.getExtras() != null){
                // Without EXTRA_OUTPUT, the camera puts a small Bitmap under "data". It is stored
                // statically for CutImageViewActivity to read.
                CutImageViewActivity.myBitmap = (Bitmap) intent.getExtras().get("data");
                Intent i = new Intent(this, CutImageViewActivity.class);
                startActivityForResult(i, 4005);
            }
        }

        if (requestCode == 4005) {
            // The cropped bitmap is inserted into MediaStore; insertImage returns the new content
            // URI as a string, or null on failure, in which case nothing is uploaded or posted.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), CutImageViewActivity.cutBitmap, null, null);
            if (path != null) {
                Uri uriTarget = Uri.parse(path);
                imageIconFile = uriTarget.toString();
                headPath = uri2Path(uriTarget);
                String lheadpath = ImageLoader.getInstance().getDiskCache().get("wrapper_type").getPath();
                Image = new File(lheadpath);
                // The upload and event steps here are the same as in uploadLocal, with the same
                // "data" list and "parentId" extra.
                ArrayList<Object> fileData1 = new ArrayList<Object>();
                Intent feedback = new Intent(ChangeBgPicActivity.this, UploadBigBgService.class);
                fileData1.add(headPath);
                feedback.putExtra("data", fileData1);
                feedback.putExtra("parentId", getIntent().getExtras().get("id").toString());
                startService(feedback);
                Log.i("bgpic", "PersonalCenterActivity onActivityResult()"
                        + path + "--" + uriTarget + "--" + "wrapper_type--" + Image.toString()
                        + "-------" + headPath);
                EventBus.getDefault().post(new ChangePicEntity(imageIconFile));
                finish();
            }
        }
        // The superclass still sees every result after this activity has handled its own codes.
        super.onActivityResult(requestCode, resultCode, intent);
    }



    /**
     * Reads the DATA column of the first row for a MediaStore URI, such as one returned by
     * insertImage, giving the image's absolute file path.
     */
    private String uri2Path(Uri uri) {
        String picturePath = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int photoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        picturePath = cursor.getString(photoIndex);
        return picturePath;
    }


    /**
     * Asks the system crop activity for a 2:1 crop at outputX by outputY, writing back to the same
     * URI and returning no bitmap in the intent. The result arrives under the given request code.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);//裁剪比例，宽高比是2：1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);//输出图片尺寸
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);

    }
}
