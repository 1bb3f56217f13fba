/*
 * Configures the iOS part of the referral dynamic link with the literal app store id and a minimum
 * version of "1.0"; it is stateless, so one INSTANCE is reused.
 */
package com.telrefen.view.activity;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ReferralActivity$registerLinkToFireBase$1$2 extends Lambda implements Function1 {
    public static final ReferralActivity$registerLinkToFireBase$1$2 INSTANCE = new ReferralActivity$registerLinkToFireBase$1$2();

    public ReferralActivity$registerLinkToFireBase$1$2() {
        super(1);
    }

    @Override
    public Object invoke(Object builder) {
        // Bridges the untyped Function1 call to the typed overload, then returns Unit.
        invoke((DynamicLink.IosParameters.Builder) builder);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull DynamicLink.IosParameters.Builder builder) {
        builder.setAppStoreId("YOUR_APP_STORE_ID");
        builder.setMinimumVersion("1.0");
    }
}
