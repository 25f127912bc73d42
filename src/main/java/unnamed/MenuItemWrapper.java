package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;

/**
 * A framework Menu over a support menu, able to wrap the support menu's items as framework items.
 */
class MenuItemWrapper extends MenuWrapperICS {

    private final Context context;

    MenuItemWrapper(Context context, SupportMenu menu) {
        super(context, menu);
        this.context = context;
    }

    MenuItem wrapMenuItem(MenuItem item) {
        return item instanceof SupportMenuItem
                ? new MenuItemWrapperICS(context, (SupportMenuItem) item)
                : item;
    }
}
