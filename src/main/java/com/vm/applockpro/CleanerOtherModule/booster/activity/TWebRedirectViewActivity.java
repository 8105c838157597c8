package com.vm.applockpro.CleanerOtherModule.booster.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.CleanerOtherModule.booster.view.CircleCanvas;
import com.vm.applockpro.R;

public class TWebRedirectViewActivity extends FullscreenActivity {

    private static final String TAG = "TWebViewActivity";
    public static final String webUriString="webUriString";
    private WebView webView;
    public CircleCanvas mCircleCanvas;
    private ScaleAnimation scaleAnimation ;
    /**
     * Counts animation repeats. The circle's colours change on odd counts.
     */
    public int repeatCount = 0;
    private String urlString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browse);
        mCircleCanvas = (CircleCanvas) findViewById(R.id.circle_wait);
        initWebView();
        startScaleAnimation();
    }

    private void startScaleAnimation() {
        // Scales from full size down to a tenth, around the view's centre.
        scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With INFINITE repeats and REVERSE mode, each 1000 ms pass alternates between shrinking
        // and growing, so onAnimationRepeat fires every second.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Repeats 1, 3 and 5 come at the end of the shrink passes, when the circle is
                // smallest. So the colour changes once per full two-second cycle, while the circle
                // is hard to see.
                repeatCount++;
                if (repeatCount%2!=0) {
                    mCircleCanvas.setPaintColors();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });

        mCircleCanvas.startAnimation(scaleAnimation);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_brower);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Passing true also deletes cached files on disk, so each visit starts with no cached
        // pages.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
        }
        webView.setWebViewClient(new TWebViewClient());


        // A URL is required. With no Intent or an empty extra, the activity finishes without
        // loading anything.
        final Intent intent = getIntent();
        if (intent != null) {
            urlString = intent.getStringExtra(webUriString);
            if (!TextUtils.isEmpty(urlString)) {
                webView.loadUrl(urlString);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }
    class TWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v(TAG, TAG + " onPageStarted url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Cancelling stops the load on any certificate error instead of going on with the page.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(TAG, TAG + " shouldOverrideUrlLoading url:" + url);

            if (!TextUtils.isEmpty(url) && url.startsWith("market://")) {
                if (TCommonUtils.isInstalled(TWebRedirectViewActivity.this, "com.android.vending")) {
                    try {
                        TCommonUtils.startGooglePlayByMarketUrl(url, getApplicationContext());
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                }

                finish();
                return true;
            }

            return false;

        }
    }




    /**
     * hold keeps the screen being returned to in place while this screen fades out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


    /**
     * Clears the circle's animation and cancels the endless ScaleAnimation so that its listener
     * stops firing. Any error during this teardown is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mCircleCanvas.clearAnimation();
            if (scaleAnimation != null) {
                scaleAnimation.cancel();
                scaleAnimation = null;
            }
        } catch (Throwable e) {
        }
    }


}
