/*
 * Declares four separate int callbacks, each carrying an index to one implementer.
 */
package app.callback;

public interface IndexListener {
    void onIndexA(int index);
    void onIndexB(int index);
    void onIndexC(int index);
    void onIndexD(int index);
}
