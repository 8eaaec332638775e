/*
 * Service-centre screen built around a web view, plus two rows that open the instruction and
 * after-sales screens. Without a "platform" extra it loads a fixed help page. With that extra it
 * changes its title, loads a server page carrying the stored session id, and installs a client
 * that decides for each navigation whether the page stays in the web view or goes to another app.
 * The back key steps through the web view's history before it is passed on to the activity.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务中心
 */
public class SeviceCenterActivity extends BaseActivity {
    private RelativeLayout instructionRl, afterServiceRl;
    private TitleView mTitleView;
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevice_center_weixin);
        initView();
        initListener();
    }

    private void initView() {
        instructionRl = (RelativeLayout) findViewById(R.id.rl_instruction);
        afterServiceRl = (RelativeLayout) findViewById(R.id.rl_after_service);

        mTitleView = (TitleView) findViewById(R.id.title_service_center);
        mTitleView.setHead(R.string.service_center);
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
        webView = (X5WebView) findViewById(R.id.webView);
        // getExtras() is checked first, so a launch with no extras at all takes the help-page
        // branch instead of throwing. Only the presence of "platform" matters, not its value.
        if(getIntent().getExtras() == null || getIntent().getExtras().get("platform") == null){
            webView.loadUrl("https://static.vendor.example/help/" + "110302");
        }else{
            mTitleView.setHead("设备接入点");
            // If no session id is stored, the default makes the query read session=null, so the
            // server receives that literal text rather than an empty value.
            String url = NetWorkUrl.getSERVER() + "api/thirdDevice/goPayAccessPoint?session="+(String) SharedpreferencesUtil.get("sessionId", "null");
            // This client is installed only in the platform branch; the help page opens with
            // whatever client the web view already has.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false hands the load back to the web view.
                    if (url == null) return false;

                    try {
                        if(url.startsWith("weixin://")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }

                    //处理http和https开头的url
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "https://api.vendor.example:443/");
                        view.loadUrl(url,extraHeaders);
                        return true;
                    } else {
                        // Any other scheme goes to an outside app through ACTION_VIEW; if no
                        // activity can be started, false returns the load to the web view.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }
            });
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "https://api.vendor.example:443/");

            webView.loadUrl(url,extraHeaders);
        }
    }


    /**
     * Opens the system chooser for any openable content type, using request code 0.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), 0);
    }

    private void initListener() {
        instructionRl.setOnClickListener(this);
        afterServiceRl.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Back first steps back through web history; only when canGoBack is false does the key
        // reach the inherited handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Row taps arrive here because initListener registered the activity on both rows.
        switch (v.getId()) {
            case R.id.rl_instruction:
                startActivity(new Intent(this, InstructionActivity.class));
                break;
            case R.id.rl_after_service:
                startActivity(new Intent(this, AfterSeviceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }

}
