/*
 * Shows, on a screen with no title bar, the page whose address arrives in the launching intent's
 * "url" extra, in a WebView with JavaScript enabled. The activity is its own click listener and
 * closes when btFechar is tapped.
 */
package com.valnoria.naestrada;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class ActivityApp extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app);

		WebView webView = (WebView) findViewById(R.id.site);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links the page follows load inside this WebView rather than in
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		final ImageButton btFechar = (ImageButton) findViewById(R.id.btFechar);
		btFechar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btFechar:
			this.finish();
			break;
		}
	}

}
