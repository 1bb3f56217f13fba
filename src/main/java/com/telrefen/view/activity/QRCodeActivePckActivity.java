/*
 * Lets the user activate a package by typing or scanning a key, entering a password, and sending
 * both with a business id through PackageViewModel. The business id and name come from the
 * launching intent's extras, and each falls back to the value stored in PrefsUtils when its extra
 * is missing or empty. The camera scanner is built only after Dexter reports that camera
 * permission is granted. After that, onResume and onPause start and release it. A decoded QR code
 * fills the key field. Pressing the button validates the form and shows a progress bar. On a
 * non-null response it logs an analytics event, toasts the server's redeem_msg and finishes with
 * RESULT_OK.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.budiyev.android.codescanner.CodeScanner;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.PackageViewModel;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import kotlin.text.StringsKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class QRCodeActivePckActivity extends AppCompatActivity {
    @Nullable
    private CodeScanner codeScanner;
    @NotNull
    private PackageViewModel packageViewModel = new PackageViewModel();
    /**
     * The initial empty string is replaced in initView, and the value may end up null when neither
     * the intent nor the preferences supply it.
     */
    @Nullable
    private String businessId = "";
    @Nullable
    private String businessName = "";
    /**
     * Holds the trimmed key text that validateForm captures and activeQRCodePackObserver sends.
     */
    @Nullable
    private String key = "";
    /**
     * Holds the trimmed password text that validateForm captures, in the same way as key.
     */
    @Nullable
    private String password = "";
    @Nullable
    private PrefsUtils prefsUtils;

    @Nullable
    public final String getBusinessId() {
        return businessId;
    }

    public final void setBusinessId(@Nullable String businessId) {
        this.businessId = businessId;
    }

    @Nullable
    public final String getBusinessName() {
        return businessName;
    }

    public final void setBusinessName(@Nullable String businessName) {
        this.businessName = businessName;
    }

    @Nullable
    public final CodeScanner getCodeScanner() {
        return codeScanner;
    }

    public final void setCodeScanner(@Nullable CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    @Nullable
    public final String getKey() {
        return key;
    }

    public final void setKey(@Nullable String key) {
        this.key = key;
    }

    @Nullable
    public final String getPassword() {
        return password;
    }

    public final void setPassword(@Nullable String password) {
        this.password = password;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @NotNull
    public final PackageViewModel getPackageViewModel() {
        return packageViewModel;
    }

    public final void setPackageViewModel(@NotNull PackageViewModel packageViewModel) {
        this.packageViewModel = packageViewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_active_pck);
        initView();
        onClickView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner is null if permission was denied or its callback has not yet run, so in that
        // case resuming starts nothing.
        if (codeScanner != null) {
            codeScanner.startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Frees the camera before the activity pauses, and onResume starts the preview again.
        if (codeScanner != null) {
            codeScanner.releaseResources();
        }
        super.onPause();
    }

    private void initQRCode() {
        // Called only from the permission-granted callback, so it never runs without camera
        // access.
        codeScanner = new CodeScanner(this, (CodeScannerView) findViewById(R.id.scannerView));
        // Both callbacks reach the UI through runOnUiThread (inside fillKeyField for the decode
        // case) before touching a view or showing a Toast.
        codeScanner.setDecodeCallback(result -> fillKeyField(result.getText()));
        codeScanner.setErrorCallback(error -> runOnUiThread(() ->
                Toast.makeText(this, "Camera initialization error: " + error.getMessage(),
                        Toast.LENGTH_LONG).show()));
        codeScanner.startPreview();
    }

    private void initView() {
        prefsUtils = new PrefsUtils(this);
        businessId = getIntent().getStringExtra("businessId");
        businessName = getIntent().getStringExtra("businessName");
        // Intent extras win, and an empty extra counts as missing. For example, a businessId extra
        // of "" falls back to prefsUtils.getBusinessId().
        if (businessId == null || businessId.isEmpty()) {
            businessId = prefsUtils != null ? prefsUtils.getBusinessId() : null;
        }
        if (businessName == null || businessName.isEmpty()) {
            businessName = prefsUtils != null ? prefsUtils.getBusinessName() : null;
        }
        ((TextInputEditText) findViewById(R.id.etBusinessName)).setText(businessName);
        // The business name field is hidden when neither source gave a non-empty name.
        if (businessName == null || businessName.isEmpty()) {
            ((TextInputLayout) findViewById(R.id.textInputBusinessName)).setVisibility(View.GONE);
        } else {
            ((TextInputLayout) findViewById(R.id.textInputBusinessName)).setVisibility(View.VISIBLE);
        }
        // If permission is denied, initQRCode never runs and codeScanner stays null, but the key
        // can still be typed by hand.
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            initQRCode();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token) {
                        // Continues the request at once, without showing any explanation to the
                        // user.
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    private void onClickView() {
        ((AppCompatTextView) findViewById(R.id.txtRescan)).setOnClickListener(view -> {
            ((TextInputEditText) findViewById(R.id.etKey)).setText("");
            if (codeScanner != null) {
                codeScanner.startPreview();
            }
        });
        ((AppCompatImageView) findViewById(R.id.imgBack)).setOnClickListener(view -> onBackPressed());
        ((MaterialButton) findViewById(R.id.btnActivePack)).setOnClickListener(view -> {
            // The request is sent only when both fields pass validation.
            if (validateForm()) {
                activeQRCodePackObserver();
            }
        });
    }

    private void fillKeyField(String scannedText) {
        runOnUiThread(() -> ((TextInputEditText) findViewById(R.id.etKey)).setText(scannedText));
    }

    public final boolean validateForm() {
        TextInputEditText etKey = findViewById(R.id.etKey);
        TextInputEditText etPassword = findViewById(R.id.etPassword);
        // Trimming makes whitespace-only input count as empty. For example, "  ab12 " becomes
        // "ab12", and "   " becomes "".
        key = StringsKt.trim(String.valueOf(etKey.getText())).toString();
        password = StringsKt.trim(String.valueOf(etPassword.getText())).toString();
        // The key is checked first, so when both fields are empty only the key field gets the
        // error and the focus.
        if (key.isEmpty()) {
            etKey.setError("Please enter key");
            etKey.requestFocus();
            return false;
        } else if (password.isEmpty()) {
            etPassword.setError("Please enter password");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Hides the button while the request is pending so that it cannot be pressed again until the
     * observer shows it once more.
     */
    public final void activeQRCodePackObserver() {
        ((MaterialButton) findViewById(R.id.btnActivePack)).setVisibility(View.GONE);
        ((ProgressBar) findViewById(R.id.pbActivePack)).setVisibility(View.VISIBLE);
        // Each call adds a new observer tied to this activity's lifecycle.
        packageViewModel.activeQRCodePack(this, businessId, key, password)
                .observe(this, response -> {
                    try {
                        ((MaterialButton) findViewById(R.id.btnActivePack)).setVisibility(View.VISIBLE);
                        ((ProgressBar) findViewById(R.id.pbActivePack)).setVisibility(View.GONE);
                        // A null response only restores the button and leaves the user on this
                        // screen.
                        if (response != null) {
                            // constant flag check, always true
                            if ("Y".equals("Y")) {
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                                firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                                Bundle bundle = new Bundle();
                                bundle.putString("eventCategory", "androidApp");
                                bundle.putString("eventAction", "private");
                                bundle.putString("eventLabel", "Active_Key_Success");
                                bundle.putInt("eventValue", 1);
                                firebaseAnalytics.logEvent("Active_Key_Success", bundle);
                            }
                            // The response's string form is parsed again as JSON. A missing
                            // redeem_msg gives an empty toast through optString, and text that is
                            // not valid JSON throws JSONException.
                            Toast.makeText(this, new JSONObject(response.toString()).optString("redeem_msg"),
                                    Toast.LENGTH_SHORT).show();
                            // The caller gets RESULT_OK with an empty Intent before this screen
                            // closes.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    } catch (JSONException exception) {
                        // Rethrows the parse failure unchecked from inside the observer lambda,
                        // which crashes on the main thread.
                        throw sneakyThrow(exception);
                    }
                });
    }

    // Rethrows a checked exception unchanged from inside a lambda
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
