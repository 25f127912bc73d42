/*
 * Runs the main screen. onCreate sets the window to full screen and asks for storage and camera
 * permission. It also records the display size and directory paths in Dimens, builds the theme,
 * keypad and colors button, and loads mainview.html into a JavaScript-enabled web view. Picking a
 * page in the options menu makes a new PromptScreen subclass the currentMode and wires it to the
 * keypad, the web view and this activity, which then serves it through the listener callbacks.
 * Results from started activities are routed by request code to PromptScreen.head. Theme changes
 * from onCreate, colorsClick and onThemeChanged all go through applyColorScheme, while much of the
 * state is shared through static fields of Dimens, PromptScreen and this class.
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
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;

import org.dradenor.common.job.JobActivity;
import org.dradenor.common.panels.SlidingPanelColorChooser;
import org.dradenor.common.points.PointsViewActivity;

import tools.surveying.R;

/**
 * Main screen. It hosts the web view, the keypad panel and the color chooser, switches pages from
 * the options menu, and reapplies themes. The activity, toast and formatter are kept static so
 * static getters can reach them.
 */
public class MainActivity2 extends AppCompatActivity implements
        PageChangeListener, EditorCallback, SurveyActionListener{

    /**
     * Set to this at the start of onCreate and used as the Context for every
     * ContextCompat.getColor call in this class, so no color lookup here works before onCreate has
     * begun.
     */
    private static AppCompatActivity mainActivity;
    /**
     * Rebuilt by createToast in applyColorScheme and again at the end of onCreate, so its text
     * color and background follow the theme that was current when it was last built.
     */
    private static Toast toast;
    /**
     * The active page. onOptionsItemSelected replaces it, onActivityResult resets it to
     * PromptScreen.head, and request code 23 sets it to null.
     */
    public PromptScreen currentMode;
    public RelativeLayout topView;
    public Toolbar toolbar;
    /**
     * Only used as the initial scheme handed to the ThemeManager constructor in onCreate.
     */
    public int colorScheme = R.id.black_on_white;
    /**
     * Display width in pixels from onCreate, also copied to Dimens.screenWidth and passed to
     * KeypadController.
     */
    public int screenWidth;
    public DiaryMenuHandler dialogs;
    /**
     * Stays false until mainview.html reports onPageFinished, so the delayed task in
     * applyColorScheme sends its JavaScript calls only once that page has loaded.
     */
    protected boolean pageLoaded = false;
    protected WebView webView;
    protected SlidingPanelColorChooser colorChooserPanel;
    private KeypadController keypad;
    private ImageView colorsButton;
    private Intent intent;
    /**
     * Stored only by the polar, rectangular and chainage menu items so reloadPage can replay them;
     * it is null until one of those is chosen.
     */
    private MenuItem pendingMenuItem = null;
    private Menu optionsMenu;
    /**
     * Static so getDecimalMark can reach it; createFormatter replaces it each time it runs.
     */
    private static CoordinateExporter formatter;

    /**
     * Returns the decimal mark of the formatter built by createFormatter. It throws
     * NullPointerException if called before onCreate has run createFormatter.
     */
    public static String getDecimalMark(){
        return formatter.decimalMark;
    }

    /**
     * Returns the shared toast, which is null until createToast has first run during onCreate.
     */
    public static Toast getToast() {
        return toast;
    }

    /**
     * Builds "<pageTitle or app name> | <jobName>[ | <recordFileName>]". For example, empty
     * pageTitle, jobName "default" and recordFileName "P1" give "<app name> | default | P1".
     */
    private String buildTitle() {
        // compareTo("") is zero only for the empty string, so any non-empty pageTitle replaces the
        // app name.
        String title = PromptScreen.pageTitle.compareTo("") == 0 ?
                MainActivity2.this.getString(R.string.app_name) : PromptScreen.pageTitle;
        title += " | " + Dimens.jobName;
        if (PromptScreen.recordFileName.compareTo("") != 0) {
            title+= " | " + PromptScreen.recordFileName;
        }
        return title;
    }

    /**
     * Hides the chooser panel, makes the button toggle it, tints the button with the theme's
     * accent color and finally shows it.
     */
    private void setupColorsButton() {
        colorChooserPanel.setVisibility(View.INVISIBLE);

        colorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorChooserPanel.getVisibility() == View.VISIBLE) {
                    hideColorsPanel();
                } else {
                    showColorsPanel();
                }
            }
        });

        int accentColorId = ThemeManager.getCurrentTheme().getAccentColor();
        // SRC_ATOP paints the color only where the drawable already has pixels, so the icon keeps
        // its shape and takes the accent color.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(mainActivity, accentColorId),
                PorterDuff.Mode.SRC_ATOP);
        colorsButton.getDrawable().setColorFilter(filter);
        showColorsButton();
    }

    /**
     * Returns true at once below API 23, where permissions are granted at install, or when already
     * granted; otherwise it starts the asynchronous request with request code 1 and returns false.
     */
    private boolean requestCameraPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        PermissionUtil.requestPermissionsCompat(
                this,
                new String[]{Manifest.permission.CAMERA},
                1);

        return false;
    }

    /**
     * Same steps as requestCameraPermission, for WRITE_EXTERNAL_STORAGE and also with request code
     * 1.
     */
    private boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        PermissionUtil.requestPermissionsCompat(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only forwards to the superclass; the grant results are not read here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Switches the app to theme id and animates the change. The old background is read before the
     * theme switch and the new one after it, then topView's background is animated between them. A
     * task delayed by 100 ms recolors the toolbar, web text, colors button and keypad. The toast
     * and current page background are updated right away.
     */
    private void applyColorScheme(int id) {
        // Makes the web view see-through so the color behind it shows during the animation.
        webView.setBackgroundColor(Color.TRANSPARENT);

        int fromColor = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getBackgroundColor());

        // Splits the packed ARGB int into channels, e.g. 0xFF336699 gives R 0x33, G 0x66, B 0x99;
        // alpha is dropped and rebuilt as 255 below.
        int fromR = (fromColor >> 16) & 0xFF;
        int fromG = (fromColor >> 8) & 0xFF;
        int fromB = (fromColor >> 0) & 0xFF;

        // fromColor is read before this call and toColor after it, so the two differ only if the
        // call changes ThemeManager's current theme.
        ThemeManager.saveThemeIds(id, ThemeManager.applyTheme(id));
        int styleId = ThemeManager.applyTheme(id);
        int toColor = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getBackgroundColor());

        int toR = (toColor >> 16) & 0xFF;
        int toG = (toColor >> 8) & 0xFF;
        int toB = toColor & 0xFF;

        // From API 21 the animator drives topView's setBackgroundColor through ArgbEvaluator; on
        // older versions the web view gets the new color at once, with no animation.
        if(Build.VERSION.SDK_INT >= 21) {

            ObjectAnimator animator = ObjectAnimator.ofObject(topView, "backgroundColor",
                    new ArgbEvaluator(), Color.argb(255, fromR, fromG, fromB), Color.argb(255,
                            toR, toG, toB));
            // The same duration is passed to fadeFonts below, so the web text fade runs as long as
            // the background fade.
            animator.setDuration(Dimens.animationDuration);
            animator.start();
        } else {
            int color = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getBackgroundColor());
            webView.setBackgroundColor(color);
        }

        final AppCompatActivity main = this;
        // Runs on the UI thread 100 ms later, after this method has already rebuilt the toast and
        // reapplied the class background.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        int color = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getTextColor());
                        PorterDuffColorFilter filter = new PorterDuffColorFilter(
                                color, PorterDuff.Mode.SRC_ATOP);

                        toolbar.getOverflowIcon().setColorFilter(filter);
                        int textColor = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getTextColor());
                        // Masking with 0xFFFFFF drops alpha and %06X gives six uppercase hex
                        // digits, e.g. 0xFF1A2B3C becomes "#1A2B3C" and 0xFF000000 becomes
                        // "#000000".
                        String newColor = String.format("#%06X", (0xFFFFFF & textColor));
                        if(pageLoaded) {
                            applyWebTheme();
                            // Passes one quoted string holding both values, e.g.
                            // fadeFonts("#1A2B3C,300") for a 300 ms duration.
                            webView.loadUrl("javascript:fadeFonts(\"" + newColor + "," + Dimens.animationDuration + "\")");
                        }
                        toolbar.setTitleTextColor(ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getTextColor()));

                        int accentColor = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getAccentColor());
                        PorterDuffColorFilter accentFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                        colorsButton.getDrawable().setColorFilter(accentFilter);
                        // styleId was computed before the delay; the keypad is restyled after the
                        // activity theme is set.
                        setTheme(styleId);
                        keypad.applyKeypadTheme(main);
                    }
                },
                100);

        toast = createToast();

        // currentMode is null before any page is chosen and after request code 23.
        if (currentMode != null) {
            currentMode.applyClassBackground();
        }
    }

    /**
     * Builds a long, bottom-aligned toast from the custom_toast layout with empty text that
     * showToast fills in later; the text color and background come from the current theme.
     */
    private Toast createToast() {
        LayoutInflater inflater = MainActivity2.this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                MainActivity2.this.findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.text);
        text.setText("");
        text.setTextSize(Dimens.toastTextSize);
        text.setTextColor(ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getTextColor()));
        text.setGravity(Gravity.BOTTOM);
        text.setPadding(0, 0, 0, 0);
        layout.setBackgroundResource(ThemeManager.getCurrentTheme().getButtonBackgroundRes());
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        return toast;
    }

    /**
     * Persists the name and updates Dimens.jobName, which buildTitle reads.
     */
    private void saveJobName(String jobName) {
        savePreference(R.string.job_name, jobName);
        Dimens.jobName = jobName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because applyColorScheme, setupColorsButton and createToast, all called later
        // in onCreate, resolve colors through it.
        mainActivity = this;

        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both requests return immediately while the system dialog is pending, so onCreate
        // continues and createDirectories runs whatever the answer turns out to be.
        requestStoragePermission();
        requestCameraPermission();

        setContentView(R.layout.activity_main_with_colors_panel);
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // getSize fills the point with the display size in pixels; both values are published in
        // Dimens.
        display.getSize(size);

        screenWidth = size.x;

        int screenHeight = size.y;

        Dimens.screenWidth = screenWidth;
        Dimens.displayHeight = screenHeight;
        createDirectories();
        LabelStrings.loadLabels(this);
        dialogs = new DiaryMenuHandler(this);
        // The instance is not kept; the other calls in this class reach ThemeManager statically.
        // Registering as a listener makes onThemeChanged route theme changes to applyColorScheme.
        new ThemeManager(this, this.colorScheme);
        ThemeManager.addListener(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        topView = this.findViewById(R.id.topView223344);
        webView = this.findViewById(R.id.fullscreen_content);
        // Needed for the javascript: URLs sent by loadMainView, applyWebTheme and
        // applyColorScheme.
        webView.getSettings().setJavaScriptEnabled(true);
        // Builds the formatter and clears PromptScreen.recordFileName before refreshTitle reads it
        // below.
        createFormatter();
        // Resolves the job_name resource to its key string; a missing entry gives
        // Dimens.DEFAULT_JOB_NAME.
        Dimens.jobName = getPreference(getResources().getString(R.string.job_name), Dimens.DEFAULT_JOB_NAME);
        toolbar = this.findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        refreshTitle();
        setSupportActionBar(toolbar);
        // The height is known only after the first layout pass.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Dimens.toolbarHeight = toolbar.getHeight();
            }
        });

        // The keypad, chooser panel and colors button must exist before applyColorScheme,
        // whose delayed task uses all three.
        keypad = new KeypadController(getLayoutInflater(), topView, this.screenWidth);

        colorChooserPanel = findViewById(R.id.colors_sliding_panel);
        colorsButton = findViewById(R.id.colors_button);

        // Restores the saved theme; applyColorScheme saves it again and animates from whatever
        // theme ThemeManager held beforehand.
        int themeId = ThemeManager.getSavedThemeId();
        int styleId = ThemeManager.applyTheme(themeId);
        applyColorScheme(themeId);
        setTheme(styleId);
        setupColorsButton();

        // The keypad panel joins the view tree here; onFinish hides it and shows the colors button
        // until a page is chosen.
        topView.addView(keypad.getPanel());

        StakeoutExporter.getInstance();
        StakeoutExporter.init(this);
        onFinish();

        // Loads the start page; pageLoaded turns true once it finishes.
        loadMainView("");
        toast = createToast();
        // The tutorial is shown only when the restored theme id is black_on_white.
        if (themeId == R.id.black_on_white) {
            (new TutorialBuilder(this))
                    .setCancelable(false)
                    .setDelay(0)
                    .setDuration(20)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Loads the bundled page and, on finish, marks it loaded and sends the current text color to
     * its setFontColor function, formatted as in applyColorScheme.
     */
    public void loadMainView(String file) {
        webView.loadUrl("file:///android_asset/mainview.html");
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                int textColor = ContextCompat.getColor(mainActivity, ThemeManager.getCurrentTheme().getTextColor());
                String newColor  = String.format("#%06X", (0xFFFFFF & textColor));
                webView.loadUrl("javascript:setFontColor(\"" + newColor + "\")");
            }
        });
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return true;
    }

    public void applyWebTheme() {
        // Only the black_on_white theme gets the white class background; every other theme id gets
        // black.
        if(ThemeManager.getCurrentTheme().getThemeId() == R.id.black_on_white) {
            webView.loadUrl("javascript:setClassBackgroundWhite()");
        } else {
            webView.loadUrl("javascript:setClassBackgroundBlack()");
        }
    }

    /**
     * Reads the activity-private preferences written by savePreference; returns defaultValue when
     * the key is missing.
     */
    public String getPreference(String preference, String defaultValue) {
        return getPreferences(Context.MODE_PRIVATE).getString(preference, defaultValue);
    }

    /**
     * Takes a resource id rather than a key, so getJobNamePreference(R.string.job_name) reads the
     * value saveJobName and savePreference write.
     */
    public String getJobNamePreference(int prefid) {
        return getPreferences(Context.MODE_PRIVATE).getString(getString(prefid), Dimens.DEFAULT_JOB_NAME);
    }

    public void hideColorsButton() {
        colorsButton.setVisibility(View.INVISIBLE);
    }

    public void hideColorsPanel() {
        colorChooserPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the clicked view's id as the theme id, so a chooser button applies a theme only if its
     * id is one ThemeManager knows, like R.id.black_on_white.
     */
    public void colorsClick(View view) {
        applyColorScheme(view.getId());
        hideColorsPanel();
    }

    @Override
    public void onStateSelected(KeypadListener keypadListener) {
        hideColorsButton();
        hideColorsPanel();
        keypad.setKeypadListener(keypadListener);
        keypad.showPanel(keypadListener);
        if ( currentMode instanceof PolarController
                || currentMode instanceof RectangularScreen
                || currentMode instanceof TransformPage
                || currentMode instanceof PolygonPage
                || currentMode instanceof StakeoutPage
                || currentMode instanceof TraverseChainPage) {
            keypad.showDbKey();

        }
    }

    @Override
    public void onEnter() {
        // Requires currentMode to be set.
        currentMode.calculate();
    }

    /**
     * Not calling the superclass means Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Every result first resets currentMode to PromptScreen.head, whatever the code. Each case
     * acts only when the result code matches its paired value, except request 23, which always
     * swaps the layout and drops the page. Request 748 comes from openJobs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        currentMode = PromptScreen.head;
        switch (requestCode) {
            case 748:
                if (resultCode == 2359283) {
                    Dimens.jobName = data.getStringExtra("JOB_NAME");
                    refreshTitle();
                    saveJobName(Dimens.jobName);
                }
                break;
            case 11192:
                if (resultCode == 11192) {
                    currentMode.loadPoint((EntryInput) Dimens.pendingPoint);
                    PromptScreen.aliasEnabled = true;
                    refreshTitle();
                }
                break;
            case 23:
                setContentView(R.layout.activity_main);
                currentMode = null;
                System.gc();
                break;
            case 22:
                if (resultCode == 24) {
                    String fileName = data.getStringExtra("FILE_NAME");
                    PromptScreen.recordFileName = fileName;

                    // Polar, survey and polygon pages each save through their own method and then
                    // the title is refreshed. Any page type not checked here saves nothing, and
                    // the title is not refreshed.
                    if (currentMode instanceof PolarController) {
                        ((PolarController) currentMode).storeAndSave(fileName);
                    } else if (currentMode instanceof SurveyPage) {
                        ((SurveyPage) currentMode).saveWithName(fileName);
                    } else if (currentMode instanceof PolygonPage) {
                        ((PolygonPage) currentMode).saveTitle(fileName);
                    } else {
                        // The chainage page saves without refreshing the title
                        if (currentMode instanceof TraverseChainPage) {
                            ((TraverseChainPage) currentMode).saveAs(fileName);
                        }
                        break;
                    }
                    refreshTitle();
                } else if (resultCode == 25) {
                    // Only polar and survey pages are cleared through PromptScreen.current and
                    // refreshed; every page reinstalls its touch listener, which
                    // onOptionsItemSelected had removed.
                    if (currentMode instanceof PolarController || currentMode instanceof SurveyPage) {
                        PromptScreen.current.clearWebView();
                        currentMode.onStateChanged();
                    }
                    currentMode.installTouchListener();
                }
                break;
            case 48612:
                if (resultCode == 33612) {
                    // Polar and transform pages take Dimens.pendingPoint in different ways; the
                    // confirmation toast is shown for any page type.
                    if (currentMode instanceof PolarController) {

                        ((PolarController) currentMode).restoreRecord((EntryInput) Dimens.pendingPoint);
                    } else if (currentMode instanceof TransformPage) {
                        ((TransformPage) currentMode).applyPointRecord((EntryInput) Dimens.pendingPoint);
                    }
                    showToast(getResources().getString(R.string.point_added_to_database));
                }
                break;
            case 22733:
                if (resultCode == 22738483) {
                    String input = data.getStringExtra("TRANS_IN_FILE");
                    String output = data.getStringExtra("TRANS_OUT_FILE");
                    refreshTitle();
                    // Assumes the head page is a TransformPage; any other type makes this cast
                    // throw ClassCastException.
                    TransformPage transform = (TransformPage) currentMode;
                    transform.convertFile(input, output, true);
                }
                break;
            case 12009:
                if (resultCode == 88971) {
                    // Dimens.jobName is already set at this point, so it is only persisted and the
                    // title refreshed.
                    savePreference(R.string.job_name, Dimens.jobName);
                    refreshTitle();
                }
                break;
        }
    }

    /**
     * Builds a fresh formatter, copies its decimal mark to Dimens, registers it with RecordLogger
     * and clears the record file name.
     */
    public CoordinateExporter createFormatter() {
        formatter = new CoordinateFormatter();
        Dimens.decimalMark = formatter.decimalMark;
        RecordLogger.setFormatter(formatter);
        PromptScreen.recordFileName = "";
        return formatter;
    }

    /**
     * Uses the resource's string as the key in the activity-private preferences; commit writes
     * synchronously before returning.
     */
    public void savePreference(int resId, String value) {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String pref = this.getResources().getString(resId);
        editor.putString(pref, value);
        editor.commit();
    }

    @Override
    public void showTitle(String text) {
        toolbar.setTitle(text);
    }

    @Override

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume resumes only if both checks hold, while onRestart checks isRunning alone; after
        // a stop, onRestart runs before onResume, so both may resume the thread on the same
        // return.
        if (keypad.isRunning() && keypad.isThreadRunning()) {
            keypad.resumeThread();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (keypad.isRunning()) {
            keypad.resumeThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the keypad only while it reports running, mirroring the resume checks.
        if (keypad.isRunning()) {
            keypad.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Flushes the record log, closes the file and stakeout writers and the CSV reader, stops
        // the keypad thread and releases the keyboard.
        super.onDestroy();
        RecordLogger.flushLog();
        FileLogger.closeWriter();
        CsvReader.close();
        StakeoutExporter.closeWriter();
        keypad.stopThread();
        keypad.stopThread();
        KeyboardUtil.releaseKeyboard(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Creates <external files dir>/<app name> with data and export subfolders and records their
     * paths in Dimens. It also records the public Pictures folder and Documents/<app name>,
     * creating the latter. mkdirs also creates missing parents, and its result is not checked.
     */
    private void createDirectories() {
        String appDir = getApplicationContext().getExternalFilesDir(null)
                + File.separator + getApplicationContext().getString(R.string.app_name);
        Dimens.appDir = appDir;
        File directory = new File(appDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String dataDir = Dimens.appDir + File.separator + Dimens.dataDirName;

        Dimens.dataDir = dataDir;
        directory = new File(dataDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String exportDir = Dimens.appDir + File.separator + Dimens.exportDirName;

        Dimens.exportDir = exportDir;
        File export = new File(exportDir);

        if (!export.exists()) {
            export.mkdirs();
        }

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // picturesDir is stored as a File, whereas the other directories are stored as path
        // strings.
        Dimens.picturesDir = pictures;

        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        Dimens.documentsDir = documents + File.separator + getString(R.string.app_name);
        File appDocs = new File(Dimens.documentsDir);
        if (!appDocs.exists()){
            appDocs.mkdirs();
        }
    }

    @Override
    public void refreshTitle() {
        String title = buildTitle();
        toolbar.setTitle(title);
    }

    @Override
    public void reloadPage() {
        onOptionsItemSelected(pendingMenuItem);
    }

    public void showColorsButton() {
        colorsButton.setVisibility(View.VISIBLE);
        colorsButton.invalidate();
    }

    public void showColorsPanel() {
        colorChooserPanel.setVisibility(View.VISIBLE);
        colorChooserPanel.show();
    }

    @Override
    public void onFinish() {
        keypad.hidePanel();
        showColorsButton();
    }

    /**
     * The fallback returns the same static field, so a toast must already exist. A message is
     * shown only when the toast window is not visible, so one that arrives while another is
     * showing is dropped.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = getToast();
        }
        if (toast.getView().getWindowVisibility() != View.VISIBLE) {

            TextView toastView = toast.getView().findViewById(R.id.text);
            toastView.setText(text);
            toast.show();
        }
    }

    /**
     * Opens the points list for the job name in preferences, passed under "name"; no result is
     * expected.
     */
    private void openPointsView() {
        Bundle args = new Bundle();
        args.putString("name", getJobNamePreference(R.string.job_name));
        intent = new Intent(this, PointsViewActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * The result comes back to onActivityResult under request code 748.
     */
    private void openJobs() {
        Intent intent = new Intent(this, JobActivity.class);
        this.startActivityForResult(intent, 748);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the point-count input overlay whenever its prefix text is visible, before any item
        // is handled.
        TextView prefixText = this.findViewById(R.id.point_prefix_text231);
        if (prefixText.getVisibility() == View.VISIBLE) {
            RelativeLayout inputOverlay = findViewById(R.id.number_of_points_user_input_no_radio);
            inputOverlay.setVisibility(RelativeLayout.INVISIBLE);
        }

        //////////////////////////////
        // Handle item selection    //
        //////////////////////////////
        boolean changePage = false;
        // Reset for every item, including those that open dialogs or other activities.
        PromptScreen.initialized = false;

        if (item.getItemId() == R.id.item_points) {
            openPointsView();
        } else if (item.getItemId() == R.id.item_jobs) {
            openJobs();
        } else if (item.getItemId() == R.id.item_polar) {
            currentMode = new PolarController(null, this);
            PromptScreen.dmsButton.setVisibility(View.VISIBLE);
            PromptScreen.dmsButton.setClickable(true);
            // Polar, rectangular and chainage pages restore their saved 2D or 3D mode into the
            // keypad label; the other pages hide the 3D key.
            keypad.setMode3dLabel(keypad.getSavedMode(getResources().getString(R.string.pol_pref_2d_or_3d)));
            keypad.hideMinusKey();
            keypad.showDbKey();
            pendingMenuItem = item;
            changePage = true;

        } else if (item.getItemId() == R.id.item_rectangular) {
            currentMode = new RectangularScreen(null, this);
            keypad.hideMinusKey();
            keypad.setMode3dLabel(keypad.getSavedMode(getResources().getString(R.string.rec_pref_2d_or_3d)));
            keypad.showDbKey();

            pendingMenuItem = item;
            changePage = true;

        } else if (item.getItemId() == R.id.item_transform_grid) {
            currentMode = new TransformPage(null, this);
            keypad.hide3dKey();
            keypad.hideMinusKey();
            keypad.showDbKey();
            changePage = true;
        } else if (item.getItemId() == R.id.pipes) {
            currentMode = new PipesScreen(null, this);
            keypad.hide3dKey();
            keypad.hideMinusKey();
            keypad.showDbKey();
            changePage = true;
        } else if (item.getItemId() == R.id.levels) {
            currentMode = new LevelsPage(null, this);
            keypad.hide3dKey();
            keypad.showDbKey();
            keypad.showMinusKey();
            changePage = true;
        } else if (item.getItemId() == R.id.lines) {
            currentMode = new StakeoutPage(null, this);
            keypad.hide3dKey();
            keypad.hideMinusKey();
            keypad.showDbKey();
            changePage = true;
        } else if (item.getItemId() == R.id.chainage) {
            currentMode = new TraverseChainPage(null, this);
            keypad.setMode3dLabel(keypad.getSavedMode(getResources().getString(R.string.ch_pref_2d_or_3d)));
            keypad.showDmsKey();
            PromptScreen.dmsButton.setClickable(true);
            keypad.hideMinusKey();
            keypad.showDbKey();
            pendingMenuItem = item;
            changePage = true;
        } else if (item.getItemId() == R.id.polygon) {
            currentMode = new PolygonPage(null, this);
            keypad.hide3dKey();
            keypad.hideMinusKey();
            keypad.showDbKey();
            changePage = true;
        } else if (item.getItemId() == R.id.make_file) {
            currentMode = new SurveyPage(null, this);
            keypad.hide3dKey();
            keypad.showMinusKey();
            changePage = true;
        } else if (item.getItemId() == R.id.font_size) {
            dialogs.showFontSizeDialog();
        } else if (item.getItemId() == R.id.item_help) {
            String title = getString(R.string.app_title);
            String helpMessage = HelpMessages.buildHelpMessage(MainActivity2.mainActivity);
            dialogs.showHelpDialog(title, helpMessage);
        } else if (item.getItemId() == R.id.item_about) {
            dialogs.showAboutDialog();
        } else if (item.getItemId() == R.id.item_exit) {
            // Ends the process at once, so onDestroy's log flush and writer closes are not reached
            // through this path.
            System.exit(0);
        }

        if (changePage) {
            // Removes the previous page's touch listener; installTouchListener on a page sets one
            // again.
            webView.setOnTouchListener(null);
            refreshTitle();
            keypad.hidePanel();

            KeyboardUtil.setupKeyboard(this, null);

            // The new page gets its host, keypad and web view before clearWebView, applyFontSize
            // and onShow run; the keypad listeners are switched to it afterwards.
            currentMode.setHost(this);
            currentMode.setKeypad(keypad);
            currentMode.setWebView(webView);
            currentMode.clearWebView();
            currentMode.applyFontSize();
            currentMode.onShow();
            applyWebTheme();
            keypad.setKeypadListener(currentMode);
            keypad.setEnterListener(currentMode);
            // Shows the keypad again after hidePanel above, applying the DB key rule for the new
            // page.
            onStateSelected(currentMode);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onThemeChanged(int id) {
        applyColorScheme(id);
    }
}
