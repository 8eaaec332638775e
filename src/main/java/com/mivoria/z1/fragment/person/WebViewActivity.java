/*
 * Shows a help or partner page in a WebView, with the URL chosen from the "platform" extra in the
 * launching intent. Most platforms map to fixed help pages. A few take the URL from the "data" or
 * "linkUrl" extra or build it from the server address and the stored session id. Only the "find"
 * platform sets up the WeChat API and shows the title's function icon, which opens a share sheet.
 * After each page load the page's status value is read, and a success hands off to
 * SwoitSyncActivity and closes this screen.
 */
package com.mivoria.z1.fragment.person;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ShareBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IWXAPIEventHandler so that it can be passed to handleIntent; onReq and onResp take no
 * action.
 */
public class WebViewActivity extends BaseActivity implements IWXAPIEventHandler {

    private WebView webView;
    private TitleView mTitleView;
    /**
     * Required extra: initView calls toString on it, so both the extras bundle and this key must
     * be present.
     */
    private String platform;
    /**
     * Set once by the platform switch and reused by the share and copy actions.
     */
    private String loadUrl;
    private RelativeLayout instructionRl, afterServiceRl;
    /**
     * Created only in the find branch.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevice_center);
        initView();
        initListener();
    }

    private void initView() {
        platform = getIntent().getExtras().get("platform").toString();
        instructionRl = findViewById(R.id.rl_instruction);
        afterServiceRl = findViewById(R.id.rl_after_service);
        mTitleView = findViewById(R.id.title_service_center);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // iwxapi exists only after the find branch below, and that branch is also the only
                // one that shows the function icon that leads here.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(WebViewActivity.this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = loadUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // The "title" extra becomes the share title, so find launches must carry it as
                    // well.
                    String s = getIntent().getExtras().get("title").toString();
                    msg.title = s;
                    msg.thumbData = PersonFragment.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.app_lan), true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Tags the request with a unique transaction string, built from "Req" and the
                    // current time.
                    req.transaction = buildTransaction("Req");
                    req.message = msg;

                    Callback shareCallback = new Callback() {
                        @Override
                        public void callback(int flag) {
                            // Flags come from ShareBottomDialog: 1 reloads the page, 2 shares to
                            // the timeline, 3 shares to a chat session, 4 copies the URL.
                            switch (flag) {
                                case 1:
                                    //动态刷新webview网页
                                    if (webView != null) {
                                        // Resumes the WebView and its JavaScript timers before
                                        // reloading the page.
                                        webView.onResume();
                                        webView.resumeTimers();
                                        webView.reload();
                                    }
                                    break;
                                case 2:
                                    // The same req object is shared by both share choices; only
                                    // its scene is changed before each send.
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    iwxapi.sendReq(req);
                                    break;
                                case 3:
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    iwxapi.sendReq(req);
                                    break;
                                case 4:
                                    // The clipboard service is fetched through
                                    // UniKongApp.getActivity() rather than this activity.
                                    ClipboardManager clipboard = (ClipboardManager) UniKongApp
                                            .getActivity().getSystemService(CLIPBOARD_SERVICE);
                                    clipboard.setText(loadUrl);
                                    CharSequence text = clipboard.getText();
                                    Toast.makeText(WebViewActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    ShareBottomDialog instructionDialog = new ShareBottomDialog(WebViewActivity.this, shareCallback);
                    // Back presses and outside touches do not dismiss the sheet, so it closes only
                    // through its own controls.
                    instructionDialog.setCancelable(false);
                    Window dialogWindow = instructionDialog.getWindow();
                    // Anchored at the bottom of the screen and widened to the full screen width.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);
                    instructionDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        webView = findViewById(R.id.webView);
        //定义js与java交互桥梁
        webView.addJavascriptInterface(new JsObject(), "oauthResult");

        //支持https、http网页混合加载
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(false);//设置无缓存
        webView.getSettings().setDisplayZoomControls(true);//缩放控制按钮显示
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, lets HTTPS pages load HTTP resources, which are otherwise
            // blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        switch (platform) {
            case "tmall":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/intro/tianmao.html";
                break;
            case "xiaomi":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/intro/mijia.html";
                break;
            case "xiaodu":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/intro/xiaodu.html";
                break;
            case "xiaoai":
                loadUrl = "https://app-static.vendor.example/help/intro/xiaoai.html";
                break;
            case "model":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/help.html";
                break;
            case "mycode":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/code-help.html";
                break;
            case "register":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/privacy.html";
                break;
            case "dingdong":
                loadUrl = "https://app-static.vendor.example/help/intro/dingdong.html";
                break;
            case "heartbeat":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/heartbeat-help.html";
                break;
            case "manager":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/device-help.html";
                break;
            case "chuangwei":
                loadUrl = "https://app-static.vendor.example/help/" + "110302" + "/intro/chuangwei.html";
                break;
            case "skyworth_tv":
                loadUrl = getIntent().getExtras().get("data").toString();
                break;
            case "lecheng":
                // Uses the literal string "null" as the session value when no session id is
                // stored.
                loadUrl = NetWorkUrl.getSERVER() + "api/thirdDevice/goPayAccessPoint?session=" + SharedpreferencesUtil.get("sessionId", "null");
                break;
            case "find":
                // Registers the app with WeChat and passes the launching intent to handleIntent,
                // with this activity receiving any callbacks.
                iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                iwxapi.handleIntent(getIntent(), this);
                iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                loadUrl = getIntent().getExtras().get("linkUrl").toString();
                break;
            default:
                break;
        }

        // Only http and https URLs are loaded, each with a fixed Referer header; any other value
        // leaves the WebView empty.
        if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://www.referer.example");

            webView.loadUrl(loadUrl, extraHeaders);
        }


        /**
         * WebView的WebChromeClient类可获取加载网页的标题
         * 重写WebChromeClient类时，需要重写onReceivedTitle
         */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Whenever the page reports a title, it replaces the header text set so far.
                if (title != null) mTitleView.setHead(title);
            }
        });
        // Replaces the client set above, so every finished page load, including one reached
        // through goBack, runs the status check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("onPageFinished", url);
                callEvaluateJavascript(webView);
            }
        });
    }

    /**
     * Reads the page's global status variable after a load and leaves for the sync screen if it
     * signals success.
     */
    private void callEvaluateJavascript(WebView wv) {
        // 读取页面 JavaScript 中的 status 值
        wv.evaluateJavascript("status", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                System.out.println("_]onReceiveValue value=" + value);
                // evaluateJavascript returns the result JSON-encoded, so a status string of
                // success arrives quoted as "\"success\""; contains matches that and any other
                // value containing the word.
                if (value.contains("success")) {
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(WebViewActivity.this, SwoitSyncActivity.class);
                            // The success path needs a "ziId" extra in the launching intent,
                            // because toString is called on it.
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            startActivity(intent);
                            // finish removes this page, so Back from the sync screen does not
                            // return here.
                            finish();
                        }
                    });
                }
            }
        });
    }

    private String buildTransaction(final String type) {
        // With type "Req" and a clock of 12345 ms the result is "Req12345"; a null type gives just
        // "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();//就是一字符串
    }

    private void initListener() {
        instructionRl.setOnClickListener(this);
        afterServiceRl.setOnClickListener(this);
    }

    @Override
    public void callBackUiThread(Message msg) {
    }

    //改写物理按键——返回的逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and leaves the activity only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    class JsObject {
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }
    }
}
