/*
 * Lets a user view, replace and delete QR code images and enter numbers for four payment methods
 * (Paytm, GPay, PhonePe, Bhim), then saves them through ECardViewModel. onCreate registers the
 * crop launcher, loads the stored data into the screen via getPaymentMethods and wires the click
 * handlers in onViewClick. Tapping a QR image records its slot in qrClicked and, once Dexter
 * reports every requested permission granted, opens the cropper. The crop callback copies the
 * result into the app's data directory and stores that path in the matching qr field. Save sends
 * the four text fields and four qr paths; a delete sends one Y flag and three N flags and sets
 * isChanged, which makes back navigation report RESULT_OK.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.TextFilter;
import com.telrefen.common.PathResolver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ProfileBusinessPaymentMethodModel;
import com.telrefen.view.viewmodel.ECardViewModel;
import com.canhub.cropper.CropImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class used for business payment method
 */
public final class BusinessPaymentMethodActivity extends AppCompatActivity {
    /**
     * Set in onCreate and null before that, which is why each QR click handler checks it before
     * calling launch.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;
    /**
     * The instance made here is only in place until onCreate replaces it with the provider's
     * instance.
     */
    private ECardViewModel eCardViewModel = new ECardViewModel();

    /**
     * Written by each QR image's click handler before permissions are asked and read when the crop
     * result arrives, so the result always goes to the slot of the image tapped last.
     */
    private int qrClicked;
    /**
     * Becomes true only in deleteQR; onBackPressed then finishes with RESULT_OK instead of running
     * the default back handling.
     */
    private boolean isChanged;
    /**
     * Local paths of newly cropped QR images, empty until a crop for that slot succeeds. Images
     * loaded from the server are never stored here, and addPaymentMethod counts an empty path as
     * nothing entered.
     */
    private String qrPaytm = "", qrGPay = "", qrPhonePe = "", qrBhim = "";

    /**
     * Value of the is_payment intent extra, or empty when the extra is absent; it is only passed
     * on as the is_update analytics parameter after a successful save.
     */
    private String isPayment = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_payment_method);
        new AnalyticsHelper().trackScreen(BusinessPaymentMethodActivity.this, "Your e Profile Add Payment Method");
        // The extra is read twice; the null check on the first read keeps requireNonNull from
        // throwing when the extra is missing.
        if (getIntent().getStringExtra("is_payment") != null)
            isPayment = Objects.requireNonNull(getIntent().getStringExtra("is_payment"));

        // Replaces the instance created at the field with the one the ViewModelProvider returns
        // for this activity, so the observers below use that instance.
        eCardViewModel = (ECardViewModel) new ViewModelProvider(BusinessPaymentMethodActivity.this).get(ECardViewModel.class);

        ((AppCompatEditText) findViewById(R.id.etPaytm)).setFilters(new InputFilter[]{TextFilter.INSTANCE});
        ((AppCompatEditText) findViewById(R.id.etGPay)).setFilters(new InputFilter[]{TextFilter.INSTANCE});
        ((AppCompatEditText) findViewById(R.id.etPhonePe)).setFilters(new InputFilter[]{TextFilter.INSTANCE});
        ((AppCompatEditText) findViewById(R.id.etBhim)).setFilters(new InputFilter[]{TextFilter.INSTANCE});

        // Registered during onCreate because the AndroidX result API requires registration before
        // the activity is started; the lambda runs when the cropper returns, whether it succeeded
        // or not.
        cropImage = registerForActivityResult(new CropImageContract(), t -> {
            // Nothing is stored unless the crop succeeded. qrClicked picks the slot: 1 Paytm, 2
            // GPay, 3 PhonePe, 4 Bhim. Any other value, including the initial 0, drops the result.
            if (t.isSuccessful()) {
                Uri uriContent = t.getUriContent();
                switch (qrClicked) {
                    case 1: {
                        // The requireNonNull calls here turn a null uri or file name into a
                        // NullPointerException thrown inside this callback. A copy that fails
                        // leaves the slot as it was and says so.
                        Objects.requireNonNull(uriContent);
                        String name = Objects.requireNonNull(new AnalyticsHelper().getFileName(uriContent, BusinessPaymentMethodActivity.this));
                        // The copy is named after the source file's display name, so two crops
                        // that report the same name write to the same file and the second replaces
                        // the first.
                        String path = copyToAppDir(BusinessPaymentMethodActivity.this, uriContent, name);
                        if (path == null) {
                            Toast.makeText(BusinessPaymentMethodActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The raw copy path is stored first and then replaced by what
                        // PathResolver.resolve returns for it; if resolve returns null,
                        // requireNonNull throws before the second assignment and the field keeps
                        // the raw path.
                        qrPaytm = path;
                        qrPaytm = Objects.requireNonNull(new PathResolver().resolve(BusinessPaymentMethodActivity.this, path));

                        // Glide shows the local copy in the slot's image; the slot's delete icon
                        // is left as it was.
                        Glide.with(BusinessPaymentMethodActivity.this).load(qrPaytm)
                                .into(((AppCompatImageView) findViewById(R.id.imgQRPaytm)));
                    }
                    break;

                    case 2: {
                        Objects.requireNonNull(uriContent);
                        String name = Objects.requireNonNull(new AnalyticsHelper().getFileName(uriContent, BusinessPaymentMethodActivity.this));
                        String path = copyToAppDir(BusinessPaymentMethodActivity.this, uriContent, name);
                        if (path == null) {
                            Toast.makeText(BusinessPaymentMethodActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        qrGPay = path;
                        qrGPay = Objects.requireNonNull(new PathResolver().resolve(BusinessPaymentMethodActivity.this, path));

                        Glide.with(BusinessPaymentMethodActivity.this).load(qrGPay)
                                .into(((AppCompatImageView) findViewById(R.id.imgQRGPay)));
                    }
                    break;

                    case 3: {
                        Objects.requireNonNull(uriContent);
                        String name = Objects.requireNonNull(new AnalyticsHelper().getFileName(uriContent, BusinessPaymentMethodActivity.this));
                        String path = copyToAppDir(BusinessPaymentMethodActivity.this, uriContent, name);
                        if (path == null) {
                            Toast.makeText(BusinessPaymentMethodActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        qrPhonePe = path;
                        qrPhonePe = Objects.requireNonNull(new PathResolver().resolve(BusinessPaymentMethodActivity.this, path));

                        Glide.with(BusinessPaymentMethodActivity.this).load(qrPhonePe)
                                .into(((AppCompatImageView) findViewById(R.id.imgQRPhonePe)));
                    }
                    break;

                    case 4: {
                        Objects.requireNonNull(uriContent);
                        String name = Objects.requireNonNull(new AnalyticsHelper().getFileName(uriContent, BusinessPaymentMethodActivity.this));
                        String path = copyToAppDir(BusinessPaymentMethodActivity.this, uriContent, name);
                        if (path == null) {
                            Toast.makeText(BusinessPaymentMethodActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        qrBhim = path;
                        qrBhim = Objects.requireNonNull(new PathResolver().resolve(BusinessPaymentMethodActivity.this, path));

                        Glide.with(BusinessPaymentMethodActivity.this).load(qrBhim)
                                .into(((AppCompatImageView) findViewById(R.id.imgQRBhim)));
                    }
                    break;
                }
            }
        });

        // The fetch starts after the launcher is registered and before the click handlers exist;
        // the fields are filled only when the LiveData emits.
        getPaymentMethods();

        onViewClick();
    }

    /**
     * Copies the content behind the uri into a file with the given name in the app's data directory.
     *
     * @return the absolute path of the copy, or null if it could not be made
     */
    private static String copyToAppDir(Context context, Uri uri, String name) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        // The target is the root of the app's private data directory from ApplicationInfo.dataDir,
        // not its files or cache subdirectory.
        File dir = new File(context.getApplicationInfo().dataDir);
        File file = new File(dir, name);
        try {
            // The name comes from the content provider and may contain separators or parent
            // references; comparing canonical paths and requiring the file to lie below dir makes
            // a name such as ../x, which would resolve to dir's parent, return null.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            OutputStream outputStream = new FileOutputStream(file);
            // Copies in 1024-byte chunks; read returns -1 at end of stream, and any result of 0 or
            // less ends the loop.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            return null;
        }
        // The absolute path is returned only after both streams have been closed, so the file is
        // complete when Glide loads it.
        return file.getAbsolutePath();
    }

    /**
     * get payment methods data
     */
    public final void getPaymentMethods() {
        // Each call adds a new lifecycle-bound observer on the LiveData the view model returns, so
        // every emission refills the screen.
        if (eCardViewModel != null) {
            LiveData liveData = eCardViewModel.getBusinessPaymentMethods(BusinessPaymentMethodActivity.this);
            if (liveData != null) {
                liveData.observe(BusinessPaymentMethodActivity.this, apiResponse -> {
                    if (apiResponse != null) {
                        // The response is turned into text with toString and parsed by Gson; the
                        // code getters must not return null, because length() is called on each of
                        // them.
                        ProfileBusinessPaymentMethodModel cardDataModel = (new Gson()).fromJson(apiResponse.toString(), ProfileBusinessPaymentMethodModel.class);
                        // A non-empty code is handed to Glide as the image source and reveals that
                        // slot's delete icon; an empty code leaves the image and icon untouched.
                        // The four number fields below are overwritten on every emission.
                        if (cardDataModel.getPaytm_code().length() > 0) {
                            ((AppCompatImageView) findViewById(R.id.imgDeletePaytm)).setVisibility(View.VISIBLE);
                            // The placeholder drawable shows while Glide loads the stored code.
                            Glide.with(BusinessPaymentMethodActivity.this).load(cardDataModel.getPaytm_code())
                                    .apply(RequestOptions.placeholderOf(R.drawable.qr_placeholder))
                                    .into(((AppCompatImageView) findViewById(R.id.imgQRPaytm)));
                        }
                        if (cardDataModel.getGpay_code().length() > 0) {
                            ((AppCompatImageView) findViewById(R.id.imgDeleteGPay)).setVisibility(View.VISIBLE);
                            Glide.with(BusinessPaymentMethodActivity.this).load(cardDataModel.getGpay_code())
                                    .apply(RequestOptions.placeholderOf(R.drawable.qr_placeholder))
                                    .into(((AppCompatImageView) findViewById(R.id.imgQRGPay)));
                        }
                        if (cardDataModel.getPhonepay_code().length() > 0) {
                            ((AppCompatImageView) findViewById(R.id.imgDeletePhonePe)).setVisibility(View.VISIBLE);
                            Glide.with(BusinessPaymentMethodActivity.this).load(cardDataModel.getPhonepay_code())
                                    .apply(RequestOptions.placeholderOf(R.drawable.qr_placeholder))
                                    .into(((AppCompatImageView) findViewById(R.id.imgQRPhonePe)));
                        }
                        if (cardDataModel.getBhim_code().length() > 0) {
                            ((AppCompatImageView) findViewById(R.id.imgDeleteBhim)).setVisibility(View.VISIBLE);
                            Glide.with(BusinessPaymentMethodActivity.this).load(cardDataModel.getBhim_code())
                                    .apply(RequestOptions.placeholderOf(R.drawable.qr_placeholder))
                                    .into(((AppCompatImageView) findViewById(R.id.imgQRBhim)));
                        }
                        ((EditText) findViewById(R.id.etPaytm)).setText(cardDataModel.getPaytm_no());
                        ((EditText) findViewById(R.id.etGPay)).setText(cardDataModel.getGpay_no());
                        ((EditText) findViewById(R.id.etPhonePe)).setText(cardDataModel.getPhonepay_no());
                        ((EditText) findViewById(R.id.etBhim)).setText(cardDataModel.getBhim_no());
                    }
                });
            }
        }
    }

    /**
     * Only forwards to the superclass; crop results arrive through the cropImage launcher, not
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * set view and its click listener
     */
    private void onViewClick() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());

        ((AppCompatImageView) findViewById(R.id.imgQRPaytm)).setOnClickListener(view -> {
            // Slot 1 is recorded before the permission check; tapping a different image before the
            // crop returns moves the result to that image's slot.
            qrClicked = 1;
            // Camera and both storage permissions are requested together, and the cropper opens
            // only when all three are granted; any denial does nothing.
            Dexter.withActivity(BusinessPaymentMethodActivity.this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continuing the token lets the system permission dialog appear again
                            // without any rationale being shown to the user.
                            if (permissionToken != null) permissionToken.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (Objects.requireNonNull(multiplePermissionsReport.areAllPermissionsGranted())) {
                                CropImageOptions options = new CropImageOptions();
                                options.guidelines = CropImageView.Guidelines.ON;
                                options.outputCompressFormat = Bitmap.CompressFormat.PNG;
                                // Forces a square 1:1 crop with guidelines shown, saved as PNG.
                                options.aspectRatioX = 1; options.aspectRatioY = 1; options.fixAspectRatio = true;
                                // Passing null as the uri leaves the choice of image source to the
                                // cropper, and the second argument passes no launch options.
                                if (cropImage != null) cropImage.launch(new CropImageContractOptions(null, options), null);
                            }
                        }
                    }).check();
        });

        ((AppCompatImageView) findViewById(R.id.imgQRGPay)).setOnClickListener(view -> {
            // Slot 2; the rest of this handler matches the Paytm one.
            qrClicked = 2;
            Dexter.withActivity(BusinessPaymentMethodActivity.this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            if (permissionToken != null) permissionToken.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (Objects.requireNonNull(multiplePermissionsReport.areAllPermissionsGranted())) {
                                CropImageOptions options = new CropImageOptions();
                                options.guidelines = CropImageView.Guidelines.ON;
                                options.outputCompressFormat = Bitmap.CompressFormat.PNG;
                                options.aspectRatioX = 1; options.aspectRatioY = 1; options.fixAspectRatio = true;
                                if (cropImage != null) cropImage.launch(new CropImageContractOptions(null, options), null);
                            }
                        }
                    }).check();
        });

        ((AppCompatImageView) findViewById(R.id.imgQRPhonePe)).setOnClickListener(view -> {
            // Slot 3; unlike slots 1 and 2, this handler also changes the VM policy first.
            qrClicked = 3;
            // A VmPolicy built with no options replaces the process-wide policy with one that
            // detects nothing, and it stays in effect after this screen closes.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Dexter.withActivity(BusinessPaymentMethodActivity.this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            if (permissionToken != null) permissionToken.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (Objects.requireNonNull(multiplePermissionsReport.areAllPermissionsGranted())) {
                                CropImageOptions options = new CropImageOptions();
                                options.guidelines = CropImageView.Guidelines.ON;
                                options.outputCompressFormat = Bitmap.CompressFormat.PNG;
                                options.aspectRatioX = 1; options.aspectRatioY = 1; options.fixAspectRatio = true;
                                if (cropImage != null) cropImage.launch(new CropImageContractOptions(null, options), null);
                            }
                        }
                    }).check();
        });

        ((AppCompatImageView) findViewById(R.id.imgQRBhim)).setOnClickListener(view -> {
            // Slot 4; like slot 3, it resets the VM policy before asking for permissions.
            qrClicked = 4;
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Dexter.withActivity(BusinessPaymentMethodActivity.this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            if (permissionToken != null) permissionToken.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (Objects.requireNonNull(multiplePermissionsReport.areAllPermissionsGranted())) {
                                CropImageOptions options = new CropImageOptions();
                                options.guidelines = CropImageView.Guidelines.ON;
                                options.outputCompressFormat = Bitmap.CompressFormat.PNG;
                                options.aspectRatioX = 1; options.aspectRatioY = 1; options.fixAspectRatio = true;
                                if (cropImage != null) cropImage.launch(new CropImageContractOptions(null, options), null);
                            }
                        }
                    }).check();
        });

        ((AppCompatImageView) findViewById(R.id.imgDeletePaytm)).setOnClickListener(view -> conformDelete("paytm"));

        ((AppCompatImageView) findViewById(R.id.imgDeleteGPay)).setOnClickListener(view -> conformDelete("gpay"));

        ((AppCompatImageView) findViewById(R.id.imgDeletePhonePe)).setOnClickListener(view -> conformDelete("phonepe"));

        ((AppCompatImageView) findViewById(R.id.imgDeleteBhim)).setOnClickListener(view -> conformDelete("bhim"));

        ((Button) findViewById(R.id.btnSave)).setOnClickListener(view -> addPaymentMethod());
    }

    /**
     * delete Conformation Dailog
     */
    private void conformDelete(String type) {
        // The title comes from R.string.delete_conform_message. Choosing yes deletes the given
        // type, and choosing no closes the dialog with no effect.
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(BusinessPaymentMethodActivity.this, R.style.AlertDialogTheme);
        alertDialog.setTitle(getResources().getString(R.string.delete_conform_message));
        // The server call and the view changes happen only from this button, inside deleteQR.
        alertDialog.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> deleteQR(type));
        alertDialog.setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> {
        });
        alertDialog.show();
    }

    /**
     * delete QR Code for payment method
     *
     * @param type
     */
    private void deleteQR(String type) {
        // isChanged is set before the request is made, so back navigation reports RESULT_OK
        // whatever the server later answers.
        isChanged = true;
        // A known type turns exactly one flag to Y; for example type gpay sends N, Y, N, N. A type
        // matching no case sends all four as N and changes no views.
        String deletePaytm = "N", deleteGPay = "N", deletePhonePe = "N", deleteBhim = "N";
        switch (type) {
            case "paytm":
                deletePaytm = "Y";
                ((AppCompatImageView) findViewById(R.id.imgQRPaytm)).setImageResource(R.drawable.qr_placeholder);
                ((AppCompatImageView) findViewById(R.id.imgDeletePaytm)).setVisibility(View.GONE);
                break;

            case "gpay":
                deleteGPay = "Y";
                ((AppCompatImageView) findViewById(R.id.imgQRGPay)).setImageResource(R.drawable.qr_placeholder);
                ((AppCompatImageView) findViewById(R.id.imgDeleteGPay)).setVisibility(View.GONE);
                break;

            case "phonepe":
                deletePhonePe = "Y";
                ((AppCompatImageView) findViewById(R.id.imgQRPhonePe)).setImageResource(R.drawable.qr_placeholder);
                ((AppCompatImageView) findViewById(R.id.imgDeletePhonePe)).setVisibility(View.GONE);
                break;

            case "bhim":
                deleteBhim = "Y";
                ((AppCompatImageView) findViewById(R.id.imgQRBhim)).setImageResource(R.drawable.qr_placeholder);
                ((AppCompatImageView) findViewById(R.id.imgDeleteBhim)).setVisibility(View.GONE);
                break;
        }

        if (eCardViewModel != null) {
            // The qr path fields are not touched here; only the image and its delete icon are
            // reset.
            LiveData liveData = eCardViewModel.deleteQR(BusinessPaymentMethodActivity.this, deletePaytm, deleteGPay, deletePhonePe, deleteBhim);
            if (liveData != null) {
                liveData.observe(BusinessPaymentMethodActivity.this, apiResponse -> {
                    // The response is only logged, and the cleared image stays cleared regardless
                    // of its content.
                    Log.e("QR", apiResponse.toString());
                });
            }
        }
    }

    /**
     * Add and Update payment method
     */
    private void addPaymentMethod() {
        // Save is refused only when all four text fields and all four qr paths are empty; one
        // filled value is enough, for example a lone GPay number is sent with three empty numbers
        // and four empty paths.
        if (String.valueOf(((AppCompatEditText) findViewById(R.id.etPaytm)).getText()).length() == 0
                && String.valueOf(((AppCompatEditText) findViewById(R.id.etGPay)).getText()).length() == 0
                && String.valueOf(((AppCompatEditText) findViewById(R.id.etPhonePe)).getText()).length() == 0
                && String.valueOf(((AppCompatEditText) findViewById(R.id.etBhim)).getText()).length() == 0
                && qrPaytm.length() == 0
                && qrGPay.length() == 0
                && qrPhonePe.length() == 0
                && qrBhim.length() == 0) {
            Toast.makeText(BusinessPaymentMethodActivity.this, getResources().getString(R.string.error_enter_details), Toast.LENGTH_SHORT).show();
        } else {
            ((ProgressBar) findViewById(R.id.pbSave)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btnSave)).setVisibility(View.GONE);
            // The progress bar replaces the save button until the observer below runs and swaps
            // them back.
            if (eCardViewModel != null) {
                LiveData liveData = eCardViewModel.addBusinessPaymentMethod(BusinessPaymentMethodActivity.this,
                        String.valueOf(((AppCompatEditText) findViewById(R.id.etPaytm)).getText()),
                        String.valueOf(((AppCompatEditText) findViewById(R.id.etGPay)).getText()),
                        String.valueOf(((AppCompatEditText) findViewById(R.id.etPhonePe)).getText()),
                        String.valueOf(((AppCompatEditText) findViewById(R.id.etBhim)).getText()),
                        qrPaytm, qrGPay, qrPhonePe, qrBhim);
                if (liveData != null) {
                    // Any emitted response, whatever its content, restores the button, logs the
                    // analytics event, returns RESULT_OK and finishes the screen.
                    liveData.observe(BusinessPaymentMethodActivity.this, apiResponse -> {
                        ((ProgressBar) findViewById(R.id.pbSave)).setVisibility(View.GONE);
                        ((Button) findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("screen_name", "Your e Profile Add Payment Method");
                        bundle1.putString("previous_screen_name", "Your e Profile UnPublish");
                        bundle1.putString("your_e_profile_option", "Payment Methods");
                        // Carries the is_payment extra read in onCreate, empty when the caller did
                        // not send one.
                        bundle1.putString("is_update", isPayment);
                        bundle1.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
                        // The user id comes from PrefsUtils at the moment the save response
                        // arrives.
                        bundle1.putString("user_ID", new PrefsUtils(BusinessPaymentMethodActivity.this).getUserId());
                        new AnalyticsHelper().logEvent(BusinessPaymentMethodActivity.this, "your_e_profile_option_add_update", bundle1);

                        setResult(RESULT_OK, new Intent());
                        finish();
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a delete the caller receives RESULT_OK with an empty intent; otherwise default
        // back handling runs and the caller gets RESULT_CANCELED, since no result was set.
        if (isChanged) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else super.onBackPressed();
    }

    public final boolean isChanged() {
        return this.isChanged;
    }

    /**
     * Setting this to true makes back navigation finish with RESULT_OK even when no delete was
     * made.
     */
    public final void setChanged(boolean changed) {
        isChanged = changed;
    }

    public final int getQrClicked() {
        return this.qrClicked;
    }

    /**
     * Changing this value changes which slot the next crop result fills; values outside 1 to 4
     * make the callback discard it.
     */
    public final void setQrClicked(int qrClicked) {
        this.qrClicked = qrClicked;
    }

    @NotNull
    public final String getQrPaytm() {
        return this.qrPaytm;
    }

    /**
     * Whatever is set here is sent as is by addPaymentMethod and counts as entered data when not
     * empty.
     */
    public final void setQrPaytm(@NotNull String qrPaytm) {
        this.qrPaytm = qrPaytm;
    }

    @NotNull
    public final String getQrGPay() {
        return this.qrGPay;
    }

    public final void setQrGPay(@NotNull String qrGPay) {
        this.qrGPay = qrGPay;
    }

    @NotNull
    public final String getQrPhonePe() {
        return this.qrPhonePe;
    }

    public final void setQrPhonePe(@NotNull String qrPhonePe) {
        this.qrPhonePe = qrPhonePe;
    }

    @NotNull
    public final String getQrBhim() {
        return this.qrBhim;
    }

    public final void setQrBhim(@NotNull String qrBhim) {
        this.qrBhim = qrBhim;
    }

    @NotNull
    public final String isPayment() {
        return this.isPayment;
    }

    /**
     * The value set here is only reported as is_update in the analytics event after a save.
     */
    public final void setPayment(@NotNull String isPayment) {
        this.isPayment = isPayment;
    }

    @Nullable
    public final ActivityResultLauncher<CropImageContractOptions> getCropImage() {
        return this.cropImage;
    }

    /**
     * Replacing the launcher changes what the QR click handlers open; setting null makes them do
     * nothing after permissions are granted.
     */
    public final void setCropImage(@Nullable ActivityResultLauncher<CropImageContractOptions> cropImage) {
        this.cropImage = cropImage;
    }
}
