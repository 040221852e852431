/*
 * Shows one of three help pages in an embedded WebView, chosen by an integer carried in the
 * launching intent. startActivity puts the type into the intent and slides the screen in. onCreate
 * reads the type back and inflates the layout, then loadWebView joins a base address chosen by
 * server mode with a per-type path and sets the matching title. Link taps stay inside the same
 * WebView, and both the close button and back navigation finish with the reverse slide.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.utils.AppConfiguration;
import com.torsarix.musico.utils.Constants;
import com.torsarix.musico.utils.ContextHolder;
import com.torsarix.musico.utils.MusicoLog;

public class WebViewActivity extends BaseActivity {

	/**
	 * These constants are private, so callers of startActivity pass the raw values 0, 1 or 2.
	 */
	private final int TYPE_NOTICE = 0;
	private final int TYPE_FAQ = 1;
	private final int TYPE_PRIVACY_POLICY = 2;

	private WebView webView;
	private View.OnClickListener closeClickListener;

	private ImageButton closeButton;
	private TextView titleTxt;

	/**
	 * Any exception while launching is logged and swallowed, so a failed start leaves the caller's
	 * screen as it was.
	 */
	public static void startActivity(Activity activity, int webViewType) {
		try {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("webviewType", webViewType);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		} catch (Exception e) {
			MusicoLog.e("Musico - WebViewActivity", "exception : " + e.toString());
		}
	}

	/**
	 * Stays TYPE_NOTICE when the intent is null or has no "webviewType" extra.
	 */
	private int webViewType = TYPE_NOTICE;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MusicoLog.d("Musico - WebViewActivity", "onCreate()");

		// 1. get bundle from intent
		Intent intent = getIntent();
		if(intent != null) {
			webViewType = intent.getIntExtra("webviewType", webViewType);
		}

		// 2. update view
		setContentView(R.layout.activity_webview);
		loadWebView();
	}

	private void loadWebView() {
		webView = findViewById(R.id.webview_view);
		closeButton = findViewById(R.id.webview_close_btn);
		titleTxt = findViewById(R.id.webview_title_txt);

		webView.getSettings().setJavaScriptEnabled(true);
		String baseUrl;
		int serverMode = AppConfiguration.getServerMode(ContextHolder.getContext());
		// The development host is used only when the stored mode equals DEV_SERVER_MODE; any other
		// mode gets the regular host.
		if(serverMode == Constants.Configurations.DEV_SERVER_MODE)baseUrl = "http://dev-api.example:10010/";
		else
			baseUrl = "http://api.example:8080/";
		// For a type outside 0 to 2 this stays empty, so only the base address is loaded and no
		// title is set.
		String url = "";

		if(webViewType == TYPE_NOTICE) {
			titleTxt.setText(R.string.settings_notice);
			url = "notice/notice.html";
		} else if(webViewType == TYPE_FAQ)
		{
			titleTxt.setText(R.string.settings_faq);
			url = "faq/faq.html";
		} else if(webViewType == TYPE_PRIVACY_POLICY) {
			titleTxt.setText(R.string.settings_privacy_policy);
			url = "privacypolicy/privacypolicy.html";
		}

		webView.loadUrl(baseUrl + url);
		webView.setWebViewClient(new UrlLoadWebViewClient());
		setupCloseButton();
	}

	private void setupCloseButton() {
		closeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int viewId = view.getId();
				MusicoLog.d("Musico - WebViewActivity", "onClick(). viewId : " + viewId);
				switch (viewId) {
					case R.id.webview_close_btn:
						onBackPressed();;
						break;
				}
			}
		};
		closeButton.setOnClickListener(closeClickListener);
	}

	/**
	 * Finishes with the mirror of the opening slide animation; the close button also ends up here.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	private class UrlLoadWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			  return true;
		    }
	}

}
