/*
 * Configures the Android part of the referral dynamic link by setting its minimum version to 21;
 * it holds no state, so one shared INSTANCE is handed to the link builder.
 */
package com.telrefen.view.activity;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ReferralActivity$registerLinkToFireBase$1$1 extends Lambda implements Function1 {
    public static final ReferralActivity$registerLinkToFireBase$1$1 INSTANCE = new ReferralActivity$registerLinkToFireBase$1$1();

    public ReferralActivity$registerLinkToFireBase$1$1() {
        super(1);
    }

    @Override
    public Object invoke(Object builder) {
        // The untyped invoke casts to the builder type, delegates to the typed overload, and
        // returns Unit as Function1 requires.
        invoke((DynamicLink.AndroidParameters.Builder) builder);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull DynamicLink.AndroidParameters.Builder builder) {
        builder.setMinimumVersion(21);
    }
}
