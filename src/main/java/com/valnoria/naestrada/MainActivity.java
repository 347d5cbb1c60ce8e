/*
 * Runs the launch-time registration screen. onCreate sets up a full-screen, always-on window and
 * checks connectivity, showing a blocking exit dialog when offline. It also creates a Wi-Fi lock
 * and starts MyService when it is not already running. It then reads the local database, and if a
 * user is already stored it opens ActivitySite and finishes. Otherwise the registration button
 * checks the name and email, stores the user locally, sends the same data as a query string
 * through UrlCallTask, and opens ActivitySite. The back key asks for confirmation through boxOut.
 */
package com.valnoria.naestrada;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import libs.Alerta;
import libs.DbAdapter;
import libs.Internet;
import libs.ScreenSize;

public class MainActivity extends Activity implements OnClickListener{
	private ProgressDialog pd;
	private WebView webView;
	private EditText nome,email;
	private Spinner curso;
	private boolean waiting=false;
	private Handler myHandler;
	private Drawable icon;
	/**
	 * Created once in onCreate in full Wi-Fi mode.
	 */
	private WifiLock wifiLock;
	/**
	 * Set to true only when Internet.isOnline reports a connection during onCreate; otherwise it
	 * stays false while the exit dialog shows.
	 */
	private boolean conectado=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Makes the hardware volume keys control the media stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.activity_main);	

		new ScreenSize(this);//captura tamanho de tela

		// boxInternet only shows a dialog, so the rest of onCreate still runs when offline.
		if (Internet.isOnline(this)) {
			conectado=true;
		}
		else{ 
			boxInternet();
		}	

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

		myHandler=new Handler();

		// The database is opened and closed around this single check of whether a user is stored.
		DbAdapter  dbHelper = new DbAdapter(getApplicationContext());//Criar Banco Interno
		dbHelper.open();
		boolean usuario=dbHelper.isUSUARIO();
		dbHelper.close();

		// startService is called only when MyService's class name is absent from the
		// running-services list.
		if (!isMyServiceRunning())
		{ //se o servico nao estiver rodando, inicia
			Intent it=new Intent(this,MyService.class);	
			startService(it);
		}

		// finish() does not return from onCreate, so the view lookups below still run before the
		// activity closes.
		if (usuario) {	
			Intent site = new Intent(this, ActivitySite.class);
			startActivity(site);
			finish();
		}

		this.nome=(EditText)findViewById(R.id.etNome);
		this.email=(EditText)findViewById(R.id.etEmail);
		this.curso=(Spinner)findViewById(R.id.curso);

		ImageButton btCadastro=(ImageButton)findViewById(R.id.btCadastro); 
		btCadastro.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCadastro:
			String erro="";
			// Each field needs at least three characters, and each failing field appends its own
			// name. If both are short, the message becomes "Preencha corretamente os campos: nome,
			// email,".
			if(nome.getText().toString().length()<3){
				erro+=" nome,";	
			}
			if(email.getText().toString().length()<3){
				erro+=" email,";
			}
		
			if(erro.length()==0){
				DbAdapter  dbHelper = new DbAdapter(getApplicationContext());//Criar Banco Interno
				dbHelper.open();
				// The unused columns get empty strings. String.valueOf turns a null spinner
				// selection into the text "null". The returned id is appended to the success
				// toast.
				long ok=dbHelper.inserirUSUARIO(nome.getText().toString(),"","",email.getText().toString(),"","",String.valueOf(curso.getSelectedItem()),"");
				dbHelper.close();
				Alerta.tost(this, "Cadastro Realizado com sucesso!"+ok);
				
				UrlCallTask urlcall=new UrlCallTask(this);
				
				String dados = "nome="+nome.getText().toString()+"&email="
						+email.getText().toString()+"&curso1="
						+curso.getSelectedItem();
				dados=generate_url(dados);
				urlcall.execute("http://www.valnoria.br/partiuunivates/cadastro?"+dados);

				// MainActivity is not finished here, so pressing back from the site returns to the
				// form.
				Intent site = new Intent(this, ActivitySite.class);
				startActivity(site);
			}
			else{
				erro="Preencha corretamente os campos:"+erro;
				Alerta.tost(this, erro);
			}

			break;
		default:
			break;
		}					
	}

	public void boxOut(){
		// prepare the alert box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		// set the message to display
		alertbox.setTitle("Na Estrada");
		alertbox.setMessage("Você realmente deseja sair?");

		// set a positive/yes button and create a listener
		alertbox.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

			// do something when the button is clicked
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// The dialog is cancelled before the activity finishes.
				finish();
			}
		});

		// set a negative/no button and create a listener
		alertbox.setNegativeButton("Não",new DialogInterface.OnClickListener() {

			// do something when the button is clicked
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertbox.create();
		alertDialog.show(); 

	}

	public void boxInternet(){
		// prepare the alert box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		// set the message to display
		alertbox.setTitle("Atenção!");
		alertbox
		.setMessage("É necessário estar conectado a internet para abrir o aplicativo.");

		// set a positive/yes button and create a listener
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			// do something when the button is clicked
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				finish();
				// Killing the process after finish ends the whole app, including anything else
				// running in the same process.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		AlertDialog alertDialog = alertbox.create();
		alertDialog.show(); 
	}

	/**
	 * Shows msg in a one-button dialog built from the dialog_message layout; the button only
	 * dismisses it.
	 */
	public void internett(String msg){
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.dialog_message);
		dialog.setTitle("Internet:");

		TextView texto=(TextView)dialog.findViewById(R.id.texto);
		texto.setText(msg);
		Button ok=(Button)dialog.findViewById(R.id.bt_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();	
	}

	/**
	 * Shows an exit confirmation dialog. OK finishes and kills the process, while CANCELAR only
	 * dismisses.
	 */
	public void sair(){
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.dialog_sair);
		dialog.setTitle("SAIR?");
		Button ok=(Button)dialog.findViewById(R.id.bt_ok);
		Button cancelar=(Button)dialog.findViewById(R.id.bt_cancelar);

		cancelar.setText("CANCELAR");

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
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
		// Replaces the default back behaviour, so leaving always goes through the confirmation
		// dialog.
		boxOut();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private boolean isMyServiceRunning() {//verifica se o servico esta rodando
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE keeps the list from being cut short, and a match is made by comparing
		// fully qualified class names.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (MyService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Spaces become "_" and accented vowels and ç become plain letters. Then every character
	 * except letters, digits and _ - = & @ ( ) . becomes "-". The folding must run before the last
	 * pass, or accented letters would turn into hyphens.
	 */
	public String generate_url(String valor){
		// For example, "Ação É" becomes "Ação_É" here and "Acao_E" after folding.
		String novo = valor.replaceAll(" ", "_");
		novo = novo.replaceAll(
				"[ÀÁÂÃÄàáâãä]",
				"a");
		novo = novo.replaceAll(
				"[ÈÉÊËèéêë]",
				"e");
		novo = novo.replaceAll(
				"[ÌÍÎÏìíîï]",
				"i");
		novo = novo.replaceAll(
				"[ÒÓÔÕÖòóôõö]",
				"o");
		novo = novo.replaceAll(
				"[ÙÚÛÜùúûü]",
				"u");
		novo = novo.replaceAll("[Çç]",
				"c");
		// For example, "a+b?c/d" becomes "a-b-c-d", while "@" and "." in emails are kept.
		novo = novo.replaceAll(
				"[^a-zA-Z0-9_\\-\\=\\&\\@\\(\\)\\.]",
				"-");
		return novo;
	}	
}
