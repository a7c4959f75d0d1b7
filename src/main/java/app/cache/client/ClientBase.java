package app.cache.client;

/**
 * The customer fields shared by the customer views: id, name, number, state and project counts.
 */
public class ClientBase {
    public long id;
    public String name;
    public String number;
    public String modified;
    public int projectOpenCount;
    public int projectClosedCount;
    public int archivedProjectCount;
    public int archivedProjectSum;
    public boolean archived;
    public int sortNumber;
    public int color;
}
