package unnamed;

import java.io.File;

import tools.surveying.R;

/**
 * App-wide settings shared by every screen: storage folders (set by the screens at start-up),
 * sizes, the current job and the point handed from one screen to the next.
 */
public class Dimens {
    public static final String DEFAULT_JOB_NAME = "default";
    /** Extra that starts the points screen in pick mode; its value is the key itself. */
    public static final String MODE_EXTRA = "select_point_mode";
    /** Separates the group prefix from the rest of an import file name, as in road_day1.csv. */
    public static final String GROUP_SEPARATOR = "_";
    public static final String POINT_FILE_EXTENSION = ".csv";
    public static final int MAX_FONT_SIZE = 60;

    public static int defaultThemeId = R.id.black_on_white;
    public static String jobName = DEFAULT_JOB_NAME;
    public static String decimalMark = ".";
    /** The point handed between the pages, the points list and the point editor. */
    public static Object pendingPoint;

    /** Folders: appDir holds dataDir (record and point files) and exportDir. */
    public static String dataDirName = "data";
    public static String exportDirName = "exports";
    public static String appDir;
    public static String dataDir;
    public static String exportDir;
    public static String documentsDir;
    public static File picturesDir;

    public static int screenWidth;
    public static int displayHeight;
    public static int toolbarHeight;
    public static int animationDuration = 600;
    public static int buttonMinWidth = 200;
    public static int topMinWidth = 600;
    public static float toastTextSize = 18f;
    public static float itemTextSize = 16f;
    public static float labelTextSize = 16f;
    public static float inputTextSize = 18f;
    public static float textSize = 18f;
    public static float titleTextSize = 20f;
    public static float editTextSize = 18f;
    public static float buttonTextSize = 18f;
    public static float defaultBodyTextSize = 18f;

    /**
     * Called once a screen has finished with pendingPoint, before the next screen starts.
     */
    public static void commit() {
    }
}
