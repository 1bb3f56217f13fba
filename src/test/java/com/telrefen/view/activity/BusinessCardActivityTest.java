/*
 * Drives the visiting-card list and its add/edit form end to end under Robolectric. Each test
 * starts AppHost and logs in with a business. It then builds BusinessCardActivity and builds
 * AddBusinessCardActivity from the intent the list started. The form's result is handed back to
 * the list with receiveResult, and the list is checked after it reloads. postCard creates cards
 * through ApiService before the list opens. addCardPicture answers the form's permission and
 * cropper steps with a picture file. The order is fixed: the list must be built before its started
 * intent is taken, and the form must set RESULT_OK before the list is handed that result.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.canhub.cropper.CropImage;
import com.karumi.dexter.DexterActivity;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import java.io.File;
import java.io.FileOutputStream;
import okhttp3.MultipartBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J38: with no visiting card yet the list opens the add screen; a card added there is listed on return. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardActivityTest {

    /**
     * The view found by id is cast to TextView, so the id must name a TextView or a subclass in
     * the activity's layout; an id absent from the layout gives null and a NullPointerException
     * here.
     */
    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void emptyListOpensAddScreenWhoseCardIsListed() throws Exception {
        AppHost.start();
        // Each test in this class logs in with a different mobile number.
        DigitalCardActivityTest.logInWithBusiness("9800000038", null);
        BusinessCardActivity list = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        AppHost.run(1500);
        // With no card yet the empty view is shown, and the next assertion shows the list has
        // already started the add screen without any tap.
        assertEquals(View.VISIBLE, list.findViewById(R.id.linEmpty).getVisibility());
        // getNextStartedActivity removes the intent from the shadow's queue. The same object is
        // therefore kept for building the form and for receiveResult later.
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddBusinessCardActivity.class.getName(), add.getComponent().getClassName());

        AddBusinessCardActivity form = Robolectric.buildActivity(AddBusinessCardActivity.class, add).setup().get();
        // The delete icon is hidden, which marks the form as opened to add rather than to edit.
        assertEquals(View.GONE, form.findViewById(R.id.imgDelete).getVisibility());
        setText(form, R.id.etBusinessName, "Ravi Traders");
        setText(form, R.id.etFullName, "Ravi Kumar");
        setText(form, R.id.etMobile, "9811122233");
        setText(form, R.id.etEmail, "ravi@example.com");
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.run(1500);
        // Only the result code is checked; the form activity is not torn down by the test.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The result is matched to the request under which the list started the form, so the very
        // same intent object must be passed here.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        RecyclerView cards = list.findViewById(R.id.rvBusinessCard);
        assertEquals(View.VISIBLE, cards.getVisibility());
        // Exactly one row after the reload: the card submitted by the form.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.linEmpty).getVisibility());
    }

    /** A card as AddBusinessCardActivity posts it (BusinessCardViewModel.addBusinessCard), typed by hand. */
    private static void postCard(PrefsUtils prefs, String businessName, String mobile) throws Exception {
        // The fields are those the form sends. Unset text fields go as empty strings and
        // business_card_text as an empty JSON array.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("business_card_id", "")
                .addFormDataPart("business_name", businessName).addFormDataPart("full_name", "").addFormDataPart("mobile", mobile)
                .addFormDataPart("email_id", "").addFormDataPart("website", "").addFormDataPart("address", "")
                .addFormDataPart("business_card_text", "[]").build();
        // execute runs the call synchronously on the test thread, so the card exists before the
        // list is built; the response is not inspected.
        ApiService.Companion.getInstance().addBusinessCard(prefs.getUserToken(), "", "android", "4.01", body).execute();
    }

    @Test
    public void searchFindsACardWhoseEditRefusesBadInputAndDeletes() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000138", null);
        PrefsUtils prefs = new PrefsUtils(org.robolectric.RuntimeEnvironment.getApplication());
        postCard(prefs, "Sunrise Tailors", "9811100001");
        postCard(prefs, "Moon Electricals", "9811100002");
        // Unlike the first test, the list is started with a notification_track extra holding an
        // empty string.
        BusinessCardActivity list = Robolectric.buildActivity(BusinessCardActivity.class,
                new Intent().putExtra("notification_track", "")).setup().get();
        AppHost.run(1500);
        RecyclerView cards = list.findViewById(R.id.rvBusinessCard);
        // Both posted cards are listed before any search.
        assertEquals(2, cards.getAdapter().getItemCount());
        setText(list, R.id.etSearchBusinessCard, "moon");
        AppHost.run(300);
        // The lower-case query "moon" still keeps "Moon Electricals" and drops "Sunrise Tailors",
        // leaving one row, so the search ignores case.
        assertEquals(1, cards.getAdapter().getItemCount());
        // No window lays the RecyclerView out, so it is measured and laid out by hand; otherwise
        // findViewHolderForAdapterPosition finds no holder. The raw ints 1080 and 1920 carry no
        // mode bits, so they act as UNSPECIFIED specs.
        cards.measure(1080, 1920);
        cards.layout(0, 0, 1080, 1920);
        // Tapping the only remaining row opens the form for that card.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddBusinessCardActivity.class.getName(), edit.getComponent().getClassName());

        AddBusinessCardActivity form = Robolectric.buildActivity(AddBusinessCardActivity.class, edit).setup().get();
        // The delete icon is visible and the name is prefilled, which marks edit mode for the
        // tapped card.
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgDelete).getVisibility());
        assertEquals("Moon Electricals", ((TextView) form.findViewById(R.id.etBusinessName)).getText().toString());
        setText(form, R.id.etMobile, "98111");
        form.findViewById(R.id.btnSubmit).performClick();
        // A five-digit mobile is refused with an error set on the field itself.
        assertNotNull(((TextView) form.findViewById(R.id.etMobile)).getError());
        setText(form, R.id.etMobile, "9811100002");
        setText(form, R.id.etEmail, "moon@");
        form.findViewById(R.id.btnSubmit).performClick();
        // With the mobile corrected, "moon@" is refused as an email.
        assertNotNull(((TextView) form.findViewById(R.id.etEmail)).getError());
        AppHost.run(1000);
        // After waiting, the form is still open, so neither refused submit saved the card or
        // closed the screen.
        assertEquals(false, form.isFinishing());

        // The delete is confirmed through the positive button of the dialog this click shows.
        form.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent());
        AppHost.run(1500);
        // After the list is handed the delete's result, one row is listed.
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    /** A card deleted offline goes once Retry is clicked with the backend back. */
    @Test
    public void cardDeletedOfflineGoesOnRetry() throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness("9800000438", null);
        // One card is posted, so the list opens on a single row.
        postCard(new PrefsUtils(RuntimeEnvironment.getApplication()), "Sunrise Tailors", "9811100003");
        BusinessCardActivity list = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        AppHost.run(1500);
        RecyclerView cards = list.findViewById(R.id.rvBusinessCard);
        cards.measure(1080, 1920);
        cards.layout(0, 0, 1080, 1920);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddBusinessCardActivity form = Robolectric.buildActivity(AddBusinessCardActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The backend goes offline only after the form is open and before the delete is confirmed,
        // so it is the delete call that fails.
        AppHost.offline();
        form.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(1000);
        // The backend is back before Retry is tapped. The RESULT_OK checked below shows that the
        // repeated delete went through.
        AppHost.start();
        AppHost.tapRetry();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** Opens the add screen and answers its cropper with [picture], as a user's cropped card photo. */
    private static AddBusinessCardActivity addCardPicture(String mobile, File picture) throws Exception {
        AppHost.start();
        DigitalCardActivityTest.logInWithBusiness(mobile, null);
        // Camera and storage permissions are granted up front, so the permission check started by
        // takeBusinessCard finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BusinessCardActivity list = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        AppHost.run(1500);
        AddBusinessCardActivity form = Robolectric.buildActivity(AddBusinessCardActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        AppHost.run(500);
        form.takeBusinessCard();
        // The permission check runs in DexterActivity, which is built from the intent the form
        // started. Once it finishes, the form has started the cropper for a result.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // With no file given, the picture comes from EditCustomTemplateActivityTest.photo. The
        // no-text test relies on that picture having no readable text.
        Uri uri = Uri.fromFile(picture == null ? EditCustomTemplateActivityTest.photo(form, "card") : picture);
        // The same uri serves as both original and cropped content, with no error, no crop points,
        // 40 by 40 crop and whole-image rectangles, rotation 0 and sample size 1.
        CropImage.ActivityResult cropped = new CropImage.ActivityResult(uri, uri, null, new float[0], new Rect(0, 0, 40, 40), 0, new Rect(0, 0, 40, 40), 1);
        // The result travels under CROP_IMAGE_EXTRA_RESULT with RESULT_OK, as the cropper would
        // answer.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped));
        // This is the longest wait in the class, covering the text reading of the cropped picture
        // before the form is returned.
        AppHost.run(3000);
        return form;
    }

    /** A card's picture is read for text (tesseract): its lines fill the form. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardPictureFillsTheForm() throws Exception {
        // NATIVE graphics mode makes drawText put real pixels into this 900 by 500 bitmap, which
        // the text reader needs.
        Bitmap card = Bitmap.createBitmap(900, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        String[] lines = {"Khan Caterers", "7007767890", "info@khancaterers.test", "www.khancaterers.test"};
        for (int i = 0; i < lines.length; i++) {
            // Baselines fall at y = 100, 210, 320 and 430. With text size 56, the last line still
            // ends above the 500-pixel bottom edge.
            canvas.drawText(lines[i], 60, 100 + i * 110, paint);
        }
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "khan-card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // For PNG the quality 100 is ignored; the file is written losslessly into the cache
            // directory.
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddBusinessCardActivity form = addCardPicture("9800000338", picture);
        // Each drawn line lands in the field matching its kind: name, mobile, email and website.
        assertEquals("Khan Caterers", ((TextView) form.findViewById(R.id.etBusinessName)).getText().toString());
        assertEquals("7007767890", ((TextView) form.findViewById(R.id.etMobile)).getText().toString());
        assertEquals("info@khancaterers.test", ((TextView) form.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("www.khancaterers.test", ((TextView) form.findViewById(R.id.etWebsite)).getText().toString());
        // The progress bar is hidden again once reading ends.
        assertEquals(View.GONE, form.findViewById(R.id.pbGetText).getVisibility());
    }

    /** A picture with no text on it is refused: the app asks for a valid card and the form stays open. */
    @Test
    public void cardPictureWithNoTextIsRefusedAndTheFormStaysOpen() throws Exception {
        AddBusinessCardActivity form = addCardPicture("9800000238", null);
        // The refusal is a dialog message, not a field error.
        assertEquals("You Have Not Added Valid Visiting Card, Please Add Valid Visiting Card",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.pbGetText).getVisibility());
        // The form stays open after the refusal.
        assertEquals(false, form.isFinishing());
    }
}
