package com.prirofen.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

/**
 * Shows one web page (a store page or a banner link) with its title and a loading bar.
 */
public class WebViewActivity extends BaseActivity {

    WebView mWebView;
    TextView textView;
    ProgressBar progressBar;

    private String title;
    private String url;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Callers may pass the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initVariables() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        textView.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void loadData() {
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
