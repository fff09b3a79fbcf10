/*
 * Serializable pairing of name strings with contact identifier types, read by submitProfile to
 * build lookup options. The no-argument constructor leaves both lists null.
 */
package member;

import java.io.Serializable;
import java.util.ArrayList;

public final class ContactBundle implements Serializable {
    public ArrayList<String> names;
    public ArrayList<IdentifierType> contacts;

    public ContactBundle() {
    }

    public ContactBundle(ArrayList<String> names, ArrayList<IdentifierType> contacts) {
        this.names = names;
        this.contacts = contacts;
    }
}
