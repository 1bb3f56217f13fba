/*
 * Collects and submits a business's GST invoice details: initView fills the form from the
 * launching intent and a preference flag, and onClickView wires the buttons. Submitting runs
 * validateForm, which copies trimmed field text into the shared string fields. It then shows a
 * confirmation dialog and calls requestInvoiceObserver, which sends those fields through the view
 * model and closes the screen on a non-null reply. The optional verify path checks the GSTIN
 * against getregex, asks the view model for GST data and, when is_verify is "Y", locks name and
 * address to the returned values. The string fields are the state these steps share, so each
 * request sends whatever the last validation, verification or setter wrote.
 */
package com.telrefen.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;


import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.GstInvoiceViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class GstInvoiceActivity extends AppCompatActivity {
   @Nullable
   private PrefsUtils prefsUtils;
   @Nullable
   private String businessId = "";
   @Nullable
   private String gstBusinessName = "";
   @Nullable
   private String gstin = "";
   @Nullable
   private String email = "";
   @Nullable
   private String gstAddress = "";
   /**
    * Matched against the whole string with matches() and case-sensitively: 15 characters made of
    * two digits, five capitals, four digits, a capital, one of 1-9 or A-Z, a literal Z, and one
    * digit or capital. For example "22ABCDE1234F1Z5" passes, while its lowercase form fails.
    */
   @NotNull
   private String getregex = "^[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}Z[0-9A-Z]{1}$";
   /**
    * Initialised here so the field is never null, but initView replaces it with the instance from
    * ViewModelProvider, and that instance is the one the requests use.
    */
   @NotNull
   private GstInvoiceViewModel gstInvoiceViewModel = new GstInvoiceViewModel();

   private final void initView() {
      this.prefsUtils = new PrefsUtils(this);
      // getStringExtra returns null for a missing extra, so these fields may hold null rather than
      // "" after this; the "" checks below treat null as a filled value.
      this.businessId = this.getIntent().getStringExtra("businessId");
      this.gstBusinessName = this.getIntent().getStringExtra("gstBusinessName");
      this.email = this.getIntent().getStringExtra("email");
      this.gstin = this.getIntent().getStringExtra("GSTNo");
      this.gstAddress = this.getIntent().getStringExtra("gstAddress");
      String businessName = this.getIntent().getStringExtra("businessName");
      String address = this.getIntent().getStringExtra("address");
      ((AppCompatEditText)this.findViewById(R.id.etAddress)).setImeOptions(EditorInfo.IME_ACTION_DONE);
      ((AppCompatEditText)this.findViewById(R.id.etAddress)).setRawInputType(1);
      // A prefilled GSTIN, or a null one from a missing extra, locks the field; only an exact
      // empty string leaves it editable.
      if (!Objects.equals(this.gstin, "")) {
         this.findViewById(R.id.etGSTIN).setEnabled(false);
      }

      PrefsUtils prefsUtils = this.prefsUtils;
      // The verify button appears only when the stored flag is "Y" and the GSTIN is exactly "";
      // otherwise the other details section shows at once. A null prefsUtils yields null, which
      // fails the "Y" check.
      if (Objects.equals(prefsUtils != null ? prefsUtils.getIsGSTVerification() : null, "Y") && Objects.equals(this.gstin, "")) {
         this.findViewById(R.id.btnVerifyGST).setVisibility(View.VISIBLE);
         this.findViewById(R.id.linOtherDetails).setVisibility(View.GONE);
      } else {
         this.findViewById(R.id.btnVerifyGST).setVisibility(View.GONE);
         this.findViewById(R.id.linOtherDetails).setVisibility(View.VISIBLE);
      }

      ((AppCompatEditText)this.findViewById(R.id.etBusinessName)).setText(this.gstBusinessName);
      ((AppCompatEditText)this.findViewById(R.id.etGSTIN)).setText(this.gstin);
      ((AppCompatEditText)this.findViewById(R.id.etEmail)).setText(this.email);
      ((AppCompatEditText)this.findViewById(R.id.etAddress)).setText(this.gstAddress);
      // Falls back to the plain businessName extra when the GST business name is exactly "",
      // overwriting the setText just above; the address below follows the same rule.
      if (Objects.equals(this.gstBusinessName, "")) {
         ((AppCompatEditText)this.findViewById(R.id.etBusinessName)).setText(businessName);
      }

      if (Objects.equals(this.gstAddress, "")) {
         ((AppCompatEditText)this.findViewById(R.id.etAddress)).setText(address);
      }

      this.gstInvoiceViewModel = new ViewModelProvider(this).get(GstInvoiceViewModel.class);
   }

   private final void onClickView() {
      this.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            GstInvoiceActivity.this.onBackPressed();
         }
      });
      this.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            // Only a fully valid form reaches the confirmation dialog; otherwise validateForm has
            // already put the error and focus on the first bad field.
            if (GstInvoiceActivity.this.validateForm()) {
               GstInvoiceActivity.this.requestConformation();
            }

         }
      });
      this.findViewById(R.id.txtEdit).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            // Unlocks every field, including any disabled by initView or by a successful
            // verification, and swaps the edit link for the submit button.
            GstInvoiceActivity.this.findViewById(R.id.etBusinessName).setEnabled(true);
            GstInvoiceActivity.this.findViewById(R.id.etGSTIN).setEnabled(true);
            GstInvoiceActivity.this.findViewById(R.id.etEmail).setEnabled(true);
            GstInvoiceActivity.this.findViewById(R.id.etAddress).setEnabled(true);
            GstInvoiceActivity.this.findViewById(R.id.linEdit).setVisibility(View.GONE);
            GstInvoiceActivity.this.findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
            ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etBusinessName)).requestFocus();
         }
      });
      this.findViewById(R.id.btnVerifyGST).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            // The trimmed text is stored in gstin before it is checked, so an invalid entry still
            // replaces the field's previous value.
            String enteredGstin = StringsKt.trim(String.valueOf(((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etGSTIN)).getText())).toString();
            GstInvoiceActivity.this.gstin = enteredGstin;
            boolean isValid = true;
            if (enteredGstin.length() == 0) {
               ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etGSTIN)).setError(GstInvoiceActivity.this.getResources().getString(R.string.error_enter_valid_gstin));
               ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etGSTIN)).requestFocus();
               isValid = false;
            } else {
               String regex = GstInvoiceActivity.this.getregex;
               CharSequence expression = GstInvoiceActivity.this.gstin;
               // Same whole-string, case-sensitive match as validateForm; a lowercase entry fails
               // here and no request is sent.
               if (!Pattern.compile(regex).matcher(expression).matches()) {
                  ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etGSTIN)).setError(GstInvoiceActivity.this.getResources().getString(R.string.error_enter_valid_gstin));
                  ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etGSTIN)).requestFocus();
                  isValid = false;
               }
            }

            if (isValid) {
               GstInvoiceActivity.this.verifyGSTNoObserver();
            }

         }
      });
   }

   private final void requestConformation() {
      // Cancelable, so tapping outside or pressing back closes it like NO without sending
      // anything; only YES calls requestInvoiceObserver.
      MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
      dialog.setCancelable(true);
      dialog.setTitle("Are you Sure You Want to Request GST Invoice?");
      dialog.setMessage("You Can not Change GST Number Later,To Change GST Number You Need to Contact Our Support Team");
      DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            GstInvoiceActivity.this.requestInvoiceObserver();
         }
      };
      dialog.setPositiveButton("YES", positiveListener);
      DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
         }
      };
      dialog.setNegativeButton("NO", negativeListener);
      dialog.show();
   }

   private final void requestInvoiceObserver() {
      // Hiding submit while the progress bar shows keeps the same button from sending a second
      // request until the reply arrives.
      this.findViewById(R.id.pbRequestGst).setVisibility(View.VISIBLE);
      this.findViewById(R.id.btnSubmit).setVisibility(View.GONE);
      String businessId = this.businessId;
      // Throws NullPointerException when the launching intent carried no businessId; the other
      // values go out as validateForm or the verify click last set them.
      Objects.requireNonNull(businessId);
      this.gstInvoiceViewModel.requestGstInvoice(this, businessId, this.gstBusinessName, this.gstin, this.email, this.gstAddress).observe(this, jsonObject -> {
         GstInvoiceActivity.this.findViewById(R.id.pbRequestGst).setVisibility(View.GONE);
         GstInvoiceActivity.this.findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
         // A null reply leaves the screen open with submit restored so the user can retry; any
         // non-null reply closes it.
         if (jsonObject != null) {
            GstInvoiceActivity.this.onBackPressed();
         }
      });
   }

   /**
    * Checks run in a fixed order and stop at the first failure: name, empty GSTIN, GSTIN pattern,
    * empty email, email pattern, address. For example, name "Acme", GSTIN "22abcde1234F1Z5" and an
    * empty email fail on the GSTIN pattern, so the email error is never shown. All four fields are
    * overwritten with trimmed text even when it returns false.
    */
   private final boolean validateForm() {
      this.gstBusinessName = StringsKt.trim(String.valueOf(((AppCompatEditText)this.findViewById(R.id.etBusinessName)).getText())).toString();
      this.gstin = StringsKt.trim(String.valueOf(((AppCompatEditText)this.findViewById(R.id.etGSTIN)).getText())).toString();
      this.email = StringsKt.trim(String.valueOf(((AppCompatEditText)this.findViewById(R.id.etEmail)).getText())).toString();
      this.gstAddress = StringsKt.trim(String.valueOf(((AppCompatEditText)this.findViewById(R.id.etAddress)).getText())).toString();
      if (this.gstBusinessName.length() == 0) {
         ((AppCompatEditText)this.findViewById(R.id.etBusinessName)).setError(this.getResources().getString(R.string.error_enter_business_name));
         ((AppCompatEditText)this.findViewById(R.id.etBusinessName)).requestFocus();
         return false;
      } else if (this.gstin.length() == 0) {
         ((AppCompatEditText)this.findViewById(R.id.etGSTIN)).setError(this.getResources().getString(R.string.error_enter_valid_gstin));
         ((AppCompatEditText)this.findViewById(R.id.etGSTIN)).requestFocus();
         return false;
      } else if (!Pattern.compile(this.getregex).matcher(this.gstin).matches()) {
         ((AppCompatEditText)this.findViewById(R.id.etGSTIN)).setError(this.getResources().getString(R.string.error_enter_valid_gstin));
         ((AppCompatEditText)this.findViewById(R.id.etGSTIN)).requestFocus();
         return false;
      } else if (this.email.length() == 0) {
         ((AppCompatEditText)this.findViewById(R.id.etEmail)).setError(this.getResources().getString(R.string.error_email));
         ((AppCompatEditText)this.findViewById(R.id.etEmail)).requestFocus();
         return false;
      } else if (!Patterns.EMAIL_ADDRESS.matcher(this.email).matches()) {
         ((AppCompatEditText)this.findViewById(R.id.etEmail)).setError(this.getResources().getString(R.string.error_email));
         ((AppCompatEditText)this.findViewById(R.id.etEmail)).requestFocus();
         return false;
      } else if (this.gstAddress.length() == 0) {
         ((AppCompatEditText)this.findViewById(R.id.etAddress)).setError(this.getResources().getString(R.string.error_address));
         ((AppCompatEditText)this.findViewById(R.id.etAddress)).requestFocus();
         return false;
      } else {
         return true;
      }
   }

   private final void verifyGSTNoObserver() {
      // The verify button and the window's touch input stay off until the observer below gets a
      // reply, so the same GSTIN cannot be sent twice at once.
      this.findViewById(R.id.btnVerifyGST).setVisibility(View.GONE);
      ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.pbValidateGst);
      if (progressBar != null) {
         progressBar.setVisibility(View.VISIBLE);
      }

      // Block touches while the GST number is being verified
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      String businessId = this.businessId;
      // Both values must be non-null; gstin is, since the verify click stored trimmed text into it
      // just before this call.
      Objects.requireNonNull(businessId);
      String gstin = this.gstin;
      Objects.requireNonNull(gstin);
      this.gstInvoiceViewModel.getGSTData(this, businessId, gstin).observe(this, jsonObject -> {
         try {
            // Restores the button, progress bar and touch input first, for any reply including
            // null, so the screen is usable again before the result is read.
            GstInvoiceActivity.this.findViewById(R.id.btnVerifyGST).setVisibility(View.VISIBLE);
            ProgressBar validateProgressBar = (ProgressBar)GstInvoiceActivity.this.findViewById(R.id.pbValidateGst);
            if (validateProgressBar != null) {
               validateProgressBar.setVisibility(View.GONE);
            }

            GstInvoiceActivity.this.getWindow().clearFlags(16);
            if (jsonObject != null) {
               // The reply is copied into a new JSONObject through its string form; optString
               // gives "" for a missing key, so a reply without is_verify takes the failure
               // branch.
               JSONObject response = new JSONObject(jsonObject.toString());
               String isVerify = response.optString("is_verify");
               response.optString("business_name1");
               String businessName2 = response.optString("business_name2");
               String businessAddress = response.optString("address");
               // On "Y" the returned business_name2 and address replace the form values and are
               // locked, and the remaining details section is shown.
               if (Objects.equals(isVerify, "Y")) {
                  GstInvoiceActivity.this.findViewById(R.id.btnVerifyGST).setVisibility(View.GONE);
                  GstInvoiceActivity.this.findViewById(R.id.linOtherDetails).setVisibility(View.VISIBLE);
                  GstInvoiceActivity.this.findViewById(R.id.etBusinessName).setEnabled(false);
                  GstInvoiceActivity.this.findViewById(R.id.etAddress).setEnabled(false);
                  ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etBusinessName)).setText(businessName2);
                  ((AppCompatEditText)GstInvoiceActivity.this.findViewById(R.id.etAddress)).setText(businessAddress);
               } else {
                  // Any other is_verify value reopens name and address for manual entry and
                  // explains the failure in a dialog; the verify button stays visible for another
                  // try.
                  GstInvoiceActivity.this.findViewById(R.id.etBusinessName).setEnabled(true);
                  GstInvoiceActivity.this.findViewById(R.id.etAddress).setEnabled(true);
                  MaterialAlertDialogBuilder errorDialog = new MaterialAlertDialogBuilder(GstInvoiceActivity.this, R.style.AlertDialogTheme);
                  errorDialog.setCancelable(true);
                  errorDialog.setMessage("Your GST Number Is Not Valid OR Cancelled, Please Enter Valid GST Number.");
                  errorDialog.setPositiveButton("Got it", (dialogInterface, i) -> dialogInterface.dismiss());
                  errorDialog.show();
               }
            }
         } catch (JSONException e) {
            // The lambda cannot throw a checked JSONException, so sneakyThrow rethrows it
            // unchecked; the throw keyword here only satisfies the compiler, since sneakyThrow
            // never returns.
            throw sneakyThrow(e);
         }
      });
   }

   /**
    * Plain accessors over the shared fields; a value set here is what the next request sends
    * unless validateForm or the verify click overwrites it first.
    */
   @Nullable
   public final String getBusinessId() {
      return this.businessId;
   }

   public final void setBusinessId(@Nullable String businessId) {
      this.businessId = businessId;
   }

   @Nullable
   public final String getEmail() {
      return this.email;
   }

   public final void setEmail(@Nullable String email) {
      this.email = email;
   }

   @Nullable
   public final String getGstBusinessName() {
      return this.gstBusinessName;
   }

   public final void setGstBusinessName(@Nullable String gstBusinessName) {
      this.gstBusinessName = gstBusinessName;
   }

   @Nullable
   public final String getGstin() {
      return this.gstin;
   }

   public final void setGstin(@Nullable String gstin) {
      this.gstin = gstin;
   }

   @Nullable
   public final String getGstAddress() {
      return this.gstAddress;
   }

   public final void setGstAddress(@Nullable String gstAddress) {
      this.gstAddress = gstAddress;
   }

   @NotNull
   public final String getGetregex() {
      return this.getregex;
   }

   /**
    * Replacing the pattern changes both the verify click and validateForm, since each compiles
    * getregex at the moment it checks.
    */
   public final void setGetregex(@NotNull String getregex) {
      this.getregex = getregex;
   }

   @NotNull
   public final GstInvoiceViewModel getGstInvoiceViewModel() {
      return this.gstInvoiceViewModel;
   }

   /**
    * initView assigns the provider's instance during onCreate, replacing any model set here
    * earlier.
    */
   public final void setGstInvoiceViewModel(@NotNull GstInvoiceViewModel gstInvoiceViewModel) {
      this.gstInvoiceViewModel = gstInvoiceViewModel;
   }

   @Nullable
   public final PrefsUtils getPrefsUtils() {
      return this.prefsUtils;
   }

   public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
      this.prefsUtils = prefsUtils;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      // The layout must be set before initView, whose findViewById calls need it, and initView
      // runs before onClickView so prefsUtils and the view model exist before any click.
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_gst_invoice);
      this.initView();
      this.onClickView();
   }

   // Rethrows a checked exception without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so nothing is checked and the same exception object
      // propagates; the RuntimeException return type exists only so callers can write throw at the
      // call site.
      throw (T) thrown;
   }
}
