/*
 * Kinds of contact identifier a ContactBundle lists for a lookup.
 */
package member;

public enum IdentifierType {
    EMAIL,
    MOBILE,
    CODE,
    NRIC,
    ALTERNATE_LOOKUP
}
