/*
 * Builds a GridView whose adapter always reports nine cells, each sized to a third of the screen
 * width and a third of the height left after the toolbar and spacing, so the grid fills the screen
 * three by three. A cell whose position falls within the list shows that entry with ".db" removed
 * as its title, in the current theme's text colour and with the theme's icon. Later positions are
 * inflated and sized but left as they are.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import tools.surveying.R;

public class GridViewFactory
{
    private AppCompatActivity activity;

    public GridViewFactory(AppCompatActivity act)
    {
        activity = act;
    }

    public GridView createGrid(ArrayList<Object> files)
    {
        GridView gridview = new GridView(activity);
        // The list is handed to the adapter without a copy, and getView reads its size on every
        // call.
        gridview.setAdapter(new ImageTextAdapter(activity, files, "refresh"));
        return gridview;
    }

    private class ImageTextAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList fileNames;

        public ImageTextAdapter(Context c, ArrayList fileNames, String savedState)
        {
            context = c;
            this.fileNames = fileNames;
        }

        public int getCount()
        {
            // Fixed at nine whatever the list holds, matching the three rows and three columns
            // getView sizes for; with four files, positions 4 to 8 are empty cells.
            return 9;
        }

        public Object getItem(int position)
        {

            return fileNames.get(position);
        }

        public long getItemId(int position)
        {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            final int padding = 50;
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            // Falls back to 84 pixels when JournalActivity.toolbar has not been set.
            final int toolbarHeight = JournalActivity.toolbar != null ? JournalActivity.toolbar.getHeight() : 84;
            final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int availableHeight = screenHeight - toolbarHeight;

            final int verticalSpacing = 130;

            // Height per item adjusted to screen size and vertical spacing
            final int itemHeight = (availableHeight - (verticalSpacing * 2)) / 3; //number of rows in grid
            // Example: a 1080 x 1920 screen with an 84-pixel toolbar gives cells (1080 - 50) / 3 =
            // 343 wide and (1836 - 260) / 3 = 525 high.
            final int width = (screenWidth - padding) / 3; //number of columns in grid
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FrameLayout gridCell;

            if (convertView == null)
            {
                gridCell = (FrameLayout) inflater.inflate(R.layout.image_text_layout, parent, false); // Use the layout file
                gridCell.setId(View.generateViewId());
            }
            else
            {
                gridCell = (FrameLayout) convertView;
            }

            // GridView generated these params when the cell was inflated with it as parent, which
            // is why the cast to AbsListView.LayoutParams holds for new and recycled cells alike.
            AbsListView.LayoutParams layoutParameters = (AbsListView.LayoutParams) gridCell.getLayoutParams();

            layoutParameters.width = width;
            layoutParameters.height = itemHeight;

            gridCell.setLayoutParams(layoutParameters);

            // Guards the fixed count of nine against a shorter list, since getItem would throw for
            // positions past its end.
            if (position < fileNames.size())
            {
                // Entries must be Strings; any other type fails this cast.
                String filename = (String) getItem(position);

                // replace removes every occurrence, so "site.db" becomes "site".
                filename = filename.replace(".db", "");

                TextView title = gridCell.findViewById(R.id.text_view251);
                title.setText(filename);
                title.setTextColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getItemTextColor()));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.itemTextSize);

                ImageView icon = gridCell.findViewById(R.id.image_view251);
                icon.setImageResource(ThemeManager.getCurrentTheme().getItemIconRes());
            }

            return gridCell;
        }
    }
}
