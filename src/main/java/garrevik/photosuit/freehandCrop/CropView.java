/*
 * Shows a photo fitted into a square area, lets the user trace a freehand cutting path over it,
 * then previews the cut and returns it. onSizeChanged lays out the image once a size is known and
 * builds paints and bitmaps through initPaints. onTouch either records path points (edit mode 0)
 * or pans and pinch-zooms (edit mode 1), and onDraw renders the image, the dashed path and, while
 * a finger traces, a magnifier circle. Points live in static lists shared with other classes and
 * are stored in view coordinates with pan and zoom removed; every pan or zoom updates
 * displayMatrix and displayInverse together, so the drawn path follows the image. When a stroke
 * ends near its start the path closes, and a dialog shows a MagnifyView preview whose Save button
 * hands the masked bitmap to MainPage and finishes the activity.
 */
package garrevik.photosuit.freehandCrop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import garrevik.photosuit.activity.MainPage;

import vivek_hirpara.policephotosuit.R;

/**
 * CropView manages all the editing and provide the user with an interface to crop the image
 */
public class CropView extends View implements View.OnTouchListener {

    /**
     * Traced path in the view's base coordinates, meaning screen positions with pan and zoom
     * undone by addPoint. The list is static, so getPathPositionInt and other classes read the
     * same list; initPaints replaces it with a new one.
     */
    public static List<FloatPoint> points;
    /**
     * Undo stack of path snapshots: onTouch pushes one on each ACTION_DOWN while drawing, and
     * closePath pushes one before closing; undo pops the newest.
     */
    public static List<List<FloatPoint>> pathHistory;
    /**
     * fitScale is the original-to-scaledBitmap factor from scaleBitmap. viewScale is the
     * scaledBitmap-to-view factor, and offsetX/offsetY are the centering gaps, both set in
     * onSizeChanged. previewScale is set in showFinalDialog as scaledBitmap size over
     * originalBitmap size.
     */
    public static float previewScale, fitScale, viewScale, offsetX, offsetY;
    /**
     * Width and height of the original bitmap
     */
    public static int bitmapWidth, bitmapHeight;
    /**
     * Stores various preferences
     */
    public SharedPreferences prefs;
    /**
     * Quality for the cropped image
     */
    public int imageQuality;
    /**
     * Used to check if glass cut preview is to be shown
     */
    private boolean showGlassCut;
    /**
     * Set when a two finger gesture switched the edit mode
     */
    private boolean twoFingerGesture;
    /**
     * Tiled background drawable
     */
    private BitmapDrawable tileDrawable;
    /**
     * Color of the dotted path
     */
    private int dotColor;
    /**
     * imageMatrix places scaledBitmap on screen and follows displayMatrix; shaderMatrix and
     * magnifierMatrix position the image shader and the path overlay shader inside the magnifier
     * circle.
     */
    private Matrix imageMatrix, shaderMatrix, magnifierMatrix;
    /**
     * Radius of the glass cut shader
     */
    private int magnifierRadius;
    /**
     * Center of the magnifier circle, chosen in onTouch on the side away from the finger and kept
     * until the next choice.
     */
    private float magnifierX, magnifierY;
    /**
     * Flag to decide whether to update the canvas of glass cut
     */
    public boolean bitmapDirty;
    /**
     * Size of the scaled bitmap
     */
    public int imageWidth, imageHeight;
    /**
     * Width of the black frame drawn around the image in the shader source, so CLAMP sampling past
     * the image edge shows black; the magnifier offset subtracts it.
     */
    private float borderWidth;
    /**
     * Size of the view
     */
    public int viewWidth, viewHeight;
    /**
     * Overlay holding the path in scaledBitmap pixel units, sized to the view divided by
     * viewScale. The path is drawn onto it on every glass-cut frame without clearing. undo,
     * clearCrop and bitmapDirty replace it, and showFinalDialog recycles it.
     */
    private Bitmap cropBitmap;
    private Canvas cropCanvas;
    /**
     * Mutable copy of the input, replaced in initPaints by its fitted version; while it is null,
     * onSizeChanged and onDraw do nothing.
     */
    public Bitmap scaledBitmap;
    private Paint cropPaint;
    /**
     * pathMatrix mirrors displayInverse and carries stored points to the current screen;
     * pathInverseMatrix divides by viewScale to bring that screen path into cropBitmap units.
     */
    private Matrix pathInverseMatrix, pathMatrix;
    private Paint dashPaint;
    /**
     * shaderPaint1 paints the image inside the magnifier; shaderPaint2 gets a fresh shader over
     * cropBitmap each frame and paints the path on top.
     */
    private Paint shaderPaint1, shaderPaint2;
    private BitmapShader bitmapShader;
    /**
     * Cached values of displayMatrix and displayInverse: indices 0 and 4 are the scales, 2 and 5
     * the translations. onTouch uses them for hit testing and addPoint for mapping; they are
     * refreshed in onSizeChanged and after each edit-mode-1 event.
     */
    private float[] inverseValues = new float[9], matrixValues = new float[9];
    /**
     * Most recent point added by addPoint, in base coordinates.
     */
    FloatPoint lastPoint;
    public boolean advanceEdit = false;
    /**
     * Raw screen position of the first point of the current path; isNearStart compares later
     * touches and the lift point against it to close the loop.
     */
    private FloatPoint anchorPoint = null;
    private boolean hasAnchor = false;
    /**
     * True while a finger is down inside the image in crop mode; onDraw shows the magnifier only
     * then.
     */
    private boolean touchDown = false;
    /**
     * Guards initPaints, so later size changes keep the fitted bitmap and the path lists.
     */
    private boolean bitmapInitialized = false;
    /**
     * Initial blur radius passed to MagnifyView and to the seek bar in the final dialog.
     */
    private int featherLevel = 10;
    public Uri imageUri;
    /**
     * Matrix to scale image to screen
     */
    private Matrix displayMatrix = new Matrix();
    /**
     * Saved display matrix, matrix applied to the path points and its saved copy
     */
    private Matrix savedMatrix = new Matrix(), displayInverse = new Matrix(), savedInverse = new Matrix();
    /**
     * Current touch mode: 0 none, 1 drag, 2 zoom
     */
    private int touchMode = 0;
    /**
     * Starting point of the drag or zoom touch
     */
    private PointF startPoint = new PointF();
    /**
     * Mid point of scaling
     */
    private PointF midPoint = new PointF();
    /**
     * Distance between the pointers
     */
    private float oldDist = 1.0f;
    /**
     * Angles for rotation
     */
    private float startAngle = 0.0f, lastAngle = 0.0f;
    /**
     * coordinates of the two fingers while doing multi-touch
     */
    private float[] pointerCoords = null;
    /**
     * Time of the last touch down, used for the two finger shortcut
     */
    private long lastDownTime = 0L;
    /**
     * Maximum delay for the two finger shortcut
     */
    private int doubleTapTimeout = 1000;
    /**
     * True while the path is open for tracing; closePath clears it, and undo and clearCrop set it
     * again.
     */
    public boolean drawing = true;
    /**
     * Last point of the path
     */
    FloatPoint endPoint1 = null;
    /**
     * Point where the user is currently dragging
     */
    FloatPoint touchPoint1 = null;
    public int editMode = 0; //0 for crop ; 1 for move and zoom
    /**
     * Hosting context
     */
    Context context;
    /**
     * Original bitmap
     */
    public Bitmap originalBitmap;

    /**
     * Needs an Activity as context, because the failure branch finishes it. If the mutable copy
     * throws OutOfMemoryError, a toast is shown, the activity finishes and scaledBitmap stays
     * null, so onSizeChanged and onDraw skip all work.
     */
    public CropView(Context context, Bitmap bmp, Uri imageUri) {
        super(context);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.imageUri = imageUri;
        try {
            scaledBitmap = bmp.copy(bmp.getConfig(), true);
            originalBitmap = bmp;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        }
        editMode = 0;
    }

    /**
     * Scales the image to fit the given bounds
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxHeight, int maxWidth) {
        // The source size goes into static fields before scaling, and fitScale keeps the factor
        // used.
        int width = bm.getWidth();
        int height = bm.getHeight();
        bitmapWidth = width;
        bitmapHeight = height;
        // The smaller ratio makes the whole image fit. Example: 2000x1000 into 1080 wide and 1920
        // high gives ratios 0.54 and 1.92, so fitScale is 0.54 and the result is 1080x540. The
        // arguments come height first, then width.
        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        if (scaleWidth < scaleHeight) {
            fitScale = scaleWidth;
        } else {
            fitScale = scaleHeight;
        }
        matrix.postScale(fitScale, fitScale);
        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Called to initialize various paints and bitmaps
     */
    private void initPaints(int w, int h) {
        // Runs once, from onSizeChanged, before viewWidth and viewHeight are assigned.
        // "image_quality" is stored as a string, so a non-numeric value makes parseInt throw.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        imageQuality = Integer.parseInt(prefs.getString("image_quality", "90"));
        showGlassCut = prefs.getBoolean("show_glass_cut", true);
        tileDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.diagmonds));
        // From here on, scaledBitmap is the fitted copy that every later size and matrix uses.
        scaledBitmap = scaleBitmap(scaledBitmap, h, w);
        bitmapInitialized = true;
        tileDrawable.setBounds(0, 0, viewWidth, viewHeight);
        tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        dotColor = prefs.getInt("color_cut_dot", Color.WHITE);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(8);
        dashPaint.setColor(dotColor);
        setOnTouchListener(this);
        // Fresh static lists, so any earlier path is discarded.
        points = new ArrayList<FloatPoint>();
        pathHistory = new ArrayList<List<FloatPoint>>();
        shaderMatrix = new Matrix();
        magnifierMatrix = new Matrix();
        borderWidth = 1;
        Bitmap source = null;
        try {
            // The shader source is the image plus borderWidth on every side, 2 pixels larger in
            // each direction, filled black, with the image drawn at (1,1).
            source = Bitmap.createBitmap(scaledBitmap.getWidth() + Math.round(borderWidth * 2), scaledBitmap.getHeight() + Math.round(borderWidth * 2), scaledBitmap.getConfig());
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).finish();
        }
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        Matrix translateMatrix = new Matrix();
        translateMatrix.postTranslate(borderWidth, borderWidth);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(scaledBitmap, translateMatrix, paint);
        // CLAMP repeats the edge pixels, which belong to the black frame, when the magnifier looks
        // past the image.
        bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Both paints start with this shader; onDraw later swaps shaderPaint2's shader for one
        // over cropBitmap.
        shaderPaint1 = new Paint();
        shaderPaint1.setShader(bitmapShader);
        shaderPaint2 = new Paint();
        shaderPaint2.setShader(bitmapShader);
        // Same dashed stroke as dashPaint, used on cropCanvas for the magnifier overlay.
        cropPaint = new Paint();
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        cropPaint.setStrokeJoin(Paint.Join.ROUND);
        cropPaint.setStrokeCap(Paint.Cap.ROUND);
        cropPaint.setAntiAlias(true);
        cropPaint.setStrokeWidth(8);
        cropPaint.setColor(dotColor);
        imageMatrix = new Matrix();
        pathInverseMatrix = new Matrix();
        pathMatrix = new Matrix();
        hasAnchor = false;
    }

    /**
     * Called when the size of the view is changed
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Does nothing when the constructor failed to copy the bitmap.
        if (scaledBitmap != null) {
            if (!bitmapInitialized)
                initPaints(w, h);
            imageWidth = scaledBitmap.getWidth();
            imageHeight = scaledBitmap.getHeight();
            viewWidth = w;
            // The layout area is a square the width of the view; the height h only limits
            // viewScale.
            viewHeight = viewWidth;
            // viewScale takes the smaller ratio. Example: a 1080x540 scaled bitmap in a 1080x1600
            // view gives ratios 1 and about 2.96, so viewScale is 1.
            float ratioX = viewWidth / (float) imageWidth;
            float ratioY = h / (float) imageHeight;
            if (ratioX < ratioY) {
                viewScale = ratioX;
            } else {
                viewScale = ratioY;
            }
            // Centers the image along its shorter side inside the square: for the 1080x540 case
            // offsetY is (1080 - 540) / 2 = 270 and offsetX is 0.
            if (imageWidth > imageHeight) {
                offsetX = 0;
                offsetY = (viewWidth - scaledBitmap.getHeight() * viewScale) / 2;
            } else {
                offsetX = (viewWidth - scaledBitmap.getWidth() * viewScale) / 2;
                offsetY = 0;
            }
            // Magnifier radius is a seventh of the longer side, with integer division: 1600 / 7
            // gives 228.
            if (w > h) {
                magnifierRadius = w / 7;
            } else {
                magnifierRadius = h / 7;
            }
            // cropBitmap covers the whole view in scaledBitmap pixels.
            cropBitmap = Bitmap.createBitmap(Math.round(viewWidth / viewScale), Math.round(h / viewScale), Bitmap.Config.ARGB_8888);
            cropCanvas = new Canvas(cropBitmap);
            // Initial display transform: scale first, then translate, so the offsets stay in
            // screen pixels.
            imageMatrix.reset();
            imageMatrix.postScale(viewScale, viewScale);
            imageMatrix.postTranslate(offsetX, offsetY);
            displayMatrix.set(imageMatrix);
            displayMatrix.getValues(matrixValues);
            // displayInverse is not reset here and keeps any pan and zoom it already holds; before
            // any, it is the identity, so stored points equal screen points.
            displayInverse.getValues(inverseValues);
        }
    }

    /**
     * Called on each update
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing until layout has built imageMatrix and the bitmap exists.
        if (scaledBitmap != null && imageMatrix != null) {
            canvas.drawBitmap(scaledBitmap, imageMatrix, null);
            Path unscaledPath = new Path();
            boolean firstPoint = true;
            // Walks even indices: index 0 starts the path, each later even index is a quad control
            // point ending at the following odd one, and a last unpaired point is joined with a
            // line and saved as endPoint1. Example: five points give moveTo p0, quadTo(p2, p3),
            // lineTo p4.
            for (int i = 0; i < points.size(); i += 2) {
                FloatPoint point = points.get(i);
                if (firstPoint) {
                    unscaledPath.moveTo(point.xCoord, point.yCoord);
                    firstPoint = false;
                } else if (i < points.size() - 1) {
                    FloatPoint next = points.get(i + 1);
                    unscaledPath.quadTo(point.xCoord, point.yCoord, next.xCoord, next.yCoord);
                } else {
                    endPoint1 = points.get(i);
                    unscaledPath.lineTo(point.xCoord, point.yCoord);
                }
            }
            // Stored base coordinates pass through pathMatrix, so the path follows pan and zoom;
            // transform edits this Path in place.
            unscaledPath.transform(pathMatrix);
            canvas.drawPath(unscaledPath, dashPaint);
            // The magnifier appears only while tracing in crop mode with the glass-cut preference
            // on.
            if (touchDown && editMode == 0) {
                if (showGlassCut && drawing) {
                    pathInverseMatrix.reset();
                    pathInverseMatrix.postScale(1 / viewScale, 1 / viewScale);
                    // The path, now in screen pixels, is divided by viewScale to match
                    // cropBitmap's units.
                    unscaledPath.transform(pathInverseMatrix);
                    // bitmapDirty replaces the overlay with one two border widths larger,
                    // discarding what was drawn on it; if allocation fails, the activity finishes.
                    if (bitmapDirty) {
                        if (!cropBitmap.isRecycled()) {
                            cropBitmap.recycle();
                        }
                        try {
                            cropBitmap = Bitmap.createBitmap(Math.round(viewWidth / viewScale) + Math.round(borderWidth * 2), Math.round(getHeight() / viewScale) + Math.round(borderWidth * 2), Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.error_while_drawing, Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        }
                        cropCanvas = new Canvas(cropBitmap);
                        bitmapDirty = false;
                    }
                    // cropCanvas is not cleared between frames, so the overlay accumulates the
                    // path as it grows.
                    cropCanvas.drawPath(unscaledPath, cropPaint);
                    // A new shader each frame, built over the current cropBitmap, which may have
                    // been replaced.
                    shaderPaint2.setShader(new BitmapShader(cropBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    shaderMatrix.reset();
                    shaderMatrix.set(displayMatrix);
                    // Maps the image as it is on screen, then shifts it so the screen point under
                    // the finger lands at the magnifier center. The border term removes the black
                    // frame's offset, scaled by inverseValues[0] and [4]. Example: a finger at
                    // (400, 600) and a magnifier at (250, 250) shift by (-150, -350) before the
                    // border term.
                    shaderMatrix.postTranslate(-touchPoint1.xCoord + magnifierX - borderWidth * inverseValues[0], -touchPoint1.yCoord + magnifierY - borderWidth * inverseValues[4]);
                    shaderPaint1.getShader().setLocalMatrix(shaderMatrix);
                    magnifierMatrix.reset();
                    magnifierMatrix.postScale(viewScale, viewScale);
                    // The overlay uses viewScale but no pan or zoom, because the path drawn into
                    // cropBitmap already had pathMatrix applied.
                    magnifierMatrix.postTranslate(-touchPoint1.xCoord + magnifierX, -touchPoint1.yCoord + magnifierY);
                    shaderPaint2.getShader().setLocalMatrix(magnifierMatrix);
                    // Draw order: image, path overlay, 8 px white ring, then a small center marker
                    // at the exact touch point.
                    canvas.drawCircle(magnifierX, magnifierY, magnifierRadius, shaderPaint1);
                    canvas.drawCircle(magnifierX, magnifierY, magnifierRadius, shaderPaint2);
                    Paint p = new Paint();
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(8);
                    p.setColor(Color.WHITE);
                    canvas.drawCircle(magnifierX, magnifierY, magnifierRadius, p);
                    Paint roundPaint = new Paint();
                    roundPaint.setStyle(Paint.Style.STROKE);
                    roundPaint.setColor(Color.WHITE);
                    roundPaint.setStrokeWidth(4);
                        Log.e("TAG", "onDraw: "+magnifierX+"  "+magnifierY);
                    canvas.drawCircle(magnifierX, magnifierY, 6, roundPaint);
                }
            }
        }
    }

    /**
     * Called when the view is touched
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are truncated to whole pixels before use.
        FloatPoint touchPoint = new FloatPoint();
        touchPoint.xCoord = (int) event.getX();
        touchPoint.yCoord = (int) event.getY();
        if (editMode == 0) {
            // Hit test against the displayed image rectangle from matrixValues (translation plus
            // size times scale, edges excluded); touches outside hide the magnifier and record
            // nothing.
            if (touchPoint.xCoord <= matrixValues[2]
                    || touchPoint.xCoord >= matrixValues[2] + imageWidth * matrixValues[0]
                    || touchPoint.yCoord <= matrixValues[5]
                    || touchPoint.yCoord >= matrixValues[5] + imageHeight * matrixValues[4]) {
                touchDown = false;
            } else {
                // move the magnifying glass away from the touched side
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // The left/right decision uses the display size from the metrics, not the
                        // view size.
                        int height = metrics.heightPixels;
                        int width = metrics.widthPixels;
                        // Finger on the right half: the magnifier goes to the top-left. Example:
                        // radius 228 gives center (250, 250), since 228 / 10 is 22 in integer
                        // math.
                        if(touchPoint.xCoord>(float)width/2){
                            magnifierX = magnifierRadius+(magnifierRadius/10);
                            magnifierY = (magnifierRadius) + magnifierRadius / 10;
                            Log.e("TAG", "onTouch: if"+magnifierX+"  "+magnifierY);
                        }else {
                            // Finger on the left half and in the image's upper half: the magnifier
                            // goes to the top-right, with x measured from viewHeight, which equals
                            // viewWidth (1080 - 228 - 22 = 830). In the lower-left quarter the
                            // last position is kept.
                            if (!(touchPoint.yCoord > offsetY + imageHeight * viewScale / 2)) {
                                magnifierY = (magnifierRadius) + magnifierRadius / 10;
                                magnifierX = viewHeight - (magnifierRadius) - magnifierRadius / 10;
                                Log.e("TAG", "onTouch: else"+magnifierX+"  "+magnifierY);
                            }
                        }
                        // Saved for the magnifier shift in onDraw.
                        this.touchPoint1 = touchPoint;

                if (drawing) {
                    // Each finger-down snapshots the path before the new stroke adds to it, so
                    // undo removes exactly that stroke; the time feeds the two-finger shortcut
                    // below.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        pathHistory.add(copyPath(points));
                        lastDownTime = SystemClock.uptimeMillis();
                    }
                    // Once an anchor exists, touches near it are dropped (isNearStart only counts
                    // them once at least ten points are stored), so the closing stroke does not
                    // pile points onto the start.
                    if (!hasAnchor) {
                        addPoint(points, touchPoint);
                    } else {
                        if (!isNearStart(anchorPoint, touchPoint)) {
                            addPoint(points, touchPoint);
                        }
                    }
                    // The first touch of a path becomes the anchor, kept in raw screen
                    // coordinates.
                    if (!hasAnchor) {
                        anchorPoint = touchPoint;
                        hasAnchor = true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    touchDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.endPoint1 = touchPoint;
                    if (drawing) {
                        // A lift closes the path only with more than 12 points and the lift point
                        // near the anchor; otherwise the path stays open for the next stroke.
                        if (points.size() > 12) {
                            if (isNearStart(anchorPoint, this.endPoint1)) {
                                closePath();
                            }
                        }
                    }
                    touchDown = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchDown = false;
                }
                // A second finger within doubleTapTimeout (1000 ms) of the last recorded
                // finger-down switches the host FreeCutActivity to mode 1 and, while drawing,
                // undoes the stroke the first finger just began. The context must be a
                // FreeCutActivity.
                if (event.getPointerCount() == 2) {
                    long currentDownTime = SystemClock.uptimeMillis();
                    if (currentDownTime - lastDownTime < doubleTapTimeout) {
                        ((FreeCutActivity) context).setMode(1);
                        if (drawing)
                            undo();
                        touchDown = false;
                        twoFingerGesture = true;
                    }
                }
            }
        }
        // Pan and zoom: each gesture starts from a saved copy of both matrices, so movement is
        // applied as a total offset from the start, not added up per event.
        if (editMode == 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(displayMatrix);
                    savedInverse.set(displayInverse);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // startPoint first takes the newest pointer. If the fingers are more than 10
                    // px apart, it is replaced by their midpoint and zoom mode starts; otherwise
                    // the prior mode remains.
                    startPoint.set(event.getX(event.getPointerCount() - 1), event.getY(event.getPointerCount() - 1));
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(displayMatrix);
                        savedInverse.set(displayInverse);
                        midPoint(midPoint, event);
                        startPoint.set(midPoint.x, midPoint.y);
                        touchMode = 2;
                    }
                    // pointerCoords and startAngle record the two fingers' start positions and
                    // angle.
                    pointerCoords = new float[4];
                    pointerCoords[0] = event.getX(0);
                    pointerCoords[1] = event.getX(1);
                    pointerCoords[2] = event.getY(0);
                    pointerCoords[3] = event.getY(1);
                    startAngle = angleOf(event);
                    break;
                // No break: a final lift clears twoFingerGesture, then falls through to the
                // ACTION_POINTER_UP handling.
                case MotionEvent.ACTION_UP:
                    if (twoFingerGesture && event.getPointerCount() == 1) {
                        twoFingerGesture = false;
                    }
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers continues as a drag with the other one (index 1
                    // if index 0 lifted, else 0). The matrices are saved again so the image does
                    // not jump; otherwise the gesture ends.
                    if (event.getPointerCount() == 2) {
                        savedMatrix.set(displayMatrix);
                        savedInverse.set(displayInverse);
                        startPoint.set(event.getX(event.getActionIndex() == 0 ? 1 : 0), event.getY(event.getActionIndex() == 0 ? 1 : 0));
                        touchMode = 1;
                        pointerCoords = null;
                    } else {
                        touchMode = 0;
                        pointerCoords = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        displayMatrix.set(savedMatrix);
                        displayInverse.set(savedInverse);
                        // Drag: the saved matrices plus the total movement since startPoint.
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        displayMatrix.postTranslate(dx, dy);
                        displayInverse.postTranslate(dx, dy);
                    } else if (touchMode == 2) {
                        // Zoom scales by the ratio of finger distances around the starting
                        // midpoint, then pans by how far the midpoint has moved. Distances of 10
                        // px or less are ignored, which avoids unstable ratios.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            displayMatrix.set(savedMatrix);
                            displayInverse.set(savedInverse);
                            float scale = newDist / oldDist;
                            displayMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            displayInverse.postScale(scale, scale, midPoint.x, midPoint.y);
                            midPoint(midPoint, event);
                            displayMatrix.postTranslate(midPoint.x - startPoint.x, midPoint.y - startPoint.y);
                            displayInverse.postTranslate(midPoint.x - startPoint.x, midPoint.y - startPoint.y);
                            displayMatrix.getValues(matrixValues);
                            displayInverse.getValues(inverseValues);
                            // Zoom is held between 0.5x and 25x of the initial layout, read from
                            // displayInverse's scale. Example: pinching to 0.4 scales
                            // displayInverse by 0.5 / 0.4 = 1.25 back to 0.5, and displayMatrix by
                            // (viewScale*0.5) / (viewScale*0.4), the same 1.25.
                            if (inverseValues[Matrix.MSCALE_X] <= 0.5f) {
                                displayMatrix.postScale((viewScale * 0.5f) / matrixValues[Matrix.MSCALE_X], (viewScale * 0.5f) / matrixValues[Matrix.MSCALE_Y], midPoint.x, midPoint.y);
                                displayInverse.postScale((0.5f) / inverseValues[Matrix.MSCALE_X], (0.5f) / inverseValues[Matrix.MSCALE_Y], midPoint.x, midPoint.y);
                            } else if (inverseValues[Matrix.MSCALE_X] >= 25f) {
                                displayMatrix.postScale((viewScale * 25f) / matrixValues[Matrix.MSCALE_X], (viewScale * 25f) / matrixValues[Matrix.MSCALE_Y], midPoint.x, midPoint.y);
                                displayInverse.postScale((25f) / inverseValues[Matrix.MSCALE_X], (25f) / inverseValues[Matrix.MSCALE_Y], midPoint.x, midPoint.y);
                            }
                        }
                        if (pointerCoords != null) {
                            event.getPointerCount();
                        }
                    }
                    break;
            }
            // Both drawing matrices and the cached arrays take the new transform, so onDraw, the
            // hit test and addPoint stay in step.
            pathMatrix.set(displayInverse);
            imageMatrix.set(displayMatrix);
            displayMatrix.getValues(matrixValues);
            displayInverse.getValues(inverseValues);
        }
        // Every event is consumed and redraws the view.
        invalidate();
        return true;
    }

    /**
     * @param src Path that has to be copied
     * @return A new path having same coordinates as src
     */
    private List<FloatPoint> copyPath(List<FloatPoint> src) {
        // Shallow copy: a new list holding the same FloatPoint objects, so later adds or clears on
        // points leave the snapshot's contents unchanged.
        List<FloatPoint> points = new ArrayList<FloatPoint>(src.size());
        for (FloatPoint point : src) {
            points.add(point);
        }
        return points;
    }

    /**
     * Adds a new point to the unscaledPath considering the view to image scaling
     */
    private void addPoint(List<FloatPoint> points, FloatPoint touchPoint) {
        // Undoes the pan and zoom in displayInverse using only its scale and translation: stored =
        // (touch - translate) / scale. Example: scale 2 and x translation -100 turn touch x 300
        // into 200. With a zero scale the point is skipped, avoiding division by zero.
        displayInverse.getValues(inverseValues);
        if (inverseValues[0] != 0 && inverseValues[4] != 0) {
            lastPoint = new FloatPoint();
            lastPoint.xCoord = (touchPoint.xCoord - inverseValues[2]) / inverseValues[0];
            lastPoint.yCoord = (touchPoint.yCoord - inverseValues[5]) / inverseValues[4];
            points.add(lastPoint);
        }
    }

    /**
     * Closes the drawn path and shows the final cut dialog
     */
    public void closePath() {
        // With no points the path stays open, and a toast asks the user to draw.
        if (points.size() > 0) {
            drawing = false;
            // History gets the open path first, so undo reopens it without the closing point.
            pathHistory.add(copyPath(points));
            // Appending the first point makes onDraw join the outline back to its start.
            points.add(points.get(0));
            invalidate();
            onPathClosed();
        } else {
            Toast.makeText(context, "Draw Crop!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks if the anchor point lies within 15 px of the test point and enough points are drawn
     */
    private boolean isNearStart(FloatPoint anchorPoint, FloatPoint testPoint) {
        // The anchor must lie strictly inside a 30x30 box centered on the test point. Example:
        // test (100, 100) spans 85 to 115 exclusive, so an anchor at (114, 90) passes and one at
        // (115, 90) fails. At least ten stored points are also required, so the first touches of a
        // stroke never close it.
        int left = 15;
        int y1 = (int) (testPoint.yCoord - 15);
        int right = 15;
        int y2 = (int) (testPoint.yCoord + 15);
        int x1 = (int) (testPoint.xCoord - left);
        int x2 = (int) (testPoint.xCoord + right);
        if (x1 < anchorPoint.xCoord && anchorPoint.xCoord < x2 && y1 < anchorPoint.yCoord && anchorPoint.yCoord < y2 && points.size() >= 10) {
            return true;
        }
        return false;
    }

    public void clearCrop() {
        // Returns path, anchor, overlay and history to a fresh start: a new blank cropBitmap, a
        // new empty history list, and tracing reopened.
        points.clear();
        dashPaint.setColor(dotColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        cropBitmap = Bitmap.createBitmap(Math.round(viewWidth / viewScale), Math.round(getHeight() / viewScale), Bitmap.Config.ARGB_8888);
        cropCanvas = new Canvas(cropBitmap);
        anchorPoint = null;
        hasAnchor = false;
        endPoint1 = null;
        touchPoint1 = null;
        drawing = true;
        pathHistory = new ArrayList<List<FloatPoint>>();
        invalidate();
    }

    /**
     * Restores the previous path from the history
     */
    public void undo() {
        // Does nothing when history is null or empty.
        if (pathHistory != null && pathHistory.size() > 0) {
            drawing = true;
            // The newest snapshot becomes the live path as a separate copy and is removed from
            // history; drawing reopens even if the path had been closed.
            points = copyPath(pathHistory.get(pathHistory.size() - 1));
            pathHistory.remove(pathHistory.size() - 1);
            // An emptied path drops its anchor, so the next stroke anchors at its own start.
            if (points.isEmpty()) {
                anchorPoint = null;
                hasAnchor = false;
            }
            // A blank overlay replaces the old one, so the magnifier no longer shows the undone
            // points.
            cropBitmap = Bitmap.createBitmap(Math.round(viewWidth / viewScale), Math.round(getHeight() / viewScale), Bitmap.Config.ARGB_8888);
            cropCanvas = new Canvas(cropBitmap);
            invalidate();
        }
    }

    /**
     * Called by closePath once the outline is closed.
     */
    private void onPathClosed() {
        showFinalDialog();
    }

    /**
     * Shows the dialog with the preview of the final cut
     */
    public void showFinalDialog() {
        // The overlay is freed here. drawing is false afterwards, so onDraw does not touch it
        // until undo or clearCrop creates a new one.
        cropBitmap.recycle();
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.requestWindowFeature(Window.FEATURE_PROGRESS);
        d.setContentView(R.layout.dialog_final_cut);
        d.setCancelable(true);
        // Ratio of the fitted image to the original, using the smaller axis. Example: 1080x540
        // from 2000x1000 gives 0.54.
        previewScale = Math.min((float) scaledBitmap.getWidth() / (float) originalBitmap.getWidth(), (float) scaledBitmap.getHeight() / (float) originalBitmap.getHeight());
        LinearLayout containerFacePreview = (LinearLayout) d.findViewById(R.id.containerFacePreview);
        // The preview works on the full-size original, starting from the current feather level.
        magnifyView =new MagnifyView(context,originalBitmap,featherLevel);
        containerFacePreview.addView(magnifyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        final SeekBar featherLevel = (SeekBar) d.findViewById(R.id.sbFeatherLevel);
        featherLevel.setProgress(this.featherLevel);
        // The blur is applied only when a drag ends with a changed value, not on every progress
        // step.
        featherLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int start;

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() != start) {
                    magnifyView.setBlurRadius(seekBar.getProgress());
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                start = seekBar.getProgress();
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Cancel closes the dialog but leaves the path closed and drawing off; undo or clearCrop
        // reopens editing.
        Button cancel = (Button) d.findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        // Save publishes the preview's masked bitmap through MainPage's static field, reports
        // RESULT_OK and finishes the host activity.
        Button save = (Button) d.findViewById(R.id.buttonSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
               MainPage.image_foreground = magnifyView.maskedBitmap;
                ((FreeCutActivity) context).setResult(Activity.RESULT_OK);
                ((FreeCutActivity) context).finish();
            }
        });
        // The button is hidden; its listener only sets the advanceEdit flag.
        Button advanceEdit = (Button) d.findViewById(R.id.buttonAdvanceEdit);
        advanceEdit.setVisibility(View.GONE);
        advanceEdit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
                CropView.this.advanceEdit = true;
            }
        });
        d.show();
        // The window is sized after show(), to the square layout area.
        Window window = d.getWindow();
        window.setLayout(viewWidth, viewHeight);
    }

    public MagnifyView magnifyView;
    /**
     * @return an array having the {x1,y1,x2,y2,croppedWidth,croppedHeight} of the selected path
     */
    public static int[] getPathPositionInt() {
        // Bounding box of the static points in base coordinates, rounded. Example: (10,20), (50,5)
        // and (30,40) give {10, 5, 50, 40, 40, 35}. With no points the starting values remain, so
        // x1 and y1 round to Integer.MAX_VALUE and x2 and y2 to 0.
        FloatPoint point;
        float maxx = Float.MIN_VALUE;
        float minx = Float.MAX_VALUE;
        float maxy = Float.MIN_VALUE;
        float miny = Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            if (point.xCoord > maxx) {
                maxx = point.xCoord;
            }
            if (point.xCoord < minx) {
                minx = point.xCoord;
            }
            if (point.yCoord > maxy) {
                maxy = point.yCoord;
            }
            if (point.yCoord < miny) {
                miny = point.yCoord;
            }
        }
        return new int[]{Math.round(minx), Math.round(miny), Math.round(maxx), Math.round(maxy), Math.round(maxx - minx), Math.round(maxy - miny)};
    }

    // Determine the space between the first two fingers for scaling
    private float spacing(MotionEvent event) {
        // Distance between pointers 0 and 1; the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers for scaling
    private void midPoint(PointF point, MotionEvent event) {
        // Averages pointers 0 and 1 and writes into the given PointF instead of returning a new
        // one.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float angleOf(MotionEvent event) {
        // Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    public void doNothing() {
    }
}
