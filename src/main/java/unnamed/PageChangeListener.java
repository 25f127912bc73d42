/*
 * Single-method callback that takes an int theme id.
 */
package unnamed;

public interface PageChangeListener {
  void onThemeChanged(int themeId);
}
