/*
 * Lists two display modes, DROPDOWN_LIST and BUTTON, with no logic attached.
 */
package app.loyalty;

public enum DisplayMode {

    DROPDOWN_LIST, BUTTON

}
