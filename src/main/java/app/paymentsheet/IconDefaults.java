/*
 * Prebuilds two x1.a_2 wrappers, around IconContentLambda.instance and TextValue.instance, for
 * reuse.
 */
package app.paymentsheet;

public abstract class IconDefaults {
    public static final x1.a_2 primaryIcon = new x1.a_2(IconContentLambda.instance, -1448355750, false);
    public static final x1.a_2 secondaryIcon = new x1.a_2(TextValue.instance, 72907088, false);
}
