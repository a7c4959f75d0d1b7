/*
 * Holds a person's name fields and builds fullName from a title, a forename and a surname.
 */
package app.store;

import app.ui.view.BillingDbUtils;

public class PersonName {

    public String subject;
    public String forename;
    public String surname;
    public String nickname;
    public String fullName;
    public boolean enabled;

    public PersonName() {
    }

    /**
     * Both forename and surname must be non-null, since both are trimmed. Example: title "Dr",
     * forename " Ann ", surname "Lee" gives "Ann Lee", and joinThreeStrings then adds the title
     * and a space in front. A blank forename leaves only the surname, and a null or empty title
     * adds nothing.
     */
    public void composeFullName(String title, String forename, String surname) {
        String personName;
        if (forename.trim().isEmpty()) {
            personName = surname.trim();
        } else {
            personName = forename.trim() + " " + surname.trim();
        }
        if (title != null && !title.isEmpty()) {
            this.fullName = BillingDbUtils.joinThreeStrings(title, " ", personName);
        } else {
            this.fullName = personName;
        }
    }
}
