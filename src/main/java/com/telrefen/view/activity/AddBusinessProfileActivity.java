/*
 * Shows a form for the user's business card details, fills it from saved preferences and then from
 * a server fetch, and on save validates and submits it with an optional PDF brochure. onCreate
 * runs initView, then getData, then onClickView. initView prefills fields from PrefsUtils, and the
 * later getBusinessDetails response overwrites most of them once it arrives. The fields eCardId,
 * pdfPath and isDelete are shared state: the fetch, the PDF picker and the remove button set them,
 * and the save handler reads them. The validated text fields are copied into member strings by
 * isValidate just before they are submitted.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ProfileBusinessDetailsModel;
import com.telrefen.view.viewmodel.ECardViewModel;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.TextInputFilter;
import com.google.gson.JsonObject;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class AddBusinessProfileActivity extends AppCompatActivity {

    /**
     * Replaced in getData by the instance scoped to this activity, which is the same instance the
     * save handler later gets from ViewModelProvider.
     */
    private ECardViewModel eCardViewModel = new ECardViewModel();
    /**
     * Stays empty until the business details response sets it, so a save before that sends an
     * empty id.
     */
    private String eCardId = "";
    /**
     * This and the next four fields are written only by isValidate, so they hold trimmed text from
     * the last validation run.
     */
    private String yourName = "";
    private String email = "";
    private String address = "";
    private String mobile = "";
    private String whatsAppNumber = "";
    /**
     * Absolute path of the local copy of the picked PDF; it is empty when no file has been picked
     * or after the remove button is tapped.
     */
    private String pdfPath = "";
    /**
     * Set to "Y" by the remove button and back to "N" when a new PDF is copied in; it is sent with
     * every save.
     */
    private String isDelete = "N";
    /**
     * Only forwarded to analytics as "is_update"; it keeps "N" when the launching intent has no
     * "is_business_detail" extra.
     */
    private String isBusinessDetail = "N";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before getData so the preference prefill happens first and the fetched
        // values, which arrive later, replace it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_profile);
        initView();
        getData();
        onClickView();
    }

    private void getData() {
        // Replaces the field's initial instance with the lifecycle-scoped one that
        // getBusinessDetails uses.
        eCardViewModel = new ViewModelProvider(this).get(ECardViewModel.class);

        ((AppCompatEditText) findViewById(R.id.etYourName)).setFilters(new InputFilter[]{TextInputFilter.INSTANCE});
        ((AppCompatEditText) findViewById(R.id.etYourDesignation)).setFilters(new InputFilter[]{TextInputFilter.INSTANCE});
        ((AppCompatEditText) findViewById(R.id.etAddress)).setFilters(new InputFilter[]{TextInputFilter.INSTANCE});

        // The null check makes the requireNonNull on the next line unable to throw for a missing
        // extra.
        if (getIntent().getStringExtra("is_business_detail") != null) {
            isBusinessDetail = Objects.requireNonNull(getIntent().getStringExtra("is_business_detail"));
        }

        // Starts the fetch only after the input filters are set, so the text it fills in goes
        // through them.
        getBusinessDetails();
    }

    private void initView() {
        // Records this screen name for analytics before any data is shown.
        new AnalyticsHelper().setCurrentScreen(this, "Add Business Profile");

        // Loads the logo asynchronously, and the light gray placeholder shows until it loads.
        Glide.with(getApplicationContext())
                .load(new PrefsUtils(getApplicationContext()).getBusinessLogo())
                .apply(RequestOptions.placeholderOf(R.color.colorLightGray))
                .into((AppCompatImageView) findViewById(R.id.imgLogo));

        ((AppCompatTextView) findViewById(R.id.txtBusinessName)).setText(new PrefsUtils(getApplicationContext()).getBusinessName());
        ((AppCompatTextView) findViewById(R.id.txtBusinessType)).setText(new PrefsUtils(getApplicationContext()).getBusinessCategory());

        ((AppCompatEditText) findViewById(R.id.etEmail)).setText(new PrefsUtils(getApplicationContext()).getEmail());
        ((AppCompatEditText) findViewById(R.id.etMobile)).setText(new PrefsUtils(getApplicationContext()).getMobile());

        ((AppCompatEditText) findViewById(R.id.etWhatsAppNumber)).setText(new PrefsUtils(getApplicationContext()).getMobile());

        ((AppCompatEditText) findViewById(R.id.etAddress)).setText(new PrefsUtils(getApplicationContext()).getBusinessAddress());
        ((AppCompatEditText) findViewById(R.id.etWebsite)).setText(new PrefsUtils(getApplicationContext()).getBusinessWebsite());

        ((CheckBox) findViewById(R.id.cbWhatsapp)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Copies the mobile number once at the moment of checking. While the box is checked,
            // validation uses the mobile number in place of the hidden WhatsApp field.
            if (isChecked) {
                ((AppCompatEditText) findViewById(R.id.etWhatsAppNumber))
                        .setText(String.valueOf(((AppCompatEditText) findViewById(R.id.etMobile)).getText()));
                // Hiding the field is safe because isValidate reads the mobile field instead of
                // this one while the box is checked.
                findViewById(R.id.textInputWhatsAppNumber).setVisibility(View.GONE);
            } else {
                // Showing the field again keeps the number copied earlier, so the user edits from
                // the mobile value, not from a blank field.
                findViewById(R.id.textInputWhatsAppNumber).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Trims each field, stores the result in the member strings, then checks the fields in a fixed
     * order. The first failing field gets an error and focus, and false is returned, so only one
     * error shows at a time. For example, a name of "  Ann " becomes "Ann" and passes, while a
     * mobile of "123456789" has 9 characters and fails.
     */
    private boolean isValidate() {
        AppCompatEditText etYourName = findViewById(R.id.etYourName);
        AppCompatEditText etEmail = findViewById(R.id.etEmail);
        AppCompatEditText etAddress = findViewById(R.id.etAddress);
        AppCompatEditText etMobile = findViewById(R.id.etMobile);
        AppCompatEditText etWhatsAppNumber = findViewById(R.id.etWhatsAppNumber);

        yourName = StringsKt.trim((CharSequence) String.valueOf(etYourName.getText())).toString();
        email = StringsKt.trim((CharSequence) String.valueOf(etEmail.getText())).toString();
        address = StringsKt.trim((CharSequence) String.valueOf(etAddress.getText())).toString();
        mobile = StringsKt.trim((CharSequence) String.valueOf(etMobile.getText())).toString();
        // With the box checked this equals mobile, so the WhatsApp check can only fail when the
        // box is unchecked.
        whatsAppNumber = ((CheckBox) findViewById(R.id.cbWhatsapp)).isChecked() ? mobile
                : StringsKt.trim((CharSequence) String.valueOf(etWhatsAppNumber.getText())).toString();

        // The order of the checks decides which field gets focus when several are invalid.
        if (yourName.isEmpty()) {
            etYourName.setError(getResources().getString(R.string.error_your_name));
            etYourName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getResources().getString(R.string.error_email));
            etEmail.requestFocus();
            return false;
        } else if (address.isEmpty()) {
            etAddress.setError(getResources().getString(R.string.error_address));
            etAddress.requestFocus();
            return false;
        } else if (mobile.length() != 10) {
            etMobile.setError(getResources().getString(R.string.error_mobile));
            etMobile.requestFocus();
            return false;
        } else if (whatsAppNumber.length() != 10) {
            etWhatsAppNumber.setError(getResources().getString(R.string.error_whatsapp_number));
            etWhatsAppNumber.requestFocus();
            return false;
        }
        return true;
    }

    private void onClickView() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());

        // Designation, website and the four social links are sent trimmed but not validated, so
        // they may be empty.
        findViewById(R.id.btnSave).setOnClickListener(view -> {

            if (isValidate()) {
                // The button is swapped for the progress bar so it can't be tapped again while the
                // request runs.
                findViewById(R.id.pbSave).setVisibility(View.VISIBLE);
                findViewById(R.id.btnSave).setVisibility(View.GONE);

                // Builds the request from the member strings set by isValidate, the shared
                // eCardId, pdfPath and isDelete, and the other fields read directly from their
                // inputs.
                new ViewModelProvider(this).get(ECardViewModel.class).addBusinessDetails(
                        this,
                        eCardId,
                        yourName,
                        StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) findViewById(R.id.etYourDesignation)).getText())).toString(),
                        email,
                        StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) findViewById(R.id.etWebsite)).getText())).toString(),
                        address,
                        mobile,
                        whatsAppNumber,
                        StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) findViewById(R.id.etFbUrl)).getText())).toString(),
                        StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) findViewById(R.id.etInstagramUrl)).getText())).toString(),
                        StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) findViewById(R.id.etTwitterUrl)).getText())).toString(),
                        StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) findViewById(R.id.etLinkedinUrl)).getText())).toString(),
                        pdfPath,
                        isDelete
                ).observe(this, (JsonObject response) -> {
                    // A null response leaves the progress bar showing and the screen open.
                    if (response != null) {
                        findViewById(R.id.pbSave).setVisibility(View.GONE);
                        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);

                        // The analytics bundle uses fixed labels plus the isBusinessDetail flag
                        // and the stored user id.
                        Bundle bundle = new Bundle();
                        bundle.putString("screen_name", "Add Business Profile");
                        bundle.putString("previous_screen_name", "Your e Profile UnPublish");
                        bundle.putString("your_e_profile_option", "Business Details");
                        bundle.putString("is_update", isBusinessDetail);
                        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
                        bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                        new AnalyticsHelper().logEvent(this, "your_e_profile_option_add_update", bundle);

                        // The caller gets RESULT_OK with an empty intent, and the activity then
                        // closes.
                        setResult(RESULT_OK, new Intent());
                        this.finish();
                    }
                });
            }
        });

        // Asks for storage permission first and opens the document picker only after it is
        // granted.
        findViewById(R.id.imgAddPDF).setOnClickListener(v ->
                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                                Objects.requireNonNull(report);
                                // If the permission is denied, nothing happens and no message is
                                // shown.
                                if (report.areAllPermissionsGranted()) {
                                    Intent galleryIntent = new Intent();
                                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    galleryIntent.setType("application/pdf");
                                    // The request code 4545 is the one onActivityResult matches to
                                    // handle the chosen file.
                                    startActivityForResult(galleryIntent, 4545);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions, @Nullable PermissionToken token) {
                                // Continuing the request lets the system permission dialog show
                                // again instead of stalling the check.
                                if (token != null) {
                                    token.continuePermissionRequest();
                                }
                            }

                        }).check());

        // Only changes local state, so the deletion takes effect on the next save, which sends
        // isDelete "Y" with an empty path.
        findViewById(R.id.imgRemovePDF).setOnClickListener(v -> {
            isDelete = "Y";
            pdfPath = "";
            ((AppCompatImageView) findViewById(R.id.imgAddPDF)).setImageResource(R.drawable.ic_add_pdf);
            findViewById(R.id.imgRemovePDF).setVisibility(View.GONE);
        });
    }

    /**
     * Hides the form behind a progress bar until a non-null response arrives, then fills the form
     * and keeps the card id for saving.
     */
    public final void getBusinessDetails() {

        findViewById(R.id.pbBusinessDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.nsMain).setVisibility(View.GONE);

        // If the view model or its LiveData is null, the progress bar stays visible and the form
        // stays hidden.
        if (eCardViewModel != null) {
            LiveData<JsonObject> businessDetails = eCardViewModel.getBusinessDetails(this);
            if (businessDetails != null) {
                businessDetails.observe(this, (JsonObject response) -> {

                    if (response != null) {
                        findViewById(R.id.pbBusinessDetails).setVisibility(View.GONE);
                        findViewById(R.id.nsMain).setVisibility(View.VISIBLE);

                        // The JsonObject is turned back into a string and parsed by Gson into the
                        // model class.
                        ProfileBusinessDetailsModel profileDetailModel = new Gson().fromJson(response.toString(), ProfileBusinessDetailsModel.class);

                        // Kept so that the save request updates this card.
                        eCardId = profileDetailModel.getEcard_id();

                        ((AppCompatEditText) findViewById(R.id.etYourName)).setText(profileDetailModel.getUser_name());
                        ((AppCompatEditText) findViewById(R.id.etYourDesignation)).setText(profileDetailModel.getUser_designation());
                        ((AppCompatEditText) findViewById(R.id.etEmail)).setText(profileDetailModel.getEmail());
                        ((AppCompatEditText) findViewById(R.id.etWebsite)).setText(profileDetailModel.getWebsite());
                        ((AppCompatEditText) findViewById(R.id.etAddress)).setText(profileDetailModel.getAddress());

                        // When the server mobile is empty, the mobile and WhatsApp fields keep the
                        // preference values set in initView.
                        if (!profileDetailModel.getMobile().isEmpty()) {
                            ((AppCompatEditText) findViewById(R.id.etMobile)).setText(profileDetailModel.getMobile());
                            ((AppCompatEditText) findViewById(R.id.etWhatsAppNumber)).setText(profileDetailModel.getWhatsapp_no());
                        }

                        ((AppCompatEditText) findViewById(R.id.etFbUrl)).setText(profileDetailModel.getFacebook_profile());
                        ((AppCompatEditText) findViewById(R.id.etInstagramUrl)).setText(profileDetailModel.getInsta_profile());
                        ((AppCompatEditText) findViewById(R.id.etTwitterUrl)).setText(profileDetailModel.getTwitter_profile());
                        ((AppCompatEditText) findViewById(R.id.etLinkedinUrl)).setText(profileDetailModel.getLinkedin_profile());

                        // An existing brochure only changes the icons; pdfPath stays empty and
                        // isDelete stays "N" until the user picks a file or taps remove.
                        if (!"".equals(profileDetailModel.getBrochure())) {
                            ((AppCompatImageView) findViewById(R.id.imgAddPDF)).setImageResource(R.drawable.ic_pdf_new);
                            findViewById(R.id.imgRemovePDF).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies the picked PDF into the app's data directory and records its path, or shows a toast
     * and leaves the earlier state unchanged when the copy can't be made.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4545 && resultCode == RESULT_OK) {
            // Throws if the picker returned no intent or no URI.
            Uri uri = Objects.requireNonNull(data != null ? data.getData() : null);
            String path = null;
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                // Copy the picked document into the app's data directory and keep its local path
                File file = new File(getApplicationInfo().dataDir + File.separator + System.currentTimeMillis());
                // An IOException from opening, reading or writing is caught below and leaves path
                // null.
                try {
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    if (inputStream != null) {
                        OutputStream outputStream = new FileOutputStream(file);
                        // The content is copied in 1024-byte chunks, so a 2500-byte file takes
                        // three reads of 1024, 1024 and 452 bytes.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            // read returns -1 at the end of the stream, which ends the loop.
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.close();
                        inputStream.close();
                        // path is set only after the whole stream has been written and both
                        // streams are closed.
                        path = file.getAbsolutePath();
                    }
                } catch (IOException ignored) {
                    // copy failed, path stays null
                }
            }
            // path is still null when the resolver was null, the stream could not be opened, or
            // the copy failed; the user is told and the earlier state is kept.
            if (path == null) {
                Toast.makeText(this, "Could not load the selected PDF", Toast.LENGTH_SHORT).show();
                return;
            }
            // A newly picked file cancels any earlier removal.
            isDelete = "N";
            ((AppCompatImageView) findViewById(R.id.imgAddPDF)).setImageResource(R.drawable.ic_pdf_new);
            findViewById(R.id.imgRemovePDF).setVisibility(View.VISIBLE);
            // The path is stored last and is sent with the next save.
            pdfPath = path;
        }
    }
}
