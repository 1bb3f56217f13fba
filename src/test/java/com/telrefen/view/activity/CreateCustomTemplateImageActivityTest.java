/*
 * Drives the custom template filler end to end under Robolectric. fillerIntent taps the first
 * template on the category screen and captures the intent that screen starts. fillerController
 * then registers the MediaStore provider, grants storage permissions and builds the filler from
 * that intent. Tests fill slots with tap and typeText, feed pictures in through the gallery or the
 * camera, and check a download by reading the downloads history back through the app's ApiService.
 * Each test logs in with its own mobile number before any of this, because history and the filler
 * read the token and business id saved by that login.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.karumi.dexter.DexterActivity;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.network.ApiService;
import com.telrefen.view.frag.CustomTest;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.GraphicsMode;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/** J16: the template filler, opened from a template of the category screen, is filled in and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CreateCustomTemplateImageActivityTest {

    /** What the category screen, opened from the Custom tab, hands on when its first template is tapped. */
    static Intent fillerIntent() throws Exception {
        // The category screen is built from the intent that CustomTest.categoryIntent prepares, so
        // whatever that login and category set up decides which template is first.
        CustomTemplateActivity templates = Robolectric.buildActivity(CustomTemplateActivity.class, CustomTest.categoryIntent()).setup().get();
        AppHost.run(2000);
        templates.findViewById(R.id.framePreview).performClick();
        // getNextStartedActivity hands back the intent the preview click started; asserting its
        // template id here makes a wrong or missing template fail at this point rather than inside
        // the filler.
        Intent filler = shadowOf(templates).getNextStartedActivity();
        assertEquals("3001", filler.getStringExtra("customTemplateId"));
        return filler;
    }

    /** The device's media store as far as saving a made picture goes: each inserted row is a file in the app's cache. */
    public static class MediaStore extends ContentProvider {
        /**
         * Maps each row id handed out by insert to its cache file; openFile, query and delete only
         * find rows that this same provider instance inserted.
         */
        private final Map<Long, File> rows = new HashMap<>();

        /** Registers it under the media store's authority. */
        public static void install() throws Exception {
            Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
            // FileProvider keeps its roots per JVM, but each test has its own data directory.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // The field is private and static, hence setAccessible and get(null); clearing it
            // makes FileProvider work out its roots again from the current test's directories.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up from one with the map's size, so the first insert of "photo.jpg" gives
            // row 1 and the file media1_photo.jpg in the cache directory; a missing DISPLAY_NAME
            // yields "media1_null".
            long id = rows.size() + 1;
            rows.put(id, new File(getContext().getCacheDir(), "media" + id + "_" + values.getAsString(MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // MODE_CREATE is added to whatever mode is asked for, so even a read-only open of a
            // row whose file was never written creates the empty file instead of failing.
            return ParcelFileDescriptor.open(rows.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A numeric last segment means one inserted row, as in .../images/media/3; any other
            // uri, such as the collection .../images/media itself, is treated as a listing.
            if (!uri.getLastPathSegment().matches("\\d+")) {
                // A scan of the gallery: no pictures on this device.
                return new MatrixCursor(projection == null ? new String[] {MediaColumns.DATA} : projection);
            }
            File file = rows.get(ContentUris.parseId(uri));
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaColumns.DISPLAY_NAME, MediaColumns.DATA});
            // The single row carries the file name and its absolute path, which is what code
            // reading DISPLAY_NAME or DATA of a saved picture gets back.
            cursor.addRow(new Object[] {file.getName(), file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same image type, whatever was inserted.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Returns 1 only when the id was present, 0 for an unknown or already deleted row.
            return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Unlike performClick, this sends a real down and up pair at (5, 5), 50 ms apart, so touch
     * listeners on the slots see a gesture and not just a click callback.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(up);
    }

    /** A downloads list of the business as the stand-in keeps it (the app's own history call). */
    static JsonArray history(String type) throws Exception {
        // Token and business id come from the prefs the login saved, so this only works after
        // logInWithBusiness.
        PrefsUtils prefs = new PrefsUtils(RuntimeEnvironment.getApplication());
        // The call runs synchronously with execute; the list read is the "<type>_history" array of
        // the answer, e.g. "custom_history" for type "custom".
        return ApiService.Companion.getInstance().getDownloadsImageHistory(prefs.getUserToken(), "", "android", "4.01",
                prefs.getBusinessId(), type, "1").execute().body().getData().getAsJsonArray(type + "_history");
    }

    static CreateCustomTemplateImageActivity openFiller() throws Exception {
        return fillerController().get();
    }

    static ActivityController<CreateCustomTemplateImageActivity> fillerController() throws Exception {
        // The provider goes in before the activity is built, so any media store access during
        // setup already reaches it.
        MediaStore.install();
        // Both storage permissions are granted up front, so the filler starts without a permission
        // request in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CreateCustomTemplateImageActivity> filler =
                Robolectric.buildActivity(CreateCustomTemplateImageActivity.class, fillerIntent()).setup();
        AppHost.run(2000);
        return filler;
    }

    static void typeText(CreateCustomTemplateImageActivity filler, TextView slot, String text) throws Exception {
        tap(slot);
        // The dialog fragment is only looked up after this pause; looked up too early,
        // findFragmentByTag would give null and the next lines would fail.
        AppHost.run(300);
        DialogFragment input = (DialogFragment) filler.getSupportFragmentManager().findFragmentByTag("InputScreenDialog");
        ((TextView) input.requireView().findViewById(R.id.etInput)).setText(text);
        input.requireView().findViewById(R.id.txtDone).performClick();
    }

    @Test
    public void filledTemplateIsDownloaded() throws Exception {
        CustomTest.logInWithBusiness("5550001601", "Rose Bakery");
        CreateCustomTemplateImageActivity filler = openFiller();
        // The chosen frame shows over the template; the text sheet's fonts show, and its Done puts the sheet away.
        assertTrue(filler.getImgFrame().getHeight() > 0);
        assertNotNull(filler.getImgFrame().getDrawable());
        filler.findViewById(R.id.txtFont).performClick();
        assertTrue(filler.findViewById(R.id.rvTextSecondary).isShown());
        filler.findViewById(R.id.imgCloseSecondary).performClick();
        View done = filler.findViewById(R.id.txtDoneBottomSheet);
        assertTrue(done.isShown());
        done.performClick();
        AppHost.run(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, filler.getBehavior().getState());

        FrameLayout frame = filler.findViewById(R.id.frameMain);
        // The image slot is the frame's first child and the text slot its last; the other tests
        // rely on the same order.
        View imageSlot = frame.getChildAt(0);
        TextView textSlot = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("Add Text", textSlot.getText().toString());

        typeText(filler, textSlot, "Fresh bread daily");
        assertEquals("Fresh bread daily", textSlot.getText().toString());

        // The image slot opens the gallery, whose second cell (after the camera) picks a picture.
        tap(imageSlot);
        AppHost.run(1000);
        RecyclerView gallery = filler.findViewById(R.id.rvCustomAll);
        // The list is measured and laid out by hand because only laid-out positions have view
        // holders; without this findViewHolderForAdapterPosition returns null.
        gallery.measure(0, 0);
        gallery.layout(0, 0, 1080, 800);
        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(filler).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x40 PNG written to the cache stands for the gallery picture, and its file uri is
        // handed back as the pick result.
        File photo = new File(filler.getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(filler).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.run(300);
        // Clearing the started activities here means the getNextStartedActivity check after the
        // save dialog sees the downloads screen and not anything started while picking.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Download first shows a confirmation dialog; its positive button starts the actual save
        // and upload.
        filler.findViewById(R.id.btnDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(2000);
        // The made picture reached the backend, and the user is told to look in Downloads.
        JsonArray made = history("custom");
        // Exactly one entry proves the made picture was sent once, as an image.
        assertEquals(1, made.size());
        assertEquals("image", made.get(0).getAsJsonObject().get("data_type").getAsString());
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(filler.getString(R.string.image_saved_chk_downloads), ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(200);
        Intent downloads = shadowOf(filler).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("custom", downloads.getStringExtra("type"));
    }

    /** Empty text isn't taken, and a template with slots left empty isn't downloaded. */
    @Test
    public void emptySlotsBlockTheDownload() throws Exception {
        CustomTest.logInWithBusiness("5550001602", "Rose Bakery");
        CreateCustomTemplateImageActivity filler = openFiller();
        FrameLayout frame = filler.findViewById(R.id.frameMain);
        TextView textSlot = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        // Empty text is rejected with a toast and the slot keeps its placeholder.
        typeText(filler, textSlot, "");
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals("Add Text", textSlot.getText().toString());

        // Counting the dialogs shown before Download lets the check below prove no confirmation
        // dialog opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        filler.findViewById(R.id.btnDownload).performClick();
        assertTrue(ShadowToast.showedToast(filler.getString(R.string.add_all_image)));
        assertTrue(ShadowToast.showedToast(filler.getString(R.string.add_all_text)));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        AppHost.run(500);
        // After the pause, the backend still holds no custom downloads for this business.
        assertEquals(0, history("custom").size());
    }

    /** On a screen narrower than the 1080-pixel design, the image slot is placed and sized at the screen's scale, and the template leaves it clear. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageSlotFitsTheScreenAndShowsThrough() throws Exception {
        CustomTest.logInWithBusiness("5550001603", "Rose Bakery");
        CreateCustomTemplateImageActivity filler = openFiller();
        FrameLayout frame = filler.findViewById(R.id.frameMain);
        // Design coordinates scale with screen width: on a 720-pixel screen scale is 0.667, so the
        // slot's design x of 100 becomes floor(66.7) = 66 and its width of 400 becomes 266.
        float scale = filler.getResources().getDisplayMetrics().widthPixels / 1080f;
        View imageSlot = frame.getChildAt(0);
        assertEquals(Math.floor(100 * scale), imageSlot.getX(), 0.01);
        assertEquals((int) Math.floor(400 * scale), imageSlot.getLayoutParams().width);
        // NATIVE graphics mode gives real bitmap pixels, so the alpha reads below reflect the
        // template image itself.
        Bitmap template = ((BitmapDrawable) ((ImageView) frame.getChildAt(1)).getDrawable()).getBitmap();
        // A point at 300/1080 of the template's width and height must be fully transparent, while
        // the one at 800/1080 must be opaque.
        assertEquals("the slot's middle is see-through", 0, Color.alpha(template.getPixel(template.getWidth() * 300 / 1080, template.getHeight() * 300 / 1080)));
        assertEquals(255, Color.alpha(template.getPixel(template.getWidth() * 800 / 1080, template.getHeight() * 800 / 1080)));
    }

    /** Closed, the filler leaves the process's crash handler as it found it. */
    @Test
    public void closedFillerGivesBackTheCrashHandler() throws Exception {
        CustomTest.logInWithBusiness("5550001604", "Rose Bakery");
        MediaStore.install();
        Intent intent = fillerIntent();
        // The handler in place before the filler starts is kept for comparison; setup and destroy
        // run the whole lifecycle in between.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.buildActivity(CreateCustomTemplateImageActivity.class, intent).setup().destroy();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    /** Recreated (rotation, process restore) with the text dialog up, the filler closes it, and a tap on a slot takes text again. */
    @Test
    public void textDialogOutlivesRotation() throws Exception {
        CustomTest.logInWithBusiness("5550001605", "Rose Bakery");
        ActivityController<CreateCustomTemplateImageActivity> filler = fillerController();
        FrameLayout frame = filler.get().findViewById(R.id.frameMain);
        tap(frame.getChildAt(frame.getChildCount() - 1));
        AppHost.run(300);
        // recreate rebuilds the activity while the text dialog is showing; the frame must be
        // looked up again because the old views belong to the destroyed instance.
        filler.recreate();
        AppHost.run(2000);
        // No dialog fragment survives the recreation, so the next tap can open a fresh one.
        assertNull(filler.get().getSupportFragmentManager().findFragmentByTag("InputScreenDialog"));
        frame = filler.get().findViewById(R.id.frameMain);
        TextView textSlot = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        typeText(filler.get(), textSlot, "Fresh bread daily");
        assertEquals("Fresh bread daily", textSlot.getText().toString());
    }

    /** Recreated while the camera is out (process death), the filler still puts the photo in the slot tapped. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoOutlivesRecreation() throws Exception {
        CustomTest.logInWithBusiness("5550001606", "Rose Bakery");
        // The camera permission and a resolvable capture intent let the camera cell actually start
        // a capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera"));
        ActivityController<CreateCustomTemplateImageActivity> filler = fillerController();
        tap(((FrameLayout) filler.get().findViewById(R.id.frameMain)).getChildAt(0));
        AppHost.run(1000);
        RecyclerView gallery = filler.get().findViewById(R.id.rvCustomAll);
        gallery.measure(0, 0);
        gallery.layout(0, 0, 1080, 800);
        // Position 0 of the gallery is the camera cell.
        gallery.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The camera cell first starts DexterActivity; building it lets the permission check
        // finish so the capture intent follows.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(filler.get()).getNextStartedActivity()).setup();
        AppHost.run(300);
        Intent capture = shadowOf(filler.get()).getNextStartedActivityForResult().intent;
        // The photo is written to the EXTRA_OUTPUT uri the filler chose, through the content
        // resolver, so it lands in the MediaStore provider's cache file.
        Uri photo = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = filler.get().getContentResolver().openOutputStream(photo)) {
            Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity is rebuilt before the result arrives, so the uri of the photo must be
        // restored from saved state, not from fields of the old instance.
        filler.recreate();
        // The camera's answer to its request (333) reaches the recreated filler.
        filler.get().onActivityResult(333, Activity.RESULT_OK, null);
        AppHost.run(2000);
        // The first image of the list is the uri of the photo, and the slot shows its red pixels.
        assertEquals(photo, filler.get().getImageList().get(0));
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((FrameLayout) filler.get().findViewById(R.id.frameMain)).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
