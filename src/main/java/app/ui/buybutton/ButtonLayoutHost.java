/*
 * The contract for a host that binds into a container with params. It exposes its layout mode,
 * enabled and visible flags, three spacing floats, and l0_2 values, some of which are chosen by
 * one or two booleans.
 */
package app.ui.buybutton;

import B1.Container;
import ji.U_2;
import ji.l0_2;
import p1.Params;

public interface ButtonLayoutHost {
   void bind(Container container, Params params);

   U_2 events();

   ButtonLayout layout();

   boolean isEnabled();

   l0_2 combinedState(boolean first, boolean second);

   float topSpacing();

   l0_2 currentState();

   float bottomSpacing();

   boolean isVisible();

   float horizontalSpacing();

   l0_2 stateFor(boolean flag);
}
