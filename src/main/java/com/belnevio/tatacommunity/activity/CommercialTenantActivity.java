/*
 * Hosts the merchant service web page in a ProgressWebView and bridges it to native photo picking,
 * phone calls and audio playback. The page asks for a photo by navigating to a js-call: URL
 * carrying JSON; JsCallWebViewClient stores those parameters, sets PhotoPicker cropping and opens
 * the source dialog. Picker steps finish through onActivityResult, and the chosen bitmap goes back
 * to the page through the named JavaScript callback, encoded as Base64 and then URL-encoded. The
 * page can also play audio through the audioObject interface, which keeps one MediaPlayer at a
 * time in the shared mediaPlayer field.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.DebugLog;
import unnamed.ImageParams;
import unnamed.PhotoPicker;

/**
 * <p>
 * 商户服务
 * </p>
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommercialTenantActivity extends Activity {

    /**
     * Created on the main thread along with the activity, so work posted from JavaScript interface
     * calls runs on the UI thread.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ProgressWebView webView;
    private PhotoPicker imagePicker;
    /**
     * Parameters of the latest js-call: request; the bitmap listener reads the callback name from
     * here.
     */
    private ImageParams jsCallParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(this);
        setContentView(webView);
        setupWebView();
    }

    private void setupWebView() {
        // The signed-in user id, or an empty string, is appended as the user_id query parameter.
        String url = "http://portal.example/ZDW_MOBILE/merchant/merchant!login.htm?user_id="
                + AppUtils.getUserIdOrEmpty(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new JsCallWebViewClient());
        webView.addJavascriptInterface(new AudioJsInterface(), "audioObject");
        webView.loadUrl(url);
        imagePicker = new PhotoPicker(this);
        imagePicker.setBitmapListener(new PhotoPicker.BitmapListener() {

            @Override
            public void onBitmapSelected(final Bitmap bitmap) {
                // Delivery moves onto the UI thread because the WebView must be driven from there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String image64 = BitmapUtils.encodeToBase64(bitmap);
                        String encodeImage = "";
                        try {
                            // URL encoding leaves only letters, digits and a few safe symbols, so
                            // the data cannot close the single-quoted argument in the generated
                            // script; if encoding throws, an empty string is sent.
                            encodeImage = URLEncoder.encode(image64, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (jsCallParams != null) {
                            String methodName = jsCallParams.getCallback();
                            DebugLog.logDebug("image64", image64);
                            // The callback name is spliced into a javascript: URL and into the
                            // format pattern, so it must pass isCallbackName first.
                            if (methodName != null && isCallbackName(methodName)) {
                                String js = "javascript:" + methodName + "('%s')";
                                DebugLog.logDebug("javascript", String.format(js, encodeImage));
                                webView.loadUrl(String.format(js, encodeImage));
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Accepts only dot-separated Java identifiers such as "app.onImage". Splitting with limit -1
     * keeps empty parts, so "a.", ".a" and "a..b" fail; characters such as '(', quotes, spaces or
     * '%' fail the identifier checks, so "alert(1)" is rejected; an empty name is rejected up
     * front.
     */
    private static boolean isCallbackName(String name) {
        if (name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商户服务");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商户服务");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases whichever player is current, including one started by the page.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Each request code leads to a different picker step: 1 delivers the result directly,
            // 2 starts cropping without a source URI, and 3 crops the URI returned in data.
            switch (requestCode) {
                case 1:
                    imagePicker.deliverResult();
                    break;
                case 2:
                    imagePicker.cropImage((Uri) null);
                    break;
                case 3:
                    imagePicker.cropImage(data.getData());
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and only leaves the activity when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsCallWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Everything after the first colon is parsed by Gson into ImageParams; cut equal to
            // "true" turns cropping on, and the scale and pixel values set the aspect ratio and
            // output size.
            if (url != null && url.startsWith("js-call:")) {
                int index = url.indexOf(":");
                String json = url.substring(index + 1, url.length());
                Gson gson = new Gson();
                jsCallParams = gson.fromJson(json, ImageParams.class);
                if (jsCallParams != null) {
                    imagePicker.getCropConfig().setCropEnabled("true".equals(jsCallParams.getCut()));
                    imagePicker.getCropConfig().setAspectX(jsCallParams.getScalex());
                    imagePicker.getCropConfig().setAspectY(jsCallParams.getScaley());
                    imagePicker.getCropConfig().setOutputX(jsCallParams.getPixelx());
                    imagePicker.getCropConfig().setOutputY(jsCallParams.getPixely());
                    imagePicker.showSourceDialog();
                }
            } else if (url != null && url.startsWith("tel:")) {
                // tel: links are dialled directly with ACTION_CALL instead of being loaded.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                view.getContext().startActivity(intent);
            } else {
                // All other URLs load in this WebView; returning true on every path keeps
                // navigation under this method's control.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Replaces the failed page with empty HTML.
            view.loadData("", "text/html",
                    "utf-8");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    final class AudioJsInterface {
        public AudioJsInterface() {
        }

        /**
         * Called by page JavaScript off the UI thread; the annotation exposes it, and the work is
         * posted to handler.
         */
        @JavascriptInterface
        public void playAudio(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 播放音频文件；已释放的播放器不能再用，每次新建一个
                    mediaPlayer.release();
                    // Each call releases the previous player before building a new one, so only
                    // one clip plays at a time.
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                Log.i("MediaPlayer", "release:" + url);
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.i("MediaPlayer", "prepare complete::" + url);
                                mp.start();
                                Log.i("MediaPlayer", "start:" + url);
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mp.release();
                                return true;
                            }
                        });
                        // prepareAsync returns at once; playback starts in onPrepared, and the
                        // completion and error listeners release the player.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        // If the data source cannot be set, the new player is released and nothing
                        // plays.
                        e.printStackTrace();
                        mediaPlayer.release();
                    }
                }
            });
        }
    }
}
