/*
 * Stores a single user profile and a list of notification ids in a local SQLite database. A caller
 * builds the adapter with a Context and calls open() to get a writable database in mDb. It then
 * uses the insert, query and update methods, which all share mDb, and calls close() when done. The
 * nested helper creates both tables on first use and turns on foreign keys for writable
 * connections. On a version change it drops and recreates both tables. Every user method addresses
 * only the row whose id is 1.
 */
package libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {
    private static final String TAG = "DbAdapter";
    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    private static final String DB_NAME = "FEIRACURSOS";
    
    /**
     * COLUNA_USUARIO_ID and COLUNA_NOT_ID both name a column "id", but each is used only with its
     * own table.
     */
    public static final String TABELA_FEIRA = "feira", 
			    COLUNA_USUARIO_ID = "id", 
			    COLUNA_NOME = "nome", 
			    COLUNA_CPF = "cpf", 
			    COLUNA_CELULAR = "celular", 
			    COLUNA_EMAIL = "email", 
			    COLUNA_ESCOLA = "escola", 
			    COLUNA_CIDADE = "cidade", 
			    COLUNA_CURSO1 = "curso1", 
			    COLUNA_CURSO2 = "curso2", 
			    TABELA_NOTIFICACAO = "notificacao", 
			    COLUNA_NOT_ID = "id", 
			    COLUNA_ID_NOT = "idnotificacao", 
			    COLUNA_LIDA = "lida";
    
    /**
     * Because id is AUTOINCREMENT, the first user inserted into a fresh table gets id 1, which is
     * the row the user methods read and write. nome and email are NOT NULL, so an insert with
     * either one null is rejected.
     */
    private static final String FEIRA_CREATE_TABLE = "CREATE TABLE "+ TABELA_FEIRA + " " + " (" +  COLUNA_USUARIO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				    		+ COLUNA_NOME+ " VARCHAR(255) NOT NULL, "
							+ COLUNA_CPF + " VARCHAR(15), "
							+ COLUNA_CELULAR + " VARCHAR(255), "
							+ COLUNA_EMAIL + " VARCHAR(255) NOT NULL, "
							+ COLUNA_ESCOLA + " VARCHAR(255), "
							+ COLUNA_CIDADE + " VARCHAR(255), "
							+ COLUNA_CURSO1 + " VARCHAR(100), "
							+ COLUNA_CURSO2 + " VARCHAR(100) "
						+ ");",
			    NOTIFICACAO_CREATE_TABLE = "CREATE TABLE "+ TABELA_NOTIFICACAO + " " + " (" +  COLUNA_NOT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				    		+ COLUNA_ID_NOT + " INTEGER NOT NULL, "
							+ COLUNA_LIDA + " VARCHAR(1) "
						+ ");";
    
    /**
     * Raising this value makes onUpgrade run on the next open, which erases both tables.
     */
    private static final int DATABASE_VERSION = 1;
    
    private final Context mCtx;
    
    private static class DatabaseHelper extends SQLiteOpenHelper {
        
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onOpen (SQLiteDatabase db) {
        	
        	super.onOpen(db);
            if(!db.isReadOnly()) {
                // Enable foreign key constraints
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.w(TAG, "DB vo criado com sucesso!");
            Log.i(TAG, "DB vo criado com sucesso!");
		    db.execSQL(FEIRA_CREATE_TABLE);
		    
		    db.execSQL(NOTIFICACAO_CREATE_TABLE);
		    
			Log.w(TAG, "DB criado com sucesso!");

        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Atualizando o banco de dados da vers\u00e3o " + oldVersion + " para "
                    + newVersion + ", todos os dados ser\u00e3o perdidos!");
            
            // Both tables are dropped before onCreate runs, so the CREATE TABLE statements do not
            // fail on existing tables.
            db.execSQL("DROP TABLE IF EXISTS " + TABELA_FEIRA);
            db.execSQL("DROP TABLE IF EXISTS " + TABELA_NOTIFICACAO);
            onCreate(db);
        }
        
    }    
        
    public DbAdapter(Context ctx) {
        mCtx = ctx;
    }
    
    /**
     * Must be called before any other method, since mDb is null until then. Returning this allows
     * new DbAdapter(ctx).open() in one expression.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    public void close() {
        mDbHelper.close();
        mDb.close();
    }
    
    public long inserirUSUARIO(String p_nome, String p_cpf, String p_celular, String p_email, String p_escola,
    		String p_cidade, String p_curso1, String p_curso2) {
        ContentValues v = new ContentValues();
        v.put(COLUNA_NOME, p_nome);
        v.put(COLUNA_CPF, p_cpf);
        v.put(COLUNA_CELULAR, p_celular);
        v.put(COLUNA_EMAIL, p_email);
        v.put(COLUNA_ESCOLA, p_escola);
        v.put(COLUNA_CIDADE, p_cidade);
        v.put(COLUNA_CURSO1, p_curso1);
        v.put(COLUNA_CURSO2, p_curso2);

        // Returns the new row id, or -1 if the insert failed, for example when p_nome is null.
        return mDb.insert(TABELA_FEIRA, null, v);
    }
    
    /**
     * Reports whether row id 1 exists. If a second user is inserted, it gets id 2, and every user
     * method here ignores it.
     */
    public boolean isUSUARIO() {
        boolean usuario = false;
       
        Cursor c = mDb.query(TABELA_FEIRA, new String[] { 
        		COLUNA_USUARIO_ID}, COLUNA_USUARIO_ID + "=?",
                new String[] { "1" },
                null, null, null);
        
         c.moveToFirst();
        
        if (c != null && c.getCount()>0) {
            usuario =true;
        }
        c.close();

        return usuario;
    }
   
    /**
     * The caller owns the returned cursor and must close it. Its column indexes follow the
     * projection order: 0 is nome and 7 is curso2. If no user exists, the cursor is empty.
     */
    public Cursor obterUSUARIO() {
    	
    	Cursor c = mDb.query(TABELA_FEIRA, new String[] { 
    			COLUNA_NOME, 
    			COLUNA_CPF, 
    			COLUNA_CELULAR,
    			COLUNA_EMAIL,
    			COLUNA_ESCOLA,
    			COLUNA_CIDADE,
    			COLUNA_CURSO1,
    			COLUNA_CURSO2
    			}, 
        		COLUNA_USUARIO_ID + "=?",
                new String[] { "1" },
                null, null, null);
        
         c.moveToFirst();
         return c;
    }
    
    public void atualizarUSUARIO(String p_nome, String p_cpf, String p_celular, String p_email, String p_escola,
    		String p_cidade, String p_curso1, String p_curso2) {
        ContentValues v = new ContentValues();
        v.put(COLUNA_NOME, p_nome);
        v.put(COLUNA_CPF, p_cpf);
        v.put(COLUNA_CELULAR, p_celular);
        v.put(COLUNA_EMAIL, p_email);
        v.put(COLUNA_ESCOLA, p_escola);
        v.put(COLUNA_CIDADE, p_cidade);
        v.put(COLUNA_CURSO1, p_curso1);
        v.put(COLUNA_CURSO2, p_curso2);

        // Changes only row id 1. If that row is absent, zero rows change and nothing is inserted.
        mDb.update(TABELA_FEIRA, v,  COLUNA_USUARIO_ID + "=?",
                new String[] { "1" });

    }
    
    public long inserirNOTIFICACAO(int p_idnotificacao) {
        
    	ContentValues v = new ContentValues();
        v.put(COLUNA_ID_NOT, p_idnotificacao);
        // Every notification row is stored with lida set to "t".
        v.put(COLUNA_LIDA, "t");

        return mDb.insert(TABELA_NOTIFICACAO, null, v);
    }
    
    /**
     * p_idnotificacao becomes a string argument, so 42 matches "42". idnotificacao has no unique
     * constraint, so inserting the same id twice stores two rows, and this check returns true for
     * either.
     */
    public boolean isNOTIFICACAO(int p_idnotificacao) {
        boolean noti = false;
       
        Cursor c = mDb.query(TABELA_NOTIFICACAO, new String[] { 
        		COLUNA_ID_NOT}, COLUNA_ID_NOT + "=?",
                new String[] { "" + p_idnotificacao },
                null, null, null);
        
         c.moveToFirst();
        
        if (c != null && c.getCount()>0) {
            noti =true;
        }
        c.close();

        return noti;
    }
    
}
