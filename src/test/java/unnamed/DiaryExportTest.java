/*
 * Tests the diary notes screen's export button. twoNotes builds a diary with two notes, one of
 * them holding a picture. export presses the button, answers the password dialog, waits on
 * DiaryGuiActivity.exportHandler and expects exactly one zip in Dimens.exportDir. read unpacks
 * that zip with java.util.zip and deletes it, so the next export again finds a single file.
 * Exported notes are left out of later exports until the journal's Resync clears them. A password
 * gives 256-bit AES entries that only that password opens.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static unnamed.DiaryDriver.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.AesVersion;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tools.surveying.R;

/** The export button of a diary's notes screen: a zip of its notes, plain or with a password. */
@RunWith(RobolectricTestRunner.class)
public class DiaryExportTest {
    /**
     * Each note becomes its title line, its notes line and a blank line.
     */
    private static final String TEXT = "Pegs\nSet 4 pegs\n\nLevels\nChecked\n\n";
    private byte[] picture;
    /**
     * Set by twoNotes; the entry name is the picture's file name prefixed with "2_".
     */
    private String pictureEntry;

    /** A new diary with two notes, the second with a picture. */
    private ActivityController<DiaryGuiActivity> twoNotes(DiaryDriver d) throws Exception {
        ActivityController<DiaryGuiActivity> gui = d.newDiary("site");
        writeNote(gui, "Pegs", "Set 4 pegs");
        edit(gui, R.id.buttonNewNote55);
        MainActivity.titleView.setText("Levels");
        MainActivity.notesView.setText("Checked");
        // The first page that snap returns is the path of the picture just saved.
        File taken = new File((String) snap(200).get(0));
        picture = Files.readAllBytes(taken.toPath());
        pictureEntry = "2_" + taken.getName();
        done(gui);
        return gui;
    }

    /** Export, the password typed in its dialog, OK; returns the zip once the export is done. */
    private static File export(ActivityController<DiaryGuiActivity> gui, String password) throws Exception {
        gui.get().findViewById(R.id.buttonEmail98).performClick();
        answer(password, 0);
        // The zip is written on the export handler's thread, so the test waits for that thread
        // before listing files.
        drain(DiaryGuiActivity.exportHandler);
        File[] files = new File(Dimens.exportDir).listFiles();
        // A single file is expected because read deletes each zip it has checked.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("site_\\d{8}_\\d{6}\\.zip"));
        return files[0];
    }

    /** The zip's entries and their contents, read with java.util.zip; the zip is then removed. */
    private static List<String> read(File zip) throws Exception {
        List<String> entries = new ArrayList<>();
        try (java.util.zip.ZipFile file = new java.util.zip.ZipFile(zip)) {
            for (java.util.zip.ZipEntry entry : Collections.list(file.entries()))
                entries.add(entry.getName() + ":" + new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.ISO_8859_1));
        }
        assertTrue(zip.delete());
        return entries;
    }

    @Test
    public void plainExportHoldsTheNotesOnceUntilResync() throws Exception {
        DiaryDriver d = new DiaryDriver();
        ActivityController<DiaryGuiActivity> gui = twoNotes(d);
        List<String> all = Arrays.asList("site.txt:" + TEXT, pictureEntry + ":" + new String(picture, StandardCharsets.ISO_8859_1));
        assertEquals(all, read(export(gui, "")));
        // the first export also shows the export help; its OK keeps it from showing again
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.editandpicture_help_message), dialogBody());
        answer(null, 0);
        // The second export still writes site.txt, but empty, because both notes were already
        // exported.
        assertEquals(Arrays.asList("site.txt:"), read(export(gui, "")));
        // The latest dialog is now the password dialog, which shows that help was not shown again.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.diary_gui_password_msg), dialogBody());

        d.leave(gui);
        d.menu(R.id.editandpicture_resync);
        answer(null, 0);
        d.tap("site");
        answer(null, 0);
        d.tap("site");
        // Resync needs the menu, its confirmation, a tap on the diary and a second confirmation;
        // the next tap opens the diary, and the export holds everything again.
        assertEquals(all, read(export(d.opened(), "")));
    }

    @Test
    public void passwordExportIsWinZipAesAndOpensOnlyWithItsPassword() throws Exception {
        DiaryDriver d = new DiaryDriver();
        File zip = export(twoNotes(d), "tr33");
        assertEquals("Using password: tr33", toast());
        net.lingala.zip4j.ZipFile aes = new net.lingala.zip4j.ZipFile(zip, "tr33".toCharArray());
        for (FileHeader header : aes.getFileHeaders()) {
            assertTrue(header.isEncrypted());
            assertEquals(CompressionMethod.AES_INTERNAL_ONLY, header.getCompressionMethod());
            assertEquals(AesVersion.TWO, header.getAesExtraDataRecord().getAesVersion());
            // Every entry must be encrypted with AES version two and a 256-bit key;
            // AES_INTERNAL_ONLY is the marker zip4j reports for AES entries.
            assertEquals(AesKeyStrength.KEY_STRENGTH_256, header.getAesExtraDataRecord().getAesKeyStrength());
        }
        File out = new File(zip.getParentFile(), "out");
        aes.extractAll(out.getPath());
        assertEquals(TEXT, new String(Files.readAllBytes(new File(out, "site.txt").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(picture, Files.readAllBytes(new File(out, pictureEntry).toPath()));
        net.lingala.zip4j.ZipFile wrong = new net.lingala.zip4j.ZipFile(zip, "tr34".toCharArray());
        // A password that differs by one character must make extraction fail.
        assertThrows(ZipException.class, () -> wrong.extractAll(new File(zip.getParentFile(), "wrong").getPath()));
    }

    @Test
    public void anExportThatCannotBeWrittenShowsTheErrorMessageAndMarksNothing() throws Exception {
        DiaryDriver d = new DiaryDriver();
        ActivityController<DiaryGuiActivity> gui = twoNotes(d);
        File exports = new File(Dimens.exportDir);
        // A plain file at the export directory's path keeps the zip from being written there.
        assertTrue(exports.createNewFile());
        gui.get().findViewById(R.id.buttonEmail98).performClick();
        answer("", 0);
        drain(DiaryGuiActivity.exportHandler);
        assertEquals("error creating zip file", toast());
        assertTrue(exports.delete());
        // After the blocker is removed the export again holds both entries, so the failed one
        // marked no note as exported.
        assertEquals(2, read(export(gui, "")).size());
    }
}
