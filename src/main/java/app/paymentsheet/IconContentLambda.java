/*
 * Holds no state and is reached through its one shared instance; invoke either calls it.L() when
 * the skip check passes or calls k1.M0_2.a with values built from fixed int constants and the
 * composer.
 */
package app.paymentsheet;

public final class IconContentLambda implements Uh.e_2 {
    /**
     * IconDefaults.primaryIcon wraps this instance.
     */
    public static final IconContentLambda instance = new IconContentLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p1.p_2 it = (p1.p_2) obj;
        // Skip when nothing changed and the composer allows skipping
        if ((((Number) obj2).intValue() & 3) == 2 && it.x()) {
            it.L();
        } else {
            k1.M0_2.a(i0.e_2.W(2131231168, it, 0), k7.a_2.k0(2131952232, it), null, ag.s_2.k(it).h, it, 0, 4);
        }
        return Gh.E_2.a;
    }
}
