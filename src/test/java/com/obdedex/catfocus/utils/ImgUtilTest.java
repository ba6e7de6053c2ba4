/*
 * Covers ImgUtil's gallery saving and cleanup, and its pick-then-crop flow. Results are read from
 * the files under the app's external folder, from the content resolver's recorded deletions, and
 * through ScriptBridge.
 */
package com.obdedex.catfocus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.ScriptBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ImgUtilTest {
    /**
     * The folder named after Global.APP_NAME on external storage, where saved images land.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), Global.APP_NAME);

    // From SDK 29 on, MediaStore.insertImage decodes with ImageDecoder, which Robolectric runs only with native graphics
    // (no Linux Arm build); the gallery's own provider is left out so that its deletions are recorded.
    @Test
    @Config(sdk = 28)
    public void savesToTheGalleryAndClearsItsEntries() throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        File source = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A missing source file makes the save fail and return false.
        assertFalse(ImgUtil.saveImageToGallery(source.getPath() + ".missing", false));
        assertTrue(ImgUtil.saveImageToGallery(source.getPath(), true));
        assertTrue(ImgUtil.saveImageToGallery("ignored", source.getPath(), false));
        File qr = new File(folder, "qrimg.jpg");
        // The two successful saves leave two files, one of them qrimg.jpg.
        assertTrue(qr.length() > 0);
        String[] saved = folder.list();
        assertEquals(2, saved.length);
        // Created after the saved files were listed, so it is not in saved and must not appear
        // among the deletions.
        assertTrue(new File(folder, "note.jpg").createNewFile());

        ImgUtil.deleteLastImage();
        ImgUtil.clearSavedImages();
        List<String> deleted = new ArrayList<>();
        for (ShadowContentResolver.DeleteStatement statement : shadowOf(activity.getContentResolver()).getDeleteStatements()) {
            // Only deletions from the external images table count, and each must select by the
            // DATA column with the file path as its one argument.
            if (statement.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                assertEquals(MediaStore.Images.Media.DATA + "=?", statement.getWhere());
                deleted.add(new File(statement.getSelectionArgs()[0]).getName());
            }
        }
        // the QR image once for deleteLastImage, then every saved image; a name that is no time stays
        assertEquals(3, deleted.size());
        // deleteLastImage ran first, so its entry leads the list.
        assertEquals("qrimg.jpg", deleted.get(0));
        assertTrue(deleted.containsAll(java.util.Arrays.asList(saved)));
    }

    @Test
    public void picksThenCropsAndAnswersTheScript() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Starts a pick for a result; the test then plays back the system's answers through
        // receiveResult.
        ImgUtil.jschooseImage("0", "any");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // Runs pending work so that the crop request, which follows the pick result, is in place.
        ScriptBridge.calls();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output URI is where the cropped picture goes, and its path is what the script
        // receives on success.
        Uri output = crop.getParcelableExtra("output");

        // Each crop result gives one answer, in order: success carries the output path, and a
        // cancel gives -100 without a message.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
        // calls() does not clear the log, so both answers are read from the same list by index.
        assertEquals(ScriptBridge.response("image_pick", "pick", 0, output.getPath()), ScriptBridge.calls().get(0));
        assertEquals(ScriptBridge.response("image_pick", "pick", -100, null), ScriptBridge.calls().get(1));
    }
}
