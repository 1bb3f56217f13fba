/*
 * Holds one shared KindProvider for each kind from 0 to 5, so every user of a constant gets the
 * same instance; ServiceGraph wraps several of them, and there is no constant for kind 6.
 */
package di.providers;

public abstract class ProviderKinds {
    public static final KindProvider KIND_0 = new KindProvider(0);
    public static final KindProvider KIND_1 = new KindProvider(1);
    public static final KindProvider KIND_2 = new KindProvider(2);
    public static final KindProvider KIND_3 = new KindProvider(3);
    public static final KindProvider KIND_4 = new KindProvider(4);
    public static final KindProvider KIND_5 = new KindProvider(5);

}
