/*
 * Loads a privacy page into a WebView inside a dialog and shows the dialog only once that page has
 * finished loading, if the host activity is not finishing. Below the page, two tappable spans open
 * the privacy and user-agreement pages, whose addresses come from shared preferences with built-in
 * fallbacks. The agree and close buttons only forward to the PrivacyListener. Dismissing is left
 * to the caller.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.device.DeviceInfoStore;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.utils.NavigationHelper;
import com.zalvabex.kuaileshua.widget.BaseWebView;

/**
 * 隐私弹窗
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener{
    private String url;
    private PrivacyListener listener;
    private Context context;
    /**
     * Kept so onPageFinished can check that the activity is not finishing before calling show.
     */
    private final Activity activity;
    private BaseWebView webView;
    private TextView agreeButton;
    private TextView closeButton;
    private TextView linkText;
    private boolean closing = false;

    public PrivacyDialog(@NonNull Activity activity, String url, PrivacyListener listener) {
        super(activity, R.style.dialog_custom);
        this.activity = activity;
        this.listener = listener;
        setContentView(R.layout.dialog_privacy_llk);
        setCanceledOnTouchOutside(false);
        this.url = url;
        this.context = activity;
        initViews();
        // Loading starts during construction. The page-finished callback shows the dialog, so
        // callers need not call show themselves.
        loadPage();
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    private void initViews() {
        agreeButton = findViewById(R.id.agree_button);
        closeButton = findViewById(R.id.close_button);

        linkText = findViewById(R.id.tv_privacy_link);
        // webview属性
        webView = findViewById(R.id.privacy_webview);
        WebSettings settings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局三种方式
        settings.setSupportZoom(false);  //不支持缩放
        settings.setBuiltInZoomControls(true);  //设置启用内置的缩放控件
        settings.setUseWideViewPort(true);// 缩放至屏幕的大小
        settings.setSupportMultipleWindows(false);//不支持多窗体
        settings.setAppCacheEnabled(true); //加载H5页面设置缓存
        settings.setDomStorageEnabled(true);//设置DOM Storage可用
        settings.setGeolocationEnabled(true);//启用定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓存可用最大大小
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);//插件按需加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
        settings.setBlockNetworkImage(false);//不阻止加载网络图片
        // Returning true consumes the long press, so the WebView's default long-press handling
        // such as text selection does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Showing a dialog for a finishing activity can throw, hence the check before
                // show.
                if (activity != null && !activity.isFinishing() ) {
                    show();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截页面内的所有跳转
                return true;
            }
        });
        agreeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        initAgreementText();
    }

    private void initAgreementText() {
        SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
        // The span offsets below depend on this exact text. Any edit to it means recounting them.
        linkBuilder.append("您可阅读《隐私政策》和《用户协议》了解详细信息，如您同意，请点击“同意”允许我们调用相关权限");

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The stored preference wins. The fallback address is used only when the key is
                // absent.
                String url = DeviceInfoStore.getInstance().getSharedPreferences().getString("SP_URL_PRIVACY",
                        "http://toolapi.example/agreement/privacy?sysname=kuaileshua");

                // The cast holds because the constructor assigns the activity to context.
                NavigationHelper.getInstance().openWebView((Activity) context,url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling, then the color is replaced with
                // color_f4.
                ds.setColor(context.getResources().getColor(R.color.color_f4));
            }
        };
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = DeviceInfoStore.getInstance().getSharedPreferences().getString("SP_URL_AGREEMENT",
                        "http://toolapi.example/agreement/userAgreement?sysname=kuaileshua");
                NavigationHelper.getInstance().openWebView((Activity) context,url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_f4));
            }
        };
        // Offsets 4 to 10 cover 《隐私政策》, opening bracket at index 4 and closing at 9. Offsets 11 to
        // 17 cover 《用户协议》. End indexes are exclusive.
        linkBuilder.setSpan(privacySpan, 4, 10, 0);
        linkBuilder.setSpan(agreementSpan, 11, 17, 0);
        // LinkMovementMethod is what makes the ClickableSpans react to taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setText(linkBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. With a null listener both buttons do nothing, and neither path
        // dismisses the dialog here.
        if (view.getId() == R.id.agree_button) {
            if (listener != null){
                listener.onAgree();
            }
        } else if (view.getId() == R.id.close_button) {
            if (listener != null){
                listener.onCloseClick();
            }
        }
    }

    public interface PrivacyListener{
        void onAgree();
        void onCloseClick();
    }

}
