/*
 * Posts a notification that opens the given intent's activity when tapped and then removes itself.
 * Posting again with the same id replaces the earlier one, and FLAG_UPDATE_CURRENT lets the shared
 * request code 0 pending intent carry the newest intent's extras.
 */
package libs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Notificacao {

	public static void criaNotificacaoAtual(Context context, Intent intent, int icone, String titulo, String texto, int id) {
		PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(context)
				.setSmallIcon(icone)
				.setContentTitle(titulo)
				.setContentText(texto)
				.setContentIntent(p)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, n);
	}

}
