/*
 * Shows the app's web home page in a JavaScript-enabled WebView with a loading dialog, and routes
 * its one button to the menu. The loading dialog closes on the first page finish. A back press
 * asks for confirmation instead of leaving directly. A self-rescheduling Runnable pairs with
 * updater: once posted to handler, it runs DownloadTask and re-posts itself every 10 seconds.
 */
package com.valnoria.naestrada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ActivitySite extends Activity implements View.OnClickListener {

	private Drawable icon;
	private ProgressDialog pd;
	private WebView webView;
	private Handler handler;
	private TextView title;
    private int contador_tempo = 0;
    private int contador_tempo_aux = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_site);
		// The dialog is indeterminate and cancelable, so the user can close it with back before
		// the page finishes.
		pd = ProgressDialog.show(this, "Carregando ...", "Campus App", true, true);

		webView = (WebView) findViewById(R.id.site);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("https://www.campus-app.example/app/");
		// loadUrl returns before loading ends, so the client set here is in place when the page
		// finishes; having a client also keeps link clicks inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			   @Override
			   public void onPageFinished(WebView view, String url) {
			       // Runs on every page finish, including later navigation; dismissing a dialog
			       // that is already closed has no effect.
			       pd.dismiss();
			   }
		});
		
		final ImageButton btAtualizarCadastro = (ImageButton) findViewById(R.id.btAtualizarCadastro);
		btAtualizarCadastro.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {   
		case R.id.btAtualizarCadastro:
			// Starts the menu on top of this screen without finishing it.
			Intent menu = new Intent(ActivitySite.this, ActivityMenu.class);
            startActivity(menu);
        	break;
		}
	}

	 /**
	  * Catches every exception from updater. If the exception happens before postDelayed, no
	  * further check is scheduled.
	  */
	 private Runnable notification = new Runnable() {
		    @Override
			public void run() {
		        try {
		        	updater();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
		};
	
	
	// Checks for new notifications and schedules the next check in 10 seconds
	public void updater() {

		DownloadTask downloadTask = new DownloadTask(ActivitySite.this);
		downloadTask.execute("the url to the file you want to download");
		

		// Removing pending posts first keeps at most one scheduled check, even if updater is also
		// called from outside the Runnable.
		this.handler.removeCallbacks(this.notification); // para a thread
		// 10000 ms gives one check every 10 seconds.
		this.handler.postDelayed(this.notification, 10000); // chama e inicia o thread

	}	
	
	

    /**
     * Yes/no exit prompt. "Sim" finishes only this activity without ending the process, and "Não"
     * just closes the prompt.
     */
    public void boxOut() {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivitySite.this);
    	alertDialogBuilder.setTitle("Campus App");
    	alertDialogBuilder.setMessage("Você realmente deseja sair?");
    	alertDialogBuilder.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog,int id) {
    		dialog.cancel();
    		ActivitySite.this.finish();
    		}
    	});
 

    	alertDialogBuilder.setNegativeButton("Não",new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog,int id) {
    		dialog.cancel();
    		}
    	});
 

    	AlertDialog alertDialog = alertDialogBuilder.create();
    	alertDialog.show();
    }
	 
	 /**
	  * Exit confirmation: OK finishes this screen and kills the process, and CANCELAR only
	  * dismisses the dialog.
	  */
	 public void sair() {
		 final Dialog dialog = new Dialog(this);
		 dialog.setContentView(R.layout.dialog_sair);
		 dialog.setTitle("SAIR?");
		 Button ok = (Button)dialog.findViewById(R.id.bt_ok);
		 Button cancelar = (Button)dialog.findViewById(R.id.bt_cancelar);
		 cancelar.setText("CANCELAR");
		 ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ActivitySite.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
		 });
		 cancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		 });

		 dialog.show();
	 }
	 
	    @Override
	    public void onBackPressed() {
	        boxOut();    
	    }

}
