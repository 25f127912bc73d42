/*
 * Lists the diaries as pages of grids, nine names per page, in a ViewPager. The pages are built by
 * reloadPages from the names in DiaryDatabase. A tap on a grid cell opens that diary in
 * DiaryGuiActivity, unless the static pendingAction puts the screen in sync or delete mode, in
 * which case DiaryMenuHandler confirms the action. onDiaryAction changes pendingAction and carries
 * out a delete, sync or refresh. A sliding colour panel switches themes and rebuilds the pages.
 * The shown page and the font size are kept in private preferences through getIntPref and
 * saveIntPref, and onCreate sets the static fields that the static helpers rely on.
 */
package unnamed;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.dradenor.common.panels.SlidingPanelColorChooser;

import tools.surveying.R;

public class JournalActivity extends AppCompatActivity implements DiaryActionListener
{
    public static int defaultFontSize = 22;
    public static Toolbar toolbar;
    protected static SlidingPanelColorChooser colorsPanel;
    private static ImageView colorsButton;
    /**
     * Set to the current instance at the start of onCreate. The preference methods, theme colour
     * lookups, toast creation and static helpers all read through it, so none of them may run
     * before onCreate has set it.
     */
    private static AppCompatActivity activity;
    /**
     * Built by createToast in onCreate and again after each theme change, so its colours follow
     * the current theme. showToast only replaces the text.
     */
    private static Toast toast;
    /**
     * Mode string that decides what a grid tap does. "sync" and "delete" send the tapped name to
     * the menu handler for confirmation, and any other value opens the diary. Being static, it
     * keeps its value across instances of this activity in the same process.
     */
    private static String pendingAction = "refresh";
    private static RelativeLayout topLayout;
    private GridViewFactory gridFactory;
    private GridPagerAdapter pagerAdapter;
    private ViewPager pager;
    private DiaryMenuHandler menuHandler;
    /**
     * Name lists of the grid pages, each being the list its grid was created from.
     */
    private ArrayList<ArrayList> pageGroups = new ArrayList<ArrayList>();

    private void setupPageListener(ViewPager pager)
    {
        // Only onPageSelected persists its argument, as the saved page number; the other callbacks
        // are empty.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position)
            {
                saveIntPref(R.string.saved_page_number_view_page, position);
            }
        });
    }

    /**
     * Switches to the theme picked by the view id. On API 23 and later the top layout's background
     * is animated from the old theme colour to the new one; on older versions it is set directly.
     * The toolbar and colour-button tints and the activity theme follow 100 ms later on the main
     * thread.
     */
    private void applyThemeColors(int id)
    {
        int color = ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor());
        // Red, green and blue come from bits 16-23, 8-15 and 0-7. For 0xFF336699 that gives 0x33,
        // 0x66 and 0x99. Alpha is dropped and rebuilt as 255 below, so the animation always runs
        // between opaque colours.
        int oldRed = (color >> (8 * 2)) & 0xFF;
        int oldGreen = (color >> (8 * 1)) & 0xFF;
        int oldBlue = (color >> (8 * 0)) & 0xFF;
        ThemeManager.saveThemeIds(id, ThemeManager.applyTheme(id));
        int themeId = ThemeManager.applyTheme(id);
        // Read after applyTheme, this colour is the animation's end value.
        color = ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor());
        int newRed = (color >> (8 * 2)) & 0xFF;
        int newGreen = (color >> (8 * 1)) & 0xFF;
        int newBlue = (color >> (8 * 0)) & 0xFF;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // ObjectAnimator calls the layout's setBackgroundColor on each frame, with
            // ArgbEvaluator interpolating every channel over Dimens.animationDuration.
            final ObjectAnimator colorAnimation = ObjectAnimator.ofObject(topLayout, "backgroundColor", new ArgbEvaluator(), Color.argb(255, oldRed, oldGreen, oldBlue), Color.argb(255, newRed, newGreen, newBlue));
            colorAnimation.setDuration(Dimens.animationDuration);
            colorAnimation.start();
        }
        else
        {
            topLayout.setBackgroundColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
        }
        // The runnable needs a final copy of the theme id to capture it.
        final int finalThemeId = themeId;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                PorterDuffColorFilter colorFilter;
                colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getHeaderTextColor()), PorterDuff.Mode.SRC_ATOP);
                toolbar.getOverflowIcon().setColorFilter(colorFilter);
                toolbar.setTitleTextColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getHeaderTextColor()));
                colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getAccentColor()), PorterDuff.Mode.SRC_ATOP);
                colorsButton.getDrawable().setColorFilter(colorFilter);
                activity.setTheme(finalThemeId);
            }
        }, 100);
        // Grids are rebuilt after the switch, then the page saved by the page listener is
        // restored, or the first page when none was saved.
        reloadPages();
        int pageIndex = getIntPref(R.string.saved_page_number_view_page);
        pager.setCurrentItem(pageIndex > 2220 ? 0 : pageIndex);
    }

    public static Toast getToast() { return toast; }

    public static void hideColorsPanel() { colorsPanel.setVisibility(View.INVISIBLE); }

    /**
     * Starts with the panel hidden, makes the button toggle it, tints the button with the theme
     * accent and shows the button. colorsPanel, colorsButton and activity must already be set, as
     * onCreate does before calling this.
     */
    private static void initColorsPanel()
    {
        colorsPanel.setVisibility(View.INVISIBLE);
        colorsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (colorsPanel.getVisibility() == View.VISIBLE)
                    hideColorsPanel();
                else
                    showColorsPanel();
            }
        });
        int accentColor = ThemeManager.getCurrentTheme().getAccentColor();
        int color = ContextCompat.getColor(activity, accentColor);
        PorterDuffColorFilter colorFilter;
        colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        colorsButton.getDrawable().setColorFilter(colorFilter);
        showColorsButton();
    }

    /**
     * On API 23 and later, reports whether write access to external storage is held. Below that
     * level it returns true, because permissions are granted at install there. It never requests
     * the permission.
     */
    private boolean checkStoragePermission()
    {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                result = true;
            else
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Inflates the custom toast layout with the theme's text colour and button background. The
     * text starts empty, and showToast fills it for each message.
     */
    private Toast createToast()
    {
        View v = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView tView = (TextView)v.findViewById(R.id.text);
        tView.setText("");
        tView.setTextSize(Dimens.toastTextSize);
        int color = ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getTextColor());
        tView.setTextColor(color);
        tView.setGravity(Gravity.BOTTOM);
        tView.setPadding(0, 0, 0, 0);
        v.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        Toast newToast = new Toast(getApplicationContext());
        newToast.setGravity(Gravity.BOTTOM, 0, 0);
        newToast.setDuration(Toast.LENGTH_LONG);
        newToast.setView(v);
        return newToast;
    }

    private void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses a Documents subfolder on removable external storage if there is one, and otherwise the
     * app's external files directory. The data, export, public-documents and pictures paths are
     * derived from it into Dimens. Only the app, data and documents directories are created when
     * absent.
     */
    private void setupStorageDirs()
    {
        if (Environment.isExternalStorageRemovable())
            Dimens.appDir = Environment.getExternalStorageDirectory() + File.separator + "Documents" + File.separator + getApplicationContext().getString(R.string.app_name);
        else
        {
            Dimens.appDir = getApplicationContext().getExternalFilesDir(null) + File.separator + getApplicationContext().getString(R.string.app_name);
        }
        File appDirFile = new File(Dimens.appDir);
        if (!appDirFile.exists())
            appDirFile.mkdirs();
        Dimens.dataDir = Dimens.appDir + File.separator + Dimens.dataDirName;
        File dataDirFile = new File(Dimens.dataDir);
        if (!dataDirFile.exists())
            dataDirFile.mkdirs();
        Dimens.exportDir = Dimens.appDir + File.separator + Dimens.exportDirName;
        Dimens.documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name);
        File docsDirFile = new File(Dimens.documentsDir);
        if (!docsDirFile.exists())
            docsDirFile.mkdirs();
        Dimens.picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static void showColorsButton()
    {
        colorsButton.setVisibility(View.VISIBLE);
        colorsButton.invalidate();
    }

    public static void showColorsPanel()
    {
        colorsPanel.setVisibility(View.VISIBLE);
        colorsPanel.show();
    }

    /**
     * Reuses the shared toast and changes only the text view inside the layout from createToast.
     */
    private void showToast(String toastString)
    {
        View v = getToast().getView();
        TextView tView = (TextView)v.findViewById(R.id.text);
        tView.setText(toastString);
        getToast().show();
    }

    /**
     * Asks for a diary name. OK with non-blank text appends ".db", so " Trip " becomes "Trip.db",
     * and adds it to the diary database. When addDiary returns false, the diary opens in
     * DiaryGuiActivity with pendingAction "new_diary", so onActivityResult can show the last page.
     * Otherwise a toast reports the name and the dialog stays open. A blank name does nothing.
     */
    public void showNewDiaryDialog()
    {
        CoolDialog dialog = new CoolDialog(JournalActivity.this, R.layout.flat_dialog, 2);
        dialog.setTitleText(getString(R.string.new_diary_text));
        final EditText nameView = new EditText(JournalActivity.this);
        dialog.setEditText(nameView);
        KeyboardUtil.setupKeyboard(nameView);
        Button firstButton = new Button(JournalActivity.this);
        dialog.setupFirstButton(firstButton, getString(R.string.ok));
        firstButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = nameView.getText().toString().trim();
                if (name.length() > 0)
                {
                    String diaryName = name + ".db";
                    DiaryDatabase diaryDb = new DiaryDatabase(getApplicationContext());
                    diaryDb.getWritableDatabase();
                    boolean diaryExists = diaryDb.addDiary(diaryName);
                    DiaryDatabase.closeAll();
                    if (!diaryExists)
                    {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", diaryName);
                        pendingAction = "new_diary";
                        hideKeyboard(nameView);
                        Intent intent = new Intent(getApplicationContext(), DiaryGuiActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1287);
                    }
                    else
                        showToast(diaryName + " " + getString(R.string.toast_exists));
                }
            }
        });
        Button secondButton = new Button(JournalActivity.this);
        dialog.setupSecondButton(secondButton, getString(R.string.cancel));
        secondButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(nameView);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Focus and the keyboard are forced a second later, once the dialog is on screen.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtil.showKeyboard(JournalActivity.activity);
                nameView.requestFocus();
                nameView.setFocusableInTouchMode(true);
                nameView.setFocusable(true);
                nameView.performClick();
                nameView.setPressed(true);
                nameView.invalidate();
            }
        }, 1000L);
    }

    /**
     * Looks up the key given by the string resource's text in the activity's private preferences.
     * The resource id itself is the default, so callers tell an unsaved value apart only by its
     * size.
     */
    public int getIntPref(int stringResId)
    {
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getInt(activity.getString(stringResId), stringResId);
    }

    /**
     * Click handler for the panel's colour views, where the clicked view's id selects the theme.
     * The toast is rebuilt last so that it takes the new theme's colours.
     */
    public void colorsClick(View v)
    {
        int id = v.getId();
        applyThemeColors(id);
        ThemeManager.notifyThemeChanged(ThemeManager.getCurrentTheme().getThemeId());
        hideColorsPanel();
        toast = createToast();
    }

    /**
     * commit writes the value before returning, on the calling thread.
     */
    public void saveIntPref(int stringResId, int value)
    {
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(activity.getResources().getString(stringResId), value);
        editor.commit();
    }

    /**
     * The tapped cell's text_view251 holds the diary name, and cells with empty text are ignored.
     */
    public void gridImageClick(View view)
    {
        String name = (String)((TextView)view.findViewById(R.id.text_view251)).getText();
        if (name.compareTo("") != 0)
        {
            if (pendingAction.compareTo("sync") == 0)
                menuHandler.confirmSync(this, name);
            else if (pendingAction.compareTo("delete") == 0)
                menuHandler.confirmDelete(this, name);
            else
            {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                Intent intent = new Intent(activity.getApplicationContext(), DiaryGuiActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2214);
            }
        }
    }

    /**
     * Rebuilds every grid page from the database's diary names and installs a new adapter. Callers
     * choose the page to show afterwards; with no diaries the adapter gets an empty list.
     */
    public void reloadPages()
    {
        if (pager != null) pager.removeAllViews();
        DiaryDatabase diaryDb = new DiaryDatabase(getApplicationContext());
        ArrayList<String> diaries = diaryDb.getDiaryNames();
        diaryDb.closeAll();
        ArrayList<String>pageNames = new ArrayList<String>();
        ArrayList<GridView>pages = new ArrayList<GridView>();
        // one grid page holds up to nine diaries
        int j = 0, k = 0;
        // j is the slot within the current page and k the page index. With 20 names, pages close
        // at i = 8 and i = 17 with nine names each, and at i = 19 with the last two.
        for (int i = 0; i < diaries.size(); i++)
        {
            pageNames.add(j, diaries.get(i));
            if (j == 8 || i == diaries.size() - 1)
            {
                // Cloned because pageNames is cleared below and refilled for the next page.
                pageGroups.add(k, (ArrayList)pageNames.clone());
                GridView gridView = gridFactory.createGrid(pageGroups.get(k));
                // k advances only after a full page. A short page can only be the last one.
                if (j == 8)
                    k++;
                pages.add(gridView);
                pageNames.clear();
                pageNames.trimToSize();
                j = 0;
            }
            else
                j++;
        }
        pagerAdapter = new GridPagerAdapter(getApplicationContext(), pages);
        pager.setAdapter(pagerAdapter);
        System.gc();
    }

    /**
     * Switches on the child's result code. 1823 reloads the pages. 1287 reloads and shows the last
     * page, but only while a diary created here is pending. It then sets pendingAction to
     * "show_diary", so later grid taps open diaries. Other codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Auto-save is stopped on every return, whatever the result.
        MainActivity.stopAutoSave();
        switch (resultCode)
        {
            case 1823:
                reloadPages();
                break;
            case 1287:
                if (pendingAction.compareTo("new_diary") == 0)
                {
                    pendingAction = "show_diary";
                    reloadPages();
                    pager.setCurrentItem(pagerAdapter.getCount() - 1);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come first, because the preference reads, colour lookups and toast creation below
        // all go through activity.
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkStoragePermission();
        setupStorageDirs();
        // A ThemeManager with the default theme is created only when no current theme exists.
        // setTheme runs before setContentView so that the layout is inflated with the chosen
        // theme.
        if (ThemeManager.getCurrentTheme() == null)
            new ThemeManager(this, Dimens.defaultThemeId);
        int themeId = ThemeManager.applyTheme(ThemeManager.getSavedThemeId());
        setTheme(themeId);
        int fontSize = getIntPref(R.string.saved_font_size_diary);
        // App resource ids are far above 200, so an unsaved font size, returned as its resource
        // id, is filtered out here and Dimens.editTextSize keeps its value.
        if (fontSize < 200)
            Dimens.editTextSize = fontSize;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.journals);
        topLayout = (RelativeLayout)findViewById(R.id.topViewDiary);
        topLayout.setBackgroundColor(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getBackgroundColor()));
        colorsPanel = (SlidingPanelColorChooser)findViewById(R.id.colors_sliding_panel);
        colorsButton = (ImageView)findViewById(R.id.colors_button);
        colorsButton.setVisibility(View.VISIBLE);
        initColorsPanel();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The height is known only once the toolbar has been laid out.
        toolbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                Dimens.toolbarHeight = toolbar.getHeight();
            }
        });
        pager = (ViewPager)findViewById(R.id.pager);
        setupPageListener(pager);
        gridFactory = new GridViewFactory(this);
        menuHandler = new DiaryMenuHandler(this);
        PorterDuffColorFilter colorFilter;
        colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(activity, ThemeManager.getCurrentTheme().getHeaderTextColor()), PorterDuff.Mode.SRC_ATOP);
        toolbar.getOverflowIcon().setColorFilter(colorFilter);
        reloadPages();
        int pageIndex = getIntPref(R.string.saved_page_number_view_page);
        // Values above 2220 fall back to the first page. These include the resource-id default
        // that getIntPref returns when nothing was saved.
        if (pageIndex > 2220)
            pageIndex = 0;
        pager.setCurrentItem(pageIndex);
        // Moves the panel and button to the end of the layout's drawing order, so they draw above
        // the pager.
        topLayout.bringChildToFront(colorsPanel);
        topLayout.bringChildToFront(colorsButton);
        // Created last, after the theme is applied, so the toast takes its colours.
        toast = createToast();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_journal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setVisible(false);
        MainActivity.stopAutoSave();
        DiaryDatabase.closeAll();
    }

    /**
     * Exit closes the diary helper and all databases before finishing. Sync and delete start a
     * mode in the menu handler, which is later resolved through onDiaryAction.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.editandpicture_new)
            showNewDiaryDialog();
        else if (id == R.id.editandpicture_resync)
            menuHandler.startSyncMode(this);
        else if (id == R.id.editandpicture_delete)
            menuHandler.startDeleteMode(this);
        else if (id == R.id.editandpicture_font_size)
            menuHandler.changeFontSize();
        else if (id == R.id.editandpicture_help)
            menuHandler.showHelp();
        else if (id == R.id.editandpicture_exit)
        {
            DiaryDbHelper.closeDatabase();
            DiaryDatabase.closeAll();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() { super.onPause(); }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Returning true keeps the menu shown without calling the superclass.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) { return true; }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        for (int i = 0; i < permissions.length; i++)
        {
            String permission = permissions[i];
        }
        if (grantResults.length > 0)
        {
            int grant = grantResults[0];
        }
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

    /**
     * Auto-save is stopped and the databases are closed on every stop, not only on destroy.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        MainActivity.stopAutoSave();
        DiaryDatabase.closeAll();
    }

    /**
     * DiaryActionListener callback. pendingAction is reset to "show_diary" first, so "cancel" and
     * unknown actions simply leave any mode. Only a sync or delete with an empty name sets a mode,
     * in which the next grid tap supplies the name. A non-empty delete name removes name + ".db",
     * reloads the pages and restores the saved page.
     */
    @Override
    public void onDiaryAction(String action, String name)
    {
        pendingAction = "show_diary";
        if (action.compareTo("cancel") != 0)
        {
            if (action.compareTo("delete") == 0)
            {
                if (name.compareTo("") != 0)
                {
                    DiaryDatabase diaryDatabase = new DiaryDatabase(activity);
                    diaryDatabase.deleteDiary(name + ".db");
                    DiaryDatabase.closeAll();
                    pendingAction = "show_diary";
                    reloadPages();
                    int pageIndex = getIntPref(R.string.saved_page_number_view_page);
                    pager.setCurrentItem(pageIndex > 2220 ? 0 : pageIndex);
                }
                else
                    pendingAction = "delete";
            }
            else if (action.compareTo("refresh") == 0)
            {
                pendingAction = "show_diary";
                reloadPages();
            }
            else if (action.compareTo("sync") == 0)
            {
                if (name.compareTo("") == 0)
                    pendingAction = "sync";
                else
                {
                    String diaryName = name.trim();
                    // Appends ".db" unless the name already contains it anywhere: "trip" becomes
                    // "trip.db", while "a.dbx" stays unchanged.
                    if (!diaryName.contains(".db"))
                            diaryName = diaryName + ".db";
                    DiaryDbHelper dbHelper = new DiaryDbHelper(activity, diaryName);
                    try
                    {
                        // Runs on the diary's own helper. Success or failure is reported by a
                        // toast, and finally closes the helper in both cases.
                        dbHelper.clearArchivedFlags();
                        dbHelper.close();
                        showToast(getString(R.string.toast_done));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        showToast(getString(R.string.toast_error));
                    }
                    finally { dbHelper.close(); }
                }
            }
        }
    }
}
