package app.tools.outline.support;

import java.util.HashSet;
import java.util.Set;

/**
 * Set helpers of the database import check.
 */
public class OutlineSupport {

    /** How many entries of first are not in second. */
    public static int difference(Set first, Set second) {
        Set rest = new HashSet(first);
        rest.removeAll(second);
        return rest.size();
    }
}
