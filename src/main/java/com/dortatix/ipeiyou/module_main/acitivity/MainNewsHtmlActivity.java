/*
 * Shows a detail page built from three intent extras: a title, a content string, and a showContent
 * flag that chooses how the string is used. When showContent is true or absent, the string is set
 * as plain text and the web view is hidden. When it is false, the string is loaded as a URL and
 * the text view is hidden.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Description: 网页或文字内容：content 为网址时打开网页（showContent 为 false），否则显示文字
 */
public class MainNewsHtmlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_news_html);

        String content = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        boolean showContent = getIntent().getBooleanExtra("showContent", true);

        TextView tv_title = findViewById(R.id.tv_title);
        // A missing title extra falls back to the fixed heading rather than leaving the view
        // empty.
        tv_title.setText(title != null ? title : "消息详情");

        WebView wv_content = findViewById(R.id.wv_content);
        TextView tv_content = findViewById(R.id.tv_content);
        if (showContent) {
            wv_content.setVisibility(View.GONE);
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
            wv_content.loadUrl(content);
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
