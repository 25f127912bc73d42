package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Creates job databases: the point database file with its tables, and the job's entry in the
 * JobDbHelper registry.
 */
public class DatabaseCreator {

    /** The databases created since the last release, open until then. */
    private static final ArrayList<PointDatabase> created = new ArrayList<>();
    private Context context;

    public DatabaseCreator(Context context) {
        this.context = context;
    }

    /** An existing file of that name keeps its points; it is only registered. */
    public void createDatabase(String dbName) {
        PointDatabase database = new PointDatabase(context, dbName);
        database.getWritableDatabase();
        created.add(database);
        ContentValues values = new ContentValues();
        values.put("name", dbName);
        new JobDbHelper(context).getWritableDatabase().insertWithOnConflict(JobDbHelper.JOBS, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void release() {
        for (PointDatabase database : created) {
            database.close();
        }
        created.clear();
    }
}
