/*
 * Returns a value chosen by the kind fixed at construction, worked out on each get call. Kinds 0,
 * 5 and the default branch build a new object per call, and kind 1 returns Boolean.FALSE. Kinds 3
 * and 4 return the same ni.e_2.c after a non-null check. Kind 2 returns b(0) of the R2.e_2.c()
 * value, or null.
 */
package di.providers;

import app.text.r0_2;

import dd.F_2;

import gi.PayloadBatch;

import id.E_2;

import R8.SideSheetDelegate;

public final class KindProvider implements Hg.d_2 {
    public final int kind;

    public KindProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new Ec.a_2(0, com.bumptech.glide.d_2.P("financial_connections_client_api_beta=v1"));
            case 1:
                return Boolean.FALSE;
            case 2:
                R2.e_2 locales = R2.e_2.c();
                // When d() is true, null is returned instead of calling b(0).
                if (locales.d()) {
                    locales = null;
                }

                return locales != null ? locales.b(0) : null;
            case 3: {
                ni.f_2 dispatcher = PayloadBatch.a;
                ni.e_2 result = ni.e_2.c;
                SideSheetDelegate.checkProvidesNonNull(result);
                return result;
            }
            case 4: {
                ni.f_2 dispatcher = PayloadBatch.a;
                ni.e_2 result = ni.e_2.c;
                SideSheetDelegate.checkProvidesNonNull(result);
                return result;
            }
            case 5:
                return E_2.i(new r0_2(28));
            // Any kind outside 0 to 5 lands here, including the 6 set by the DefaultKind
            // constructor.
            default:
                return new F_2();
        }
    }

    /**
     * The marker is not read; it only selects this constructor, which fixes kind at 6.
     */
    public KindProvider(DefaultKind marker) {
        kind = 6;
    }
}
