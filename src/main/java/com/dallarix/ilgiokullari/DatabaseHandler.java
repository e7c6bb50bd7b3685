/*
 * Keeps app settings in a one-table SQLite database whose single row is seeded on creation. Reads
 * return that row as a String map keyed by column name. The two update methods rewrite either the
 * notification flags or the session fields in place. The FirebaseMessagingService classes read
 * this map to decide whether and how to notify.
 */
package com.dallarix.ilgiokullari;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ilgi_okullari";
    private static final String TABLE_AYARLAR = "ayarlar";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, which resets every stored
     * value to the seeded defaults.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order here fixes the indexes read in oturumDurumGetir: 0 is id, 1 to 4 are the
     * notification flags, 5 is cepTelefonu, 6 is parola and 7 is girisTur.
     */
    private static final String CREATE_AYARLAR =
            "CREATE TABLE "+ TABLE_AYARLAR
                    +"("
                    +"id "+ "INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +"bildirim "+ "INTEGER,"
                    +"bildirimSesi "+ "INTEGER,"
                    +"bildirim_duyuru "+ "INTEGER,"
                    +"bildirim_titresim "+ "INTEGER,"
                    +"cepTelefonu "+ "TEXT,"
                    +"parola "+ "TEXT,"
                    +"girisTur "+ "TEXT"
                    +" )";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_AYARLAR);
        // Seeds one row: all four notification flags on (1), empty phone and password, and
        // girisTur '0'.
        db.execSQL("insert into ayarlar (id,bildirim,bildirimSesi,bildirim_duyuru,bildirim_titresim,cepTelefonu,parola,girisTur) "
                + "values (1,1,1,1,1,'','','0')");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AYARLAR);
        onCreate(db);
    }



    /**
     * Returns an empty map when the table has no rows. Otherwise it returns the first row's
     * values. INTEGER columns are read through getString, so a flag of 1 comes back as "1".
     */
    public HashMap oturumDurumGetir() {
        HashMap<String,String> kullanici = new HashMap<String,String>();
        String selectQuery = "SELECT * FROM " + TABLE_AYARLAR;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // moveToFirst runs before the count check. On an empty cursor it returns false and the
        // puts are skipped.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            kullanici.put("bildirim", cursor.getString(1));
            kullanici.put("bildirimSesi", cursor.getString(2));
            kullanici.put("bildirim_duyuru", cursor.getString(3));
            kullanici.put("bildirim_titresim", cursor.getString(4));
            kullanici.put("cepTelefonu", cursor.getString(5));
            kullanici.put("parola", cursor.getString(6));
            kullanici.put("girisTur", cursor.getString(7));
        }
        cursor.close();
        // The database is closed at the end of every call, so the next call reopens it through
        // getReadableDatabase.
        database.close();
        return kullanici;
    }


    public HashMap oturumDurumGuncelle(String cepTelefonu,String parola,String girisTur) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("cepTelefonu", cepTelefonu);
        values.put("parola", parola);
        values.put("girisTur", girisTur);

        // An empty where clause matches all rows, so this rewrites the seeded row. The returned
        // map is always null.
        database.update(TABLE_AYARLAR, values, "", null);
        database.close();
        return null;

    }




    /**
     * Values are stored as passed. The messaging services compare them with "1", so any other
     * string counts as off.
     */
    public HashMap bildirimDurumGuncelle(String bildirimDurum,String bildirimSesi,String bildirimDuyuru,String bildirimTitresim) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bildirim", bildirimDurum);
        values.put("bildirimSesi", bildirimSesi);
        values.put("bildirim_duyuru", bildirimDuyuru);
        values.put("bildirim_titresim", bildirimTitresim);

        // This is the same whole-table update as oturumDurumGuncelle, but it touches only the four
        // flag columns.
        database.update(TABLE_AYARLAR, values, "", null);
        database.close();
        return null;

    }

}
