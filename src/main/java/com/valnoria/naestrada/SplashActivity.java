/*
 * Shows no screen of its own: on creation it opens MainActivity and finishes itself, so it leaves
 * the back stack.
 */
package com.valnoria.naestrada;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class SplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

}
