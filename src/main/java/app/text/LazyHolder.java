/*
 * Keeps one static wi.u_2, built once at class load by id.E_2.i from SettingLambda(3).
 */
package app.text;

public abstract class LazyHolder {
    public static final wi.u_2 sharedInstance = id.E_2.i(new SettingLambda(3));

}
