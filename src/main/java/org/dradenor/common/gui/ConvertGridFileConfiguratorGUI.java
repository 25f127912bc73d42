/*
 * Builds a full-screen themed picker page. onCreate styles the window and its views, then
 * populateFileList fills the list and wires up taps. A tap opens showOutputFileDialog for that
 * row. The dialog's OK button is the only path that sets a result, so leaving any other way
 * returns no extras.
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
import unnamed.Dimens;
import unnamed.ThemeManager;

/**
 * Lists the point files of the exports folder. A tap picks the file to convert, then a dialog asks
 * for the output name ("t_" + input by default); both go back to the transform page with result
 * 22738483 and the extras "TRANS_IN_FILE" and "TRANS_OUT_FILE".
 */
public class ConvertGridFileConfiguratorGUI extends AppCompatActivity
{

    /**
     * Backs both the adapter and the tap listener, so a row's position is also its index here.
     * populateFileList replaces this list each time it runs.
     */
    ArrayList<String> fileNames;
    ListView listView;

    public void populateFileList() {

        // mkdirs creates the folder when it is missing, so the page opens with an empty list
        // instead of failing. listFiles can still return null on an I/O error, and the null check
        // below turns that into an empty list too.
        File directory = new File(Dimens.appDir + File.separator + Dimens.exportDirName);
        directory.mkdirs();
        File[] files = directory.listFiles();

        fileNames = new ArrayList<String>();
        if (files != null) {
            for (File file : files) {
                // Only names ending in the point extension are kept, in whatever order listFiles
                // returns them, which is not sorted.
                if (file.getName().endsWith(Dimens.POINT_FILE_EXTENSION))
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
                // The row position indexes fileNames directly, which holds because the adapter was
                // built over this same list.
                showOutputFileDialog(fileNames.get(position));
            }
        });
    }

    public void showOutputFileDialog(final String inputFile) {

        final CoolDialog dialog = new CoolDialog(this, R.layout.flat_dialog, 1);
        dialog.setTitleText(inputFile);
        final EditText outputEditText = new EditText(this);
        // The whole name is prefixed with its extension kept, so "pts.csv" proposes "t_pts.csv".
        outputEditText.setText("t_" + inputFile);
        dialog.setEditText(outputEditText);

        Button ok = new Button(this);
        dialog.setupFirstButton(ok, getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Trimming first makes a name of only spaces count as empty and strips outer
                // spaces from the returned name.
                String outputFile = outputEditText.getText().toString().trim();
                // An empty name leaves the dialog open.
                if (outputFile.length() > 0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("TRANS_IN_FILE", inputFile);
                    returnIntent.putExtra("TRANS_OUT_FILE", outputFile);
                    // The result is set before finish so the calling page receives it. The dialog
                    // is dismissed first so none is left showing when the page closes.
                    setResult(22738483, returnIntent);
                    dialog.dismiss();
                    finish();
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

    /** Leaves with RESULT_CANCELED. */
    public void cancelButton(View v){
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
