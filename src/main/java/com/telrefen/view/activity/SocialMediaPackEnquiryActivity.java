/*
 * Collects an enquiry for a social media pack from a form, checks it, and submits it through the
 * view model, closing with RESULT_OK once a non-null result arrives. onCreate inflates the layout.
 * initView fills the purpose spinner, pre-fills the mobile number from stored preferences and
 * reads the pack id from the launching intent. onClickView wires the back and send buttons. On
 * send, validateForm copies the trimmed inputs into the fields that sendEnquiry reads next, so it
 * must run first. The button is swapped for a progress bar until the observed result comes back.
 */
package com.telrefen.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;


import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.SocialMediaPackageViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocialMediaPackEnquiryActivity extends AppCompatActivity {
    @NotNull
    private SocialMediaPackageViewModel socialMediaPackageViewModel = new SocialMediaPackageViewModel();
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * The form fields start empty. validateForm overwrites them with trimmed input on every send
     * click, and sendEnquiry reads them right after.
     */
    @Nullable
    private String fullName = "";
    @Nullable
    private String mobileNumber = "";
    @Nullable
    private String email = "";
    /**
     * Comes from the "packId" intent extra, so it becomes null when the extra is missing, and
     * requireNonNull on send would then throw NullPointerException.
     */
    @Nullable
    private String packId = "";
    @Nullable
    private String companyName = "";
    @Nullable
    private String website = "";
    @Nullable
    private String facebookPageLink = "";
    @Nullable
    private String instaProfileLink = "";
    /**
     * Matches the first spinner entry, so a purpose is set even before onItemSelected first fires.
     */
    @Nullable
    private String purpose = "Lead generation";
    /**
     * Backs the spinner adapter, so a spinner position is also an index into this list.
     */
    @NotNull
    private ArrayList<String> purposeList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView and onClickView, because their findViewById calls need this
        // layout.
        setContentView(R.layout.activity_social_media_pack_enquiry);

        initView();
        onClickView();

    }

    private void initView() {
        prefsUtils = new PrefsUtils(this);
        packId = getIntent().getStringExtra("packId");

        // The order here fixes the spinner positions, and index 0 equals the default purpose.
        purposeList.add("Lead generation");
        purposeList.add("Branding");
        purposeList.add("Local Promotion");
        purposeList.add("Product/Services Promotion");
        purposeList.add("Website Visit");
        purposeList.add("Other");

        EditText etMobile = (TextInputEditText) findViewById(R.id.etMobile);
        // prefsUtils was assigned just above, so the stored mobile number is always used here.
        etMobile.setText(prefsUtils != null ? prefsUtils.getMobile() : null);

        socialMediaPackageViewModel =
                (SocialMediaPackageViewModel) new ViewModelProvider(this).get(SocialMediaPackageViewModel.class);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, purposeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AppCompatSpinner spPurpose = (AppCompatSpinner) findViewById(R.id.spPurpose);
        spPurpose.setAdapter(adapter);
        spPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    @Nullable AdapterView<?> adapterView,
                    @Nullable View view,
                    int i,
                    long l
            ) {
                // The adapter was built from purposeList, so position i picks the same entry the
                // user sees.
                purpose = purposeList.get(i);
            }

            @Override
            public void onNothingSelected(@Nullable AdapterView<?> adapterView) {}
        });

    }

    private void onClickView() {
        findViewById(R.id.imgBack).setOnClickListener(view -> {
            onBackPressed();
        });

        findViewById(R.id.btnSendEnquiry).setOnClickListener(view -> {

            // validateForm both checks the inputs and stores them in the fields passed below, so
            // skipping it would send stale or empty values.
            if (validateForm()) {
                MaterialButton btnSendEnquiry = (MaterialButton) findViewById(R.id.btnSendEnquiry);
                ProgressBar pbSendEnquiry = (ProgressBar) findViewById(R.id.pbSendEnquiry);
                // Hiding the button while the progress bar shows keeps the enquiry from being sent
                // twice while one request is pending.
                btnSendEnquiry.setVisibility(View.GONE);
                pbSendEnquiry.setVisibility(View.VISIBLE);

                // requireNonNull throws NullPointerException before any request if the stored
                // business id or the pack id is null. email goes unchecked because validateForm
                // has already required it to be non-empty.
                socialMediaPackageViewModel.sendEnquiry(
                        this,
                        Objects.requireNonNull(prefsUtils != null ? prefsUtils.getBusinessId() : null),
                        Objects.requireNonNull(packId),
                        Objects.requireNonNull(fullName),
                        Objects.requireNonNull(mobileNumber),
                        email,
                        Objects.requireNonNull(companyName),
                        Objects.requireNonNull(website),
                        Objects.requireNonNull(facebookPageLink),
                        Objects.requireNonNull(instaProfileLink),
                        Objects.requireNonNull(purpose)
                )
                        .observe(this, result -> {
                            // The button comes back on every emission, including a null result,
                            // which leaves the screen open so the user can retry.
                            findViewById(R.id.btnSendEnquiry).setVisibility(View.VISIBLE);
                            findViewById(R.id.pbSendEnquiry).setVisibility(View.GONE);
                            if (result != null) {
                                JSONObject jsonObject;
                                try {
                                    // The result's string form is parsed as JSON. A JSONException
                                    // is rethrown unchecked through sneakyThrow, so the observer
                                    // callback fails instead of closing the screen.
                                    jsonObject = new JSONObject(result.toString());
                                } catch (JSONException e) {
                                    throw sneakyThrow(e);
                                }

                                // With optString, a missing "success_message" key shows an empty
                                // toast rather than throwing.
                                Toast.makeText(
                                        this,
                                        jsonObject.optString("success_message"),
                                        Toast.LENGTH_SHORT
                                ).show();
                                // RESULT_OK tells the launching screen that the enquiry went
                                // through, and finish then closes this one.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Reads all seven inputs and then checks, in order, name, company, mobile and email. At the
     * first failure it sets an error, focuses that field and returns false. Website and social
     * links are stored but never checked, so they may be empty.
     */
    public final boolean validateForm() {
        TextInputEditText etFullName = (TextInputEditText) findViewById(R.id.etFullName);
        TextInputEditText etMobile = (TextInputEditText) findViewById(R.id.etMobile);
        TextInputEditText etEmail = (TextInputEditText) findViewById(R.id.etEmail);
        TextInputEditText etCompanyName = (TextInputEditText) findViewById(R.id.etCompanyName);

        // Trimming removes leading and trailing whitespace, so an input of only spaces counts as
        // empty.
        fullName = kotlin.text.StringsKt.trim(String.valueOf(etFullName.getText())).toString();
        mobileNumber = kotlin.text.StringsKt.trim(String.valueOf(etMobile.getText())).toString();
        email = kotlin.text.StringsKt.trim(String.valueOf(etEmail.getText())).toString();
        companyName = kotlin.text.StringsKt.trim(String.valueOf(etCompanyName.getText())).toString();
        website = kotlin.text.StringsKt.trim(String.valueOf(
                ((TextInputEditText) findViewById(R.id.etWebSite)).getText())).toString();
        facebookPageLink = kotlin.text.StringsKt.trim(String.valueOf(
                ((TextInputEditText) findViewById(R.id.etFbPageLink)).getText())).toString();
        instaProfileLink = kotlin.text.StringsKt.trim(String.valueOf(
                ((TextInputEditText) findViewById(R.id.etInstaPageLink)).getText())).toString();

        // The phone length comes from the stored preferences; when missing, only a non-empty number
        // is required.
        Integer phoneLength = null;
        if (prefsUtils != null) {
            String phoneSize = prefsUtils.getPhoneSize();
            if (phoneSize != null) {
                // parseInt throws NumberFormatException if the stored size is not a whole number.
                phoneLength = Integer.parseInt(phoneSize);
            }
        }

        if (fullName.isEmpty()) {
            etFullName.setError(getResources().getString(R.string.error_enter_full_name));
            etFullName.requestFocus();
            return false;
        } else if (companyName.isEmpty()) {
            etCompanyName.setError(getResources().getString(R.string.error_enter_company_name));
            etCompanyName.requestFocus();
            return false;
        } else if (phoneLength != null ? mobileNumber.length() != (int) phoneLength : mobileNumber.isEmpty()) {
            etMobile.setError(getResources().getString(R.string.error_mobile));
            etMobile.requestFocus();
            return false;
        } else if (!(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            etEmail.setError(getResources().getString(R.string.error_email));
            etEmail.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Values set through these accessors are overwritten by validateForm on the next send click.
     */
    @Nullable
    public final String getCompanyName() {
        return companyName;
    }

    @Nullable
    public final String getEmail() {
        return email;
    }

    @Nullable
    public final String getFacebookPageLink() {
        return facebookPageLink;
    }

    @Nullable
    public final String getFullName() {
        return fullName;
    }

    @Nullable
    public final String getInstaProfileLink() {
        return instaProfileLink;
    }

    @Nullable
    public final String getMobileNumber() {
        return mobileNumber;
    }

    @Nullable
    public final String getPackId() {
        return packId;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    @Nullable
    public final String getPurpose() {
        return purpose;
    }

    @NotNull
    public final ArrayList<String> getPurposeList() {
        return purposeList;
    }

    @NotNull
    public final SocialMediaPackageViewModel getSocialMediaPackageViewModel() {
        return socialMediaPackageViewModel;
    }

    @Nullable
    public final String getWebsite() {
        return website;
    }

    public final void setCompanyName(@Nullable String companyName) {
        this.companyName = companyName;
    }

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }

    public final void setFacebookPageLink(@Nullable String facebookPageLink) {
        this.facebookPageLink = facebookPageLink;
    }

    public final void setFullName(@Nullable String fullName) {
        this.fullName = fullName;
    }

    public final void setInstaProfileLink(@Nullable String instaProfileLink) {
        this.instaProfileLink = instaProfileLink;
    }

    public final void setMobileNumber(@Nullable String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public final void setPackId(@Nullable String packId) {
        this.packId = packId;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    public final void setPurpose(@Nullable String purpose) {
        this.purpose = purpose;
    }

    /**
     * The spinner adapter keeps the list it was given in initView, while onItemSelected reads this
     * field. After a replacement, spinner positions index into the new list.
     */
    public final void setPurposeList(@NotNull ArrayList<String> purposeList) {
        this.purposeList = purposeList;
    }

    public final void setSocialMediaPackageViewModel(@NotNull SocialMediaPackageViewModel socialMediaPackageViewModel) {
        this.socialMediaPackageViewModel = socialMediaPackageViewModel;
    }

    public final void setWebsite(@Nullable String website) {
        this.website = website;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, and T is inferred as RuntimeException at the call
        // site, so the checked exception is thrown as-is without a throws clause. The return type
        // lets callers write throw before the call.
        throw (T) thrown;
    }

}
