package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public final class ListScrollHelper {
	public static void scrollListBy(ListView listView, int scrollBy) {
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		listView.scrollListBy(scrollBy);
    	} else {
    		// Get the first visible position of the list.
    		int firstPosition = listView.getFirstVisiblePosition();
    		if (firstPosition == ListView.INVALID_POSITION)
    			return;
    		// Get the first item view of the ListView
    		View firstItemView = listView.getChildAt(0);
    		if (firstItemView == null)
    			return;
    		// Moving the first child's top up by scrollBy pixels and re-anchoring that row there
    		// shifts the list like scrollListBy does.
    		int newTop = firstItemView.getTop() - scrollBy;
    		listView.setSelectionFromTop(firstPosition, newTop);
    	}
	}
}
