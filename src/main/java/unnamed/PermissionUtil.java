package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Compatibility helpers for finishing tasks and requesting runtime
 * permissions.
 */
public class PermissionUtil extends ContextCompat {

  /**
   * Implemented by activities that want to know the request code before
   * runtime permissions are requested.
   */
  public interface PermissionRequestListener {
    void onBeforeRequest(int requestCode);
  }

  /**
   * Hook that may take over permission requests and activity results.
   */
  public interface PermissionInterceptor {
    /**
     * Returns {@code true} if the request was handled and the system request
     * should be skipped.
     */
    boolean interceptPermissions(Activity activity, String[] permissions, int requestCode);

    boolean interceptActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
  }

  /**
   * Receives permission results on API levels below 23.
   */
  public interface LegacyPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results);
  }

  private static PermissionUtil.PermissionInterceptor interceptor;

  /** Returns the current interceptor, or {@code null} if none is registered. */
  public static PermissionUtil.PermissionInterceptor getInterceptor() {
    return interceptor;
  }

  /**
   * Requests runtime permissions. On API levels below 23 the current grant
   * states are posted to a {@link PermissionUtil.LegacyPermissionCallback}
   * activity instead.
   *
   * @param activity     the requesting activity
   * @param permissions  array of permissions to request
   * @param requestCode  request code for identifying the result
   */
  public static void requestPermissionsCompat(
      final Activity activity,
      final String[] permissions,
      final int requestCode) {
    // Read once so the null check and the call use the same interceptor.
    final PermissionUtil.PermissionInterceptor interceptor = PermissionUtil.interceptor;
    if (interceptor != null && interceptor.interceptPermissions(activity, permissions, requestCode)) {
      return;
    }

    // From API 23 the system request is used. A listening activity is told the request code just
    // before it.
    if (Build.VERSION.SDK_INT >= 23) {
      if (activity instanceof PermissionUtil.PermissionRequestListener) {
        ((PermissionUtil.PermissionRequestListener) activity).onBeforeRequest(requestCode);
      }
      activity.requestPermissions(permissions, requestCode);
      return;
    }

    if (activity instanceof PermissionUtil.LegacyPermissionCallback) {
      // Below API 23 nothing is requested. The current grant states are posted to the main looper,
      // so the callback runs after this method returns. Activities without the callback get
      // nothing.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          // Report the permissions' current grant states
          int[] grantResults = new int[permissions.length];
          PackageManager packageManager = activity.getPackageManager();
          String packageName = activity.getPackageName();
          int permissionCount = permissions.length;

          // One result per permission, in the same order as the request array.
          for (int i = 0; i < permissionCount; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
          }

          ((PermissionUtil.LegacyPermissionCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
      });
    }
  }

  /**
   * Finishes the task. On API 16+, uses
   * {@link Activity#finishAffinity()}; otherwise {@link Activity#finish()}.
   *
   * @param activity the activity whose task should finish
   */
  public static void finishTask(Activity activity) {
    // finishAffinity also finishes the activities below this one in the same task. finish closes
    // only this activity.
    if (Build.VERSION.SDK_INT >= 16) {
      activity.finishAffinity();
    } else {
      activity.finish();
    }
  }
}
