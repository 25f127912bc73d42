/*
 * Combines several values into one hash code, using Objects.hash on API 19 and later and
 * Arrays.hashCode on older platforms.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class HashCompat {

  /**
   * Uses Objects.hash if API level >= 19, Arrays.hashCode otherwise.
   */
  public static int hash(Object... values) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return Objects.hash(values);
    } else {
      return Arrays.hashCode(values);
    }
  }
}
