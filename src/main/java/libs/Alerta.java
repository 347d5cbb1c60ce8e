/*
 * Shows the given text in a short-duration toast.
 */
package libs;

import android.content.Context;
import android.widget.Toast;

public class Alerta {

	public static void tost(Context context, String texto) {
		Toast.makeText(context, texto, Toast.LENGTH_SHORT).show();
	}

}
