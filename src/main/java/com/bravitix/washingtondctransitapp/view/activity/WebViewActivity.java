/*
 * Shows a privacy policy page in an AdvancedWebView under a title bar with a back area and a
 * progress bar. Two web views get the same settings and each a WebViewClient that hides the
 * progress bar when a page finishes. Both clients return true for every link, so tapped links
 * never load. The first view loads TEST_PAGE_URL and then a fixed page, while the second stays
 * hidden. The activity is set as listener on both views, but its listener callbacks do nothing.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.AdvancedWebView;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

public class WebViewActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    /**
     * Public and static, so another class can assign it before starting this activity, and the
     * value is shared by every instance.
     */
    public static String TEST_PAGE_URL;
    public static String TEST_PAGE_URL_2;

    String tag = "WebViewActivity";
    String Title;
    TextView tv_title;
    AdvancedWebView mWebView, mWebView_2;
    ProgressBar progress;
    LinearLayout signup;
    RelativeLayout rl_back;
    TextView service_alert, closure_alert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        mWebView_2 = (AdvancedWebView) findViewById(R.id.webview_2);
        progress = (ProgressBar) findViewById(R.id.progress);
        signup = (LinearLayout) findViewById(R.id.signup);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        service_alert = (TextView) findViewById(R.id.service_alert);
        closure_alert = (TextView) findViewById(R.id.closure_alert);


        tv_title.setText("Privacy Policy");

        // Only the first view is ever shown here. The second is set up but nothing loads into it.
        mWebView_2.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        mWebView.setListener(this, this);
        mWebView.setGeolocationEnabled(false);
        // Mixed content and third-party cookies are allowed, so an HTTPS page here may pull in
        // HTTP resources and set cookies for other sites.
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);

        mWebView.setThirdPartyCookiesEnabled(true);


        mWebView_2.setListener(this, this);
        mWebView_2.setGeolocationEnabled(false);
        mWebView_2.setMixedContentAllowed(true);
        mWebView_2.setCookiesEnabled(true);

        mWebView_2.setThirdPartyCookiesEnabled(true);
        mWebView_2.addHttpHeader("X-Requested-With", "okay");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Nothing in this activity shows the progress bar again, so it stays hidden after
                // the first page that finishes.
                progress.setVisibility(View.GONE);
                Utils.e(tag + "79", "" + url);

            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.e(tag + "94", "" + url);
                // Returning true tells the WebView not to load the URL, and nothing else loads it,
                // so links stay on the current page.
                return true;
            }

        });

        mWebView_2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                progress.setVisibility(View.GONE);
                Utils.e(tag + "79", "" + url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.e(tag + "109", "" + url);
                return true;
            }

        });


        // The header is added before either load below, so it goes out with both requests from
        // this view.
        mWebView.addHttpHeader("X-Requested-With", "");
        mWebView.loadUrl(TEST_PAGE_URL);



        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        // This second load starts right after the TEST_PAGE_URL load and replaces it, so the fixed
        // page is the one that stays.
        mWebView.loadUrl("http://www.appsite.example/blog/dc-metro-privacy-policy/");

    }

    /**
     * Back goes through the default handling and then also calls finish, so the screen always
     * closes and web history is not walked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * These AdvancedWebView.Listener callbacks are required by the interface. Their empty bodies
     * mean page errors, downloads and external page requests have no effect here.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }


}
