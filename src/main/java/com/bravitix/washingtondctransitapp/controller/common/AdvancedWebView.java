/*
 * The constructor installs one inner WebViewClient through super, and the overridden
 * setWebViewClient only stores a client. The inner client therefore stays installed: it tells the
 * listener first and then forwards each callback to the stored client. loadUrl records the host
 * that shouldOverrideUrlLoading compares links against. setListener also installs the download
 * listener.
 */
package com.bravitix.washingtondctransitapp.controller.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * A WebView that sends its extra HTTP headers with every loadUrl and tells a Listener about page
 * starts, finishes, errors, downloads and links to another host. A client given to
 * setWebViewClient still gets every call.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Headers once added stay in use for every later loadUrl.
     */
    private final HashMap<String, String> mHttpHeaders = new HashMap<>();
    private Listener mListener;
    private WebViewClient mCustomWebViewClient;
    /**
     * Host of the last non-null url passed to loadUrl; null before the first one.
     */
    private String mHost;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is needed here because this class's own setWebViewClient only stores the client
        // and would never install this one.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another host than the page loaded through loadUrl goes to the listener
                // instead of this view.
                String host = Uri.parse(url).getHost();
                // Example: with a page loaded from "a.org", a link to "b.org" goes to the
                // listener, returns true and never reaches the stored client, while "A.ORG" stays
                // in the view. Without a listener, before the first loadUrl, or for a url with no
                // host, the link falls through.
                if (mListener != null && mHost != null && host != null && !host.equalsIgnoreCase(mHost)) {
                    mListener.onExternalPageRequest(url);
                    return true;
                }
                if (mCustomWebViewClient != null) {
                    return mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
                }
                // false lets the WebView load the url itself.
                return false;
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        mListener = listener;
        // The download listener reads mListener when a download starts, so a later setListener
        // call changes who is told.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (mListener != null) {
                    // guessFileName builds the name from the content disposition, the url and the
                    // mime type.
                    mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                            mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client is not installed; the inner client calls it after the listener.
        mCustomWebViewClient = client;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        if (url != null) {
            // The host is recorded before loading so that links on the new page are compared
            // against it; a null url keeps the previous host.
            mHost = Uri.parse(url).getHost();
        }
        // The header form is used only when at least one header was added.
        if (mHttpHeaders.size() > 0) {
            super.loadUrl(url, mHttpHeaders);
        } else {
            super.loadUrl(url);
        }
    }
}
