package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J26: the profile form filled from the stand-in's reply, and the checks Save makes before sending it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void profileLoadsAndSaveChecksTheForm() throws Exception {
        AppHost.start();
        BusinessActivityTest.loginWithBusiness("9876500026", "Asha Stores");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AppHost.run(1500);

        EditText mobile = profile.findViewById(R.id.etMobile);
        assertEquals("9876500026", mobile.getText().toString());
        assertFalse("a mobile login locks the mobile field", mobile.isEnabled());

        EditText name = profile.findViewById(R.id.etFullName);
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals("Please Enter Full Name", String.valueOf(name.getError()));

        name.setText("Asha Patel");
        EditText email = profile.findViewById(R.id.etEmailId);
        email.setText("asha@");
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals(profile.getString(R.string.error_email), String.valueOf(email.getError()));

        email.setText("asha@example.com");
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.txtFemale).performClick();
        profile.findViewById(R.id.txtSave).performClick();
        assertEquals("Please select your city...", ShadowToast.getTextOfLatestToast());
    }
}
