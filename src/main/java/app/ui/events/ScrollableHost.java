/*
 * A BaseHost subclass that creates one ViewPropertyBinder at construction, passing itself and 1.
 */
package app.ui.events;

import app.sdk.BaseHost;
import app.payment.binding.ViewPropertyBinder;

public final class ScrollableHost extends BaseHost {
   public final ViewPropertyBinder helper = new ViewPropertyBinder(this, 1);
}
