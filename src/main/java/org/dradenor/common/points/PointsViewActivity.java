/*
 * Shows the points of one point database as a scrollable list of names, filtered by a group chosen
 * in a spinner, and lets the user add, edit, delete, search, import and export them. onCreate
 * opens the PointDatabase named by the "name" extra, styles every view from ThemeManager's current
 * theme and builds the spinner, whose selection listener calls showPoints to rebuild the parallel
 * points and pointNames lists and a fresh adapter. Adding and editing go through
 * PointEditActivity, with the point passed in Dimens.pendingPoint, and onActivityResult reloads
 * the list when it returns. The first visible row is stored per group in the database on every
 * scroll state change and restored after each full rebuild of the list. Import runs through the
 * configurator activity and then CsvReader, and export writes through RecordLogger.
 */
package org.dradenor.common.points;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tools.surveying.R;
import unnamed.CoolDialog;
import unnamed.CsvReader;
import unnamed.DialogEventListener;
import unnamed.Dimens;
import unnamed.DiaryMenuHandler;
import unnamed.EntryInput;
import unnamed.JournalActivity;
import unnamed.PointDatabase;
import unnamed.PointEditDialog;
import unnamed.PromptScreen;
import unnamed.RecordLogger;
import unnamed.StringCallback;
import unnamed.ThemeManager;

/**
 * Lists the points of one database file, filtered by group. In select mode, tapping a point hands
 * it back to the caller instead of opening the edit dialog. dbName, selectedPoint, database and
 * scrollPosition are static, so every instance shares them; onCreate reassigns them.
 */
public class PointsViewActivity extends AppCompatActivity implements DialogEventListener {

    /**
     * After onCreate this always ends in ".db" and is passed as the "name" extra to
     * PointEditActivity.
     */
    public static String dbName = "";
    /**
     * Set by a row tap or by NEXT/PREVIOUS in the edit dialog; read by the delete dialog, editing
     * and onActivityResult, so a row must have been tapped before those run.
     */
    public static EntryInput selectedPoint;
    /**
     * Opened in onCreate and closed in both backButton and onDestroy.
     */
    protected static PointDatabase database;
    private Spinner filterSpinner;
    /**
     * Index of the first visible row, mirrored into the database keyed by group name.
     */
    private static int scrollPosition;
    /**
     * Index-aligned with pointNames: row i of the list shows the name of points.get(i).
     */
    private ArrayList<EntryInput> points;
    /**
     * Backs the adapter, so changing this list and calling notifyDataSetChanged changes the rows.
     */
    private ArrayList<String> pointNames;
    private ListView pointList;
    private ArrayAdapter adapter;
    private ImageButton buttonAdd;
    private ImageButton buttonBack;
    private ImageButton buttonImport;
    private ImageButton buttonExport;
    private PointEditDialog pointDialog;
    /**
     * Overwritten by each getView call, so it only ever holds the last row view the adapter
     * returned.
     */
    private View currentItemView;
    /**
     * Index into points of the selected row; the delete dialog removes this index and
     * onDialogEvent moves it.
     */
    private int selectedIndex;
    private RecordLogger pointFileStore;
    private DiaryMenuHandler dialogHelper;
    private RelativeLayout topView;
    private RelativeLayout infoLayout;
    private LinearLayout buttonsLayout;
    /**
     * importButton skips the help dialog only when the stored preference equals this exact value,
     * which the help dialog's OK button stores.
     */
    private int firstRunFlag = 99255864;
    /**
     * Turned on in onCreate when the mode extra matches Dimens.MODE_EXTRA; a tap then returns the
     * point instead of opening the dialog.
     */
    private boolean selectMode = false;
    private String lastImportFile = "";
    private TextView jobTitleText;
    private TextView numberPointsLabel;
    private TextView jobText;
    private TextView numberPointsText;
    private ImageView garbageIcon;
    private ImageView searchIcon;
    private ImageView spinnerArrow;
    private ImageView toTopArrow;
    private ImageView toBottomArrow;
    /**
     * The spinner label of the group on screen; after onCreate it comes from
     * database.getCurrentGroup, and it is used by add, export and group delete.
     */
    private String currentGroup = "";

    public static void onPointViewDialogClick(View v) {

    }

    /**
     * Asks for a file name, then exports either every point or only the current group's points.
     */
    private void promptExport() {

        dialogHelper.showCreateFileDialog(getString(R.string.socg_create_new_file), new StringCallback() {
            public void onResult(String fileName) {
                ArrayList pointsToSave;
                // The test is against the localized filter label, not the literal "all" used by
                // the spinner listener, so only a group equal to that label exports every point.
                if (currentGroup.compareTo(getResources().getString(R.string.point_gui_filter_spin_all)) == 0)
                    pointsToSave = database.getAllPoints();
                else pointsToSave = database.getPointsInGroup(currentGroup);

                // saveListToFile reverses this list in place before writing it.
                saveListToFile(pointsToSave, fileName);
            }
        });
    }

    /**
     * Launches the import configurator with request code 3842; onActivityResult picks the chosen
     * file up when the result code is 817928422.
     */
    private void startImportConfigurator() {
        Intent newIntent;
        try {
            newIntent = new Intent(this, ImportPointDataConfiguratorGUI.class);
            startActivityForResult(newIntent, 3842);
        } catch (Exception e) {

            // Failure to start is only printed; the user sees nothing.
            e.printStackTrace();

        }
    }

    /**
     * Returns false at the first point whose E, N or H does not parse as a double, or whose name
     * is empty. A null field also counts as invalid, because parseDouble and compareTo throw on
     * null. An empty list is valid.
     */
    private boolean validatePoints(ArrayList<EntryInput> points) {

        boolean valid = true;
        try {
            for (EntryInput point : points) {
                Double.parseDouble(point.getEasting());
                Double.parseDouble(point.getNorthing());
                Double.parseDouble(point.getHeight());
                requireNonEmpty(point.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
        return valid;

    }

    /**
     * Throws for "" so validatePoints reports the point as invalid; for null, compareTo throws a
     * NullPointerException, which has the same effect.
     */
    private void requireNonEmpty(String string) throws Exception {
        if (string.compareTo("") == 0) throw new Exception();
    }

    /**
     * onStart, onPause, onResume, onRestart and onStop add nothing beyond calling super.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs from both backButton and onDestroy, so one exit can close the database twice; any
     * exception is printed and ignored so the caller carries on.
     */
    private void closeDatabase() {
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the database is released while the activity still
        // exists.
        closeDatabase();
        super.onDestroy();
    }

    private ArrayList getAllPoints() {
        return database.getAllPoints();
    }

    private ArrayList getPointsInGroup(String group) {
        return database.getPointsInGroup(group);
    }

    /**
     * Fills the spinner with each group's getGroup value, in the order database.getGroups returns
     * them, and installs a new adapter and listener on every call. It finishes by selecting the
     * database's current group, which lets the listener reload the matching points.
     */
    private void setupGroupSpinner() {

        List categories = new ArrayList();
        ArrayList<EntryInput> groups = database.getGroups();
        for (EntryInput group : groups) {

            categories.add(group.getGroup());
        }
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.list_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {

                // Uses super.getView rather than super.getDropDownView, so dropdown rows come from
                // the same list_item layout and are then given theme colours and left gravity.
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(getResources().getColorStateList(ThemeManager.getCurrentTheme().getTextColor()));
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
                tv.setGravity(Gravity.START | Gravity.LEFT);
                return tv;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // convert the item into TextView for manipulation
                View retval;

                // Out-of-range positions get an empty TextView instead of reaching super.getView.
                if (position < 0 || categories.size() <= position) {
                    retval = new TextView(getContext());

                } else {
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    tv.setGravity(Gravity.START | Gravity.LEFT);
                    tv.setTextSize(Dimens.labelTextSize);
                    tv.setPadding(0, 0, 0, 0);
                    tv.setTextColor(getResources().getColorStateList(ThemeManager.getCurrentTheme().getTextColor()));
                    retval = tv;
                }
                return retval;
            }
        };
        filterSpinner.setAdapter(dataAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Takes the label shown in the spinner as the group name.
                currentGroup = parent.getItemAtPosition(position).toString();
                try {

                    // Stored in the database first because restoreScrollPosition, called through
                    // showPoints, reads the scroll position of database.getCurrentGroup.
                    database.setCurrentGroup(currentGroup);
                    // Only the literal "all" loads every point; any other label loads that group.
                    if (currentGroup.compareTo("all") == 0)
                        showPoints(database.getAllPoints(), true);
                    else showPoints(getPointsInGroup(currentGroup), true);

                } catch (Exception e) {
                    // On failure the list keeps its previous contents.
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        selectGroupInSpinner(database.getCurrentGroup());
    }

    /**
     * An empty stored group counts as "all", so a fresh database shows every point.
     */
    private void showCurrentGroupPoints() {

        String groupName = database.getCurrentGroup();

        if (groupName.compareTo("all") == 0 || groupName.compareTo("") == 0)
            showPoints(getAllPoints(), true);
        else showPoints(getPointsInGroup(groupName), true);

    }

    /**
     * Sets the group to the point_group_all string, rebuilds the spinner and selects its first
     * item, which is whatever group database.getGroups returned first.
     */
    private void resetGroupFilter() {
        currentGroup = getResources().getString(R.string.point_group_all);
        database.setCurrentGroup(currentGroup);
        try {
            setupGroupSpinner();
            filterSpinner.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored position for the current group and applies it through a zero-delay Handler
     * post. The post makes setSelection run after the current message, once showPoints has set the
     * new adapter; any exception there is ignored.
     */
    private void restoreScrollPosition() {

        scrollPosition = database.getScrollPosition(database.getCurrentGroup());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    pointList.setSelection(scrollPosition);
                } catch (Exception e) {

                }
            }
        }, 0);
    }

    /**
     * Saves the first visible row under the current group, so each group keeps its own scroll
     * position.
     */
    private void saveScrollPosition() {
        scrollPosition = pointList.getFirstVisiblePosition();
        database.saveScrollPosition(database.getCurrentGroup(), scrollPosition);
    }

    /**
     * A name containing Dimens.GROUP_SEPARATOR is cut to the text before its first occurrence.
     * Every matching item is selected in turn, so with duplicate labels the last one wins, and
     * with no match the selection is left as it was.
     */
    private void selectGroupInSpinner(String groupName) {
        if (groupName.contains(Dimens.GROUP_SEPARATOR))
            groupName = groupName.substring(0, groupName.indexOf(Dimens.GROUP_SEPARATOR));

        for (int i = 0; i < filterSpinner.getCount(); i++) {
            if (filterSpinner.getItemAtPosition(i).toString().compareTo(groupName) == 0) {
                filterSpinner.setSelection(i);
            }
        }

    }

    /**
     * The listener is set again on each show, so NEXT, PREVIOUS and EDIT from the dialog always
     * reach onDialogEvent.
     */
    public void showPointDialog(EntryInput point) {

        pointDialog.setPoint(point);
        pointDialog.setListener(this);
        pointDialog.show();

    }

    /**
     * Builds a long toast at the bottom of the screen from the custom_toast layout, coloured with
     * the theme's button text colour and background.
     */
    public void showToast(String message) {

        LayoutInflater inflater = getLayoutInflater();
        // inflate a custom view for the toast layout [view]
        View inflatedView = inflater.inflate(R.layout.custom_toast, findViewById(R.id.toast_layout_root));
        // set toast text
        TextView toastTextView = inflatedView.findViewById(R.id.text);
        toastTextView.setText(message);
        toastTextView.setTextSize(Dimens.toastTextSize);
        toastTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getButtonTextColor()));
        toastTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        toastTextView.setPadding(0, 0, 0, 0);
        inflatedView.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(inflatedView);
        toast.show();

    }

    /**
     * Opens PointEditActivity for a new point with the database name and, when set, the current
     * group as extras.
     */
    public void addButton(View v) {

        Bundle b;
        Intent addPointIntent;
        try {
            b = new Bundle();
            b.putString("name", dbName);
            if (currentGroup.compareTo("") != 0)
                b.putString("group", currentGroup);
            // Left null here, while editPoint puts the point to edit in the same field.
            Dimens.pendingPoint = null;
            addPointIntent = new Intent(this, PointEditActivity.class);
            addPointIntent.putExtras(b);
            Dimens.commit();
            // Uses the same request code as editPoint; onActivityResult reacts to the result code
            // 0x12CC.
            startActivityForResult(addPointIntent, 0x12CC);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Closes the database, sets result 432492 on this activity or on its parent when there is one,
     * then finishes.
     */
    public void backButton(View view) {
        closeDatabase();
        Intent data = new Intent();
        // When the activity is embedded in a parent, the result must be set on the parent for it
        // to be delivered.
        if (getParent() == null) {
            Dimens.commit();
            setResult(432492, data);
        } else {
            Dimens.commit();
            this.getParent().setResult(432492, data);
        }
        finish();
    }

    /**
     * Posts a selection at getCount(), one past the last row, to move the list to its end;
     * exceptions are ignored.
     */
    public void downArrowClick(View view) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    pointList.setSelection(pointList.getCount());
                } catch (Exception e) {

                }

            }
        }, 0);

    }

    public void exportButton(View view) {
        promptExport();
    }

    /**
     * Asks for confirmation before deleting selectedPoint. OK deletes it from the database by id,
     * hides the edit dialog and removes it from both lists, so a row must have been selected
     * first.
     */
    public void garbageIconPressDeletePoint(View view) {

        final CoolDialog deletePointDialog = new CoolDialog(this, R.layout.flat_dialog, 2);
        deletePointDialog.setTitleText(getResources().getString(R.string.pointset_delete_point_title));
        deletePointDialog.setBodyText(getResources().getString(R.string.pointset_delete_word) + " " + selectedPoint.getName() + "?");
        Button cancelButton = new Button(this);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
        cancelButton.setTextColor(ThemeManager.getCurrentTheme().getButtonTextColor());
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTransformationMethod(null);
        deletePointDialog.setupFirstButton(cancelButton, getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deletePointDialog.dismiss();
            }
        });
        Button okButton = new Button(this);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
        okButton.setTextColor(ThemeManager.getCurrentTheme().getButtonTextColor());
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTransformationMethod(null);
        deletePointDialog.setupSecondButton(okButton, getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    database.deletePoint(selectedPoint.getId());
                    pointDialog.hide();
                    // The adapter wraps pointNames, so removing the selected index from pointNames
                    // also removes its row. Removing the same index from points below keeps the two
                    // lists index-aligned for onItemClick and onDialogEvent.
                    pointNames.remove(selectedIndex);
                    adapter.notifyDataSetChanged();
                    pointList.invalidateViews();
                    points.remove(selectedIndex);
                    points.trimToSize();
                    // The count label follows the list size after removal, for example 12 becomes
                    // 11.
                    numberPointsText.setText(String.valueOf(points.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog is dismissed even when the delete threw.
                deletePointDialog.dismiss();
            }
        });
        deletePointDialog.show();
    }

    /**
     * Asks for confirmation, then deletes the whole current group, resets the filter and shows
     * every point.
     */
    public void garbageIconPressDeletePointSet(View view) {

        final CoolDialog deletePointSetDialog = new CoolDialog(this, R.layout.flat_dialog, 2);
        deletePointSetDialog.setTitleText(getResources().getString(R.string.pointset_delete_pointset_title));
        deletePointSetDialog.setBodyText(getResources().getString(R.string.pointset_delete_word) + " " + currentGroup + "?");
        Button cancelButton = new Button(this);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
        cancelButton.setTextColor(ThemeManager.getCurrentTheme().getButtonTextColor());
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTransformationMethod(null);
        deletePointSetDialog.setupFirstButton(cancelButton, getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deletePointSetDialog.dismiss();
            }
        });
        Button okButton = new Button(this);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
        okButton.setTextColor(ThemeManager.getCurrentTheme().getButtonTextColor());
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTransformationMethod(null);
        deletePointSetDialog.setupSecondButton(okButton, getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The group is deleted before resetGroupFilter rebuilds the spinner, so the
                // rebuilt spinner no longer offers it.
                database.deleteGroup(currentGroup);
                resetGroupFilter();
                try {
                    showPoints(getAllPoints(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deletePointSetDialog.dismiss();
            }
        });
        deletePointSetDialog.show();

    }

    /**
     * Reads the int stored under the string of resourceId; when nothing has been stored, the value
     * returned is resourceId itself.
     */
    public int getFirstRunFlag(int resourceId) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        return sp.getInt(getString(resourceId), resourceId);
    }

    @Override
    public void onDialogEvent(int event) {

        // NEXT steps forward and PREVIOUS steps back, both wrapping. With 5 points, index 4 goes to 0
        // forward and index 0 goes to 4 back. Needs a non-empty points list, otherwise get throws.
        if (event == PointEditDialog.NEXT || event == PointEditDialog.PREVIOUS) {
            if (event == PointEditDialog.NEXT) {
                if (selectedIndex == points.size() - 1)
                    selectedIndex = 0;
                else selectedIndex++;
            } else if (event == PointEditDialog.PREVIOUS) {
                if (selectedIndex == 0)
                    selectedIndex = points.size();
                selectedIndex--;
            }

            selectedPoint = points.get(selectedIndex);
            pointDialog.setPoint(selectedPoint);
        }
        else if (event == PointEditDialog.EDIT)
            editPoint(selectedPoint);

    }

    /**
     * The help dialog keeps appearing until its OK button stores firstRunFlag; after that the
     * button goes straight to the configurator.
     */
    public void importButton(View view) {

        if (getFirstRunFlag(R.string.import_data_first_run) != firstRunFlag)
            showImportHelp(getString(R.string.import_point_data_title), getResources().getString(R.string.import_data_help_message).trim());
        else startImportConfigurator();

    }

    /**
     * Opens PointEditActivity for an existing point passed through Dimens.pendingPoint; unlike
     * addButton, it sends no group extra.
     */
    public void editPoint(EntryInput point) {

        Bundle b;
        Intent editPointIntent;
        try {
            Dimens.pendingPoint = point;
            b = new Bundle();
            b.putString("name", dbName);
            editPointIntent = new Intent(this, PointEditActivity.class);
            editPointIntent.putExtras(b);
            Dimens.commit();
            startActivityForResult(editPointIntent, 0x12CC);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Reverses the caller's list in place and writes it, so a database list A, B, C is written as
     * C, B, A and the caller is left holding the reversed list. Items that are not EntryInput are
     * skipped.
     */
    public void saveListToFile(ArrayList list, String fileName) {
        Collections.reverse(list);
        Iterator iterator = list.iterator();

        // The store is started with the file name before any record is written.
        pointFileStore.start(fileName);
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof EntryInput) {
                EntryInput point = (EntryInput) o;
                pointFileStore.writeRecord(point);
            }
        }
        // The log is closed through the static RecordLogger.closeLog, not through pointFileStore,
        // so the calculator page asks for its record file again on its next save.
        RecordLogger.closeLog();
        PromptScreen.recordFileName = "";
        showToast("saved..");
    }

    /**
     * Stores the given list without copying it and builds pointNames in the same order, then
     * installs a new adapter and click listener. The listener captures this same list object, so
     * removals made through the points field are seen by later taps.
     */
    public void showPoints(ArrayList<EntryInput> points, boolean scrollTo) {
        this.points = points;
        EntryInput point;
        pointNames = new ArrayList<>();
        int count = 0;
        String name;
        ListIterator<EntryInput> pointsIterator;
        pointsIterator = points.listIterator();
        while (pointsIterator.hasNext()) {
            point = pointsIterator.next();
            name = point.getName();
            // count always equals pointNames.size() here, so add(count, name) appends.
            pointNames.add(count, name);
            count++;
        }
        // The label shows the number of names listed, for example 0 for an empty group.
        numberPointsText.setText(String.valueOf(count));

        adapter = new ArrayAdapter(this, R.layout.list_view_gui_text_item, R.id.list_view_text_item, pointNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the Item from ListView
                View view = super.getView(position, convertView, parent);

                // Each row gets the theme background on the row view and on its text view.
                currentItemView = view;
                currentItemView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
                // Initialize a TextView for ListView each Item
                TextView tv = currentItemView.findViewById(R.id.list_view_text_item);
                // Names are right-aligned with 20 pixels of right padding.
                tv.setGravity(Gravity.END | Gravity.RIGHT);
                tv.setPadding(0, 0, 20, 0);
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getItemTextColor()));
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

                // Return the view
                return currentItemView;
            }
        };
        pointList.setAdapter(adapter);
        pointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In select mode the tapped point goes back to the caller in Dimens.pendingPoint
                // with result 0x2bb8 and the activity finishes; otherwise the edit dialog opens.
                selectedIndex = position;
                selectedPoint = points.get(position);
                if (selectMode) {
                    Intent data = new Intent();
                    Dimens.pendingPoint = selectedPoint;
                    Dimens.commit();
                    setResult(0x2bb8, data);
                    finish();
                } else showPointDialog(selectedPoint);
            }
        });

        // Search results pass false, so they open at the top instead of the group's saved
        // position.
        if (scrollTo)
            restoreScrollPosition();
    }

    /**
     * Branches on resultCode only; requestCode is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2999 saves selectedPoint to the database and reloads every point; if the reload fails
        // the activity finishes.
        if (resultCode == 2999) {

            database.updatePoint(selectedPoint);
            try {
                this.showPoints(getAllPoints(), true);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        } else if (resultCode == 2359 || resultCode == 3842) {

        } else if (resultCode == 817928422) {
            // This branch needs a non-null data intent carrying the file name extra.
            lastImportFile = data.getStringExtra("IMPORT_POINT_DATA_FILE_NAME");
            importPointFile(lastImportFile);
        } else {
            Dimens.commit();
            // 0x12CC comes back from both add and edit; the dialog, the group's list and the
            // spinner are all refreshed.
            if (resultCode == 0x12CC) {
                // The dialog is refreshed only if it is still open, so the point it shows matches
                // the edited one.
                if (pointDialog.isShowing())
                    pointDialog.setPoint((EntryInput) Dimens.pendingPoint);
                try {
                    this.showCurrentGroupPoints();
                    // Rebuilt so that a group created by the new point appears in the spinner.
                    this.setupGroupSpinner();
                    this.showToast(getResources().getString(R.string.point_added_to_database));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.showToast(getResources().getString(R.string.toast_error));
                }
            }
        }
    }

    /**
     * The "name" extra is required, because getExtras and getString results are used without null
     * checks.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is set up here only when no theme is current yet.
        if (ThemeManager.getCurrentTheme() == null) {
            new ThemeManager(this, Dimens.defaultThemeId);
            setTheme(ThemeManager.applyTheme(ThemeManager.getSavedThemeId()));
        }

        // requestWindowFeature must come before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        final Bundle bundle;
        bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        String mode = bundle.getString(Dimens.MODE_EXTRA);
        // Select mode is on when the mode extra holds the same string as the Dimens.MODE_EXTRA
        // key.
        if (mode != null && mode.compareTo(Dimens.MODE_EXTRA) == 0)
            selectMode = true;
        dialogHelper = new DiaryMenuHandler(this);
        pointFileStore = RecordLogger.getInstance(this);
        pointDialog = new PointEditDialog(this, R.layout.point_edit_dialog, 1);
        dbName = name;
        // "site" becomes "site.db"; "site.db" and any name already containing ".db" stay
        // unchanged.
        if (!name.contains(".db"))
            dbName += ".db";

        // Opened before the views are set up, because the spinner setup below reads groups and the
        // current group from it.
        database = new PointDatabase(getApplicationContext(), dbName);

        setContentView(R.layout.activity_points_view);
        topView = findViewById(R.id.top_view);
        topView.setPadding(3, 3, 3, 3);
        topView.setBackgroundColor(ContextCompat.getColor(this, ThemeManager.getCurrentTheme().getBackgroundColor()));
        infoLayout = findViewById(R.id.info_linear_layout);
        infoLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
        infoLayout.setPadding(10, 10, 10, 10);
        buttonsLayout = findViewById(R.id.buttons_linear_layout);
        buttonsLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
        spinnerArrow = findViewById(R.id.spinner_image_arrow);
        spinnerArrow.setBackgroundResource(R.mipmap.drop_down_arrow);
        // One SRC_ATOP filter in the text colour tints all three arrow backgrounds while keeping
        // their shapes.
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(
                        ContextCompat.getColor(this, ThemeManager.getCurrentTheme().getTextColor()),
                        PorterDuff.Mode.SRC_ATOP);

        spinnerArrow.getBackground().setColorFilter(filter);
        filterSpinner = null;
        filterSpinner = findViewById(R.id.filter_spinner);
        filterSpinner.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
        toTopArrow = findViewById(R.id.to_top_arrow);
        toTopArrow.setBackgroundResource(R.mipmap.up_arrow);

        toTopArrow.getBackground().setColorFilter(filter);
        toBottomArrow = findViewById(R.id.to_bottom_arrow);
        toBottomArrow.setBackgroundResource(R.mipmap.drop_down_arrow);
        toBottomArrow.getBackground().setColorFilter(filter);
        jobTitleText = findViewById(R.id.job_text_title);
        jobTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.labelTextSize);
        jobTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        jobText = findViewById(R.id.job_text);
        jobText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.labelTextSize);
        jobText.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        // Shows the name as passed in, without the ".db" that dbName may have gained.
        jobText.setText(name);
        numberPointsLabel = findViewById(R.id.number_points_label);
        numberPointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.labelTextSize);
        numberPointsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        numberPointsText = findViewById(R.id.number_points_text);
        numberPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.labelTextSize);
        numberPointsText.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        garbageIcon = findViewById(R.id.garbage_icon);
        searchIcon = findViewById(R.id.search_icon78);
        buttonAdd = findViewById(R.id.buttonAdd);
        buttonBack = findViewById(R.id.buttonBack);
        buttonImport = findViewById(R.id.buttonImport);
        buttonExport = findViewById(R.id.buttonExport);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                backButton(view);
            }
        });

        buttonAdd.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        buttonBack.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        buttonImport.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        buttonExport.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        buttonAdd.setImageResource(ThemeManager.getCurrentTheme().getAddIconRes());
        buttonBack.setImageResource(ThemeManager.getCurrentTheme().getActionIconRes());
        buttonImport.setImageResource(ThemeManager.getCurrentTheme().getImportIconRes());
        buttonExport.setImageResource(ThemeManager.getCurrentTheme().getExportIconRes());
        buttonAdd.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        buttonBack.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        buttonImport.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        buttonExport.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        garbageIcon.setImageResource(ThemeManager.getCurrentTheme().getGarbageIconRes());
        garbageIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        searchIcon.setImageResource(ThemeManager.getCurrentTheme().getSearchIconRes());
        searchIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));

        pointList = findViewById(R.id.data_file_list);
        pointList.setPadding(0, 10, 0, 0);
        pointList.setDivider(getResources().getDrawable(ThemeManager.getCurrentTheme().getDividerDrawable()));

        pointList.setDividerHeight(1);
        // Every scroll state change saves the first visible row for the current group.
        pointList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                saveScrollPosition();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The filter is set before setupGroupSpinner so the spinner and list start from it.
        database.setFilter("all");
        setupGroupSpinner();
        currentGroup = database.getCurrentGroup();

        selectGroupInSpinner(currentGroup);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Imports a CSV file from the data directory. The point count is taken before and after
     * inserting, so 120 before and 150 after reports "30 points imported". A file name containing
     * the group separator makes the text before it the current group, and the spinner rebuild then
     * selects that group.
     */
    public synchronized void importPointFile(final String fileName) {

        long current = database.getPointCount();
        CsvReader importer;
        importer = new CsvReader(this);
        // Builds the path as separator, data directory name, separator, file name.
        importer.load(File.separator + Dimens.dataDirName + File.separator + fileName);
        ArrayList<EntryInput> points;
        try {
            points = importer.read(fileName);
            // All or nothing: one invalid row rejects the whole file with the same error message
            // as a read failure.
            if (validatePoints(points)) {
                database.insertPoints(points);
                current = database.getPointCount() - current;
                showToast(current + " points imported");
                if (fileName.contains(Dimens.GROUP_SEPARATOR)) {
                    String groupName;
                    groupName = fileName.substring(0, fileName.indexOf(Dimens.GROUP_SEPARATOR));
                    database.setCurrentGroup(groupName);
                }
                setupGroupSpinner();
            } else {
                dialogHelper.showErrorMessage(getString(R.string.trans_error_csv_file_should_be_multiline));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialogHelper.showErrorMessage(getString(R.string.trans_error_csv_file_should_be_multiline));
        } finally {
            // The static CsvReader.close runs on success and on failure alike.
            CsvReader.close();
            System.gc();
        }
    }

    /**
     * Shows the database's search results in place of the list, without restoring the scroll
     * position; the spinner is left unchanged.
     */
    public void searchPoints(View v) {
        dialogHelper.showSearchDialog(getString(R.string.pointset_search_points), new StringCallback() {
            public void onResult(String query) {
                ArrayList result = database.searchPoints(query);
                try {
                    showPoints(result, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the spinner's dropdown as if the spinner itself had been tapped.
     */
    public void spinnerClick(View v) {
        filterSpinner.performClick();
    }

    /**
     * Posts a selection of row 0 to move the list to its start; exceptions are ignored.
     */
    public void upArrowClick(View view) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    pointList.setSelection(0);
                } catch (Exception e) {

                }
            }
        }, 0);
    }

    /**
     * commit writes synchronously, so getFirstRunFlag sees the new value at once.
     */
    public void saveFirstRunFlag(int resourceId, int value) {
        SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(getResources().getString(resourceId), value);
        editor.commit();
    }

    /**
     * Routes the back key through backButton with a throwaway View, so it also closes the database
     * and sets result 432492.
     */
    @Override
    public void onBackPressed() {
        backButton(new View(getApplicationContext()));
    }

    /**
     * Shows the import help with Cancel and OK buttons. Cancel only dismisses, so the help shows
     * again next time; OK stores firstRunFlag, starts the configurator and then dismisses.
     */
    public void showImportHelp(String title, String message) {
        title = title.trim();
        message = message.trim();
        final CoolDialog importDialog = new CoolDialog(this, R.layout.flat_dialog, 5);
        importDialog.setTitleText(title);
        importDialog.setBodyText(message);

        Button cancelButton = new Button(this);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
        cancelButton.setTextColor(ThemeManager.getCurrentTheme().getButtonTextColor());
        cancelButton.setTypeface(null, Typeface.BOLD);

        cancelButton.setTransformationMethod(null);
        importDialog.setupFirstButton(cancelButton, getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                importDialog.dismiss();
            }
        });
        Button okButton = new Button(this);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, JournalActivity.defaultFontSize);
        okButton.setTextColor(ThemeManager.getCurrentTheme().getButtonTextColor());
        okButton.setTypeface(null, Typeface.BOLD);

        okButton.setTransformationMethod(null);
        importDialog.setupSecondButton(okButton, getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveFirstRunFlag(R.string.import_data_first_run, firstRunFlag);
                startImportConfigurator();
                importDialog.dismiss();
            }
        });
        importDialog.show();
    }


}
