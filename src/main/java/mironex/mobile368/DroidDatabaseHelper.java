/*
 * Keeps a local history in the SQLite table History, where each row holds three text values plus
 * an auto-increment _id. insertPlate adds one row, and getData reads all rows back as Cars
 * objects.
 */
package mironex.mobile368;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class DroidDatabaseHelper extends SQLiteOpenHelper
{

    static final String CARS_TABLE_NAME = "History";
    static final String CARS_COLUMN_NAME = "tanggal";
    private static final String CARS_COLUMN_COLOR = "user";
    private static final String CARS_COLUMN_PLACE = "trx";

    private static final String DATABASE_NAME = "TrxOnline368.db";
    DroidDatabaseHelper(Context context)
    {
        // Schema version 1; raising this number triggers onUpgrade, which deletes all stored rows.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table  " +
                CARS_TABLE_NAME +
                "("
                + "_id" + " integer primary key AUTOINCREMENT NOT NULL," +
                CARS_COLUMN_NAME + " Text," +
                CARS_COLUMN_COLOR + " Text," +
                CARS_COLUMN_PLACE + " Text" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the History table, so onCreate makes it anew.
        db.execSQL("DROP TABLE IF EXISTS " + CARS_TABLE_NAME);
        onCreate(db);
    }
    /**
     * Gets the writable database through the helper, which keeps it open. The row id returned by
     * insert, or -1 on failure, is ignored.
     */
    void insertPlate(String tanggal, String user, String trx) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CARS_COLUMN_NAME, tanggal);
        contentValues.put(CARS_COLUMN_COLOR, user);
        contentValues.put(CARS_COLUMN_PLACE, trx);
        db.insert(CARS_TABLE_NAME, null, contentValues);
    }

    ArrayList<Cars> getData(){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Cars> carsList = new ArrayList<>();

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor c = db.rawQuery("select * from " + CARS_TABLE_NAME, null);
        try {
            while (c.moveToNext()) {
                // Cars receives the values in the order user, tanggal, trx, which differs from the
                // argument order of insertPlate.
                carsList.add(
                        new Cars(c.getString(c.getColumnIndex(CARS_COLUMN_COLOR)),
                                c.getString(c.getColumnIndex(CARS_COLUMN_NAME)),
                                c.getString(c.getColumnIndex(CARS_COLUMN_PLACE))
                        )
                );

            }
        } finally {
            // Closing in finally releases the cursor even if building a row throws.
            c.close();
        }
        return carsList;
    }
}
