package common.collection;

import java.util.HashMap;

/**
 * The import choices (key -> checked) that ImportInfoDialog collects and hands to
 * DataCallback.applyImportChanges.
 */
public class PreferenceEditor extends HashMap<String, Boolean> {
}
