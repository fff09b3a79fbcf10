/*
 * Lists three grouping choices: none, by date and by month.
 */
package app.loyalty;

public enum Grouping {
    WITHOUT_GROUPING, BY_DATE, BY_MONTH
}
