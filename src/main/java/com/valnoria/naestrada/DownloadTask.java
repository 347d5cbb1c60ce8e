/*
 * Fetches a notification record in the background, then on the UI thread splits it into id, title,
 * message, an all flag, a city and a course. It posts a system notification through Notificacao at
 * most once per id, recording each id through DbAdapter. Records not sent to everyone are shown
 * only when the stored user matches the city, one of their two courses, or both.
 */
package com.valnoria.naestrada;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.PowerManager;

import libs.DbAdapter;
import libs.Notificacao;
import libs.Url;

class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
     * background step visible to the post step.
     */
    private String notificacao_texto = "";
    
    public DownloadTask(Context context) {
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected String doInBackground(String... sUrl) {
    	this.notificacao_texto = Url.getUrl("http://www.campus-app.example/app/notificacao");
    	
	    // The result is fixed, and onPostExecute does not use it.
	    return "OK";
    }
	@Override
	protected void onPostExecute(String result) {
        String[] dados = this.notificacao_texto.split("-", -1); // -1 keeps the empty cidade and curso at the end
        // Any record that does not split into exactly six fields is skipped silently. For example,
        // "12-Aviso-Texto-t--" yields six fields with an empty city and course, while a hyphen
        // inside the title gives seven, so the record is dropped.
        if(dados.length == 6) {
        	// A first field that is not an integer makes parseInt throw on the UI thread.
        	int id = Integer.parseInt(dados[0]);
        	String titulo = dados[1];
		    String msg = dados[2];
		    String todos = dados[3];
		    String cidade = dados[4];
		    String curso = dados[5];
		          
		    DbAdapter db = new DbAdapter(context);
			db.open();
			// The id is stored before any match check, so a record that the user does not match is
			// still marked as seen and is never offered again.
			if(!db.isNOTIFICACAO(id)) {
				db.inserirNOTIFICACAO(id);
				// The flag "t" sends the notification to everyone, whether or not a user row
				// exists.
				if(todos.equals("t")) {
					Intent notificacao = new Intent(context, ActivitySite.class); //Intent que será disparada
					Notificacao.criaNotificacaoAtual(context, notificacao, R.drawable.ic_naestrada, titulo, msg, 1); //chamada do metodo
				} else if(db.isUSUARIO()) {
					Cursor c = db.obterUSUARIO();
					String user_cidade = c.getString(5);
					String user_curso1 = c.getString(6);
					String user_curso2 = c.getString(7);
					c.close();
					
					boolean envia = false;
					// Empty city and course reach any stored user. A city alone must equal
					// user_cidade exactly, case included. A course alone must equal either user
					// course. With both given, the city and one of the courses must match. For
					// example, city "" and course "Direito" matches a user whose curso2 is
					// "Direito".
					if(cidade.length() == 0 && curso.length() == 0) {
						envia = true;
					} else if(cidade.length() > 0 && user_cidade.equals(cidade) && curso.length() == 0) {
						envia = true;
					} else if(cidade.length() == 0 && curso.length() > 0 && user_curso1.equals(curso) || (cidade.length() == 0 && curso.length() > 0 && user_curso2.equals(curso))) {
						envia = true;
					} else if(cidade.length() > 0 && user_cidade.equals(cidade) && curso.length() > 0 && (user_curso1.equals(curso)) || (cidade.length() > 0 && user_cidade.equals(cidade) && curso.length() > 0 && (user_curso2.equals(curso)))) {
						envia = true;
					}
					if(envia) {
						Intent notificacao = new Intent(context, ActivitySite.class); //Intent que será disparada
						Notificacao.criaNotificacaoAtual(context, notificacao, R.drawable.ic_naestrada, titulo, msg, 1); //chamada do metodo
					}
				}

			}
			db.close();
			
        }
	}


}
