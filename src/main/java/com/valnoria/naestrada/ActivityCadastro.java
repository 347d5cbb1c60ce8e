/*
 * Shows an editable profile form, fills it from the locally stored user row and, on submit, checks
 * that three text fields are long enough. It then writes the values back through DbAdapter and
 * sends the same values as a query string to a remote page through UrlCallTask, after generate_url
 * has normalised them. Right after sending, it opens ActivitySite. At start it checks
 * connectivity, and if the device is offline it shows a dialog whose only button ends the whole
 * process.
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
import android.database.Cursor;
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

import libs.Alerta;
import libs.DbAdapter;
import libs.Internet;
import libs.ScreenSize;

public class ActivityCadastro extends Activity implements View.OnClickListener {

	/**
	 * Filled in onCreate from cursor columns 0 to 4 and read back in onClick for both the local
	 * save and the remote query.
	 */
	private EditText nome, cpf, celular, email, escola;
	/**
	 * The selection is restored by matching the stored text against each item, and the item text
	 * is saved back with String.valueOf, so a null selection is stored as the text "null".
	 */
	private Spinner cidade, curso1, curso2;
	private Drawable icon;
	private ProgressDialog pd;
	/**
	 * Set true only when Internet.isOnline succeeds in onCreate; it otherwise stays false.
	 */
	private boolean conectado = false;
	private boolean waiting = false;
	private WebView webView;
	private Handler myHandler;
	private WifiManager.WifiLock wifiLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_cadastro);
		// The created instance is not kept; only the constructor runs.
		new ScreenSize(ActivityCadastro.this);
		// boxInternet only shows a dialog, so onCreate goes on to bind views and read the database
		// even when offline.
		if (Internet.isOnline(ActivityCadastro.this)) {
			conectado = true;
		} else {
			boxInternet();
		}
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		myHandler = new Handler();
		nome = (EditText) findViewById(R.id.etNome);
		cpf = (EditText) findViewById(R.id.etCpf);
		email = (EditText) findViewById(R.id.etEmail);
		celular = (EditText) findViewById(R.id.etCelular);
		curso1 = (Spinner) findViewById(R.id.curso1);
		escola = (EditText) findViewById(R.id.etEscola);
		cidade= (Spinner) findViewById(R.id.cidade1);
		curso1= (Spinner) findViewById(R.id.curso1);
		curso2= (Spinner) findViewById(R.id.curso2);

		final ImageButton btCadastro = (ImageButton) findViewById(R.id.btCadastro);
		btCadastro.setOnClickListener(this);
		final ImageButton btFechar = (ImageButton) findViewById(R.id.btFechar);
		btFechar.setOnClickListener(this);
		
		// Columns are read without moving the cursor, so this relies on obterUSUARIO returning a
		// cursor already positioned on the user row; indices 0 to 7 follow the same order as the
		// arguments of atualizarUSUARIO in onClick.
		final DbAdapter db = new DbAdapter(getApplicationContext());
		db.open();
		Cursor c = db.obterUSUARIO();
		nome.setText(c.getString(0));
		cpf.setText(c.getString(1));
		celular.setText(c.getString(2));
		email.setText(c.getString(3));
		escola.setText(c.getString(4));
		// If a stored value is null or not in the list, getSpinnerIndex returns 0 and the first
		// item is selected.
		cidade.setSelection(getSpinnerIndex(cidade, c.getString(5)));
		curso1.setSelection(getSpinnerIndex(curso1, c.getString(6)));
		curso2.setSelection(getSpinnerIndex(curso2, c.getString(7)));
		c.close();
		db.close();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {   
        case R.id.btFechar:
        	this.finish();
            break;
		case R.id.btCadastro:
			// Collects the names of failing fields, each as a space, the name and a comma. For
			// example, nome "Jo" and an empty escola give " nome, escola,", and the toast then
			// reads "Preencha corretamente os campos: nome, escola,".
			String erro = "";
			// Each checked field needs at least 3 characters; cpf, celular and the spinners are
			// not checked.
			if(nome.getText().toString().length() < 3) {
				erro += " nome,";
			}
			if(email.getText().toString().length() < 3) {
				erro += " email,";
			}
			if(escola.getText().toString().length() < 3) {
				erro += " escola,";
			}
			if(erro.length() == 0) {
				final DbAdapter db = new DbAdapter(getApplicationContext());
				db.open();
				db.atualizarUSUARIO(nome.getText().toString(), cpf.getText().toString(), celular.getText().toString(), email.getText().toString(), escola.getText().toString(), String.valueOf(cidade.getSelectedItem()), String.valueOf(curso1.getSelectedItem()), String.valueOf(curso2.getSelectedItem()));
				db.close();
				// The toast reports only the local save; the remote request has not run yet.
				Alerta.tost(this,  "Cadastro atualizado com sucesso!");
				
				UrlCallTask urlcall = new UrlCallTask( this);
				String dados = "nome=" + nome.getText().toString() + "&email=" + email.getText().toString() + "&cpf=" + cpf.getText().toString() + "&telefone="+ celular.getText().toString() +"&escola=" + escola.getText().toString() +"&cidade=" + cidade.getSelectedItem() + "&curso1="+ curso1.getSelectedItem() +"&curso2=" + curso2.getSelectedItem();
				// The whole query string is normalised at once, so the separators '&' and '=' must
				// stay in the set that generate_url keeps.
				dados = generate_url(dados);
				
				// ActivitySite is started right after execute returns, with no result taken from
				// the task; this form stays on the back stack.
				urlcall.execute( "https://www.campus-app.example/app/cadastro?"+dados);
				Intent site = new Intent(ActivityCadastro.this, ActivitySite.class);
                startActivity(site);
				
				
			} else {
				erro = "Preencha corretamente os campos:" + erro;
				Alerta.tost(this,  erro);
				
			}
			break;

		}
	}
	
	 /**
	  * Blocks use of the screen while offline: pressing OK finishes this activity and then kills
	  * the app process.
	  */
	 public void boxInternet() {
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCadastro.this);
	    	alertDialogBuilder.setTitle("Atenção!");
	    	alertDialogBuilder.setMessage("É necessário estar conectado a internet para abrir o aplicativo.");
	    	alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int id) {
	    		dialog.cancel();
	    		ActivityCadastro.this.finish();
	    		// killProcess ends the whole app process, which also removes every other activity
	    		// in it.
	    		android.os.Process.killProcess(android.os.Process.myPid());
	    		}
	    	});
	 

	    	AlertDialog alertDialog = alertDialogBuilder.create();
	    	alertDialog.show();
	    }
	 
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
					ActivityCadastro.this.finish();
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
	 * Compares each running service's class name with MyService; on newer Android versions
	 * getRunningServices lists only the caller's own services, and that is enough for this check.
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
	 * Linear, case-insensitive search on each item's toString in which the first match wins.
	 * Because 0 is returned when nothing matches, a miss cannot be told apart from a match at
	 * position 0.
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
	
	/**
	 * Order matters. Spaces become '_' first, then accented vowels and ç of either case become
	 * plain lowercase letters, and only then does every character outside letters, digits and
	 * _-=&@(). become '-'. For example, "cidade=São Paulo" becomes "cidade=Sao_Paulo", while '+'
	 * or '?' become '-'.
	 */
	public String generate_url(String valor) {
		valor = valor.replaceAll(" ","_") ;
		valor = valor.replaceAll("À|Á|Â|Ã|Ä|à|á|â|ã|ä","a") ;
		valor = valor.replaceAll("È|É|Ê|Ë|è|é|ê|ë","e") ;
		valor = valor.replaceAll("Ì|Í|Î|Ï|ì|í|î|ï","i") ;
		valor = valor.replaceAll("Ò|Ó|Ô|Õ|Ö|ò|ó|ô|õ|ö","o") ;
		valor = valor.replaceAll("Ù|Ú|Û|Ü|ù|ú|û|ü","u") ;
		valor = valor.replaceAll("Ç|ç","c") ;
		valor = valor.replaceAll("[^a-zA-Z0-9_\\-\\=\\&\\@\\(\\)\\.]","-") ;
		return valor; 
	}
	
}
