/*
 * Feeds a ViewPager one page per GridView in the list. Each page inflates a fresh grid layout and
 * attaches the adapter of the GridView at that position, so the listed GridViews supply only their
 * adapters and are not shown themselves.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import tools.surveying.R;

public class GridPagerAdapter extends PagerAdapter {
    private ArrayList<GridView> gridViews;
    private LayoutInflater inflater;

    public GridPagerAdapter(Context context, ArrayList<GridView> gridViews) {
        this.gridViews = gridViews;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated layout returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View layout = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
        GridView gridView = layout.findViewById(R.id.grid_view_fragment);
        gridView.setAdapter(gridViews.get(position).getAdapter());
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This matches because instantiateItem returns the page view itself.
        return view.equals(object);
    }

}
