/*
 * Shows a version declaration page in a WebView. The title and the page loaded depend on the
 * "activity" string extra in the launching Intent. onCreate inflates the layout, then calls
 * initView, which reads that extra, sets the title, configures the WebView and loads the page;
 * after that, initListener wires the two service rows to onClick. The back key first walks back
 * through the WebView's history and only falls to the default handling when there is nothing left
 * to go back to.
 */
package com.mivoria.z1.mine.aboutversion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.sevicecenter.AfterSeviceActivity;
import com.mivoria.z1.mine.sevicecenter.InstructionActivity;
import com.mivoria.z1.utils.StandardCodeUtil;
import com.mivoria.z1.view.TitleView;

public class VersionDecalreActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout instructionRl;
    private RelativeLayout afterServiceRl;
    private String fromActivity;

    @Override
    public void callBackUiThread(Message msg) {

    }

    /**
     * Order matters here. initView must run after setContentView so that findViewById finds the
     * views. It must also run before initListener, which uses the two rows that initView looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevice_center);
        initView();
        initListener();
    }

    private void initView() {
        // The Intent must carry extras with an "activity" entry; its toString() value is the key
        // for both switches below.
        fromActivity = getIntent().getExtras().get("activity").toString();
        instructionRl = (RelativeLayout) findViewById(R.id.rl_instruction);
        afterServiceRl = (RelativeLayout) findViewById(R.id.rl_after_service);
        mTitleView = (TitleView) findViewById(R.id.title_service_center);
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
        // Any value other than the two known names falls back to the plain version declaration
        // title.
        switch (fromActivity) {
            case "AboutVersionActivity":
                mTitleView.setHead(R.string.version_declare);
                break;
            case "SolidVersionActivity":
                mTitleView.setHead(R.string.version_upgrade_declare);
                break;
            default:
                mTitleView.setHead(R.string.version_declare);
                break;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Every link is loaded inside this same WebView; returning true tells the WebView the load
        // has been handled, so no other app is asked to open it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Stays empty when no "standardCode" extra is given, and that empty value is still passed
        // on to build the URL.
        String standardCode = "";
        // This switch has no default, so for any other "activity" value the WebView is configured
        // but nothing is loaded.
        switch (fromActivity) {
            case "SolidVersionActivity":
                if (getIntent().getExtras().get("standardCode") != null) {
                    standardCode = getIntent().getExtras().get("standardCode").toString();
                }
                String url = StandardCodeUtil.getSolidVersionUrl(standardCode, "110302");
                webView.loadUrl(url);
                break;
            case "AboutVersionActivity":
                webView.loadUrl("https://static.example/help/" + "110302" + "/appversion/index.html");
                break;
        }
    }


    private void initListener() {
        instructionRl.setOnClickListener(this);
        afterServiceRl.setOnClickListener(this);
    }

    /**
     * Assigned in initView and read by onKeyDown, so it only holds a view once onCreate has run.
     */
    private WebView webView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the page has history; otherwise the inherited handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles clicks from the two rows registered in initListener, opening the matching screen;
     * other view ids fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_instruction:
                Intent intent = new Intent(VersionDecalreActivity.this, InstructionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_after_service:
                Intent intent1 = new Intent(VersionDecalreActivity.this, AfterSeviceActivity.class);
                startActivity(intent1);
                break;
        }
    }

}
