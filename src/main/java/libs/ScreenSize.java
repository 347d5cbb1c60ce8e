/*
 * Reads the activity's display width and height in pixels into private fields, once, at
 * construction.
 */
package libs;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {

	private int largura, altura;

	public ScreenSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		largura = metrics.widthPixels;
		altura = metrics.heightPixels;
	}

}
