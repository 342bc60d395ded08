/*
 * Robolectric tests that start each cut screen the way MainPage does: they click its button, build
 * the screen from the Intent MainPage recorded, feed it touches through the Touch helper and check
 * the bitmap left in MainPage.image_foreground. The setUp photo is a 200x200 solid red bitmap, so
 * any opaque pixel kept in a cut must be red and any pixel cut away must have low alpha.
 * returnToMainPage then replays the cut screen's result into MainPage and checks the hand-off to
 * Glob.selected_image and the start of the next screen. Both static fields are reset before each
 * test because all screens share them.
 */
package garrevik.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garrevik.photosuit.activity.MainPage;
import garrevik.photosuit.crop_utitl.SomeView;
import garrevik.photosuit.freehandCrop.CropView;
import garrevik.photosuit.freehandCrop.FreeCutActivity;
import garrevik.photosuit.view.Glob;

import vivek_hirpara.policephotosuit.R;

/**
 * Both cut screens, started on a picked photo as MainPage starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class CutTest {
    private MainPage page;
    private Bitmap photo;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the page through create, start and resume and makes it visible before the
        // test clicks its buttons.
        page = Robolectric.buildActivity(MainPage.class).setup().get();
        photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Set directly, so startCut's photo check passes without a real gallery pick.
        MainPage.image_foreground = photo;
        // Cleared so that returnToMainPage's assertSame shows MainPage copied the cut, not a value
        // left by another test.
        Glob.selected_image = null;
    }

    private <T extends Activity> T startFromMainPage(int button, Class<T> screen) {
        page.findViewById(button).performClick();
        // peek leaves the Intent queued, so returnToMainPage can later take it with getNext to
        // deliver the result.
        Intent intent = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Hands the cut screen's result back to MainPage, which starts the erase screen on the cut.
     */
    private void returnToMainPage(Activity cutScreen) {
        ShadowActivity shadow = shadowOf(page);
        // receiveResult needs the original Intent to recover CUT_REQUEST, and null data is enough
        // because MainPage does not read data for that code.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, shadowOf(cutScreen).getResultCode(), null);
        assertSame(MainPage.image_foreground, Glob.selected_image);
        assertNotNull(shadow.getNextStartedActivityForResult());
    }

    private CropView cropView(FreeCutActivity screen) {
        // The CropView is the first child of the screen's content container.
        return (CropView) ((ViewGroup) screen.findViewById(R.id.relativeLayoutContent)).getChildAt(0);
    }

    /**
     * A square in the view's own coordinates, closed back near its start.
     */
    private float[] square(float left, float top, float side) {
        // Runs along the four sides, then back up to 4 px below the start and on to 1 px from it,
        // so the stroke ends next to where it began.
        return Touch.polyline(8, left, top, left + side, top, left + side, top + side, left, top + side, left, top + 4, left + 1, top + 1);
    }

    @Test
    public void freehandOutlineIsSavedAsTheCutFace() {
        FreeCutActivity screen = startFromMainPage(R.id.btn_cut, FreeCutActivity.class);
        CropView view = cropView(screen);
        float left = CropView.offsetX + 40, top = CropView.offsetY + 40, side = 120;
        Touch.stroke(view, square(left, top, side));
        // Idling the main looper runs posted work, so the dialog that follows a closed outline
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Bitmap cut = MainPage.image_foreground;
        // The edge is feathered, so the corners outside the outline are nearly, not quite, clear.
        assertTrue(Color.alpha(cut.getPixel(0, 0)) < 8);
        assertTrue(Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)) < 8);
        // The centre of a square cut from a solid red photo must stay fully red.
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        returnToMainPage(screen);
    }

    @Test
    public void undoClearAndZoomMode() {
        FreeCutActivity screen = startFromMainPage(R.id.btn_cut, FreeCutActivity.class);
        CropView view = cropView(screen);
        float x = CropView.offsetX + 30, y = CropView.offsetY + 30;
        Touch.stroke(view, x, y, x + 20, y, x + 40, y);
        // The count after one stroke lets the test check that undo removes exactly the second
        // stroke.
        int firstStroke = CropView.points.size();
        Touch.stroke(view, x, y + 50, x + 20, y + 50, x + 40, y + 50);
        assertTrue(CropView.points.size() > firstStroke);
        screen.findViewById(R.id.optionUndoButton).performClick();
        assertEquals(firstStroke, CropView.points.size());
        screen.findViewById(R.id.optionRefreshButton).performClick();
        assertEquals(0, CropView.points.size());

        // Tapping the mode label sets editMode 1, in which a stroke adds no outline points.
        screen.findViewById(R.id.textViewMode).performClick();
        assertEquals(1, view.editMode);
        Touch.stroke(view, x, y, x + 20, y, x + 40, y);
        assertEquals(0, CropView.points.size());
    }

    @Test
    public void aTallPhotoIsFittedToTheViewHeight() {
        MainPage.image_foreground = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        CropView view = cropView(startFromMainPage(R.id.btn_cut, FreeCutActivity.class));
        // A 100x300 photo is taller than wide, so fitting it matches the view height and leaves
        // width to spare.
        assertEquals(view.getHeight(), view.scaledBitmap.getHeight());
        assertTrue(view.scaledBitmap.getWidth() <= view.getWidth());
    }

    @Test
    public void aStrokeUndoneByTwoFingersLeavesNoAnchorBehind() {
        FreeCutActivity screen = startFromMainPage(R.id.btn_cut, FreeCutActivity.class);
        CropView view = cropView(screen);
        // A two-finger pinch must switch to mode 1 and leave no points from the interrupted
        // stroke.
        Touch.pinch(view, CropView.offsetX + 100, CropView.offsetY + 100, 40, 40);
        assertEquals(1, view.editMode);
        assertEquals(0, CropView.points.size());
        screen.findViewById(R.id.textViewMode).performClick();
        // The next outline closes where it began, not where the undone stroke began.
        Touch.stroke(view, square(CropView.offsetX + 40, CropView.offsetY + 40, 120));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void quickCutKeepsOnlyTheOutlinedPart() {
        SomeView screen = startFromMainPage(R.id.btn_quick_cut, SomeView.class);
        View some = screen.findViewById(android.R.id.content);
        some = ((ViewGroup) ((ViewGroup) some).getChildAt(0)).getChildAt(0);
        // Repeats QuickCutView's fit: the 200x200 photo scales by the smaller view side over 200
        // and is centred, which gives the offsets x0 and y0.
        float scale = Math.min(some.getWidth(), some.getHeight()) / 200f;
        float x0 = (some.getWidth() - 200 * scale) / 2, y0 = (some.getHeight() - 200 * scale) / 2;
        // A triangle over bitmap pixels (50,50), (150,50), (50,150).
        Touch.stroke(some, Touch.polyline(6, x0 + 50 * scale, y0 + 50 * scale, x0 + 150 * scale, y0 + 50 * scale, x0 + 50 * scale, y0 + 150 * scale));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap cut = MainPage.image_foreground;
        // The triangle spans 100 pixels across, so the trimmed cut is about 100 wide, with 1 pixel
        // of tolerance for rounding.
        assertEquals(100, cut.getWidth(), 1);
        // Cut pixel (10, 10) is bitmap pixel (60, 60), inside the triangle, while (90, 90) is
        // (140, 140), beyond the edge where x + y = 200.
        assertEquals(Color.RED, cut.getPixel(10, 10));
        assertEquals(0, Color.alpha(cut.getPixel(90, 90)));
        returnToMainPage(screen);
    }

    @Test
    public void quickCutTapCutsNothing() {
        SomeView screen = startFromMainPage(R.id.btn_quick_cut, SomeView.class);
        View some = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // A stroke between identical points encloses no area, so cut refuses it and shows its
        // toast.
        Touch.stroke(some, 100, 100, 100, 100);
        assertEquals("Draw Crop!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused cut leaves the picked photo in image_foreground.
        assertSame(photo, MainPage.image_foreground);
    }
}
