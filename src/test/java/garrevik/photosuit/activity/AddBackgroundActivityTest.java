/*
 * Tests the dress-and-save screen, reached the way the app reaches it, and reads the saved picture
 * back pixel by pixel, one layer at a time. The first test builds the erase screen over a yellow
 * face and takes the intent its done button starts. It then opens the dress screen with that
 * intent and picks a suit and a background from the two lists. Saving must write exactly one file
 * and send result code 1 back through the erase screen. The second test checks that the first
 * background tile opens the gallery and uses the picked image.
 */
package garrevik.photosuit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import garrevik.photosuit.MainPageTest;
import garrevik.photosuit.view.Glob;

import vivek_hirpara.policephotosuit.R;

/**
 * The dress-and-save screen, reached through the erase screen's done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddBackgroundActivityTest {

    /**
     * Colour of an asset image's bottom-middle pixel, decoded with BitmapFactory; the checks
     * compare it with pixels of the shown and saved pictures.
     */
    private static int assetColour(AddBackgroundActivity screen, String path) throws IOException {
        try (InputStream in = screen.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 1);
        }
    }

    @Test
    public void suitAndBackgroundChosenFromListsAreSavedUnderTheFace() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.YELLOW);
        Glob.selected_image = face;
        // The erase screen reads Glob.selected_image on creation, so the static is set first; its
        // done button leaves the face in EraseActivity.saveBitmap.
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        erase.shareBtn.performClick();
        Intent done = shadowOf(erase).getNextStartedActivityForResult().intent;
        // The dress screen is built from the intent the erase screen started, carrying whatever
        // extras it set.
        AddBackgroundActivity screen = Robolectric.buildActivity(AddBackgroundActivity.class, done).setup().get();
        // Idling the main looper runs work the screen has posted, so the face and lists are in
        // place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView faceView = screen.findViewById(R.id.iv_face);
        // The face view shows the same bitmap object the erase screen saved.
        assertSame(EraseActivity.saveBitmap, ((BitmapDrawable) faceView.getDrawable()).getBitmap());

        RecyclerView suits = screen.findViewById(R.id.rv_suits);
        // Adapter position 2 is the third suit; its picture is the asset uniform/p3.png sampled at
        // the end.
        suits.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.suit_pager)).getCurrentItem());
        // The pager scrolls to the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView backgrounds = screen.findViewById(R.id.rv_backgrounds);
        // Background position 1 is the first asset in the bg folder, because position 0 is the
        // gallery tile (see galleryTilePicksTheBackground).
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        String background = "bg/" + screen.getAssets().list("bg")[0];
        ImageView backgroundView = screen.findViewById(R.id.iv_background);
        assertEquals(assetColour(screen, background), ((BitmapDrawable) backgroundView.getDrawable()).getBitmap().getPixel(0, 0));

        screen.findViewById(R.id.btn_save).performClick();
        // The picture is saved into the folder the main page lists, and the folder holds nothing
        // else here.
        File[] saved = MainPage.savedPicturesDir(screen).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int[] faceAt = new int[2], areaAt = new int[2];
        faceView.getLocationInWindow(faceAt);
        screen.findViewById(R.id.picture_area).getLocationInWindow(areaAt);
        // Subtracting the picture area's window position from the face view's gives the face
        // centre in the saved picture's own pixels; yellow there shows the face is drawn on top of
        // suit and background.
        assertEquals(Color.YELLOW, picture.getPixel(faceAt[0] - areaAt[0] + faceView.getWidth() / 2, faceAt[1] - areaAt[1] + faceView.getHeight() / 2));
        // Two rows above the bottom, in the middle, lies the suit.
        assertEquals(assetColour(screen, "uniform/p3.png"), picture.getPixel(picture.getWidth() / 2, picture.getHeight() - 2));
        // Pixel (1,1) near the corner shows the background.
        assertEquals(assetColour(screen, background), picture.getPixel(1, 1));

        // Saving sets result code 1, which is handed back to the erase screen under the request it
        // used.
        assertEquals(1, shadowOf(screen).getResultCode());
        shadowOf(erase).receiveResult(done, shadowOf(screen).getResultCode(), null);
        // On that result the erase screen finishes and passes the same code on to its caller.
        assertTrue(erase.isFinishing());
        assertEquals(1, shadowOf(erase).getResultCode());
    }

    @Test
    public void galleryTilePicksTheBackground() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Built without an intent, since only the background list is used here.
        AddBackgroundActivity screen = Robolectric.buildActivity(AddBackgroundActivity.class).setup().get();
        // The storage grant makes the gallery tile start the picker directly instead of asking for
        // permission.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView backgrounds = screen.findViewById(R.id.rv_backgrounds);
        backgrounds.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = MainPageTest.writePng(new File(screen.getCacheDir(), "picked.png"), Color.MAGENTA);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView backgroundView = screen.findViewById(R.id.iv_background);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) backgroundView.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
