/*
 * Returns a different result for each id fixed at construction: enum serializers, mutable state
 * holders, factory objects, the current time, fixed constants, or an IllegalStateException for
 * several ids. TextAlignment and WidgetSize hand ids 0 and 21 to their cached serializer Lazy.
 * Each invoke() call evaluates its case again, so the cases that call a constructor give a new
 * object every time.
 */
package unnamed;

import buttons.ButtonState;

import functions.Function0;

import defaults.ButtonDefaults;

import webview.WebViewFactory;

import routes.RouteFactory;

import state.StateFactory;

import state.ContextHolder;

import core.Unit;

import adapters.AdapterState;

import app.text.TextGranularity;

import regex.PatternValidator;

import internal.EnumDescriptors;

import com.stripe.android.financialconnections.lite.FinancialConnectionsSheetLiteActivity;
import com.stripe.android.financialconnections.model.AccountHolder$Type;
import com.stripe.android.financialconnections.model.Balance$Type;
import com.stripe.android.financialconnections.model.BalanceRefresh$BalanceRefreshStatus;
import com.stripe.android.financialconnections.model.LinkAccountSessionPaymentAccount$MicrodepositVerificationMethod;
import com.stripe.android.financialconnections.model.OwnershipRefresh$Status;
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity;
import com.stripe.android.payments.StripeBrowserLauncherActivity;

import java.lang.annotation.Annotation;
import java.util.Calendar;

/**
 * Produces one of several lazily requested values, selected by the id given at construction.
 */
public final class ValueFactory implements Function0 {
    /**
     * Selects the switch case in invoke. Any id without its own case, negative ones included,
     * falls to the default.
     */
    public final int $id;

    public ValueFactory(int id) {
        $id = id;
    }

    @Override
    public final Object invoke() {
        switch ($id) {
            case 0:
                // The names are listed in the same order as the @SerialName values on the
                // TextAlignment constants, with no annotations for any entry.
                return EnumDescriptors.createEnumSerializer("Alignment", TextAlignment.values(),
                        new String[]{"left", "center", "right"}, new Annotation[][]{null, null, null});
            case 1:
                // Returns a new state holder that starts at true. Case 11 and the default start at
                // false, and case 28 starts at null.
                return StateFactory.mutableState(Boolean.TRUE, ContextHolder.DEFAULT);
            case 2:
                {
                    // Reading the field makes sure the holder class is initialized.
                    ButtonState buttonState = ButtonDefaults.DEFAULT_STATE;
                    return Boolean.FALSE;
                }
            case 3:
                return new WebViewFactory(0);
            case 4:
                {
                    // Reading the field makes sure the activity class is initialized.
                    int liteActivityValue = FinancialConnectionsSheetLiteActivity.e;
                    return new RouteFactory(0);
                }
            case 5:
                // Returns the current time in epoch milliseconds, boxed to Long because invoke
                // returns Object; case 22 does the same.
                return Calendar.getInstance().getTimeInMillis();
            case 6:
                return AccountHolder$Type.a();
            case 7:
                return Balance$Type.a();
            case 8:
                return BalanceRefresh$BalanceRefreshStatus.a();
            case 9:
                return LinkAccountSessionPaymentAccount$MicrodepositVerificationMethod.a();
            case 10:
                return OwnershipRefresh$Status.a();
            case 11:
                return StateFactory.mutableState(Boolean.FALSE, ContextHolder.DEFAULT);
            case 12:
                return Unit.INSTANCE;
            case 13:
                // Returns the message text itself rather than throwing it.
                return "Couldn't find an instance of InitializationDataSource. Are you instantiating CustomerSheet unconditionally in your app?";
            case 14:
                // The value is boxed to Integer on return.
                return 33554432;
            case 15:
                {
                    // Reading the field makes sure the activity class is initialized.
                    int nativeActivityValue = FinancialConnectionsSheetNativeActivity.f;
                    return AdapterState.INSTANCE;
                }
            case 16:
                // Ids 16 to 19, 24 and 25 always throw when invoked, so they never produce a
                // value.
                throw new IllegalStateException("No NavHostController provided");
            case 17:
                throw new IllegalStateException("No TestMode provided");
            case 18:
                throw new IllegalStateException("No ImageLoader provided");
            case 19:
                throw new IllegalStateException("No TopAppBarHost provided");
            case 20:
                {
                    // Reading the field makes sure the activity class is initialized.
                    int launcherValue = StripeBrowserLauncherActivity.c;
                    return new RouteFactory(1);
                }
            case 21:
                return EnumDescriptors.createEnumSerializer("Size", WidgetSize.values(), new String[]{"x-small",
                        "small", "medium"}, new Annotation[][]{null, null, null});
            case 22:
                return Calendar.getInstance().getTimeInMillis();
            case 23:
                return new WebViewFactory(1);
            case 24:
                throw new IllegalStateException("no Typography provided");
            case 25:
                throw new IllegalStateException("no Colors provided");
            case 26:
                // The pattern is anchored at both ends and matches exactly six characters from 0
                // to 9.
                return new PatternValidator("^[0-9]{6}$");
            case 27:
                // The serial name is one string split over two literals; four names and four null
                // annotation slots are supplied.
                return EnumDescriptors.createEnumSerializer("com.stripe.android.ui.core.elements" +
                        ".Capitalization", TextGranularity.values(),
                        new String[]{"none", "characters", "words", "sentences"},
                        new Annotation[][]{null, null, null, null});
            case 28:
                return StateFactory.mutableState(null, ContextHolder.DEFAULT);
            // Gives the same result as case 11: a new state holder that starts at false.
            default:
                return StateFactory.mutableState(Boolean.FALSE, ContextHolder.DEFAULT);
        }
    }
}
