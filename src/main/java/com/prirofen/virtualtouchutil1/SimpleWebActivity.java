package com.prirofen.virtualtouchutil1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirofen.virtualtouchutil.R;

/**
 * Plain web page for the tool's help and tutorial links. The address is handed over in the static
 * mAddress, set by the caller before each start; the "title" extra names the page. Callers open the
 * page at once with the title and start it again once the address is known: the page is singleTop,
 * so that second start loads the address into the page already shown.
 */
public class SimpleWebActivity extends Activity {

    public static String mAddress;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        TextView titleView = (TextView) findViewById(R.id.title);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setText(title);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(mAddress)) {
            mWebView.loadUrl(mAddress);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!TextUtils.isEmpty(mAddress)) {
            mWebView.loadUrl(mAddress);
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
