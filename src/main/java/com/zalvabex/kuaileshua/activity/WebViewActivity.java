/*
 * Shows a page in a BaseWebView with JavaScript enabled, taking its address from the intent's
 * bundle extra.
 */
package com.zalvabex.kuaileshua.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.widget.BaseWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页界面（用户协议、隐私政策）：地址在 extra "webViewBundle" 的 "loadUrl" 中
 */
@ContentView(R.layout.activity_webview_layout)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("webViewBundle");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing the link
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Without the bundle nothing is loaded and the view stays blank.
        if (bundle != null) {
            webView.loadUrl(bundle.getString("loadUrl", ""));
        }
    }
}
