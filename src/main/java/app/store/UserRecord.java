package app.store;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

/**
 * One user row as UserEditFragment reads it; work times are minutes per day.
 */
public class UserRecord {

    public boolean active;
    public String title;
    public String forename;
    public String surname;
    public String fullName;
    public String colorKey;
    public String company;
    public int mondayMinutes;
    public int tuesdayMinutes;
    public int wednesdayMinutes;
    public int thursdayMinutes;
    public int fridayMinutes;
    public int saturdayMinutes;
    public int sundayMinutes;
    public int round;
    public int modul;
    public int vacationDays;
    public String street;
    public String houseNumber;
    public String additional;
    public String zipCode;
    public String city;
    public String country;
    public String phone;
    public String mobile;
    public String email;
    public String emailSubject;
    public String webAddress;
    public String taxNumber;
    public String bankName;
    public String bankIban;
    public String bankBic;
    public String uuid;

    /**
     * Composes the full name the way PersonName and Person do: the title, when set, goes before
     * "forename surname", and a blank forename leaves the surname alone.
     */
    public void setNames(String title, String forename, String surname) {
        String n;
        if (ExportHelper.isBlank(forename))
            n = surname.trim();
        else
            n = forename.trim() + ' ' + surname.trim();
        if (title != null && !ExportHelper.isBlank(title))
            n = BillingDbUtils.joinThreeStrings(title, " ", n);
        fullName = n;
    }
}
