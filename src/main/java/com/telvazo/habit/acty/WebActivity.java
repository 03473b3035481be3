/*
 * Shows a web page whose title and address come from Application.tempSoupTitle and tempSoupUrl,
 * which must be set before this screen starts.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;

/**
 * 网页：Application.tempSoupTitle、tempSoupUrl
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_web);
        Util.setStatusBarColor(this, R.color.white);

        ((TextView) findViewById(R.id.title)).setText(Application.tempSoupTitle);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        WebView web = findViewById(R.id.web);
        // 链接在本页打开，不跳到浏览器
        web.setWebViewClient(new WebViewClient());
        // With no url the page stays blank, but the title and back button still work.
        if (Application.tempSoupUrl != null) {
            web.loadUrl(Application.tempSoupUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause to track the visible period of the page.
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }
}
