package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The notes of one diary, in a database named like the diary ("site.db"). A note's row id is its
 * JobRecord index; its pictures are file paths kept against that id. Notes are marked archived
 * once exported, so the next export holds only new or changed notes; clearArchivedFlags makes
 * every note due again.
 *
 * The static methods work on the diary opened last. Every call opens the database again if it
 * was closed, because the screens close it in no fixed order. All database work holds the class
 * lock, since the export reads the notes from its own thread.
 */
public class DiaryDbHelper extends SQLiteOpenHelper {
    private static final String NOTES = "notes";
    private static final String PICTURES = "pictures";
    private static DiaryDbHelper current;

    public DiaryDbHelper(Context context, String dbFileName) {
        super(context.getApplicationContext(), dbFileName, null, 1);
        current = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NOTES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, archived INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + PICTURES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER NOT NULL, path TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one, so there is nothing to upgrade from.
    }

    /**
     * Every note in the order it was first saved, with its pictures as pages.
     */
    public ArrayList<JobRecord> getAllEntries() {
        synchronized (DiaryDbHelper.class) {
            return readNotes(getReadableDatabase(), null);
        }
    }

    public static synchronized ArrayList<String> getPictures(int noteIndex) {
        return readPictures(current.getReadableDatabase(), noteIndex);
    }

    /**
     * Inserts a new note (index -1) and gives the record its row id, so later saves of the same
     * record update that row. The record's pages replace the note's pictures, and the note is
     * due for the next export again.
     */
    public static synchronized void saveEntry(JobRecord record) {
        SQLiteDatabase db = current.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", record.getTitle());
        values.put("notes", record.getNotes());
        values.put("archived", 0);
        db.beginTransaction();
        try {
            if (record.getIndex() == -1) {
                record.setIndex((int) db.insertOrThrow(NOTES, null, values));
            } else {
                db.update(NOTES, values, "_id = ?", new String[] {String.valueOf(record.getIndex())});
            }
            db.delete(PICTURES, "note_id = ?", new String[] {String.valueOf(record.getIndex())});
            for (Object page : record.getPages()) {
                ContentValues picture = new ContentValues();
                picture.put("note_id", record.getIndex());
                picture.put("path", String.valueOf(page));
                db.insert(PICTURES, null, picture);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearArchivedFlags() {
        synchronized (DiaryDbHelper.class) {
            ContentValues values = new ContentValues();
            values.put("archived", 0);
            getWritableDatabase().update(NOTES, values, null, null);
        }
    }

    @Override
    public void close() {
        synchronized (DiaryDbHelper.class) {
            super.close();
        }
    }

    public static synchronized void closeDatabase() {
        if (current != null) {
            current.close();
        }
    }

    /**
     * Writes the notes not yet exported to "<diary>_<yyyyMMdd_HHmmss>.zip" in the exports folder:
     * "<diary>.txt" with each note's title and text, and each note's pictures as
     * "<note id>_<file name>". With a password the zip is written again as an AES zip. The
     * exported notes are then marked archived. Returns the zip.
     */
    public File exportDiary(Activity activity, String password) throws IOException {
        ArrayList<JobRecord> notes;
        synchronized (DiaryDbHelper.class) {
            notes = readNotes(getReadableDatabase(), "archived = 0");
        }
        String diary = getDatabaseName().replaceAll("\\.db$", "");
        File exportDir = new File(Dimens.exportDir);
        exportDir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File zipFile = new File(exportDir, diary + "_" + stamp + ".zip");
        File plainFile = password.length() == 0 ? zipFile : new File(activity.getCacheDir(), zipFile.getName());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plainFile));
        try {
            StringBuilder text = new StringBuilder();
            for (JobRecord note : notes) {
                text.append(note.getTitle()).append("\n").append(note.getNotes()).append("\n\n");
            }
            zip.putNextEntry(new ZipEntry(diary + ".txt"));
            zip.write(text.toString().getBytes("UTF-8"));
            zip.closeEntry();
            byte[] buffer = new byte[8192];
            for (JobRecord note : notes) {
                for (Object page : note.getPages()) {
                    File picture = new File(String.valueOf(page));
                    if (!picture.exists()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(note.getIndex() + "_" + picture.getName()));
                    InputStream in = new FileInputStream(picture);
                    try {
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            zip.write(buffer, 0, count);
                        }
                    } finally {
                        in.close();
                    }
                    zip.closeEntry();
                }
            }
        } finally {
            zip.close();
        }
        if (plainFile != zipFile) {
            AuthenticatedZipWriter writer = new AuthenticatedZipWriter(zipFile, new Authenticator());
            try {
                writer.writeFile(plainFile, password);
            } finally {
                writer.close();
                plainFile.delete();
            }
        }
        synchronized (DiaryDbHelper.class) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("archived", 1);
            for (JobRecord note : notes) {
                db.update(NOTES, values, "_id = ?", new String[] {String.valueOf(note.getIndex())});
            }
        }
        return zipFile;
    }

    private static ArrayList<JobRecord> readNotes(SQLiteDatabase db, String selection) {
        ArrayList<JobRecord> notes = new ArrayList<JobRecord>();
        Cursor cursor = db.query(NOTES, new String[] {"_id", "title", "notes"}, selection, null, null, null, "_id");
        while (cursor.moveToNext()) {
            JobRecord note = new JobRecord();
            note.setIndex(cursor.getInt(0));
            note.setTitle(cursor.getString(1));
            note.setNotes(cursor.getString(2));
            note.getPages().addAll(readPictures(db, note.getIndex()));
            notes.add(note);
        }
        cursor.close();
        return notes;
    }

    private static ArrayList<String> readPictures(SQLiteDatabase db, int noteIndex) {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = db.query(PICTURES, new String[] {"path"}, "note_id = ?", new String[] {String.valueOf(noteIndex)}, null, null, "_id");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
