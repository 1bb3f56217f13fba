/*
 * Builds three static int tables, for CancelReason, WalletType and DismissAction, that turn an
 * enum constant's ordinal into a small case number starting at 1. A switch can then branch on
 * fixed ints instead of on ordinals, which would shift if the enums were reordered. The tables are
 * filled once, when the class is initialised, and are never written again.
 */
package paymentsheet.flowcontroller.di;

import controller.DismissAction;

import link.CancelReason;

import wallets.WalletType;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$link$CancelReason;
    public static final int[] $SwitchMap$wallets$WalletType;
    public static final int[] $SwitchMap$controller$DismissAction;

    static {
        // Each array has one slot per constant, so any ordinal is a valid index. Slots that are
        // not set below stay 0, which matches no case. For example, if LoggedOut had ordinal 1,
        // reasons[1] would become 2.
        int[] reasons = new int[CancelReason.values().length];
        try {
            reasons[CancelReason.BackPressed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[CancelReason.LoggedOut.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[CancelReason.PayAnotherWay.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$link$CancelReason = reasons;
        int[] wallets = new int[WalletType.values().length];
        try {
            wallets[WalletType.GooglePay.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            wallets[WalletType.Link.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$wallets$WalletType = wallets;
        int[] actions = new int[DismissAction.values().length];
        try {
            actions[DismissAction.InformCancellation.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actions[DismissAction.ModifyPaymentDetails.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actions[DismissAction.None.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$controller$DismissAction = actions;
    }
}
