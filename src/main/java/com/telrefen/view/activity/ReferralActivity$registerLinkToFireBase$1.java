/*
 * Builds the referral dynamic link. It sets the target link parsed from $referralLink and the
 * domain URI prefix. It then adds Android parameters for package "com.telrefen" and iOS parameters
 * for a bundle id, each supplied by its own stateless lambda. Both strings are captured at
 * construction and reused on every invoke.
 */
package com.telrefen.view.activity;

import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ReferralActivity$registerLinkToFireBase$1 extends Lambda implements Function1 {
    public final String $referralLink;
    public final String $uriPrefix;

    public ReferralActivity$registerLinkToFireBase$1(String referralLink, String uriPrefix) {
        super(1);
        this.$referralLink = referralLink;
        this.$uriPrefix = uriPrefix;
    }

    @Override
    public Object invoke(Object builder) {
        invoke((DynamicLink.Builder) builder);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull DynamicLink.Builder builder) {
        // ReferralActivity passes both strings through requireNonNull before building this lambda.
        builder.setLink(Uri.parse(this.$referralLink));
        builder.setDomainUriPrefix(this.$uriPrefix);
        FirebaseDynamicLinksKt.androidParameters(builder, "com.telrefen",
                ReferralActivity$registerLinkToFireBase$1$1.INSTANCE);
        FirebaseDynamicLinksKt.iosParameters(builder, "YOUR_IOS_BUNDLE_ID",
                ReferralActivity$registerLinkToFireBase$1$2.INSTANCE);
    }
}
