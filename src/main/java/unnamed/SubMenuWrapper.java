/*
 * Presents a SupportSubMenu as a platform SubMenu. Header and icon setters call the delegate and
 * return the wrapper for chaining, and getItem returns the delegate's item after passing it
 * through wrapMenuItem. Other menu-item behaviour is left to MenuItemWrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.internal.view.SupportSubMenu;

/**
 * Forwards each SubMenu call to the wrapped SupportSubMenu.
 */
class SubMenuWrapper extends MenuItemWrapper implements SubMenu {

    /**
     * Kept with its SupportSubMenu type so the submenu-only calls can reach it.
     */
    private final SupportSubMenu delegate;

    /**
     * Passes the delegate up to MenuItemWrapper as well as storing it here.
     */
    SubMenuWrapper(Context context, SupportSubMenu delegate) {
        super(context, delegate);
        this.delegate = delegate;
    }

    @Override
    public void clearHeader() {
        delegate.clearHeader();
    }

    @Override
    public MenuItem getItem() {
        // The delegate's item goes through wrapMenuItem before it is returned, rather than being
        // returned as is.
        return wrapMenuItem(delegate.getItem());
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        // Each setter returns this wrapper, not the delegate's result, so chained calls stay on
        // the SubMenu wrapper.
        delegate.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        delegate.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        delegate.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        delegate.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        delegate.setHeaderView(view);
        return this;
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        delegate.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        delegate.setIcon(icon);
        return this;
    }

}
