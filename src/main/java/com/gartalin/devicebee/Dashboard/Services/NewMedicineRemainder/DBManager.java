/*
 * Wraps one SQLite table of reminders. DatabaseHelper creates the table on first open. open() must
 * run before any other method, because insert, fetch, getData and delete all use the database
 * field it sets. Every column except the id is TEXT, so numbers and times are kept exactly as the
 * strings callers pass in.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the medicine reminders: one row per reminder in New_Medicine_Remainder.DB (the
 * database PdfActivity deletes on sign-out). Doses are "HH:mm:ss", the start date "yyyy-MM-dd";
 * KeyValue1..4 are the NotifyMe keys the reminder's notifications were scheduled under.
 */
public class DBManager {

    /**
     * Changing this name makes the app use a new, empty database file.
     */
    static final String DB_NAME = "New_Medicine_Remainder.DB";
    /**
     * Raising this runs onUpgrade, which drops the table, so every stored reminder is lost.
     */
    static final int DB_VERSION = 1;
    static final String TABLE_NAME = "MEDICINE_REMAINDER";

    /**
     * Autoincrement primary key; the list screen reads it as a string and passes it on as the
     * "cid" extra.
     */
    static final String _ID = "_id";
    static final String MEDICINE_NAME = "Medicine_Name";
    static final String EMP_ID = "Emp_ID";
    static final String EMP_NAME = "Emp_Name";
    static final String DIAGNOSIS = "Diagnosis";
    static final String UNITS = "Units";
    static final String MEDICINE_ROUTINE = "Medicine_Routine";
    static final String NO_OF_WEEKS = "NoOfWeeks";
    static final String START_DATE = "Start_Date";
    static final String FREQUENCY = "Frequency";
    static final String DOSE1 = "Dose1";
    static final String DOSE2 = "Dose2";
    static final String DOSE3 = "Dose3";
    static final String DOSE4 = "Dose4";
    static final String NO_OF_DAYS = "NoOfDays";
    static final String KEY_VALUE1 = "KeyValue1";
    static final String KEY_VALUE2 = "KeyValue2";
    static final String KEY_VALUE3 = "KeyValue3";
    static final String KEY_VALUE4 = "KeyValue4";

    private final Context context;
    private DatabaseHelper dbHelper;
    /**
     * Null until open(); calling insert, fetch, getData or delete before that throws a
     * NullPointerException.
     */
    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Each call builds a new helper. getWritableDatabase creates the file and the table on first
     * use, and open() returns this so it can be chained after the constructor.
     */
    public DBManager open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Each argument goes to the column of the same meaning, and null arguments become SQL NULL.
     * The result of database.insert (the new row id, or -1 on failure) is not returned, so callers
     * do not learn the id.
     */
    public void insert(String medicineName, String empId, String empName, String diagnosis, String units,
                       String routine, String weeks, String startDate, String frequency,
                       String dose1, String dose2, String dose3, String dose4, String days,
                       String key1, String key2, String key3, String key4) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(MEDICINE_NAME, medicineName);
        contentValue.put(EMP_ID, empId);
        contentValue.put(EMP_NAME, empName);
        contentValue.put(DIAGNOSIS, diagnosis);
        contentValue.put(UNITS, units);
        contentValue.put(MEDICINE_ROUTINE, routine);
        contentValue.put(NO_OF_WEEKS, weeks);
        contentValue.put(START_DATE, startDate);
        contentValue.put(FREQUENCY, frequency);
        contentValue.put(DOSE1, dose1);
        contentValue.put(DOSE2, dose2);
        contentValue.put(DOSE3, dose3);
        contentValue.put(DOSE4, dose4);
        contentValue.put(NO_OF_DAYS, days);
        contentValue.put(KEY_VALUE1, key1);
        contentValue.put(KEY_VALUE2, key2);
        contentValue.put(KEY_VALUE3, key3);
        contentValue.put(KEY_VALUE4, key4);
        database.insert(TABLE_NAME, null, contentValue);
    }

    /** Every stored reminder, oldest first. */
    public Cursor fetch() {
        // The null projection selects every column; ordering by the autoincrement _id gives
        // insertion order. The caller must close the cursor.
        return database.query(TABLE_NAME, null, null, null, null, null, _ID);
    }

    /** The row with the given id (empty if there is none). */
    public Cursor getData(int id) {
        // The id is bound as a ? argument, not concatenated. Because _id is the primary key, the
        // cursor holds zero or one row.
        return database.query(TABLE_NAME, null, _ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public void delete(int id) {
        // Deleting an id that is not present changes nothing and raises no error.
        database.delete(TABLE_NAME, _ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * SQLiteOpenHelper calls onCreate once when the file is new and onUpgrade when DB_VERSION is
     * raised.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MEDICINE_NAME + " TEXT, " + EMP_ID + " TEXT, " + EMP_NAME + " TEXT, "
                    + DIAGNOSIS + " TEXT, " + UNITS + " TEXT, " + MEDICINE_ROUTINE + " TEXT, "
                    + NO_OF_WEEKS + " TEXT, " + START_DATE + " TEXT, " + FREQUENCY + " TEXT, "
                    + DOSE1 + " TEXT, " + DOSE2 + " TEXT, " + DOSE3 + " TEXT, " + DOSE4 + " TEXT, "
                    + NO_OF_DAYS + " TEXT, " + KEY_VALUE1 + " TEXT, " + KEY_VALUE2 + " TEXT, "
                    + KEY_VALUE3 + " TEXT, " + KEY_VALUE4 + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop then recreate: an upgrade keeps no rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
