package unnamed;

public interface PageChangeListener {
  void onSelected(int pageIndex);
}
