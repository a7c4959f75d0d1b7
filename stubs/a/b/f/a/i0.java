// Stand-in for the support library's NotificationCompatJellybean (package-private there) under the
// obfuscated name the code uses; only buildActionExtrasMap.
package a.b.f.a;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class i0 {

    /** buildActionExtrasMap: VacationUtils stores the result as "android.support.actionExtras". */
    public static SparseArray<Bundle> a(List<Bundle> actionExtrasList) {
        SparseArray<Bundle> actionExtrasMap = null;
        for (int i = 0, count = actionExtrasList.size(); i < count; i++) {
            Bundle actionExtras = actionExtrasList.get(i);
            if (actionExtras != null) {
                if (actionExtrasMap == null) {
                    actionExtrasMap = new SparseArray<>();
                }
                actionExtrasMap.put(i, actionExtras);
            }
        }
        return actionExtrasMap;
    }
}
