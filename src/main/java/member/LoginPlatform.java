/*
 * Names the two login platforms, XILNEX and FACEBOOK.
 */
package member;

public enum LoginPlatform {

    XILNEX,

    FACEBOOK
}
