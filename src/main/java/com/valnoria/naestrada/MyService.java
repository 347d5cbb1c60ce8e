/*
 * Runs a DownloadTask as soon as the service is created and again every 10 seconds, the runnable
 * rescheduling itself on a Handler made with the service; binding is refused by returning null.
 */
package com.valnoria.naestrada;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class MyService extends Service {

	private Handler handler = new Handler();

	private Runnable notification = new Runnable() {
		@Override
		public void run() {
			new DownloadTask(MyService.this).execute();
			handler.postDelayed(this, 10000); // checks again in 10 seconds
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		notification.run();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Dropping the pending run ends the cycle; otherwise tasks would keep starting after the
		// service is destroyed.
		handler.removeCallbacks(notification);
		super.onDestroy();
	}

}
