package app.project.model;

/**
 * Adds six extra label strings, none of which this class sets.
 */
public class TimeRecordDetails extends TimeRecord {

    public String extraLabel1;
    public String extraLabel2;
    public String extraLabel3;
    public String extraLabel4;
    public String extraLabel5;
    public String extraLabel6;

}
