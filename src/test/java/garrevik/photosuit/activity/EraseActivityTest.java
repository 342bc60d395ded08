/*
 * Robolectric tests for the erase screen's tools, checked by reading alpha or colour from
 * bitmapMaster after simulated touches. Each test starts on a 200 by 200 bitmap. Bitmap pixel
 * positions are turned into view positions through the image view's matrix, then moved down by the
 * screen's offset, because the tool acts that far above the finger. idle advances the main looper
 * so posted work finishes before pixels are read. Undo and redo, reset, zoom, the undo limit, the
 * backdrop buttons and the tool highlight are covered beside the erase, target, restore and lasso
 * tools.
 */
package garrevik.photosuit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import garrevik.photosuit.Touch;
import garrevik.photosuit.view.Glob;

import vivek_hirpara.policephotosuit.R;

/**
 * The erase screen, started on Glob.selected_image as MainPage starts it; touches go through the
 * image view's own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    /**
     * Fully opaque red, so an alpha of 0 can only mean a pixel was erased.
     */
    private static final int RED = Color.RED;
    private EraseActivity screen;

    @Before
    public void setUp() {
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(RED);
        start(face);
    }

    /**
     * The static is set before the activity is built, because the screen reads it on creation;
     * tests call this again to replace both screen and bitmap.
     */
    private void start(Bitmap face) {
        Glob.selected_image = face;
        screen = Robolectric.buildActivity(EraseActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs tasks posted to the main looper, including delayed ones due within one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Where bitmap pixel (x, y) shows in the image view, by the matrix it is drawn with.
     */
    private float[] onScreen(float x, float y) {
        float[] point = {x, y};
        // mapPoints rewrites the array in place, from bitmap to view coordinates.
        screen.drawingImageView.getImageMatrix().mapPoints(point);
        return point;
    }

    /**
     * A finger stroke whose brush passes over bitmap pixels (x1, y) to (x2, y).
     */
    private void eraseRow(float x1, float x2, float y) {
        float[] from = onScreen(x1, y), to = onScreen(x2, y);
        // OFFSET is added to y because the brush acts that far above the finger, as
        // atDoubleZoomTheStrokeLandsUnderTheBrush checks; points are spaced 5 view pixels apart.
        Touch.stroke(screen.drawingImageView, Touch.polyline(5, from[0], from[1] + screen.OFFSET, to[0], to[1] + screen.OFFSET));
    }

    private void tap(View button, float x, float y) {
        // The click selects the tool; the tap is a down and an up at one point, offset by
        // TARGET_OFFSET, which the target tools use instead of OFFSET.
        button.performClick();
        float[] point = onScreen(x, y);
        Touch.stroke(screen.drawingImageView, point[0], point[1] + screen.TARGET_OFFSET, point[0], point[1] + screen.TARGET_OFFSET);
        idle();
    }

    private int alpha(int x, int y) {
        return Color.alpha(screen.bitmapMaster.getPixel(x, y));
    }

    @Test
    public void eraseUndoRedoAndDone() {
        eraseRow(40, 160, 100);
        assertEquals(0, alpha(100, 100));
        // Row 20 lies 80 bitmap pixels above the stroke and stays untouched.
        assertEquals(RED, screen.bitmapMaster.getPixel(100, 20));

        screen.undoBtn.performClick();
        assertEquals(RED, screen.bitmapMaster.getPixel(100, 100));
        screen.redoBtn.performClick();
        assertEquals(0, alpha(100, 100));

        screen.shareBtn.performClick();
        assertEquals(0, Color.alpha(EraseActivity.saveBitmap.getPixel(100, 100)));
        assertEquals(RED, EraseActivity.saveBitmap.getPixel(100, 20));
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddBackgroundActivity.class.getName(), next.intent.getComponent().getClassName());
        // Request code 123 is the request the erase screen answers when the dress screen returns
        // (see AddBackgroundActivityTest).
        assertEquals(123, next.requestCode);
    }

    @Test
    public void targetColourClearsEverywhereAndTargetAreaOnlyTheTouchedRegion() {
        // Red band along the left edge, a red island inside blue on the right.
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Red covers columns 0 to 59 at every height and the island x 140 to 179, y 20 to
                // 59; the rest is blue.
                boolean red = x < 60 || (x >= 140 && x < 180 && y >= 20 && y < 60);
                face.setPixel(x, y, red ? RED : Color.BLUE);
            }
        }
        start(face);
        // The offset slider of the target modes shows the offset their taps use.
        assertEquals(screen.TARGET_OFFSET, screen.offsetSeekBarth.getProgress(), 0);
        // A tap on the island with the colour tool clears every red pixel, including the
        // unconnected left band, while blue stays.
        tap(screen.targetColorBtn, 160, 40);
        assertEquals(0, alpha(160, 40));
        assertEquals(0, alpha(0, 100));
        assertEquals(Color.BLUE, screen.bitmapMaster.getPixel(100, 100));

        screen.undoBtn.performClick();
        assertEquals(RED, screen.bitmapMaster.getPixel(0, 100));
        // A tap at (30,100) with the area tool clears only red connected to it: both far corners
        // of the band go, while the island and the blue remain.
        tap(screen.targetAreaBtn, 30, 100);
        assertEquals(0, alpha(0, 100));
        assertEquals(0, alpha(59, 199));
        assertEquals(RED, screen.bitmapMaster.getPixel(160, 40));
        assertEquals(Color.BLUE, screen.bitmapMaster.getPixel(199, 100));
    }

    @Test
    public void leavingRestoreDropsItsTintFromTheSavedFace() {
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(RED);
        // A transparent pixel at (0,0) is the one restore would bring back; once the screen leaves
        // restore it must still be transparent in the saved face.
        face.setPixel(0, 0, Color.TRANSPARENT);
        // Each way of leaving restore runs on a freshly started screen.
        for (int next : new int[]{R.id.eraseBtn, R.id.targetColorBtn}) {
            start(face);
            screen.reDrawBtn.performClick();
            screen.findViewById(next).performClick();
            screen.shareBtn.performClick();
            assertEquals(0, Color.alpha(EraseActivity.saveBitmap.getPixel(0, 0)));
        }
    }

    @Test
    public void lassoKeepsOnlyTheInside() {
        screen.lassoBtn.performClick();
        float[] a = onScreen(50, 50), b = onScreen(150, 150);
        float offset = screen.OFFSET;
        // A closed square from bitmap (50,50) to (150,150), ending back at its start.
        Touch.stroke(screen.drawingImageView, Touch.polyline(5, a[0], a[1] + offset, b[0], a[1] + offset, b[0], b[1] + offset, a[0], b[1] + offset, a[0], a[1] + offset));
        assertEquals(RED, screen.bitmapMaster.getPixel(100, 100));
        assertEquals(0, alpha(20, 20));
        assertEquals(0, alpha(180, 180));
    }

    @Test
    public void aLassoCancelledByASecondFingerLeavesNoOutlineBehind() {
        screen.lassoBtn.performClick();
        float[] a = onScreen(10, 10), b = onScreen(60, 10), c = onScreen(60, 190);
        float offset = screen.OFFSET;
        // A lasso begun over the left strip, then cancelled by a second finger.
        long downTime = SystemClock.uptimeMillis();
        Touch.send(screen.drawingImageView, downTime, MotionEvent.ACTION_DOWN, a[0], a[1] + offset);
        Touch.send(screen.drawingImageView, downTime, MotionEvent.ACTION_MOVE, b[0], b[1] + offset);
        Touch.send(screen.drawingImageView, downTime, MotionEvent.ACTION_MOVE, c[0], c[1] + offset);
        // The second finger is given without the offset; only its arrival matters to the lasso.
        Touch.send(screen.drawingImageView, downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0], c[1] + offset, c[0] + 80, c[1]);
        Touch.send(screen.drawingImageView, downTime, MotionEvent.ACTION_UP, c[0], c[1] + offset);
        // A full lasso then runs on the same screen. Pixel (55,30) lies on the cancelled path's
        // strip but outside the new square, so it must be cleared like any pixel outside it.
        lassoKeepsOnlyTheInside();
        assertEquals(0, alpha(55, 30));
    }

    @Test
    public void resetRestoresTheStart() {
        eraseRow(40, 160, 100);
        screen.resetBtn.performClick();
        // The test confirms the reset with the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(RED, screen.bitmapMaster.getPixel(100, 100));
        // Reset also empties the history, so nothing is left to undo.
        assertFalse(screen.undoBtn.isEnabled());
    }

    @Test
    public void atDoubleZoomTheStrokeLandsUnderTheBrush() {
        float fit = screen.drawingImageView.getCurrentZoom();
        float[] centre = onScreen(100, 100);
        // Fingers spreading from 100 to 200 apart around the bitmap centre double the zoom.
        Touch.pinch(screen.drawingImageView, centre[0], centre[1], 100, 200);
        assertEquals(2 * fit, screen.drawingImageView.getCurrentZoom(), 0.01f);

        float[] target = onScreen(60, 70);
        float fingerY = target[1] + screen.OFFSET;
        // A 6-pixel stroke ending 3 pixels right of the target; the brush centre follows the
        // finger, and centery minus offset is the target row.
        Touch.stroke(screen.drawingImageView, target[0] - 3, fingerY, target[0] + 3, fingerY, target[0] + 3, fingerY);
        assertEquals(target[0] + 3, screen.brush.centerx, 0.5f);
        assertEquals(target[1], screen.brush.centery - screen.brush.offset, 0.5f);
        assertEquals(0, alpha(60, 70));
        // The brush's radius on screen is half its size, so in bitmap pixels at double zoom it
        // is a quarter as far.
        int outside = 70 + (int) (screen.BRUSH_SIZE / (2 * 2 * fit)) + 4;
        assertEquals(RED, screen.bitmapMaster.getPixel(60, outside));

        screen.fitBtn.performClick();
        assertEquals(fit, screen.drawingImageView.getCurrentZoom(), 0.001f);
    }

    @Test
    public void theEleventhStepBakesTheOldestIntoTheBase() {
        // Width 0 keeps each row's stroke narrow, so rows 17 pixels apart do not overlap.
        screen.widthSeekBar.setProgress(0);
        for (int i = 0; i < 11; i++) {
            // Strokes fall on rows 10, 27 and on up to 180.
            eraseRow(20, 180, 10 + 17 * i);
        }
        // Eleven strokes leave only ten undos; after undoing all of them, row 10 is still erased
        // and row 27 is restored.
        assertEquals(10, countUndos());
        assertEquals(0, alpha(100, 10));
        assertEquals(RED, screen.bitmapMaster.getPixel(100, 27));
    }

    private int countUndos() {
        int undos = 0;
        // Clicks undo until it disables itself, so the screen is left with every step undone.
        while (screen.undoBtn.isEnabled()) {
            screen.undoBtn.performClick();
            undos++;
        }
        return undos;
    }

    @Test
    public void backdropsAndToolHighlight() {
        screen.whitebutton.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) screen.imageViewContainer.getBackground()).getColor());
        screen.black_button.performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) screen.imageViewContainer.getBackground()).getColor());
        screen.trans_button.performClick();
        BitmapDrawable checker = (BitmapDrawable) screen.imageViewContainer.getBackground();
        // The transparent backdrop is a repeating bitmap tile, not a single colour.
        assertEquals(Shader.TileMode.REPEAT, checker.getTileModeX());

        screen.lassoBtn.performClick();
        // Only the selected tool gets the pressed background; the others keep the plain one.
        assertEquals(R.drawable.round_button_pressed, shadowOf(screen.lassoBtn.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.round_button, shadowOf(screen.eraseBtn.getBackground()).getCreatedFromResId());
    }
}
