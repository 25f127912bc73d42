package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The list of diaries, in the order they were made. Each diary keeps its notes in a database of
 * its own, named like the diary ("site.db"); the list itself has no ".db" in its file name, so
 * no diary name can clash with it.
 */
public class DiaryDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "diary_list";
    private static final String TABLE = "diaries";
    /** Every helper made since the last closeAll, so closeAll can close them all. */
    private static final ArrayList<DiaryDatabase> openHelpers = new ArrayList<DiaryDatabase>();
    private final Context context;

    public DiaryDatabase(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        this.context = context.getApplicationContext();
        synchronized (openHelpers) {
            openHelpers.add(this);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one, so there is nothing to upgrade from.
    }

    /**
     * Returns true when a diary of that name is already listed; otherwise lists it and returns
     * false.
     */
    public boolean addDiary(String nameWithDb) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[] {"_id"}, "name = ?", new String[] {nameWithDb}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("name", nameWithDb);
            db.insert(TABLE, null, values);
        }
        return exists;
    }

    public ArrayList<String> getDiaryNames() {
        ArrayList<String> names = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"name"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * Takes the diary off the list and deletes its notes database.
     */
    public void deleteDiary(String nameWithDb) {
        getWritableDatabase().delete(TABLE, "name = ?", new String[] {nameWithDb});
        context.deleteDatabase(nameWithDb);
    }

    public static void closeAll() {
        synchronized (openHelpers) {
            for (DiaryDatabase helper : openHelpers) {
                helper.close();
            }
            openHelpers.clear();
        }
    }
}
