package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brivono.maker.lites.views.MyWebView;

/**
 * Moves the web view's progress bar, when it has one, with the load; hides it when done.
 */
public class AppWebChromeClient extends WebChromeClient {
    private final MyWebView webView;

    public AppWebChromeClient(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = MyWebView.getProgressBar(webView);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
