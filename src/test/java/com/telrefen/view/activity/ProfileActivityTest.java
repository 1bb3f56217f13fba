/*
 * Covers the profile screen reached from MainActivity's Account tab. The first test fills the
 * form, submitting after each step to show that save stops at the first missing item: name, email,
 * gender, city, then photo. It then confirms the stored profile with the backend and that the tab
 * shows the new name after a pause and resume. The second test seeds a birth date through the API
 * and checks that a save without touching the date sends it back in the same form. The city comes
 * from CitySearchActivity and the photo from a cropper result, both handed back with
 * receiveResult.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.canhub.cropper.CropImage;
import com.google.gson.JsonObject;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import java.io.File;
import okhttp3.MultipartBody;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J26: the profile from the Account tab, filled from the stand-in's reply, checked, saved with its city and photo, and named on the tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void profileFromTheAccountTabIsSavedAndNamesTheTab() throws Exception {
        AppHost.start();
        // The home feed's banners bounce without end: frames then come with the clock, as on a device.
        AppHost.pauseFrames();
        MainActivityTest.logIn("9876500026");
        // The controller is kept so the shell can be paused and resumed at the end, which makes
        // the Account tab show the new name.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        AppHost.run(1500);
        main.findViewById(R.id.linTabAccount).performClick();
        AppHost.run(500);
        // The Account fragment sits in ltContainer. Its name TextView is held now and checked
        // after the save.
        View account = main.getSupportFragmentManager().findFragmentById(R.id.ltContainer).getView();
        TextView tabName = account.findViewById(R.id.txtName);
        account.findViewById(R.id.linProfile).performClick();
        // ProfileActivity is built from the Intent the profile row actually started, so it gets
        // that row's extras.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.run(1500);

        EditText mobile = profile.findViewById(R.id.etMobile);
        assertEquals("9876500026", mobile.getText().toString());
        assertFalse("a mobile login locks the mobile field", mobile.isEnabled());
        EditText name = profile.findViewById(R.id.etFullName);
        name.setText("");
        profile.findViewById(R.id.txtSave).performClick();
        // Each save stops at the first missing or invalid field; clearing the loaded name makes
        // the name check fail first.
        assertEquals("Please Enter Full Name", String.valueOf(name.getError()));
        name.setText("Asha Patel");
        EditText email = profile.findViewById(R.id.etEmailId);
        // An address with nothing after "@" fails the email check.
        email.setText("asha@");
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals(profile.getString(R.string.error_email), String.valueOf(email.getError()));
        email.setText("asha@example.com");
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.txtFemale).performClick();
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals("Please select your city...", ShadowToast.getTextOfLatestToast());

        // the city from the search screen the app opens for an Indian user
        profile.findViewById(R.id.txtCity).performClick();
        Intent search = shadowOf(profile).getNextStartedActivity();
        assertEquals(CitySearchActivity.class.getName(), search.getComponent().getClassName());
        CitySearchActivity cities = Robolectric.buildActivity(CitySearchActivity.class, search).setup().get();
        ((TextView) cities.findViewById(R.id.etCity)).setText("Sur");
        AppHost.run(1500);
        PartnerProgramActivityTest.clickRow(cities.findViewById(R.id.rvCity), 0);
        // The result code is taken from cities, so the profile sees whatever CitySearchActivity
        // set rather than a value forced here.
        shadowOf(profile).receiveResult(search, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("Surat, Surat, Gujarat, India", ((TextView) profile.findViewById(R.id.txtCity)).getText().toString());
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals("Add Your Photo", ShadowToast.getTextOfLatestToast());

        // the photo from the cropper a tap on the picture opens
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.imgProfile).performClick();
        Intent crop = shadowOf(profile).getNextStartedActivity();
        Uri photo = Uri.fromFile(EditCustomTemplateActivityTest.photo(profile, "face"));
        // The same file serves as both original and cropped Uri, with a 40 by 40 crop rectangle.
        // It is delivered under CROP_IMAGE_EXTRA_RESULT, the extra the screen reads.
        CropImage.ActivityResult cropped = new CropImage.ActivityResult(photo, photo, null, new float[0], new Rect(0, 0, 40, 40), 0, new Rect(0, 0, 40, 40), 1);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped));
        profile.findViewById(R.id.txtSave).performClick();
        AppHost.run(1500);
        // The screen finishes only once the save succeeds, so this shows that all checks passed.
        assertTrue(profile.isFinishing());

        // The backend's stored profile is read back to show what was actually sent: the city by
        // its name, gender in lower case, and a non-empty image.
        JsonObject saved = ApiService.Companion.getInstance().getUserProfile(new PrefsUtils(profile).getUserToken(), "", "android", "4.01", "")
                .execute().body().getData();
        assertEquals("Asha Patel", saved.get("name").getAsString());
        assertEquals("asha@example.com", saved.get("email").getAsString());
        assertEquals("female", saved.get("gender").getAsString());
        assertEquals("Surat", saved.get("city_name").getAsString());
        assertFalse(saved.get("profile_image").getAsString().isEmpty());
        // back on the Account tab
        shell.pause().resume();
        assertEquals("Asha Patel", tabName.getText().toString());
    }

    /** A saved birth date, loaded and saved again without the date picker, goes back in the picker's form ("05 Mar 1990"). */
    @Test
    public void loadedBirthDateIsSavedInThePickersForm() throws Exception {
        AppHost.start();
        MainActivityTest.logIn("9876500126");
        // The profile, including a date of birth, is stored through the API before the screen
        // opens, so the date arrives only through the loaded reply.
        String token = new PrefsUtils(RuntimeEnvironment.getApplication()).getUserToken();
        ApiService.Companion.getInstance().addUserProfile(token, "", "android", "4.01", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("full_name", "Asha Patel").addFormDataPart("email", "asha@example.com").addFormDataPart("dob", "05 Mar 1990")
                .addFormDataPart("gender", "female").addFormDataPart("city_id", "1").addFormDataPart("city_name", "Surat").build()).execute();
        // Opened with no extras, as a plain start.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AppHost.run(1500);
        // The loaded date is shown unchanged in the "dd MMM yyyy" form.
        assertEquals("05 Mar 1990", ((TextView) profile.findViewById(R.id.txtDate)).getText().toString());
        // the photo, as in the test above
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.imgProfile).performClick();
        Intent crop = shadowOf(profile).getNextStartedActivity();
        Uri photo = Uri.fromFile(EditCustomTemplateActivityTest.photo(profile, "face"));
        CropImage.ActivityResult cropped = new CropImage.ActivityResult(photo, photo, null, new float[0], new Rect(0, 0, 40, 40), 0, new Rect(0, 0, 40, 40), 1);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped));
        profile.findViewById(R.id.txtSave).performClick();
        AppHost.run(1500);
        assertTrue(profile.isFinishing());
        JsonObject saved = ApiService.Companion.getInstance().getUserProfile(token, "", "android", "4.01", "").execute().body().getData();
        // The date went back in its loaded form even though the date picker was never opened.
        assertEquals("05 Mar 1990", saved.get("dob").getAsString());
    }
}
