package com.valnoria.naestrada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Not a test: the README's start command runs the app under Robolectric with it, doing Android's
 * part. It starts the manifest's launcher entry, then each activity that the app starts and each
 * service that it starts, runs the main looper for about 25 seconds, and prints each screen shown
 * and each notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication android = shadowOf(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> vistas = new ArrayList<>();
		Intent tela = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (long fim = System.currentTimeMillis() + 25000; System.currentTimeMillis() < fim; ) {
			for (; tela != null; tela = android.getNextStartedActivity()) {
				System.out.println("screen: " + tela.getComponent().getShortClassName());
				Robolectric.buildActivity(Class.forName(tela.getComponent().getClassName()).asSubclass(Activity.class), tela).setup();
			}
			for (Intent servico; (servico = android.getNextStartedService()) != null; ) {
				System.out.println("service: " + servico.getComponent().getShortClassName());
				Robolectric.buildService(Class.forName(servico.getComponent().getClassName()).asSubclass(Service.class), servico).create().startCommand(0, 1);
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (!vistas.contains(n)) {
					vistas.add(n);
					System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
				}
			}
		}
	}

}
