/*
 * Robolectric tests that drive the main screen through its buttons, then check what it starts,
 * what it shows and which static bitmaps it leaves behind. Each test gets a freshly built page,
 * and two shared statics are cleared first: MainPage.image_foreground holds the current photo and
 * Glob.selected_image passes it on to the erase screen. Results from started screens are fed back
 * with ShadowActivity.receiveResult, which reaches the page's result handling as if the picker,
 * camera or cut screen had returned. writePng is also used by other tests to put a real, decodable
 * image on disk.
 */
package garrevik.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import garrevik.photosuit.activity.EraseActivity;
import garrevik.photosuit.activity.MainPage;
import garrevik.photosuit.activity.PreviewActivity;
import garrevik.photosuit.freehandCrop.FreeCutActivity;
import garrevik.photosuit.utilss.MarshMallowPermission;
import garrevik.photosuit.view.Glob;

import vivek_hirpara.policephotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private ActivityController<MainPage> controller;
    private MainPage page;

    @Before
    public void setUp() {
        // Both statics are cleared before the page exists, so a bitmap left by an earlier test
        // cannot satisfy this test's null or identity checks.
        MainPage.image_foreground = null;
        Glob.selected_image = null;
        // Picasso's content provider is registered in the test application before the activity is
        // created, so it is present as it would be on a real install.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and respond to performClick.
        controller = Robolectric.buildActivity(MainPage.class).setup();
        page = controller.get();
    }

    /**
     * Fills a 40 by 30 ARGB bitmap with one colour and writes it as PNG, which is lossless, so a
     * decoded pixel equals the colour passed in; the same File is returned so callers can wrap it
     * in Uri.fromFile directly.
     */
    public static File writePng(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void galleryAndCameraPhotosBecomeTheForeground() throws IOException {
        // Both permissions are granted up front, so the clicks below open the picker and camera at
        // once instead of asking for permission first.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(page);

        page.findViewById(R.id.btn_gallery).performClick();
        // getNextStartedActivityForResult removes the oldest started activity from the shadow's
        // queue, so each click is read exactly once and in order.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = writePng(new File(page.getCacheDir(), "picked.png"), Color.GREEN);
        // The pick intent is passed back with the result, so the page receives the request code it
        // used; the file URI stands where a gallery URI would be.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // A width of 40 matches writePng's bitmap, which shows the page decoded the chosen file.
        assertEquals(40, MainPage.image_foreground.getWidth());
        assertEquals(Color.GREEN, MainPage.image_foreground.getPixel(5, 5));
        ImageView photo = page.findViewById(R.id.iv_photo);
        // assertSame shows the image view displays the very bitmap object held in the static
        // field.
        assertSame(MainPage.image_foreground, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        page.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap taken = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries its bitmap in the "data" extra, and the page keeps that object
        // as the foreground.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        assertSame(taken, MainPage.image_foreground);
    }

    @Test
    public void refusedPermissionOpensNoPicker() {
        ShadowActivity shadow = shadowOf(page);
        page.findViewById(R.id.btn_gallery).performClick();
        // No permission was granted in this test, so the gallery click must not start the picker;
        // the page asks for storage permission instead.
        assertNotEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, request.requestCode);

        // Answers the page's permission request as the system would, with a denial for the one
        // requested permission.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial nothing further is started, and the page reports the refusal in a
        // toast.
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutNeedsAPhotoAndItsResultGoesToTheEraseScreen() {
        ShadowActivity shadow = shadowOf(page);
        // image_foreground is null here, so the cut button starts nothing and asks for a photo.
        page.findViewById(R.id.btn_cut).performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Pick a photo first", ShadowToast.getTextOfLatestToast());

        // Setting the static directly gives the page a photo without going through a picker.
        MainPage.image_foreground = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        page.findViewById(R.id.btn_cut).performClick();
        Intent cut = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FreeCutActivity.class.getName(), cut.getComponent().getClassName());
        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The cut screen hands back its result by replacing image_foreground; the test does that
        // by hand, because Robolectric records the started activity but does not run it.
        MainPage.image_foreground = face;
        // The result carries no data intent: the page takes the cut face from the static, passes
        // it on in Glob.selected_image and starts the erase screen for a result.
        shadow.receiveResult(cut, Activity.RESULT_OK, null);
        assertSame(face, Glob.selected_image);
        assertEquals(EraseActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void savedPictureIsListedAndOpensInPreview() throws IOException {
        // The picture is written into the same folder the dress screen saves into, named as a
        // saved creation.
        File saved = writePng(new File(MainPage.savedPicturesDir(page), "suit_1.png"), Color.BLUE);
        // The file is written after setUp, so it appears in the list only once the page rebuilds
        // it on pause and resume.
        controller.pause().resume();
        RecyclerView list = page.findViewById(R.id.rv_creations);
        assertEquals(1, list.getAdapter().getItemCount());
        // A measure and layout pass at 320 by 200 makes the RecyclerView create a view for its
        // first item; without it getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 200);
        list.getChildAt(0).findViewById(R.id.iv_src).performClick();

        Intent open = shadowOf(page).getNextStartedActivity();
        // The preview is told which file to open through the "path" extra.
        assertEquals(saved.getPath(), open.getStringExtra("path"));
        // The preview is built from the very intent the page started, so the check covers the full
        // hand-over from list item to shown image.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        ImageView shown = preview.findViewById(R.id.iv_preview);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        assertEquals(Color.BLUE, bitmap.getPixel(1, 1));
    }
}
