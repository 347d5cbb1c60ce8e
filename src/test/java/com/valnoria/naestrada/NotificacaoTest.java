/*
 * Tests the notification path: MainActivity starting MyService, whose DownloadTask reads
 * ServidorDeTeste's reply and posts a notification, and the replies DownloadTask must turn down.
 * Work the task hands back to the main thread runs only when the main looper is idled, so each
 * check idles it before reading the notifications.
 */
package com.valnoria.naestrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import libs.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void serviceStartedByTheAppPostsTheServersNotification() throws Exception {
		try (ServidorDeTeste servidor = new ServidorDeTeste()) {
			servidor.resposta = "7-Aviso-Texto-t--";
			Robolectric.buildActivity(MainActivity.class).setup();
			Intent iniciado = shadowOf(app).getNextStartedService();
			assertEquals(MyService.class.getName(), iniciado.getComponent().getClassName());
			ServiceController<MyService> servico = Robolectric.buildService(MyService.class, iniciado).create().startCommand(0, 1);

			List<Notification> postadas = shadowOf(nm).getAllNotifications();
			// Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper
			// each round so the task's main-thread completion can post.
			for (int i = 0; i < 200 && postadas.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				postadas = shadowOf(nm).getAllNotifications();
			}
			assertEquals(1, postadas.size());
			Notification n = postadas.get(0);
			assertEquals("Aviso", n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("Texto", n.extras.getString(Notification.EXTRA_TEXT));
			// Tapping the notification must open ActivitySite.
			assertEquals(ActivitySite.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			servico.destroy();
		}
	}

	/**
	 * Clears earlier notifications, serves the given reply and waits up to 10 seconds for one
	 * DownloadTask's background work. It then idles the looper so the task's completion runs, and
	 * returns the first posted title, or null when nothing was posted.
	 */
	private String titulo(ServidorDeTeste servidor, String resposta) throws Exception {
		nm.cancelAll();
		servidor.resposta = resposta;
		new DownloadTask(app).execute().get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> postadas = shadowOf(nm).getAllNotifications();
		return postadas.isEmpty() ? null : postadas.get(0).extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void downloadTaskRules() throws Exception {
		try (ServidorDeTeste servidor = new ServidorDeTeste()) {
			// Expected, in order: nothing without a stored user; a post for a user in Vale Verde
			// when the "f" reply names Vale Verde; nothing when it names Pedra Alta, when number 8
			// comes again even with "t", for an empty reply, or for one cut short after "t".
			assertNull(titulo(servidor, "5-Aviso-Texto-f-Vale Verde-"));
			DbAdapter db = new DbAdapter(app).open();
			db.inserirUSUARIO("Maria", "", "", "maria@exemplo.com", "", "Vale Verde", "Biologia", "");
			db.close();
			assertEquals("Aviso", titulo(servidor, "8-Aviso-Texto-f-Vale Verde-"));
			assertNull(titulo(servidor, "9-Aviso-Texto-f-Pedra Alta-"));
			assertNull(titulo(servidor, "8-Outro-Texto-t--"));
			assertNull(titulo(servidor, ""));
			assertNull(titulo(servidor, "10-Aviso-Texto-t"));
		}
	}

}
