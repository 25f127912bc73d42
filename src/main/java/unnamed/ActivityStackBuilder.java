/*
 * Builds an ordered list of intents that becomes a new back stack, either from intents added
 * directly or from an activity's parent chain, and then starts them all at once.
 * addParentActivities finds the activity's parent, addParentChain inserts that parent's ancestors
 * ahead of it, and startActivitiesWithOptions launches the list. The intent list is the only
 * mutable state and grows in call order, so parents must be added before the intents meant to sit
 * above them.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActivityStackBuilder implements Iterable<Intent> {
    private final ArrayList<Intent> intents = new ArrayList<>();
    private final Context context;

    private ActivityStackBuilder(Context context) {
        this.context = context;
    }

    public static ActivityStackBuilder create(Context context) {
        return new ActivityStackBuilder(context);
    }

    public ActivityStackBuilder addIntent(Intent intent) {
        this.intents.add(intent);
        return this;
    }

    public ActivityStackBuilder addParentActivities(Activity activity) {
        // A parent intent supplied by the activity itself wins; the parent declared through
        // NavUtils metadata is only the fallback.
        Intent declaring = activity instanceof ParentIntentProvider
                ? ((ParentIntentProvider) activity).getParentIntent()
                : null;
        if (declaring == null) {
            declaring = NavUtils.getParentActivityIntent(activity);
        }
        if (declaring != null) {
            ComponentName target = declaring.getComponent();
            // An intent with no explicit component is resolved through the package manager, so the
            // chain walk has a starting component.
            if (target == null) {
                target = declaring.resolveActivity(context.getPackageManager());
            }
            addParentChain(target);
            addIntent(declaring);
        }
        return this;
    }

    // Walks the declared parent activities upwards, inserting each one in front of the previous.
    public ActivityStackBuilder addParentChain(ComponentName component) {
        // insertAt stays fixed, so each new parent lands before the one found just before it: for
        // C whose parent is B whose parent is A, B goes in first and A is then inserted ahead of
        // it, leaving A, B.
        int insertAt = intents.size();
        Context current = context;
        try {
            while (true) {
                Intent parentIntent = NavUtils.getParentActivityIntent(current, component);
                if (parentIntent == null) {
                    return this;
                }
                intents.add(insertAt, parentIntent);
                current = context;
                component = parentIntent.getComponent();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(ex);
        }
    }

    public void startActivities() {
        startActivitiesWithOptions(null);
    }

    public void startActivitiesWithOptions(Bundle options) {
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        Intent[] stack = intents.toArray(new Intent[intents.size()]);
        // Only a copy of the first intent gets the task flags, so the stored intent is left
        // unchanged.
        stack[0] = new Intent(stack[0])
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (!ContextCompat.startActivities(context, stack, options)) {
            // If the whole array cannot be started, only the topmost intent is launched, in a new
            // task.
            Intent fallback = new Intent(stack[stack.length - 1]);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        }
    }

    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }

    public interface ParentIntentProvider {
        Intent getParentIntent();
    }
}
