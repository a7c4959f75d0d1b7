/*
 * Single-method callback that passes a selected position as an int.
 */
package app.callback;

public interface IntListener {
    void onItemSelected2(int position);
}
