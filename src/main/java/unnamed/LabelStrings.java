/*
 * Holds the text of the app's UI labels as public static String fields, grouped under headings
 * such as polar, rectangular, polygon, transformation, setting out, chainage, levelling, pipes and
 * make file, so any code can read them without a Context. Every field starts as the empty string
 * and gets its real text only when loadLabels is called with an Activity, which reads one string
 * resource per field. The fields are shared global state: callers must run loadLabels before
 * labels are shown, and each later call overwrites every one of them.
 */
package unnamed;

import android.app.Activity;

import tools.surveying.R;

/**
 * UI label strings, loaded from resources by {@link #loadLabels(Activity)}.
 */
public class LabelStrings {

    // ── Polar ────────────────────────────────────────────────────────────────
    public static String polOriginE = "";
    /**
     * Polar origin and target labels; like every field here they hold "" until loadLabels assigns
     * the matching pol_ resource, so a label read too early shows blank text rather than null.
     */
    public static String polOriginN = "";
    public static String polOriginH = "";
    public static String polWcb = "";
    public static String polVBrg = "";
    public static String polDistance = "";
    public static String polSlopingDistance = "";
    /**
     * height and code carry no group prefix and are read from the height and code resources.
     */
    public static String height = "";
    public static String code = "";
    public static String polTargetE = "";
    public static String polTargetN = "";
    public static String polTargetH = "";

    // ── Rectangular ──────────────────────────────────────────────────────────
    public static String recOriginE = "";
    /**
     * Rectangular labels, each filled from the rec_ resource with the same stem, for example
     * recSlopeDms from rec_slope_dms.
     */
    public static String recOriginN = "";
    public static String recOriginH = "";
    public static String recTargetE = "";
    public static String recTargetN = "";
    public static String recTargetH = "";
    public static String recWcb = "";
    public static String recDist = "";
    public static String recSlopingDist = "";
    public static String recSlopeDms = "";

    // ── General ──────────────────────────────────────────────────────────────
    public static String startOver = "";
    /**
     * startOver and quit read the start_over and quit resources, the same ones behind
     * startOverLabel and quitLabel, so each pair holds equal text right after loadLabels.
     */
    public static String repeat = "";
    public static String chTraverse = "";
    public static String quit = "";

    // ── Polygon / chord ──────────────────────────────────────────────────────
    public static String rpE = "";
    /**
     * Polygon and chord labels; polyRadius takes its text from the poly_dist resource.
     */
    public static String rpN = "";
    public static String startE = "";
    public static String startN = "";
    public static String chord = "";
    public static String polyChordAng = "";
    public static String polyChordAngDec = "";
    public static String polyWcb = "";
    public static String polyRadius = "";
    public static String polyNumPoints = "";

    // ── Transformation ───────────────────────────────────────────────────────
    public static String tLocalE1 = "";
    /**
     * Transformation labels for local and new-grid easting/northing pairs 1 and 2, the shot point,
     * prompts and result captions, each read from a t_ resource.
     */
    public static String tLocalN1 = "";
    public static String tLocalE2 = "";
    public static String tLocalN2 = "";
    public static String tNewgridE1 = "";
    public static String tNewgridN1 = "";
    public static String tNewgridE2 = "";
    public static String tNewgridN2 = "";
    public static String tShotLocalE = "";
    public static String tShotLocalN = "";
    /**
     * Loaded from start_over, the same resource as startOver.
     */
    public static String startOverLabel = "";
    public static String tShowData = "";
    public static String tShowResults = "";
    public static String tNewPoint = "";
    public static String tBlank = "";
    /**
     * Loaded from the quit resource, the same as quit.
     */
    public static String quitLabel = "";
    public static String tWcbPrompt = "";
    public static String tDistPrompt = "";
    public static String tRotation = "";
    public static String tNewPointE = "";
    public static String tNewPointN = "";

    // ── Setting out ──────────────────────────────────────────────────────────
    public static String soE1 = "";
    /**
     * Setting-out labels, filled from the so_ resources in declaration order.
     */
    public static String soN1 = "";
    public static String soE2 = "";
    public static String soN2 = "";
    public static String soBrgLine = "";
    public static String soDistLine = "";
    public static String soShotE = "";
    public static String soShotN = "";
    public static String soBrgToLine = "";
    public static String soOffset = "";

    // ── Chainage ─────────────────────────────────────────────────────────────
    public static String chOriginE = "";
    /**
     * Chainage labels, filled from the ch_ resources; chTraverse under the general heading uses
     * the same prefix.
     */
    public static String chOriginN = "";
    public static String chOriginH = "";
    public static String chWcb = "";
    public static String chVBrg = "";
    public static String chDist = "";
    public static String chVDist = "";
    public static String chChainage = "";
    public static String chVChainage = "";
    public static String chTe = "";
    public static String chTn = "";
    public static String chTh = "";
    public static String chPointNum = "";

    // ── Levelling ────────────────────────────────────────────────────────────
    public static String levTbm = "";
    /**
     * Levelling labels, each read from a lev_ resource.
     */
    public static String levBs = "";
    public static String levIs = "";
    public static String levHpc = "";
    public static String levRl = "";

    // ── Pipes ────────────────────────────────────────────────────────────────
    public static String pipesMh1 = "";
    /**
     * Pipe labels, each read from a pipes_ resource.
     */
    public static String pipesMh2 = "";
    public static String pipesDistance = "";
    public static String pipesGradient = "";
    public static String pipesPercent = "";

    // ── Make file ────────────────────────────────────────────────────────────
    public static String mfTe = "";
    /**
     * Make-file labels from the mf_ resources; mfHeight and mfCode are kept apart from the
     * unprefixed height and code fields.
     */
    public static String mfTn = "";
    public static String mfHeight = "";
    public static String mfCode = "";

    /**
     * Assigns every field from activity.getString, one statement per field, so a null activity
     * throws NullPointerException at the first line and leaves all fields unchanged. If a lookup
     * throws Resources.NotFoundException part way through, fields assigned before it already hold
     * new text while the rest keep their previous values, empty on a first call. Calling it again
     * is harmless and refreshes all labels.
     */
    public static void loadLabels(Activity activity) {
        // getString resolves each id against the activity's current resources, so the text follows
        // its locale at the time of this call; a later configuration change is not seen until
        // loadLabels runs again.
        polOriginE = activity.getString(R.string.pol_origin_e);
        polOriginN = activity.getString(R.string.pol_origin_n);
        polOriginH = activity.getString(R.string.pol_origin_h);
        polWcb = activity.getString(R.string.pol_wcb);
        polVBrg = activity.getString(R.string.pol_v_brg);
        polDistance = activity.getString(R.string.pol_distance);
        polSlopingDistance = activity.getString(R.string.pol_sloping_distance);
        height = activity.getString(R.string.height);
        code = activity.getString(R.string.code);
        polTargetE = activity.getString(R.string.pol_target_e);
        polTargetN = activity.getString(R.string.pol_target_n);
        polTargetH = activity.getString(R.string.pol_target_h);
        // The assignments follow the field declarations group by group, which makes it easy to
        // confirm that a newly declared field is also loaded here; a field declared above but not
        // assigned here would stay empty forever.
        recOriginE = activity.getString(R.string.rec_origin_e);
        recOriginN = activity.getString(R.string.rec_origin_n);
        recOriginH = activity.getString(R.string.rec_origin_h);
        recTargetE = activity.getString(R.string.rec_target_e);
        recTargetN = activity.getString(R.string.rec_target_n);
        recTargetH = activity.getString(R.string.rec_target_h);
        recWcb = activity.getString(R.string.rec_wcb);
        recDist = activity.getString(R.string.rec_dist);
        recSlopingDist = activity.getString(R.string.rec_sloping_dist);
        recSlopeDms = activity.getString(R.string.rec_slope_dms);
        startOver = activity.getString(R.string.start_over);
        repeat = activity.getString(R.string.repeat);
        chTraverse = activity.getString(R.string.ch_traverse);
        quit = activity.getString(R.string.quit);
        rpE = activity.getString(R.string.rp_e);
        rpN = activity.getString(R.string.rp_n);
        startE = activity.getString(R.string.start_e);
        startN = activity.getString(R.string.start_n);
        chord = activity.getString(R.string.chord);
        polyChordAng = activity.getString(R.string.poly_chord_ang);
        polyChordAngDec = activity.getString(R.string.poly_chord_ang_dec);
        polyWcb = activity.getString(R.string.poly_wcb);
        // The radius label comes from poly_dist, so changing the radius caption means editing that
        // resource.
        polyRadius = activity.getString(R.string.poly_dist);
        polyNumPoints = activity.getString(R.string.poly_num_points);
        tLocalE1 = activity.getString(R.string.t_local_el);
        tLocalN1 = activity.getString(R.string.t_local_n1);
        tLocalE2 = activity.getString(R.string.t_local_e2);
        tLocalN2 = activity.getString(R.string.t_local_n2);
        tNewgridE1 = activity.getString(R.string.t_newgrid_e1);
        tNewgridN1 = activity.getString(R.string.t_newgrid_n1);
        tNewgridE2 = activity.getString(R.string.t_newgrid_e2);
        tNewgridN2 = activity.getString(R.string.t_newgrid_n2);
        tShotLocalE = activity.getString(R.string.t_shot_local_e);
        tShotLocalN = activity.getString(R.string.t_shot_local_n);
        // Reuses start_over, already read into startOver above, so translating that one string
        // changes both fields.
        startOverLabel = activity.getString(R.string.start_over);
        tShowData = activity.getString(R.string.t_show_data);
        tShowResults = activity.getString(R.string.t_show_results);
        tNewPoint = activity.getString(R.string.t_new_point);
        tBlank = activity.getString(R.string.t_blank);
        // Reuses the quit resource, already read into quit above, so both fields change together.
        quitLabel = activity.getString(R.string.quit);
        tWcbPrompt = activity.getString(R.string.t_wcb_prompt);
        tDistPrompt = activity.getString(R.string.t_dist_prompt);
        tRotation = activity.getString(R.string.t_rotation);
        tNewPointE = activity.getString(R.string.t_new_point_e);
        tNewPointN = activity.getString(R.string.t_new_point_n);
        soE1 = activity.getString(R.string.so_e1);
        soN1 = activity.getString(R.string.so_n1);
        soE2 = activity.getString(R.string.so_e2);
        soN2 = activity.getString(R.string.so_n2);
        soBrgLine = activity.getString(R.string.so_brg_line);
        soDistLine = activity.getString(R.string.so_dist_line);
        soShotE = activity.getString(R.string.so_shot_e);
        soShotN = activity.getString(R.string.so_shot_n);
        soBrgToLine = activity.getString(R.string.so_brg_to_line);
        soOffset = activity.getString(R.string.so_offset);
        // Chainage block: target easting, northing and height labels come from ch_te, ch_tn and
        // ch_th, and chPointNum closes the group.
        chOriginE = activity.getString(R.string.ch_origin_e);
        chOriginN = activity.getString(R.string.ch_origin_n);
        chOriginH = activity.getString(R.string.ch_origin_h);
        chWcb = activity.getString(R.string.ch_wcb);
        chVBrg = activity.getString(R.string.ch_v_brg);
        chDist = activity.getString(R.string.ch_dist);
        chVDist = activity.getString(R.string.ch_v_dist);
        chChainage = activity.getString(R.string.ch_chainage);
        chVChainage = activity.getString(R.string.ch_v_chainage);
        chTe = activity.getString(R.string.ch_te);
        chTn = activity.getString(R.string.ch_tn);
        chTh = activity.getString(R.string.ch_th);
        chPointNum = activity.getString(R.string.ch_point_num);
        // Levelling, pipe and make-file labels close the method; once the last assignment returns,
        // every field of the class holds resource text.
        levTbm = activity.getString(R.string.lev_tbm);
        levBs = activity.getString(R.string.lev_bs);
        levIs = activity.getString(R.string.lev_is);
        levHpc = activity.getString(R.string.lev_hpc);
        levRl = activity.getString(R.string.lev_rl);
        pipesMh1 = activity.getString(R.string.pipes_mh1);
        pipesMh2 = activity.getString(R.string.pipes_mh2);
        pipesDistance = activity.getString(R.string.pipes_distance);
        pipesGradient = activity.getString(R.string.pipes_gradient);
        pipesPercent = activity.getString(R.string.pipes_percent);
        mfTe = activity.getString(R.string.mf_te);
        mfTn = activity.getString(R.string.mf_tn);
        mfHeight = activity.getString(R.string.mf_height);
        mfCode = activity.getString(R.string.mf_code);
    }
}
