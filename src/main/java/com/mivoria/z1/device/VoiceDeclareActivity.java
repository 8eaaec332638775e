/*
 * Shows a voice command help page in a WebView, chosen from the tag extra and, for some tags, a
 * second extra. getWebViewTag maps those extras to a page name and sets the title as a side
 * effect. initView appends .html to that name, joins it to a fixed base path and loads the result.
 * Links open in the same WebView, and the back key steps back through its history before leaving
 * the screen.
 */
package com.mivoria.z1.device;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 语音指令说明
 */
public class VoiceDeclareActivity extends BaseActivity {

    private TitleView mTitleView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_declare);
        initView();
    }

    /**
     * The title view is found before getWebViewTag runs, because that method sets its head text.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_voice);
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
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                     //支持js
        webSettings.setDomStorageEnabled(true);                     //h5的缓存打开
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);                      //关闭应用缓存
        webSettings.setDisplayZoomControls(true);                   //显示缩放按钮
        webView.setWebChromeClient(new WebChromeClient());
        // Every followed link is loaded in this same view and true is returned. This keeps
        // navigation inside the screen and gives onKeyDown a history to step back through.
        webView.setWebViewClient(new WebViewClient() {
            // 拦截 url 跳转,在当前 WebView 中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The page address is the base path, then the page name, then .html. For example, tag
        // "004" gives the name tv and loads tv.html under this path.
        String WEB_PATH = "https://app-static.vendor.example/help/110302/intro/";
        String webViewTag = getWebViewTag();
        String IMAGE_ADDRESS = webViewTag + ".html";
        webView.loadUrl(WEB_PATH + IMAGE_ADDRESS);
    }

    /**
     * Reads the tag extra as a String and switches on it, so tag must be present. Each case picks
     * the page name and the title together. A tag matching no case leaves the name null, and
     * string concatenation in initView then turns it into null.html.
     */
    private String getWebViewTag() {
        String deviceType = (String) getIntent().getExtras().get("tag");
        String webViewTag = null;
        switch (deviceType) {
            case "001":
                webViewTag = "kt";
                mTitleView.setHead(R.string.air_explain);
                break;
            case "003":
                webViewTag = "fs";
                mTitleView.setHead(R.string.fan_explain);
                break;
            case "004":
                webViewTag = "tv";
                mTitleView.setHead(R.string.tv_explain);
                break;
            case "005":
                webViewTag = "sdj";
                mTitleView.setHead(R.string.Speech_commands_instruction);
                break;
            case "006":
                webViewTag = "box";
                mTitleView.setHead("机顶盒语令说明");
                break;
            case "008":
                // Values "0" to "7" each pick a lamp-type page. Any other value falls back to the
                // same page and title as "0".
                String lightType = (String) getIntent().getExtras().get("lightType");
                switch (lightType) {
                    case "0":
                        webViewTag = "light";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "1":
                        webViewTag = "tubelamp";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "2":
                        webViewTag = "lightbelt";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "3":
                        webViewTag = "lamp";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "4":
                        webViewTag = "walllamp";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "5":
                        webViewTag = "chandelier";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "6":
                        webViewTag = "porchlamp";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "7":
                        webViewTag = "exhaust";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    default:
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        webViewTag = "light";
                        break;
                }
                //灯的语音指令说明
                break;
            case "009":
                //窗帘的语音指令说明
                String relatedStatus = (String) getIntent().getExtras().get("relatedStatus");
                String blindType = (String) getIntent().getExtras().get("blindType");
                webViewTag = relatedStatus.equals("1") ? "curtaingauzecurtain" : (blindType.equals("1") ? "gauze" : "curtains");
                mTitleView.setHead(R.string.Speech_commands_instruction);
                break;
            case "010":
                //插座的语音指令说明
                String plugType = (String) getIntent().getExtras().get("plugType");
                switch (plugType) {
                    case "100":
                        mTitleView.setHead("帮助");
                        webViewTag = "wifihelp";
                        break;
                    case "0":
                        webViewTag = "socket";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "1":
                        webViewTag = "desklamp";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "2":
                        webViewTag = "kitchenpower";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "3":
                        webViewTag = "wallsocket";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "4":
                        webViewTag = "kettle";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "5":
                        webViewTag = "heater";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    case "6":
                        webViewTag = "dwx";
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        break;
                    default:
                        mTitleView.setHead(R.string.Speech_commands_instruction);
                        webViewTag = "socket";
                        break;

                }
                break;
            case "017":
                //音响的语音指令说明
                webViewTag = "music";
                mTitleView.setHead(R.string.Speech_commands_instruction);
                break;
            case "019":
                //晾衣机语音指令说明
                webViewTag = "airer";
                mTitleView.setHead("晾衣机语令说明");
                break;
            case "021":
                //开窗器的语音指令说明
                webViewTag = "window";
                mTitleView.setHead("开窗器语令说明");
                break;
            case "026":
                //多功能插座的语音指令说明
                webViewTag = "multifunctional";
                mTitleView.setHead(R.string.Speech_commands_instruction);
                break;
            case "027":
                //报时警铃语音指令说明
                webViewTag = "baoshijingling";
                mTitleView.setHead(R.string.Speech_commands_instruction);
                break;
            case "028":
                //投影仪的语音指令说明
                webViewTag = "projector";
                mTitleView.setHead("投影仪语令说明");
                break;
            case "029":
                //净化器的语音指令说明
                webViewTag = "purifier";
                mTitleView.setHead("净化器语令说明");
                break;
        }
        return webViewTag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No messages are handled, since this screen posts none.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
