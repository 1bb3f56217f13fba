/*
 * Maps an int variant to one of two objects built around the owning component, and is handed to
 * that component as a Supplier. Variant 0 yields a PaymentLauncherNotifier, and any other value
 * yields a BillingConfiguration.
 */
package paymentsheet.flowcontroller.di;

import inject.Supplier;
import launchers.BillingConfiguration;
import launchers.PaymentLauncherNotifier;

public final class DependencyProvider implements Supplier {
    public final int variant;
    public final FlowControllerComponent dependency;

    /**
     * The component argument is usually still being built when this runs, so only the reference is
     * stored here; its self field is read later, inside get().
     */
    public DependencyProvider(FlowControllerComponent flowControllerComponent, int i) {
        this.variant = i;
        this.dependency = flowControllerComponent;
    }

    @Override // inject.Supplier
    public final Object get() {
        // Each call builds a new object. FlowControllerComponent creates this class with 0 and 1
        // only.
        switch (this.variant) {
            case 0:
                return new PaymentLauncherNotifier(this.dependency.self, 1);
            default:
                return new BillingConfiguration(this.dependency.self, 1);
        }
    }
}
