/*
 * Checks the template editor. openCollage builds it from the collage editor intent once a test
 * media store is installed and storage is granted. fillCell drives one cell through a gallery pick
 * and a crop by answering each intent started for result in turn. photo writes the small PNG used
 * as both the picked and the cropped picture. The tests then press download and take the upgrade
 * offer's free download or its upgrade button, and check the backend's custom history and the
 * share chooser. Others open dialogs, recreate the editor and find those dialogs again by tag on
 * the new fragment manager.
 */
package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.google.gson.JsonArray;
import androidx.appcompat.widget.AppCompatImageView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.telrefen.view.model.ElementModel;
import java.util.ArrayList;
import java.util.Arrays;
import android.net.Uri;
import android.os.SystemClock;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import android.widget.FrameLayout;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.telrefen.AppHost;
import com.telrefen.R;
import com.telrefen.view.frag.CustomTest;
import com.telrefen.view.frag.DialogAudioFragment;
import com.telrefen.view.frag.DialogShakeHint;
import com.telrefen.view.model.CustomElement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;

/** J15: the editor lays out a collage from the backend's design, takes pictures into its cells and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class EditCustomTemplateActivityTest {

    @Test
    public void collageIsFilledAndDownloaded() throws Exception {
        CustomTest.logInWithBusiness("5550001501", "Rose Bakery");
        EditCustomTemplateActivity editor = openCollage();
        FrameLayout cells = editor.findViewById(R.id.ltCollageView);
        // The design from the collage intent gives two cells, each an ImageView child of this
        // layout, filled by index.
        assertEquals(2, cells.getChildCount());
        fillCell(editor, cells, 0);
        fillCell(editor, cells, 1);
        // A cell holds a BitmapDrawable only once the crop result has been applied to it.
        assertTrue(((ImageView) cells.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) cells.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

        // A sticker from the media dialog keeps its full opacity after it is dragged.
        editor.findViewById(R.id.ltSticker).performClick();
        AppHost.run(1500);
        DialogFragment media = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("mediaDialog");
        RecyclerView stickers = media.requireView().findViewById(R.id.rvMediaPager);
        // No window lays out the dialog's list here, so it is measured and laid out by hand at
        // 1080x1920. Without a layout, findViewHolderForAdapterPosition returns null.
        stickers.measure(0, 0);
        stickers.layout(0, 0, 1080, 1920);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.run(1500);
        StickerView canvas = editor.findViewById(R.id.stickerView);
        DrawableSticker sticker = (DrawableSticker) canvas.getAllSticker().get(0);
        // The gesture starts at the sticker's mapped centre so that the touch lands on the
        // sticker.
        PointF c = sticker.getMappedCenterPoint();
        long t = SystemClock.uptimeMillis();
        // Each step is an action and an x offset: down at the centre, then move and up 40 px to
        // the right. All events share one time and meta state 0.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}}) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], c.x + step[1], c.y, 0));
        }
        // 255 is a drawable's full alpha, so the drag left the sticker fully opaque.
        assertEquals(255, sticker.getDrawable().getAlpha());
        // Clears earlier started intents so the share check below reads only what the download
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A free user downloads through the upgrade offer's free download; the made collage reaches the backend and is shared.
        editor.findViewById(R.id.btnDownload).performClick();
        // The latest dialog is the upgrade offer that download shows, and its free download button
        // goes on to make the collage.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFreeDownload).performClick();
        AppHost.run(2000);
        // history reads this user's custom downloads from the backend, so one entry means the
        // collage was uploaded once.
        JsonArray made = CreateCustomTemplateImageActivityTest.history("custom");
        assertEquals(1, made.size());
        // The editor starts a chooser wrapping an ACTION_SEND whose stream extra holds the made
        // file.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A video template animated from the left is made into a 720x720 video while its frames are still captured, kept as a custom download and shared. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void animatedTemplateIsExportedAsAVideo() throws Exception {
        CustomTest.logInWithBusiness("5550001503", "Rose Bakery");
        // Both storage permissions are granted before the template list and editor are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoTemplateListActivity list = Robolectric.buildActivity(VideoTemplateListActivity.class).setup().get();
        AppHost.run(2000);
        ((RecyclerView) list.findViewById(R.id.rvVideoTemplates)).findViewHolderForAdapterPosition(0).itemView.performClick();
        EditCustomTemplateActivity editor = Robolectric.buildActivity(EditCustomTemplateActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        AppHost.run(2500);

        // Opens the animation menu, picks the from-left animation, then downloads through the free
        // option.
        editor.findViewById(R.id.ltAnimMenu).performClick();
        editor.findViewById(R.id.btnAnimLeft).performClick();
        editor.findViewById(R.id.btnDownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFreeDownload).performClick();
        // The export starts 3.5 s in, while the 5 s capture still adds frames; ffmpeg then makes the video.
        assertEquals(Intent.ACTION_CHOOSER, FavoriteActivityTest.awaitShare(editor).getAction());
        JsonArray made = CreateCustomTemplateImageActivityTest.history("custom");
        assertEquals(1, made.size());
        // data_type video shows the backend stored this download as a video.
        assertEquals("video", made.get(0).getAsJsonObject().get("data_type").getAsString());
        // videoSize gives width and height as "w,h", so the exported file is 720 by 720.
        assertEquals("720,720", FavoriteActivityTest.videoSize(editor.getFinalFile()));
    }

    /**
     * Builds the collage editor and waits 2 s for its design to load. The media store and both
     * storage permissions are set up before setup() runs, so the editor starts with them in place.
     */
    static EditCustomTemplateActivity openCollage() throws Exception {
        CreateCustomTemplateImageActivityTest.MediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // collageEditorIntent supplies the intent that opens the editor on a collage design.
        Intent intent = CustomCollageListActivityTest.collageEditorIntent();
        EditCustomTemplateActivity editor = Robolectric.buildActivity(EditCustomTemplateActivity.class, intent).setup().get();
        AppHost.run(2000);
        return editor;
    }

    /** Taps a collage cell, picks a picture from the gallery and answers the cropper it opens with the cropped picture. */
    static void fillCell(EditCustomTemplateActivity editor, FrameLayout cells, int i) throws Exception {
        cells.getChildAt(i).performClick();
        // A cell tap shows a source dialog, and its gallery option starts an ACTION_PICK for
        // result.
        Dialog source = ShadowDialog.getLatestDialog();
        source.findViewById(R.id.linGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(photo(editor, "cell" + i));
        // The pick is answered with a file URI, and the editor then starts CropImageActivity for
        // result.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The cropper it opens answers with the cropped picture.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = Uri.fromFile(photo(editor, "cropped" + i));
        // The result pairs the picked URI with the cropped one, gives no error and no crop points,
        // rotation 0 and sample size 1. Both rectangles cover the whole 40x40 photo.
        CropImage.ActivityResult result = new CropImage.ActivityResult(picked, cropped, null, new float[0], new Rect(0, 0, 40, 40), 0, new Rect(0, 0, 40, 40), 1);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        // Gives the editor time to load the cropped picture into the cell before the next cell or
        // check.
        AppHost.run(1000);
    }

    /**
     * Writes a blank 40x40 ARGB PNG, named from the given name, into the activity's cache dir and
     * returns the file. A file already there under that name is overwritten.
     */
    static File photo(Activity activity, String name) throws Exception {
        File photo = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** A collage with an empty cell isn't made, and the upgrade offer leads to the packages. */
    @Test
    public void emptyCellBlocksTheDownload() throws Exception {
        CustomTest.logInWithBusiness("5550001502", "Rose Bakery");
        EditCustomTemplateActivity editor = openCollage();
        FrameLayout cells = editor.findViewById(R.id.ltCollageView);
        // Only cell 0 is filled, so cell 1 stays empty.
        fillCell(editor, cells, 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        editor.findViewById(R.id.btnDownload).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.btnFreeDownload).performClick();
        AppHost.run(1000);
        // The free download stops at the empty cell: a toast, nothing added to history, and no
        // share started.
        assertEquals("Please Add Collage Image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CreateCustomTemplateImageActivityTest.history("custom").size());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Advances uptime by 1.1 s between the two download presses.
        SystemClock.sleep(1100);
        editor.findViewById(R.id.btnDownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgrade).performClick();
        Intent packages = shadowOf(editor).getNextStartedActivity();
        assertEquals(PackageActivity.class.getName(), packages.getComponent().getClassName());
        // The packages screen learns through fromFlag that the editor opened it.
        assertEquals("editCustomTemplate", packages.getStringExtra("fromFlag"));
    }

    /** Recolouring an SVG sticker whose colour animation lists a three-digit colour keeps the editor up. */
    @Test
    public void stickerWithShortColourIsRecoloured() throws Exception {
        CustomTest.logInWithBusiness("5550001504", "Rose Bakery");
        EditCustomTemplateActivity editor = openCollage();
        ElementModel group = new ElementModel();
        group.setType("group");
        group.setWidth(10);
        group.setHeight(10);
        // The fill animation lists #00f, a three-digit colour, beside the six-digit #ff0000.
        group.setSvg_contents("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\"><rect width=\"10\" height=\"10\" fill=\"#ff0000\">"
                + "<animate attributeName=\"fill\" values=\"#00f;#ff0000\" dur=\"1s\"/></rect></svg>");
        // colorsInImage holds colours as six hex digits without '#', and ff0000 is the one at
        // index 0 to be replaced.
        group.getColorsInImage().add("ff0000");
        editor.getCollageDataNew().add(group);
        int pos = editor.getCollageDataNew().size() - 1;
        // The listener targets the element at pos and colour index 0. It is given opaque green
        // 0xFF00FF00, and the stored colour becomes upper-case 00FF00 with the alpha dropped.
        new StickerColorListener(new AppCompatImageView(editor), group, 0, editor, pos).onColorSelected(new ColorEnvelope(0xFF00FF00), true);
        assertEquals(Arrays.asList("00FF00"), editor.getCollageDataNew().get(pos).getColorsInImage());
    }

    /** The media dialog outlives a rotation: the recreated editor shows it again, and its sticker lands on that editor. */
    @Test
    public void mediaDialogOutlivesRotation() throws Exception {
        CustomTest.logInWithBusiness("5550001504", "Rose Bakery");
        ActivityController<EditCustomTemplateActivity> editor =
                Robolectric.buildActivity(EditCustomTemplateActivity.class, CustomCollageListActivityTest.collageEditorIntent()).setup();
        AppHost.run(2000);
        editor.get().findViewById(R.id.ltSticker).performClick();
        AppHost.run(1500);
        // Recreates the editor while the media dialog is showing.
        editor.recreate();
        AppHost.run(2000);
        // The dialog is found by tag on the recreated editor's fragment manager, which restored
        // it.
        DialogFragment media = (DialogFragment) editor.get().getSupportFragmentManager().findFragmentByTag("mediaDialog");
        RecyclerView stickers = media.requireView().findViewById(R.id.rvMediaPager);
        stickers.measure(0, 0);
        stickers.layout(0, 0, 1080, 1920);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.run(1500);
        // The one sticker lands on the recreated editor's sticker view.
        assertEquals(1, ((StickerView) editor.get().findViewById(R.id.stickerView)).getAllSticker().size());
    }

    /** The audio and shake-hint dialogs outlive a rotation: the recreated editor shows them again, and they work there. */
    @Test
    public void audioAndShakeDialogsOutliveRotation() throws Exception {
        CustomTest.logInWithBusiness("5550001505", "Rose Bakery");
        ActivityController<EditCustomTemplateActivity> editor =
                Robolectric.buildActivity(EditCustomTemplateActivity.class, CustomCollageListActivityTest.collageEditorIntent()).setup();
        AppHost.run(2000);
        CustomElement track = new CustomElement();
        track.setElement_name("Morning Tune");
        // The audio file is a URI to a raw resource of the app's package.
        track.setAudio_file("android.resource://com.telrefen/raw/crackerburst");
        // As the editor's showAudioDialog opens it, and a shake hint beside it.
        DialogAudioFragment audio = new DialogAudioFragment(editor.get());
        Bundle args = new Bundle();
        // The track list is stored in the arguments as a Serializable ArrayList, so the restored
        // dialog gets the same list after recreation.
        args.putSerializable("audioFiles", new ArrayList<>(Arrays.asList(track)));
        audio.setArguments(args);
        audio.show(editor.get().getSupportFragmentManager(), "audioDialog");
        new DialogShakeHint(editor.get()).show(editor.get().getSupportFragmentManager(), "shakeHint");
        AppHost.run(500);
        // Recreates with both dialogs showing, and they are then looked up by tag on the new
        // fragment manager.
        editor.recreate();
        AppHost.run(1000);
        FragmentManager fragments = editor.get().getSupportFragmentManager();
        View dialog = ((DialogFragment) fragments.findFragmentByTag("audioDialog")).requireView();
        RecyclerView tracks = dialog.findViewById(R.id.rvAudioFiles);
        tracks.measure(0, 0);
        tracks.layout(0, 0, 1080, 1920);
        // Picks the first track, then Done closes the audio dialog and the close icon closes the
        // shake hint.
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.findViewById(R.id.btnDone).performClick();
        ((DialogFragment) fragments.findFragmentByTag("shakeHint")).requireView().findViewById(R.id.imgCloseShake).performClick();
        AppHost.run(500);
        // Neither tag resolves any more, so both dialogs were dismissed from the recreated editor.
        assertNull(fragments.findFragmentByTag("audioDialog"));
        assertNull(fragments.findFragmentByTag("shakeHint"));
    }
}
