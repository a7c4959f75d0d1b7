// Stand-in for the builder of an item type of the feature/bug/improvement list, under the obfuscated
// name the code uses (no registry serves it). VacationUtils.buildTitledItem runs a block on it, then
// reads: a the title string resource, b the plural title string resource, c the colour resource,
// d the icon and e the order, each 0 when unset.
package c.e.a.a.t;

public class a_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
