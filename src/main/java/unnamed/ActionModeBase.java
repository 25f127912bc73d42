/*
 * Abstract base for a contextual action mode. Subclasses supply the title, subtitle, custom view,
 * menu, menu inflater, focusability, invalidate and finish. The base stores only a caller-owned
 * tag and a title-optional flag. Callback lets a client take part in the mode's creation and
 * preparation, handle item clicks and learn when the mode is destroyed.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionModeBase
{
    /**
     * Opaque object attached by the caller; the base only stores and returns it.
     */
    private Object tag;
    private boolean titleOptional;

    public Object getTag()
    {
        return tag;
    }

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public abstract Menu getMenu();

    public abstract void invalidate();

    public abstract void finish();

    public boolean isTitleOptional()
    {
        return titleOptional;
    }

    public abstract boolean isUiFocusable();

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleResId(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitleResId(int resId);

    public abstract void setCustomView(View view);

    public void setTitleOptional(boolean isOptional)
    {
        titleOptional = isOptional;
    }

    /**
     * Each hook receives the mode it belongs to, so one callback object can serve several modes.
     */
    public interface Callback
    {
        public boolean createMode(ActionModeBase mode, Menu menu);

        public boolean prepareMode(ActionModeBase mode, Menu menu);

        public boolean itemClicked(ActionModeBase mode, MenuItem menuItem);

        public void destroyMode(ActionModeBase mode);
    }
}
