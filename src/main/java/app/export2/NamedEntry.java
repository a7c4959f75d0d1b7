/*
 * Describes an entry with a name, title, group, key, kind and content URI, and orders entries
 * alphabetically by name, ignoring case.
 */
package app.export2;

import android.net.Uri;

public class NamedEntry implements Comparable {

    public String name;
    public String title;
    public String group;
    public String key;
    public String kind;
    public Uri uri;

    public NamedEntry(String name, String title, String group, String key, String kind, Uri uri) {
        this.name = name;
        this.title = title;
        this.group = group;
        this.key = key;
        this.kind = kind;
        this.uri = uri;
    }

    /**
     * Takes a raw Object, so a non-NamedEntry argument fails with ClassCastException. A null name
     * here throws IllegalArgumentException, and a null name on the other entry throws
     * NullPointerException. toLowerCase uses the default locale.
     */
    @Override
    public int compareTo(Object another) {
        NamedEntry another1 = (NamedEntry) another;
        if (name != null) {
            return name.toLowerCase().compareTo(another1.name.toLowerCase());
        } else {
            throw new IllegalArgumentException();
        }
    }
}
