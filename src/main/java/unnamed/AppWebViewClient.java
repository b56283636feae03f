/*
 * Sends each link the page follows back into the MyWebView it was built with, so navigation stays
 * in the app.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivono.maker.lites.views.MyWebView;

/**
 * Opens every link inside the web view.
 */
public class AppWebViewClient extends WebViewClient {
    private final MyWebView webView;

    public AppWebViewClient(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the WebView's own load of url, so the page changes only through
        // webView.setLoadurl.
        webView.setLoadurl(url);
        return true;
    }
}
