package app.callback;

/**
 * Owner of an export column list; ExportListFragment is the one implementation.
 */
public interface ExportListListener {
}
