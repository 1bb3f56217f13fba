/*
 * Three shared p1.N0_2 values, each wrapping a CornerShape built from 6, 7 or 8, for small, medium
 * and large shapes.
 */
package app.paymentsheet;

import shapes.CornerShape;

public abstract class ShapeDefaults {
    public static final p1.N0_2 shapeSmall = new p1.N0_2(new CornerShape(6));
    public static final p1.N0_2 shapeMedium = new p1.N0_2(new CornerShape(7));
    public static final p1.N0_2 shapeLarge = new p1.N0_2(new CornerShape(8));
}
