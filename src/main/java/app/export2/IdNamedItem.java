/*
 * Simple holder of a record id, name and uuid, with an optional minute total and an integer
 * percent.
 */
package app.export2;

public class IdNamedItem {

    public long id;
    public String name;
    public String uuid;
    public int durationMinutes;
    public int percent;

    /**
     * Short form for items without measured time: duration and percent start at 0.
     */
    public IdNamedItem(long id, String name, String uuid) {
        this.id = id;
        this.name = name;
        this.uuid = uuid;
        this.durationMinutes = 0;
        this.percent = 0;
    }

    public IdNamedItem(long id, String name, String uuid, int durationMinutes, int percent) {
        this.id = id;
        this.name = name;
        this.uuid = uuid;
        this.durationMinutes = durationMinutes;
        this.percent = percent;
    }
}
