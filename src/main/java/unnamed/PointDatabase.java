package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The points of one job, kept in the job's own database file ("<job>.db"). Besides the points it
 * holds the job's groups (with the list position last shown for each) and the screen settings.
 * The group "all" stands for every point: it is always present and listed first.
 */
public class PointDatabase extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String ALL = "all";

    // "group" is an SQL keyword, so the columns are named point_group and group_name.
    private static final String POINTS = "points";
    private static final String GROUPS = "point_groups";
    private static final String SETTINGS = "settings";

    public PointDatabase(Context context, String dbFileName) {
        super(context, dbFileName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + POINTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, point_group TEXT,"
                + " name TEXT, easting TEXT, northing TEXT, height TEXT, code TEXT)");
        db.execSQL("CREATE TABLE " + GROUPS + " (group_name TEXT PRIMARY KEY, scroll_position INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + SETTINGS + " (name TEXT PRIMARY KEY, value TEXT)");
        insertGroup(db, ALL);
        putSetting(db, "current_group", ALL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: there is nothing to migrate.
    }

    public ArrayList<EntryInput> getAllPoints() {
        return queryPoints(null, null);
    }

    public ArrayList<EntryInput> getPointsInGroup(String group) {
        return queryPoints("point_group = ?", new String[]{group});
    }

    /** Points whose name contains the text. */
    public ArrayList<EntryInput> searchPoints(String text) {
        return queryPoints("name LIKE ?", new String[]{"%" + text + "%"});
    }

    /** One entry per group, "all" first, then in the order the groups were added. */
    public ArrayList<EntryInput> getGroups() {
        ArrayList<EntryInput> groups = new ArrayList<>();
        Cursor c = getReadableDatabase().query(GROUPS, new String[]{"group_name"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            EntryInput group = new EntryInput();
            group.setGroup(c.getString(0));
            groups.add(group);
        }
        c.close();
        return groups;
    }

    public void addGroup(String group) {
        insertGroup(getWritableDatabase(), group);
    }

    /**
     * Deletes the group's points and the group itself. For "all" every point and every other group
     * goes, and "all" stays.
     */
    public void deleteGroup(String group) {
        SQLiteDatabase db = getWritableDatabase();
        if (group.compareTo(ALL) == 0) {
            db.delete(POINTS, null, null);
            db.delete(GROUPS, "group_name != ?", new String[]{ALL});
        } else {
            db.delete(POINTS, "point_group = ?", new String[]{group});
            db.delete(GROUPS, "group_name = ?", new String[]{group});
        }
    }

    /** A new point (id -1) is inserted and gets its row id; a saved one updates its row. */
    public void savePoint(EntryInput point) {
        if (point.getId() == -1) {
            point.setId(getWritableDatabase().insert(POINTS, null, toValues(point)));
        } else {
            updatePoint(point);
        }
    }

    public void updatePoint(EntryInput point) {
        getWritableDatabase().update(POINTS, toValues(point), "_id = ?", new String[]{String.valueOf(point.getId())});
    }

    public void deletePoint(long id) {
        getWritableDatabase().delete(POINTS, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Adds the points and their groups in one transaction. A point whose name is already stored in
     * the same group takes the new values instead of being added twice.
     */
    public void insertPoints(ArrayList<EntryInput> points) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EntryInput point : points) {
                ContentValues values = toValues(point);
                int updated = db.update(POINTS, values, "name = ? AND point_group = ?",
                        new String[]{point.getName(), point.getGroup()});
                if (updated == 0)
                    db.insert(POINTS, null, values);
                insertGroup(db, point.getGroup());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long getPointCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), POINTS);
    }

    public String getCurrentGroup() {
        return getSetting("current_group");
    }

    public void setCurrentGroup(String group) {
        putSetting(getWritableDatabase(), "current_group", group);
    }

    /** Stores the list filter of the points screen; it is kept apart from the current group. */
    public void setFilter(String filter) {
        putSetting(getWritableDatabase(), "filter", filter);
    }

    /** The first row shown when the group was last listed, 0 if none was stored. */
    public int getScrollPosition(String group) {
        Cursor c = getReadableDatabase().query(GROUPS, new String[]{"scroll_position"}, "group_name = ?",
                new String[]{group}, null, null, null);
        int position = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return position;
    }

    public void saveScrollPosition(String group, int position) {
        ContentValues values = new ContentValues();
        values.put("scroll_position", position);
        getWritableDatabase().update(GROUPS, values, "group_name = ?", new String[]{group});
    }

    private ArrayList<EntryInput> queryPoints(String selection, String[] args) {
        ArrayList<EntryInput> points = new ArrayList<>();
        Cursor c = getReadableDatabase().query(POINTS, new String[]{"_id", "point_group", "name", "easting",
                "northing", "height", "code"}, selection, args, null, null, "_id");
        while (c.moveToNext()) {
            EntryInput point = new EntryInput();
            point.setId(c.getLong(0));
            point.setGroup(c.getString(1));
            point.setName(c.getString(2));
            point.setEasting(c.getString(3));
            point.setNorthing(c.getString(4));
            point.setHeight(c.getString(5));
            point.setCode(c.getString(6));
            points.add(point);
        }
        c.close();
        return points;
    }

    private static ContentValues toValues(EntryInput point) {
        ContentValues values = new ContentValues();
        values.put("point_group", point.getGroup());
        values.put("name", point.getName());
        values.put("easting", point.getEasting());
        values.put("northing", point.getNorthing());
        values.put("height", point.getHeight());
        values.put("code", point.getCode());
        return values;
    }

    private static void insertGroup(SQLiteDatabase db, String group) {
        ContentValues values = new ContentValues();
        values.put("group_name", group);
        db.insertWithOnConflict(GROUPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private String getSetting(String key) {
        Cursor c = getReadableDatabase().query(SETTINGS, new String[]{"value"}, "name = ?", new String[]{key},
                null, null, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    private static void putSetting(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        db.insertWithOnConflict(SETTINGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
