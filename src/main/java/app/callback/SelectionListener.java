/*
 * Single-method callback that reports a view id when the selection changes.
 */
package app.callback;

public interface SelectionListener {
    void onSelectionChanged(int viewId);
}
