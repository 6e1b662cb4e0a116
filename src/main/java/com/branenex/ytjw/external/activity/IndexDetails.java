/*
 * Opens one news item. It records the newsId in the local news table through ShareVar.db, which
 * must already be open. It then loads the server's detail page for that item and the current
 * ShareVar.UserName into a WebView. A comment button passes the same newsId on to CommentActivity,
 * and items of newsType "2" also get a button that opens XianSuoDetails.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;

/**
 * 新闻详情：extras newsId、newsType；打开即记为已读，可查看评论，线索类新闻("2")可进入线索征集
 */
public class IndexDetails extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index_details);
		// Declared final because the comment button's listener captures it.
		final String newsId = getIntent().getStringExtra("newsId");
		String newsType = getIntent().getStringExtra("newsType");

		((TextView) findViewById(R.id.title)).setText("信息详情");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 记为已读，新闻列表中标题变灰
		ShareVar.db.execSQL("insert or ignore into news(detailid) values(?)", new Object[] { newsId });

		WebView webview = (WebView) findViewById(R.id.webview);
		// With a plain WebViewClient set, links on the page load inside this WebView instead of
		// opening an outside browser.
		webview.setWebViewClient(new WebViewClient());
		// For example, newsId 42 and UserName abc request URL +
		// "news/detail.do?newsid=42&nameen=abc".
		webview.loadUrl(ShareVar.URL + "news/detail.do?newsid=" + newsId + "&nameen=" + ShareVar.UserName);

		findViewById(R.id.txt_pl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexDetails.this, CommentActivity.class);
				intent.putExtra("newsId", newsId);
				startActivity(intent);
			}
		});
		View xiansuo = findViewById(R.id.btn_in);
		// Comparing from the literal side also handles a missing newsType extra (null); in any
		// other case the button keeps the visibility set in the layout.
		if ("2".equals(newsType)) {
			xiansuo.setVisibility(View.VISIBLE);
			xiansuo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(IndexDetails.this, XianSuoDetails.class));
				}
			});
		}
	}
}
