package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The job registry. Each job is a point database "<job>.db" in the app's databases folder, which
 * also holds the diary databases; so the jobs are the names registered here (by DatabaseCreator),
 * in the table JOBS of this helper's own database.
 */
public class JobDbHelper extends SQLiteOpenHelper {

    /** Without ".db", so no job file "<name>.db" can have this name. */
    private static final String REGISTRY = "job_registry";
    static final String JOBS = "jobs";
    private static final ArrayList<JobDbHelper> helpers = new ArrayList<>();
    private Context context;

    public JobDbHelper(Context context) {
        super(context, REGISTRY, null, 1);
        this.context = context;
        helpers.add(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + JOBS + " (name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: there is nothing to migrate.
    }

    public boolean hasDatabase(String dbName) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), JOBS, "name = ?", new String[]{dbName}) > 0;
    }

    /** The job database names ("site1.db"), oldest first. */
    public ArrayList<String> listDatabases() {
        ArrayList<String> names = new ArrayList<>();
        Cursor c = getReadableDatabase().query(JOBS, new String[]{"name"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    /** Deletes the job's database file and its registry entry. */
    public void deleteDatabase(String dbName) {
        context.deleteDatabase(dbName);
        getWritableDatabase().delete(JOBS, "name = ?", new String[]{dbName});
    }

    /** Closes every helper made since the last call. */
    public static void releaseAll() {
        for (JobDbHelper helper : helpers) {
            helper.close();
        }
        helpers.clear();
    }
}
