/*
 * Activity that lists point files from the app data directory, lets the user pick one and hands
 * its name back to the calling activity as a result. onCreate themes the views, binds listView and
 * then calls populateFileList, which gets the directory listing from getStorageFiles, keeps
 * matching names in fileNames and shows them through a themed adapter. Tapping a row opens a
 * confirmation dialog; OK returns the name with a result code and finishes, while the dialog's
 * cancel and the cancel button finish without it.
 */
package org.dradenor.common.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import tools.surveying.R;

import unnamed.CoolDialog;
import unnamed.Dimens;
import unnamed.ThemeManager;

public class ImportPointDataConfiguratorGUI extends AppCompatActivity
{

    /**
     * Filled in listing order and read by position in the click listener, so it must stay in step
     * with the adapter's rows.
     */
    ArrayList<String> fileNames;
    ListView listView;
    /**
     * Static, so it is shared by all instances and keeps its last value when Dimens.dataDir is
     * null.
     */
    public static File directory;

    public void populateFileList() {

        File[] files = getStorageFiles();

        fileNames = new ArrayList<String>();

        if (files != null){
            int i = 0;
            for (int m = 0; m < files.length; m++){
                String name = files[m].getName();
                // A substring match, not a suffix test: "survey.xyz.bak" is listed as well.
                if (name.contains(Dimens.POINT_FILE_EXTENSION) || name.contains(".xyz")){
                    // i always equals the list size here, so each name is appended in listing
                    // order.
                    fileNames.add(i, name );
                    i++;
                }
            }
        }


        // Each row is recolored on every bind from the current theme, so a theme change shows up
        // as rows are redrawn.
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, R.layout.list_view_gui_text_item, R.id.list_view_text_item, fileNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

                TextView tv = v.findViewById(R.id.list_view_text_item);

                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

                return v;
            }
        };
        listView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
        listView.setDividerHeight(1);
        //assign adapter to ListView
        listView.setAdapter(itemsAdapter);

        AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {

                // position indexes fileNames, the adapter's own backing list.
                String fileName = fileNames.get(position);
                showImportDialog(fileName);
            }
        };
        listView.setOnItemClickListener(listClickListener);
    }

    public File[] getStorageFiles(){
        if (Dimens.dataDir != null)
        {
            directory = new File(Dimens.dataDir);

            try {
                // Creates the directory and any missing parents; failure to create shows up as a
                // false return, not as an exception.
                directory.mkdirs();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // null when no directory was ever set, and listFiles returns null when the directory is
        // missing or unreadable. populateFileList then shows an empty list.
        return directory == null ? null : directory.listFiles();
    }


    public void showImportDialog(final String fileName){

        final CoolDialog dialog = new CoolDialog(this, R.layout.flat_dialog, 1);

        dialog.setTitleText(fileName);
        dialog.setBodyText(getString(R.string.import_this_file_dialog_msg));

        Button ok = new Button(this);
        dialog.setupFirstButton(ok, getString(R.string.ok));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("IMPORT_POINT_DATA_FILE_NAME", fileName);
                // The caller must test for this result code and read the file name under this
                // extra key.
                setResult(817928422, returnIntent);
                dialog.dismiss();
                finish();
            }
        });

        Button cancelDialogButton = new Button(this);
        dialog.setupSecondButton(cancelDialogButton, getString(R.string.cancel));

        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // No setResult here, so the caller gets the default canceled result.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Returns result code 25 with an empty name under "FILE_NAME", a different key from the one
     * the OK button uses.
     */
    public void cancelButton(View v){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_NAME", "");
        setResult(25, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android enforces by throwing if a feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_transform_file_gui);

        Button cancelButton = findViewById(R.id.buttonCancel321);
        cancelButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        LinearLayout listContainer = findViewById(R.id.list_container_linear_layout);
        listContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

        // listView has to be bound before populateFileList, which sets its adapter and click
        // listener.
        listView = findViewById( R.id.setout_file_list);
        populateFileList();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onPause(){
        super.onPause();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
