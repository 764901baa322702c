/*
 * SQLite helper for the "db_taxi" database, version 1, whose single table datos holds Numero and
 * Pass text columns as a one-record store. abrir must be called before guardar or the reads, and
 * cerrar afterwards, because bd is only set in abrir. guardar deletes every row and then inserts
 * one, so at most one record remains. Reads return the first column of the first row, or "" when
 * the table is empty.
 */
package mx.com.zalriro.taxilibretaxistas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db extends SQLiteOpenHelper {

    db ayuda;
    Context ctx;
    SQLiteDatabase bd;

    public db(Context context) {
        super(context, "db_taxi", null, 1);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE datos(Numero TEXT NOT NULL, Pass TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so the stored record is lost.
        db.execSQL("DROP TABLE IF EXISTS datos");
        onCreate(db);
    }

    public void abrir() {
        ayuda = new db(ctx);
        bd = ayuda.getWritableDatabase();
    }

    public void cerrar() {
        bd.close();
    }

    public long guardar(String numero, String pass) throws Exception {
        bd.execSQL("delete from datos");
        ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("Numero", numero);
        nuevoRegistro.put("Pass", pass);
        // Returns the new row id, or -1 if the insert fails.
        return bd.insert("datos", null, nuevoRegistro);

    }

    public String leerUsuario() {
        // Only Numero is returned, because leerPrimero reads column 0.
        return leerPrimero(" SELECT Numero, Pass FROM datos");
    }

    public String leerPass() {
        return leerPrimero(" SELECT Pass FROM datos");
    }

    private String leerPrimero(String consulta) {
        // Primera columna del registro guardado, o "" si no hay ninguno
        Cursor cursor;
        cursor = bd.rawQuery(consulta, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                return "";
            }
        } finally {
            cursor.close();
        }
    }
}
