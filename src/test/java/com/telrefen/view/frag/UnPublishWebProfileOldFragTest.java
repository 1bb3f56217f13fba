/*
 * Walks WebProfileActivity's e-profile sections and the screens they open, each test with a
 * business logged in under its own mobile number. A row click is checked for the Intent it starts;
 * that Intent builds the next activity, and that activity's result is handed back by hand with
 * receiveResult, because Robolectric does not pass results between activities itself. Saved state
 * is confirmed on screen and also through direct ApiService calls, with status() returning the
 * e-profile flags. Two tests use AppHost.offline and tapRetry to check that the About text loads
 * and saves once retried, and one feeds the QR crop a picture file that does not exist.
 */
package com.telrefen.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.canhub.cropper.CropImage;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.activity.AddBusinessProfileActivity;
import com.telrefen.view.activity.AddBusinessServiceActivity;
import com.telrefen.view.activity.BusinessAboutActivity;
import com.telrefen.view.activity.BusinessPaymentMethodActivity;
import com.telrefen.view.activity.BusinessPortfolioOrGalleryActivity;
import com.telrefen.view.activity.BusinessServicesActivity;
import com.telrefen.view.activity.DigitalCardActivityTest;
import com.telrefen.view.activity.WebProfileActivity;
import com.telrefen.view.activity.WebProfileActivityTest;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J39: the unpublished e-profile lists its sections; saving the business details section ticks it and offers the preview. */
@RunWith(RobolectricTestRunner.class)
public class UnPublishWebProfileOldFragTest {

    /**
     * Lays the section list out 4000 px tall so all six rows are bound and
     * findViewHolderForAdapterPosition returns a holder for each.
     */
    static RecyclerView sections(WebProfileActivity host) {
        RecyclerView rv = host.findViewById(R.id.rvBusinessProfile);
        rv.measure(1080, 4000);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void savedBusinessDetailsUnlockTheSections() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000039", "Meera Bakery");
        // Opened with previousScreen set, as from the Brand Kit screen.
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class,
                new Intent().putExtra("previousScreen", "Brand Kit Screen")).setup().get();
        AppHost.run(1500);
        Fragment frag = host.getSupportFragmentManager().findFragmentById(R.id.ltContainer);
        // A business with no saved details gets UnPublishWebProfileOldFrag in ltContainer, with
        // ltEmpty shown.
        assertTrue(frag instanceof UnPublishWebProfileOldFrag);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ltEmpty).getVisibility());
        RecyclerView rv = sections(host);
        // Six sections, with the second one disabled until business details are saved; that lock
        // is what this test lifts.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(false, rv.findViewHolderForAdapterPosition(1).itemView.isEnabled());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(AddBusinessProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The extra carries "N" because no business details have been saved yet.
        assertEquals("N", edit.getStringExtra("is_business_detail"));

        AddBusinessProfileActivity form = Robolectric.buildActivity(AddBusinessProfileActivity.class, edit).setup().get();
        AppHost.run(1500);
        ((TextView) form.findViewById(R.id.etYourName)).setText("Meera");
        ((TextView) form.findViewById(R.id.etEmail)).setText("meera@example.com");
        ((TextView) form.findViewById(R.id.etAddress)).setText("Park Street");
        form.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        // Save sets RESULT_OK on the form; the host only sees that result through the
        // receiveResult call below.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ltPreview).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ltEmpty).getVisibility());
        // The list is read again through sections() after the result; row 1 must now be enabled
        // and the preview shown.
        assertTrue(sections(host).findViewHolderForAdapterPosition(1).itemView.isEnabled());
    }

    /**
     * Fetches the e-profile flags for the logged-in business; the tests read is_service_product,
     * is_payment, is_gallery and ecard_id from it.
     */
    private static JsonObject status(PrefsUtils prefs) throws Exception {
        return ApiService.Companion.getInstance().geteProfileStatus(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId(), "")
                .execute().body().getData();
    }

    @Test
    public void servicesAndPaymentSectionsRefuseEmptyInputAndSave() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000139", "Meera Sweets");
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // Business details are saved first so that the services and payment rows can be clicked.
        WebProfileActivityTest.saveProfileDetails(prefs);
        WebProfileActivity host = Robolectric.buildActivity(WebProfileActivity.class).setup().get();
        AppHost.run(1500);
        // Row 3 is the services section, which must report is_service_product "N" before anything
        // is added.
        sections(host).findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent services = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessServicesActivity.class.getName(), services.getComponent().getClassName());
        assertEquals("N", services.getStringExtra("is_service_product"));

        BusinessServicesActivity list = Robolectric.buildActivity(BusinessServicesActivity.class, services).setup().get();
        AppHost.run(1500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.linEmpty).getVisibility());
        list.findViewById(R.id.btnAddServices).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddBusinessServiceActivity form = Robolectric.buildActivity(AddBusinessServiceActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.etServiceName)).setText("Wedding cakes");
        // The first save has a name but no description, so it must be refused with an error set on
        // the description field.
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(((TextView) form.findViewById(R.id.etYourServiceDescription)).getError() != null);
        ((TextView) form.findViewById(R.id.etYourServiceDescription)).setText("Made to order");
        ((TextView) form.findViewById(R.id.etPrice)).setText("1200");
        form.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Hands the form's RESULT_OK back to the list, which is expected to reload and show the
        // one new row.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        RecyclerView rows = list.findViewById(R.id.rvServices);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The backend flag flips to "Y" once a service exists.
        assertEquals("Y", status(prefs).get("is_service_product").getAsString());
        // Leaving the list returns RESULT_OK to whoever opened it.
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Row 5 is the payment section.
        sections(host).findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent payment = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessPaymentMethodActivity.class.getName(), payment.getComponent().getClassName());
        BusinessPaymentMethodActivity pay = Robolectric.buildActivity(BusinessPaymentMethodActivity.class, payment).setup().get();
        AppHost.run(1500);
        pay.findViewById(R.id.btnSave).performClick();
        // Saving with every payment field empty shows the error_enter_details toast.
        assertEquals(pay.getString(R.string.error_enter_details), ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.etGPay)).setText("9800000139");
        pay.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("Y", status(prefs).get("is_payment").getAsString());
    }

    @Test
    public void galleryUploadsAPickedPictureAndRemovesIt() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000239", "Meera Prints");
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // Write permission is granted first, so tapping Add opens the chooser rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        // A real 64x64 PNG in the cache dir gives the upload an actual file to read.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BusinessPortfolioOrGalleryActivity gallery = Robolectric.buildActivity(BusinessPortfolioOrGalleryActivity.class,
                new Intent().putExtra("is_gallery", "N")).setup().get();
        AppHost.run(1000);
        gallery.findViewById(R.id.ltAddImages).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result is answered with the file's Uri as data, as a picked picture would
        // come back.
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.run(1500);
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Y", status(prefs).get("is_gallery").getAsString());

        // The grid needs its own layout before its first row's delete button can be reached.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDeleteGallery).performClick();
        // Deleting asks for confirmation in a dialog, and btnYes confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        AppHost.run(1500);
        // Removal is checked on the backend: gallery_data must come back empty.
        assertEquals(0, ApiService.Companion.getInstance().getGalleryImages(prefs.getUserToken(), "", "android", "4.01", prefs.getBusinessId())
                .execute().body().getData().getAsJsonArray("gallery_data").size());
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void aboutLoadedOnRetryAfterAFailedConnection() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000339", "Meera Textiles");
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // The About text is saved directly through the API, with ecard_id taken from status(), so
        // there is something to load.
        ApiService.Companion.getInstance().addBusinessAbout(prefs.getUserToken(), "", "android", "4.01",
                DigitalCardActivityTest.json("business_id", prefs.getBusinessId(), "ecard_id", status(prefs).get("ecard_id").getAsString(),
                        "about_description", "Hand-woven sarees")).execute();
        AppHost.offline();
        BusinessAboutActivity about = Robolectric.buildActivity(BusinessAboutActivity.class).setup().get();
        AppHost.run(1500);
        // Offline, the load fails and etAbout stays empty.
        assertEquals("", ((TextView) about.findViewById(R.id.etAbout)).getText().toString());

        AppHost.start();
        // With the backend started again, Retry must fill etAbout with the saved text.
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals("Hand-woven sarees", ((TextView) about.findViewById(R.id.etAbout)).getText().toString());
    }

    @Test
    public void aboutSavedOnTheSecondRetry() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000439", "Meera Weaves");
        BusinessAboutActivity about = Robolectric.buildActivity(BusinessAboutActivity.class).setup().get();
        AppHost.run(1500);
        ((TextView) about.findViewById(R.id.etAbout)).setText("Silk and cotton");
        AppHost.offline();
        about.findViewById(R.id.btnSave).performClick();
        AppHost.run(1500);
        // The first retry fails too and offers another one.
        AppHost.tapRetry();
        AppHost.run(1500);
        // Still open after the failed retry, since only a successful save finishes the screen.
        assertTrue(!about.isFinishing());

        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        // The successful second retry finishes the screen with RESULT_OK.
        assertTrue(about.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
    }

    /** The cropped QR picture can't be copied (here it is gone): the screen says so and keeps running. */
    @Test
    public void uncopiableQrPictureIsRefused() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000539", "Meera Florist");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BusinessPaymentMethodActivity pay = Robolectric.buildActivity(BusinessPaymentMethodActivity.class).setup().get();
        AppHost.run(1000);
        pay.findViewById(R.id.imgQRPaytm).performClick();
        AppHost.run(300);
        // Tapping the QR image starts the crop screen for a result; its Intent is taken so that it
        // can be answered.
        Intent crop = shadowOf(pay).getNextStartedActivityForResult().intent;
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png"));
        // The crop result points at qr.png, which was never written, so copying it cannot succeed.
        shadowOf(pay).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(gone, gone, null, new float[0], new Rect(), 0, new Rect(), 1)));
        // The failed copy shows a generic error toast and leaves the screen running.
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }
}
