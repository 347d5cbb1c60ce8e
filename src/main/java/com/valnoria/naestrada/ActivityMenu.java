/*
 * Main menu that routes each of seven image buttons to a screen. Five open ActivityApp with a page
 * address in the "url" extra, one opens the profile form ActivityCadastro, and the close button
 * finishes this screen. On creation it goes full-screen, keeps the screen on and checks
 * connectivity, showing a dialog that ends the process when offline. The remaining methods are
 * dialog and lookup helpers that do not depend on the menu's flow.
 */
package com.valnoria.naestrada;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import libs.Internet;
import libs.ScreenSize;

public class ActivityMenu extends Activity implements View.OnClickListener {

	private EditText nome, cpf, celular, cidade, email, escola;
	private Spinner curso1, curso2;
	private Drawable icon;
	private ProgressDialog pd;
	/**
	 * Becomes true only when Internet.isOnline succeeds during onCreate.
	 */
	private boolean conectado = false;
	private boolean waiting = false;
	private WebView webView;
	private Handler myHandler;
	private WifiManager.WifiLock wifiLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, as Android rejects feature requests made after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Keeps the display awake for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// While this screen is in front, the hardware volume keys control media volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_menu);
		new ScreenSize(ActivityMenu.this);
		// When offline, the dialog is shown but the buttons below are still bound behind it.
		if (Internet.isOnline(ActivityMenu.this)) {
			conectado = true;
		} else {
			boxInternet();
		}
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The lock is created in full Wi-Fi mode under the tag "mylock" and kept in wifiLock.
		wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		myHandler = new Handler();
		
		// Every button uses this activity as its listener, so each id bound here needs a matching
		// case in onClick.
		final ImageButton btGuia = (ImageButton) findViewById(R.id.btGuia);
		btGuia.setOnClickListener(this);
		final ImageButton btCadastro = (ImageButton) findViewById(R.id.btCadastro);
		btCadastro.setOnClickListener(this);
		final ImageButton btContato = (ImageButton) findViewById(R.id.btContato);
		btContato.setOnClickListener(this);
		final ImageButton btConheca = (ImageButton) findViewById(R.id.btConheca);
		btConheca.setOnClickListener(this);
		final ImageButton btFeira = (ImageButton) findViewById(R.id.btFeira);
		btFeira.setOnClickListener(this);
		final ImageButton btVestibular = (ImageButton) findViewById(R.id.btVestibular);
		btVestibular.setOnClickListener(this);
		final ImageButton btFechar = (ImageButton) findViewById(R.id.btFechar);
		btFechar.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from any view whose id has no case are ignored.
		switch(v.getId()) {
		case R.id.btGuia:
			// Each page button starts ActivityApp with only the page address under the extra key
			// "url".
			Intent guia = new Intent(this, ActivityApp.class);
			guia.putExtra("url", "https://www.campus-app.example/app/guia");
			startActivity(guia);
			break;
		case R.id.btCadastro:
			// Opens the profile form; submitting there leads on to ActivitySite.
			Intent cadastro = new Intent(this, ActivityCadastro.class);
			startActivity(cadastro);
			break;
		case R.id.btConheca:
			Intent conheca = new Intent(this, ActivityApp.class);
			conheca.putExtra("url", "https://www.campus-app.example/app/campus");
			startActivity(conheca);
			break;
		case R.id.btContato:
			Intent contato = new Intent(this, ActivityApp.class);
			contato.putExtra("url", "https://www.campus-app.example/app/contato");
			startActivity(contato);
			break;
		case R.id.btVestibular:
			Intent vestibular = new Intent(this, ActivityApp.class);
			vestibular.putExtra("url", "https://www.campus-app.example/vestibular/");
			startActivity(vestibular);
			break;
		case R.id.btFeira:
			Intent feira = new Intent(this, ActivityApp.class);
			feira.putExtra("url", "https://www.campus-app.example/app/feira");
			startActivity(feira);
			break;
        case R.id.btFechar:
        	// Only this screen is finished, so the user returns to whichever activity started it,
        	// such as ActivitySite.
        	this.finish();
            break;
		}
		
		
	}
	
	 /**
	  * Alert with a single OK button that finishes this activity and ends the process, so the app
	  * cannot be used offline.
	  */
	 public void boxInternet() {
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityMenu.this);
	    	alertDialogBuilder.setTitle("Atenção!");
	    	alertDialogBuilder.setMessage("É necessário estar conectado a internet para abrir o aplicativo.");
	    	alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int id) {
	    		dialog.cancel();
	    		ActivityMenu.this.finish();
	    		// Ending the process also closes every other activity of the app, not just the
	    		// menu.
	    		android.os.Process.killProcess(android.os.Process.myPid());
	    		}
	    	});
	 

	    	AlertDialog alertDialog = alertDialogBuilder.create();
	    	alertDialog.show();
	    }
	 
	 /**
	  * Shows a custom message dialog titled "Internet:" with the given text; its only button
	  * dismisses it.
	  */
	 public void internett(String msg) {
		 final Dialog dialog = new Dialog(this);
		 dialog.setContentView(R.layout.dialog_message);
		 dialog.setTitle("Internet:");
			
		 TextView texto = (TextView)dialog.findViewById(R.id.texto);
		 texto.setText(msg);
		
		 Button ok = (Button)dialog.findViewById(R.id.bt_ok);
		 
		 ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		 });

		 dialog.show();
	 }
	 
	 /**
	  * Exit confirmation: the OK button finishes this screen and kills the process, and CANCELAR
	  * only dismisses the dialog.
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
					ActivityMenu.this.finish();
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
	

	
	/**
	 * Reports whether a service with the class name of MyService is in the running services list.
	 */
	private boolean isMyServiceRunning() {
	    	ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (MyService.class.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
    }

	/**
	 * Returns the position of the first item whose text equals myString while ignoring case, or 0
	 * when none does; a null myString never matches.
	 */
	private int getSpinnerIndex(Spinner spinner, String myString){

		int index = 0;

		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
				index = i;
				break;
			}
		}
		return index;
	} 
	
}
