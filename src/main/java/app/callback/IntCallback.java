/*
 * Single-method callback that hands an int index to its implementer.
 */
package app.callback;

public interface IntCallback {
    void onIndex(int index);
}
