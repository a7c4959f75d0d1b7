/*
 * Plain holder for a tag's value, its label and an int color, with no behavior.
 */
package app.data.client;

public class Tag {
    public String tagValue;
    public String tagLabel;
    public int tagColor;
}
