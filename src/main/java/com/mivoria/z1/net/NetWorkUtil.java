/*
 * All requests go through the one NetWorkUtil returned by instans(), which shares its OkHttpClient
 * and a handler on the main looper. Each public method builds a Request: buildUrl puts the
 * parameters into the query and formPost puts them into the body. Both prefix the path with the
 * server address plus SERVER_API or SERVER_A, and both call encodeParams to add the login values.
 * The ReqCallBack enqueue reads the body on the network thread and posts the result to the main
 * thread, while the ReqCallBackOta enqueue calls straight through.
 */
package com.mivoria.z1.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.chatkit.model.Message;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests to the server from NetWorkUrl.getSERVER(). Paths are relative ("subset/modify?");
 * the parameters go into the query (GET, body posts) or the form body (form posts), and every
 * request carries the stored tokenId and session. ReqCallBack and ReqCallId answer on the main
 * thread with the response text; ReqCallBackOta gets the raw Response on the network thread.
 */
public class NetWorkUtil {

    /**
     * Body posts send their body as JSON.
     */
    private static final MediaType MEDIA_TYPE_BODY = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every uploaded file part is sent with this generic binary type, whatever the file holds.
     */
    private static final MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream");

    /**
     * Created on first use under the class lock and reused by every later call.
     */
    private static NetWorkUtil mInstance;

    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * ReqCallBack and ReqCallId answers are posted here, so they may touch views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * T is only named by some callers (ReqCallBack&lt;String&gt;); the result is always the text.
     */
    public interface ReqCallBack<T> {
        void onSuccess(String result);

        void onFail(String errorMsg);
    }

    /**
     * Gets the whole response (images, files), on the network thread.
     */
    public interface ReqCallBackOta {
        void onSuccess(Response response);

        void onFail(String errorMsg);
    }

    /**
     * Like ReqCallBack, with the chat message the request was sent for.
     */
    public interface ReqCallId {
        void onSuccess(String result, Message msg);

        void onFail(String errorMsg, Message msg);
    }

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NO
    }

    /**
     * Synchronized, so two threads calling it at the same moment still get the same instance.
     */
    public static synchronized NetWorkUtil instans() {
        if (mInstance == null) {
            mInstance = new NetWorkUtil();
        }
        return mInstance;
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager or no connected network both give NETWORK_NO; any
        // connected type other than Wi-Fi counts as NETWORK_MOBILE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }

    /**
     * GET with the parameters in the query.
     */
    public void requestGetByAsy(String actionUrl, Map<String, ?> params, ReqCallBack<?> callBack) {
        Request request = new Request.Builder()
                .url(buildUrl(NetWorkUrl.SERVER_API, actionUrl, params))
                .get()
                .build();
        enqueue(request, callBack);
    }

    /**
     * GET with the parameters in the query, answered with the whole response (e.g. the "code?"
     * picture).
     */
    public void requestGetByAsy(String actionUrl, Map<String, ?> params, final ReqCallBackOta callBack) {
        Request request = new Request.Builder()
                .url(buildUrl(NetWorkUrl.SERVER_API, actionUrl, params))
                .get()
                .build();
        enqueue(request, callBack);
    }

    /**
     * POST with the parameters in the query and bodyJson as JSON body.
     */
    public void requestPostByAsyBody(String actionUrl, Map<String, ?> params, String bodyJson, ReqCallBack<?> callBack) {
        // The parameters and login values still travel in the query; only bodyJson goes in the
        // body.
        Request request = new Request.Builder()
                .url(buildUrl(NetWorkUrl.SERVER_API, actionUrl, params))
                .post(RequestBody.create(MEDIA_TYPE_BODY, bodyJson))
                .build();
        enqueue(request, callBack);
    }

    /**
     * Form POST under SERVER_A.
     */
    public void requestPostByAsynew(String actionUrl, Map<String, ?> params, ReqCallBack<?> callBack) {
        enqueue(formPost(NetWorkUrl.SERVER_A, actionUrl, params), callBack);
    }

    /**
     * Form POST under SERVER_API.
     */
    public void requestPostByAsynewApi(String actionUrl, Map<String, ?> params, ReqCallBack<?> callBack) {
        enqueue(formPost(NetWorkUrl.SERVER_API, actionUrl, params), callBack);
    }

    /**
     * Form POST under SERVER_API whose answer carries the chat message it was sent for.
     */
    public void requestPostByAsyId(String actionUrl, Map<String, ?> params, final Message message, final ReqCallId callBack) {
        // Adapts ReqCallId to ReqCallBack and captures message, so the answer, already on the main
        // thread, can tell which chat message it belongs to.
        enqueue(formPost(NetWorkUrl.SERVER_API, actionUrl, params), new ReqCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result, message);
            }

            @Override
            public void onFail(String errorMsg) {
                callBack.onFail(errorMsg, message);
            }
        });
    }

    /**
     * Uploads the files as one multipart POST to url, a whole URL with its query. The query key
     * without a value names the file part ("...&avatar&tokenId=..." sends the files as "avatar").
     * tag is the caller's upload kind (1 avatar, 2 house picture, 3 voice, 4 feedback); the URL
     * already tells them apart.
     */
    public void uploadImg(List<String> paths, String url, String tag, ReqCallBack<?> callBack) {
        // Takes the last query key that has no '='. With no query or no such key, the parts are
        // named file.
        String fileKey = "file";
        int query = url.indexOf('?');
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                if (!pair.isEmpty() && !pair.contains("=")) {
                    fileKey = pair;
                }
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // paths must not be empty, because OkHttp will not build a multipart body with no parts. A
        // file that cannot be opened shows up as onFail once the request is sent.
        for (String path : paths) {
            File file = new File(path);
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MEDIA_TYPE_FILE, file));
        }
        // The URL is used as given and encodeParams is not called, so tokenId and session are sent
        // only if the caller put them into url.
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        enqueue(request, callBack);
    }

    /**
     * GET of a whole URL, answered with the response to read the file from.
     */
    public void downloadFile(String url, ReqCallBackOta callBack) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    private Request formPost(String prefix, String actionUrl, Map<String, ?> params) {
        // The path is server + prefix + actionUrl with nothing added. The parameters go into the
        // body, so a '?' at the end of actionUrl stays in the URL as it is.
        String url = NetWorkUrl.getSERVER() + prefix + actionUrl;
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(NetWorkUrl.MEDIA_TYPE_JSON, encodeParams(params)))
                .build();
    }

    private String buildUrl(String prefix, String actionUrl, Map<String, ?> params) {
        String url = NetWorkUrl.getSERVER() + prefix + actionUrl;
        // Picks the joiner for the parameters so the query never has a doubled or missing
        // separator: "a/list" gets "?", "subset/modify?" is used as it is, and "a/list?x=1" gets
        // "&".
        if (!url.contains("?")) {
            url = url + "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url = url + "&";
        }
        return url + encodeParams(params);
    }

    /**
     * "a=1&b=2" from the parameters, followed by the stored tokenId and session unless the
     * parameters hold them.
     */
    private String encodeParams(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                appendParam(builder, entry.getKey(), entry.getValue());
            }
        }
        // Caller values win: a tokenId or session already in params is sent once, as given, and
        // the stored one is skipped. With null params, only these two values are sent.
        if (params == null || !params.containsKey(Constans.TOKENID)) {
            appendParam(builder, Constans.TOKENID, SharedpreferencesUtil.get(Constans.TOKENID, ""));
        }
        if (params == null || !params.containsKey("session")) {
            // The parameter is named session, but its value comes from the SEESSIONID entry.
            appendParam(builder, "session", SharedpreferencesUtil.get(Constans.SEESSIONID, ""));
        }
        return builder.toString();
    }

    private void appendParam(StringBuilder builder, String key, Object value) {
        if (builder.length() > 0) {
            builder.append('&');
        }
        try {
            // Keys and values are URL-encoded as UTF-8; a null value is sent with nothing after
            // the '='.
            builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private void enqueue(Request request, final ReqCallBack<?> callBack) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.getMessage() can be null; String.valueOf turns that into the text "null"
                // instead of failing.
                failOnMain(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read in full here, before finally closes the response, so
                        // only the text crosses to the main thread.
                        final String result = response.body().string();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    } else {
                        // An answer outside 2xx fails with its status code and reason, for example
                        // "404 Not Found"; its body is not passed on.
                        failOnMain(callBack, response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    failOnMain(callBack, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally frees the connection on every path, including the error
                    // paths.
                    response.close();
                }
            }
        });
    }

    private void failOnMain(final ReqCallBack<?> callBack, final String errorMsg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(errorMsg);
            }
        });
    }

    /**
     * This path does no thread switch and no close: the callback runs on OkHttp's thread and owns
     * the response, so it must read and close it.
     */
    private void enqueue(Request request, final ReqCallBackOta callBack) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures on this path also arrive on the network thread.
                callBack.onFail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(response);
            }
        });
    }
}
