/*
 * Runs the upload screen end to end: it is opened from the home menu, an image file is fed through
 * the picker and the crop screen, and the upload button is pressed. FirebaseStorage here copies
 * files into a folder given per test, and FirebaseFirestore keeps records in memory, so the tests
 * inspect both directly.
 */
package com.drametix.allhindugodwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Real bitmaps, which the crop writes and the preview decodes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    ActivityUpload upload;

    @Before
    public void openUploadFromHome() {
        // FirebaseStorage reads this property on every getReference, so uploads land in this
        // test's temporary folder, which JUnit deletes afterwards.
        System.setProperty("firebase.storage.dir", folder.getRoot().getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityConfig.ADMIN_APP = true;
        ActivityHome home = start(ActivityHome.class);
        shadowOf(home).clickMenuItem(R.id.home_upload);
        upload = (ActivityUpload) next(home);
    }

    /** Taps the image and answers the picker with the file, or cancels when it is null. */
    private void pick(File picked) {
        upload.findViewById(R.id.imgNewImage).performClick();
        // The image tap starts a chooser whose EXTRA_INTENT holds the GET_CONTENT request; joining
        // action and type shows both if the check fails.
        ShadowActivity.IntentForResult chooser = shadowOf(upload).getNextStartedActivityForResult();
        Intent asked = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", asked.getAction() + " " + asked.getType());
        // A cancel still delivers an Intent, only with null data, so the screen can tell it apart
        // only by the result code or the missing data.
        shadowOf(upload).receiveResult(chooser.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(picked == null ? null : Uri.fromFile(picked)));
    }

    /** Runs the crop screen that the upload screen started and hands its result back. */
    private void crop() {
        Intent cropping = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropping.getComponent().getClassName());
        // Only create() runs and the result is read at once, so the crop screen has to set its
        // result during onCreate.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropping).create().get();
        shadowOf(upload).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private File image(int width, int height) throws IOException {
        // newFile throws if picked.png already exists, so each test can call this once.
        File file = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void assertRefused() {
        upload.findViewById(R.id.btUploadWallpaper).performClick();
        assertEquals("Select Image First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadWithoutAnImageSaysSelectImageFirst() {
        assertRefused();
    }

    @Test
    public void pickedImageIsDecodedAtMost2000WideCroppedToASquareAndPreviewed() throws IOException {
        pick(image(4400, 1100));
        crop();
        Bitmap preview = ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.imgSelectedImage)).getDrawable()).getBitmap();
        // The 4400x1100 source was reduced by a factor of four, to 1100x275, which is at most 2000
        // wide, and the square crop kept the 275 side.
        assertEquals("275x275", preview.getWidth() + "x" + preview.getHeight());
    }

    @Test
    public void uploadStoresTheCropAndRecordsItThenHomeShowsItFirst() throws IOException {
        addWallpaper("Shiva", 1);
        pick(image(300, 200));
        crop();
        ((Spinner) upload.findViewById(R.id.spCategory)).setSelection(2);
        idle(100);
        upload.findViewById(R.id.btUploadWallpaper).performClick();
        idle(100);

        // Uploads go under Wallpapers in the temporary folder; exactly one file there means the
        // crop was stored once.
        File[] stored = new File(folder.getRoot(), "Wallpapers").listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().startsWith("All Hindu God Wallpapers_"));
        List<DocumentSnapshot> documents = FirebaseFirestore.getInstance().collection("Wallpapers")
                .whereEqualTo("category", "Hanuman").get().getResult().getDocuments();
        assertEquals(1, documents.size());

        Activity home = next(upload);
        idle(100);
        RecyclerView list = home.findViewById(R.id.rv_wallpaper);
        // Tile 0 must be the new upload, ahead of the Shiva entry added first; its download URL is
        // the file Uri of the stored copy.
        assertEquals(Uri.fromFile(stored[0]).toString(), HomeTest.tapTile(home, list, 0).getStringExtra("selectedWallpaper"));
    }

    @Test
    public void aFailedUploadHidesTheProgressAndSaysSo() throws IOException {
        // A plain file named Wallpapers blocks the folder the upload needs: mkdirs fails quietly,
        // the copy then throws, and the put task fails.
        folder.newFile("Wallpapers");
        pick(image(300, 200));
        crop();
        upload.findViewById(R.id.btUploadWallpaper).performClick();
        idle(100);
        assertEquals(View.GONE, upload.findViewById(R.id.uploadProgress).getVisibility());
        assertNotNull(WallpaperFavoriteTest.findText(upload.findViewById(android.R.id.content), "Something went wrong!!"));
    }

    @Test
    public void aCancelledPickOrCropLeavesUploadRefusing() throws IOException {
        pick(null);
        assertRefused();
        pick(image(300, 200));
        Intent cropping = shadowOf(upload).getNextStartedActivityForResult().intent;
        // A cancelled crop returns no Intent at all, unlike the cancelled pick above, and the
        // button must still refuse.
        shadowOf(upload).receiveResult(cropping, Activity.RESULT_CANCELED, null);
        assertRefused();
    }
}
