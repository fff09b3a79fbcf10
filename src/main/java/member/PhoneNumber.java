/*
 * Holds a trimmed name, address and extension, and formats the name with the extension in
 * brackets.
 */
package member;

public final class PhoneNumber {
    public String name;
    public String address;
    public String extension;

    public PhoneNumber(String name, String address, String extension) {
        // Each argument is trimmed, so none may be null.
        this.name = name.trim();
        this.address = address.trim();
        this.extension = extension.trim();
    }

    @Override
    public final String toString() {
        // The address is never shown. For example, name "Ali" with extension "60" gives "Ali
        // (+60)", while a blank extension gives just "Ali".
        if (this.extension.isEmpty()) {
            return this.name;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(this.name);
            builder.append(" (+");
            return builder.append(this.extension).append(")").toString();
        }
    }
}
