/*
 * Shows the traffic-violation query as a web page inside the app, with JavaScript, zoom controls
 * and a wide viewport turned on. The inner client hands every link the page opens to another app
 * when one can take it. After each page load it scrolls to fixed offsets so the relevant part of
 * the page is in view.
 */
package com.branenex.ytjw.external.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branenex.ytjw.external.R;

public class Wzcx extends ActivitySupport{
	private Newview webview;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("违章查询");
		//返回带显示按钮
		TextView btn_left = (TextView)this.findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			finish();
			      }
		   });
		webview = (Newview)findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		
		// `setInitialScale` takes a percentage, so 250 opens the page at 2.5 times its size.
		webview.loadUrl("http://www.ytjj.gov.cn/html/");
		// 启用javascript
		webSettings.setJavaScriptEnabled(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 启用内置缩放装置
		webSettings.setBuiltInZoomControls(true);
		// 启用宽视口
		webSettings.setUseWideViewPort(true);
		// 初始缩放比例
		webview.setInitialScale(250);

		webview.setWebViewClient(new HelloWebViewClient());
	}// 重写WebViewClient
	/**
	 * Intercepts navigation and page events for the view set up in `onCreate`.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		// 重写shouldOverride Url Loading方法
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);

			Intent iten = new Intent(Intent.ACTION_VIEW, uri);
			iten.addCategory(Intent.CATEGORY_BROWSABLE);

			// If no app can open the link, returning false lets the view load it in place, so the
			// user is not left on a dead tap.
			try {
				startActivity(iten);
			} catch (ActivityNotFoundException e) {
				return false; // 没有应用能打开这个链接，留在本页
			}
			return true;
		}

		
		@Override
		public void onPageFinished(WebView view, String url) {
			// One specific page gets a larger scroll offset and is re-scaled to 70 percent. Every
			// other page scrolls to 1500.
			if(url.equals("http://cx.ytjj.gov.cn:9081/ytjjvio/seekfxc.jsp")){
				view.scrollTo(0,1700);
				webview.setInitialScale(70);
			}else{
				view.scrollTo(0, 1500);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
			// Scrolls once at load start as well, so the view is already moved before
			// `onPageFinished` applies the final offset.
			view.scrollTo(0, 1500);
			
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
}
