package app.data.vacation;

/**
 * One vacation row as VacationLoaderDialog reads it: "h" holds the minutes, "o" the official flag
 * and "f" the full-day flag.
 */
public class Vacation {

    public long id;
    public String name;
    public String date;
    public String dateLabel;
    public String annotation;
    public int hours;
    public boolean official;
    public boolean paid;
}
