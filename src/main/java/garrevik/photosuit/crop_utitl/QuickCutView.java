/*
 * Freehand lasso cut shown on SomeView's screen. The constructor builds SomeView's content (a
 * black FrameLayout holding this view) and resets the static SomeView.points. onSizeChanged fits
 * the bitmap to the view through displayMatrix, touches add view-space points, and onDraw redraws
 * the bitmap with the open outline over it. On release, cut maps the outline back to bitmap pixels
 * through the inverse matrix, masks and trims the bitmap to it, and stores the result in
 * MainPage.image_foreground before SomeView finishes with RESULT_OK. The points, the canvas and
 * the down and up coordinates are static on SomeView, so every instance shares them.
 */
package garrevik.photosuit.crop_utitl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import garrevik.photosuit.activity.MainPage;

/**
 * The quick cut view. It puts itself on SomeView's screen and shows the bitmap fitted to the view;
 * a finger drag draws the outline into SomeView.points, and the release cuts the bitmap to it.
 */
public class QuickCutView extends View implements View.OnTouchListener {

    Bitmap bitmap;
    SomeView someView;
    /**
     * Maps the bitmap to the view: fitted, centred, aspect ratio kept
     */
    private Matrix displayMatrix = new Matrix();
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickCutView(Context context, Bitmap bitmap, String tag, SomeView someView) {
        super(context);
        this.bitmap = bitmap;
        this.someView = someView;
        setFocusable(true);
        setFocusableInTouchMode(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setColor(Color.WHITE);
        // A new list, so points left from an earlier screen never join this outline.
        SomeView.points = new ArrayList<Point>();
        setOnTouchListener(this);
        // The constructor sets the activity's content itself, so creating this view is enough to
        // show it.
        someView.frameLayout = new FrameLayout(context);
        someView.frameLayout.setBackgroundColor(Color.BLACK);
        someView.frameLayout.addView(this);
        someView.setContentView(someView.frameLayout);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 200x200 bitmap in a 480x800 view scales by min(480/200, 800/200) = 2.4 to
        // 480x480 and shifts down (800 - 480) / 2 = 160.
        displayMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, displayMatrix, null);
        canvas.drawPath(outline(), outlinePaint);
    }

    /**
     * The outline through SomeView.points, in view coordinates
     */
    private Path outline() {
        Path path = new Path();
        for (int i = 0; i < SomeView.points.size(); i++) {
            Point point = SomeView.points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Points stay in view coordinates and are converted only at cut time; the int cast drops
        // fractions of a pixel.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts a fresh outline and discards the earlier one.
                SomeView.points.clear();
                SomeView.downx = event.getX();
                SomeView.downy = event.getY();
                SomeView.points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                SomeView.points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                SomeView.upx = event.getX();
                SomeView.upy = event.getY();
                SomeView.points.add(point);
                // The cut runs on every release, so one continuous stroke is the whole outline.
                cut();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Closes the outline and cuts the bitmap to it at the bitmap's own resolution: transparent
     * outside, trimmed to the outline's bounds. A tap, or an outline off the image, cuts nothing.
     */
    private void cut() {
        Matrix toBitmap = new Matrix();
        // The inverse maps view points to bitmap pixels: with scale 2.4 and a 160 shift in y, view
        // point (240, 400) becomes pixel (100, 100).
        displayMatrix.invert(toBitmap);
        Path path = outline();
        path.close();
        path.transform(toBitmap);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Under three points no area is enclosed; intersect both checks overlap with the bitmap
        // and clips the bounds to it; and a width or height below 1 would round to a zero-sized
        // bitmap, which createBitmap rejects.
        if (SomeView.points.size() < 3 || !bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || bounds.width() < 1 || bounds.height() < 1) {
            SomeView.points.clear();
            Toast.makeText(getContext(), "Draw Crop!", Toast.LENGTH_LONG).show();
            return;
        }
        someView.cropBitmap = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
        SomeView.canvas = new Canvas(someView.cropBitmap);
        // Shifting by the bounds' top-left corner puts that corner at pixel (0, 0) of the trimmed
        // bitmap.
        SomeView.canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        SomeView.canvas.drawPath(path, paint);
        // The path was filled with the default style, and SRC_IN keeps the bitmap only where that
        // fill was drawn, so pixels outside the outline stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawn at (0, 0) under the same translation as the path, which is already in bitmap
        // coordinates, so pixels line up with the outline.
        SomeView.canvas.drawBitmap(bitmap, 0, 0, paint);
        MainPage.image_foreground = someView.cropBitmap;
        someView.setResult(Activity.RESULT_OK);
        someView.finish();
    }
}
