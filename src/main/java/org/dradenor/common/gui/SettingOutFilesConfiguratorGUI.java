/*
 * Builds a full-screen themed picker page with the same layout as the grid conversion picker. Its
 * rows come from RecordLogger, and a fixed first row opens a dialog for a new name. A tapped file
 * row and the dialog's OK button both lead to returnFileName, the single place that sets result 24
 * and finishes. cancelButton is the only other exit.
 */
package org.dradenor.common.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import tools.surveying.R;

import unnamed.CoolDialog;
import unnamed.RecordLogger;
import unnamed.ThemeManager;

/**
 * Lists the record files of the data folder under a first entry that creates a new one. The
 * chosen or typed name goes back to the calling page with result 24 and the extra "FILE_NAME";
 * the cancel button gives 25 with an empty "FILE_NAME".
 */
public class SettingOutFilesConfiguratorGUI extends AppCompatActivity
{

    /**
     * Slot 0 always holds the create-new-file label and the files follow it, so a file's row
     * position equals its index here.
     */
    ArrayList<String> fileNames;
    ListView listView;

    public void populateFileList() {

        // A null array is treated as no files. Only plain files are listed, so subfolders are
        // skipped.
        File[] files = RecordLogger.getInstance(this).listLogFiles();

        fileNames = new ArrayList<String>();
        fileNames.add(getString(R.string.socg_create_new_file));
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    fileNames.add(file.getName());
            }
        }

        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, R.layout.list_view_gui_text_item, R.id.list_view_text_item, fileNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The colors are set on every call because recycled row views also pass through
                // here, so each drawn row takes the current theme.
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(R.id.list_view_text_item);
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
                return v;
            }
        };
        listView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));
        listView.setDividerHeight(1);
        listView.setAdapter(itemsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Entry 0 is the "create new file" entry.
                if (position == 0)
                    showNewFileDialog();
                else returnFileName(fileNames.get(position));
            }
        });
    }

    public void showNewFileDialog() {

        final CoolDialog dialog = new CoolDialog(this, R.layout.flat_dialog, 1);
        dialog.setTitleText(getString(R.string.socg_create_new_file));
        final EditText nameEditText = new EditText(this);
        // The field starts empty, unlike the conversion dialog, whose field is prefilled.
        dialog.setEditText(nameEditText);

        Button ok = new Button(this);
        dialog.setupFirstButton(ok, getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Trimming first makes a name of only spaces count as empty and strips outer
                // spaces from the returned name.
                String fileName = nameEditText.getText().toString().trim();
                // An empty name leaves the dialog open.
                if (fileName.length() > 0) {
                    // The typed name is returned without any check against the listed files, so
                    // typing an existing name ends the same way as tapping its row.
                    dialog.dismiss();
                    returnFileName(fileName);
                }
            }
        });

        Button cancelDialogButton = new Button(this);
        dialog.setupSecondButton(cancelDialogButton, getString(R.string.cancel));
        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only the dialog closes; the list stays open for another pick.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * This is the end point of both pick paths. Code 24 tells the caller a name was chosen, as
     * opposed to cancel's code 25.
     */
    private void returnFileName(String fileName) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_NAME", fileName);
        setResult(24, returnIntent);
        finish();
    }

    public void cancelButton(View v){
        Intent returnIntent = new Intent();
        // The extra is present but empty, so reading FILE_NAME after a cancel gives "" rather than
        // null.
        returnIntent.putExtra("FILE_NAME", "");
        setResult(25, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This is the conversion picker's layout, so the button, container and list ids below are
        // the ones that page uses.
        setContentView(R.layout.activity_transform_file_gui);

        Button cancelButton = (Button)findViewById(R.id.buttonCancel321);
        cancelButton.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getTextColor()));
        LinearLayout listContainer = (LinearLayout) findViewById(R.id.list_container_linear_layout);
        listContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ThemeManager.getCurrentTheme().getBackgroundColor()));

        // listView must be assigned before populateFileList, which styles it and attaches the
        // adapter.
        listView = (ListView) findViewById( R.id.setout_file_list);
        populateFileList();
    }
}
