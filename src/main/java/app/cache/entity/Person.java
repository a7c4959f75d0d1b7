/*
 * Holds the shared person fields and composes fullName from short form, forename and surname.
 */
package app.cache.entity;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class Person {

    public long id;
    public String fullName;
    public long customerId;
    public String customerName;
    public boolean archived;
    public int color;
    public String shortName;
    public String forename;
    public String surname;
    public int orderSum;
    public int closedSum;
    public int pendingCount;
    public int totalCount;
    public String modified;
    public int sortNumber;

    // Baut den fullName aus Kurzform, Vorname und Nachname zusammen
    public void buildFullName(String shortName, String forename, String surname){
        // Example: forename " X " and surname "Y" give "X Y"; a blank forename uses the trimmed
        // surname alone. A non-blank short form is then passed ahead of the name, with a space
        // separator, to BillingDbUtils.joinThreeStrings.
        String n ="";
        //Vorname optional
        if(ExportHelper.isBlank(forename))
            n = surname.trim();
        else
            n = forename.trim()  + ' ' + (surname == null ? "" : surname.trim());
        //ggfs. Kurzform voranstellen
        if(shortName != null && !ExportHelper.isBlank(shortName))
            n = BillingDbUtils.joinThreeStrings(shortName, " ", n);
        fullName = n;
    }

}
