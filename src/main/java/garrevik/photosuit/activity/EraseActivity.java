/*
 * Lets the user cut a subject out of a photo by erasing, restoring, lasso-cropping or clearing
 * colour regions on a screen-sized working copy, then builds a full-resolution cut-out and hands
 * it on. One touch listener turns finger positions into bitmap coordinates and, depending on
 * DRAWING_MODE, strokes paths onto bitmapMaster, clips it to a lasso outline, or flood-fills and
 * colour-clears pixels, while a magnifier overlay shows the area under the offset brush. Each
 * finished step is appended to four parallel history lists, and UpdateCanvas rebuilds bitmapMaster
 * from lastEiditedBitmap by replaying them; undo, redo, mode switches and cancelled strokes all
 * redraw this way. When the history passes UNDO_LIMIT the oldest step is baked into
 * lastEiditedBitmap before it is dropped. Share scales the edits back onto originalBitmap, passes
 * the result to a static listener and then opens the background screen.
 */
package garrevik.photosuit.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import garrevik.photosuit.erase.BrushView;
import garrevik.photosuit.erase.ShaderView;
import garrevik.photosuit.erase.TouchImageView;
import garrevik.photosuit.utilss.ImageUtils;
import garrevik.photosuit.view.Glob;

import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.i.InterstialListner;

import vivek_hirpara.policephotosuit.R;

public class EraseActivity extends AppCompatActivity {
    /**
     * Three groups of ids share this block: tool ids (ERASE, REDRAW, TARGET_AREA, TARGET_COLOR,
     * ZOOM, LASSO) for DRAWING_MODE and the step tags stored in erasing, NONE and ZOOM for MODE,
     * and the *_BRUSH values passed to BrushView.setMode. Values repeat across groups (ERASE,
     * ERASE_BRUSH and RED are all 1), so a constant only has meaning next to the field it is
     * compared with.
     */
    static final int AUTO_BRUSH = 2;
    static final int ERASE = 1;
    static final int ERASE_BRUSH = 1;
    static final int GREEN = 2;
    static final int LASSO = 7;
    static final int LASSO_BRUSH = 3;
    static final int NONE = 0;
    static final int NO_BRUSH = 0;
    static final int RED = 1;
    static final int REDRAW = 2;
    static final int TARGET = 6;
    static final int TARGET_AREA = 4;
    static final int TARGET_COLOR = 3;
    static final int ZOOM = 5;
    public static Bitmap exportedBitmap;
    /**
     * Static, so one listener is shared by every instance of this screen; it is set through
     * setfreeListner and receives saveBitmap on share and receivedBitmap on back.
     */
    static FreehandListener freehandListener;
    /**
     * Written by makeHighResolutionOutput and read by share and by imageSaveByAsync; being static,
     * the reference outlives this activity until it is replaced.
     */
    public static Bitmap highResolutionOutput;
    public static Bitmap saveBitmap;
    /**
     * Counts move events of the current gesture up to INITIAL_DRAWING_COUNT_LIMIT. Reaching the
     * limit sets IS_MULTIPLE_TOUCH_ERASING, after which a second finger no longer cancels the
     * stroke. Both are reset on every down and up.
     */
    int INITIAL_DRAWING_COUNT;
    boolean IS_MULTIPLE_TOUCH_ERASING;
    /**
     * Brush diameter in bitmap pixels: BRUSH_SIZE divided by the zoom at stroke start, so a 70 px
     * screen brush at zoom 2 becomes 35. Stored per step in brushSizes.
     */
    int UPDATED_BRUSH_SIZE;
    private Base_am_interstial_new base_am_interstial_new;
    ImageButton bg_button;
    LinearLayout bg_buttons_container;
    /**
     * Bitmap shown in drawingImageView and edited in place through canvasMaster. It has the same
     * size as resizedBitmap and lastEiditedBitmap, so all three share one coordinate system and
     * pixel lists apply to each.
     */
    Bitmap bitmapMaster;
    ImageButton black_button;
    LinearLayout bottomBar;
    LinearLayout bottomBar1;
    BrushView brush;
    Canvas canvasMaster;
    int density;
    TouchImageView drawingImageView;
    private Path drawingPath;
    Button eraseBtn;
    ImageButton fitBtn;
    String imagePath;
    RelativeLayout imageViewContainer;
    int imageViewHeight;
    int imageViewWidth;
    boolean isAsyncExecuteForThresholdChange;
    boolean isBitmapUpdated;
    boolean isCheckBackGroundSet;
    boolean isImageResized;
    boolean isSetBitmapAfterImageImport;
    boolean isTouchOnBitmap;
    Button lassoBtn;
    int lassoStartX;
    int lassoStartY;
    /**
     * Base image for replay: UpdateCanvas starts from it, and steps pushed out by the undo limit
     * are baked into it.
     */
    Bitmap lastEiditedBitmap;
    LinearLayout mainLayout;
    Point mainViewSize;
    MediaScannerConnection msConn;
    /**
     * Full-size source image, read when building resizedBitmap and when producing the
     * high-resolution output on share.
     */
    Bitmap originalBitmap;
    /**
     * Kept as it arrived so back can return the unedited image.
     */
    Bitmap receivedBitmap;
    String orignal;
    ProgressDialog progressDialog;
    Button reDrawBtn;
    ImageButton redoBtn;
    ImageButton resetBtn;
    /**
     * Screen-sized, unedited copy of the image. Restore strokes paint from it, threshold reruns
     * restore pixels from it and reset copies it back. It is originalBitmap itself when no
     * downscale was needed.
     */
    Bitmap resizedBitmap;
    private ShaderView shaderView;
    ImageButton shareBtn;
    Button softedgeButton;
    Uri source;
    private ProgressBar spinner;
    Button targetAreaBtn;
    Button targetColorBtn;
    /**
     * Pixels cleared by the target operation in progress; handed to targetPointsArray when the
     * step is committed and replaced by a new vector.
     */
    Vector<Point> targetPoints;
    int targetValueX;
    int targetValueY;
    LinearLayout thresholdContainer;
    LinearLayout topBar;
    ImageButton trans_button;
    ImageButton undoBtn;
    boolean wasImageSaved;
    ImageButton whitebutton;
    LinearLayout widthContainer;
    Button zoomAndPanBtn;
    final int BRUSH_OFFSET_RANGE = 350;
    /**
     * On-screen brush diameter in pixels. The width bar sets it to progress plus MIN_BRUSH_SIZE,
     * giving 20 to 170.
     */
    float BRUSH_SIZE = 70.0f;
    final int BRUSH_WIDTH_RANGE = 150;
    final int CAMERA_REQUEST = 2;
    /**
     * Active tool. It is changed by the *BtnClicked methods, and the touch listener and
     * addDrawingPathToArrayList branch on it.
     */
    int DRAWING_MODE = ERASE;
    int INITIAL_DRAWING_COUNT_LIMIT = 20;
    final int JPEG = 2;
    final int LIBRARY_REQUEST = 1;
    final int MAX_THRESHOLD = 50;
    final float MIN_BRUSH_SIZE = 20.0f;
    final int MIN_OFFSET_SIZE = 270;
    /**
     * Gesture state: NONE between gestures, 1 while a drawing gesture runs, ZOOM while the image
     * view handles pan or pinch. Undo, redo, fit and share do nothing unless it is NONE.
     */
    int MODE = NONE;
    /**
     * Vertical gap in screen pixels between finger and brush. Touch y is reduced by it before
     * conversion, so strokes land where the brush is drawn above the finger.
     */
    int OFFSET = 200;
    final int PNG = 1;
    int SAVE_COUNT = 0;
    /**
     * Offset used by target taps: applyFloodFil and applyRePlaceColor subtract this instead of
     * OFFSET.
     */
    public float TARGET_OFFSET = 100.0f;
    /**
     * Per-channel colour distance that compareColor accepts. The threshold bar sets it within
     * 0..MAX_THRESHOLD, and each target-area tap resets it to 25.
     */
    int TOLERANCE = 50;
    int TopBarButtonGap = 0;
    /**
     * Maximum number of steps kept for undo. Beyond it, the oldest step is merged into
     * lastEiditedBitmap.
     */
    int UNDO_LIMIT = 10;
    Vector<Integer> brushSizes = new Vector<>();
    float currentx = 0.0f;
    float currenty = 0.0f;
    Vector<Integer> erasing = new Vector<>();
    public boolean isPanning = false;
    boolean isWhiteCheckBackground = false;
    float lastx = 0.0f;
    float lasty = 0.0f;
    SeekBar offsetSeekBar = null;
    SeekBar offsetSeekBarth = null;
    /**
     * paths, erasing, brushSizes and targetPointsArray are parallel: index i of each describes one
     * step, so every add and remove must touch all four at the same index or replay reads
     * mismatched data.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    Vector<Integer> redoBrushSizes = new Vector<>();
    Vector<Integer> redoErasing = new Vector<>();
    /**
     * Redo counterparts of the history lists, used as stacks: the step undone last sits at the end
     * and is restored first.
     */
    private ArrayList<Path> redoPaths = new ArrayList<>();
    private ArrayList<Vector<Point>> redoTargetPointsArray = new ArrayList<>();
    public boolean softEdge = false;
    private ArrayList<Vector<Point>> targetPointsArray = new ArrayList<>();
    SeekBar thresholdSeekBar = null;
    SeekBar widthSeekBar = null;
    /**
     * Rectangle one pixel inside the bitmap edge. It is cleared in each magnifier copy so CLAMP
     * tiling repeats transparent pixels, not stretched edge pixels, beyond the image.
     */
    Path onePxPath = new Path();
    Paint onePxPaint = new Paint();
    /**
     * Zoom captured at stroke start; the magnifier multiplies it by 1.5.
     */
    float scale = 1.0f;
    /**
     * Which side of the screen the magnifier sits on; flipped when the finger comes near it.
     */
    private boolean onLeft = true;
    /**
     * Lasso outline in bitmap coordinates, drawn into the magnifier copy. The brush view keeps its
     * own screen-space outline.
     */
    public Path lessoLineDrawingPath = new Path();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 123 is the background screen opened from share; a result code of 1 from it is
        // passed on, and this screen closes as well.
        if (requestCode == 123) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbarcolor));
        }
        base_am_interstial_new = new Base_am_interstial_new(this);
        this.spinner = findViewById(com.facebook.ads.R.id.progressBar);
        this.spinner.setVisibility(View.INVISIBLE);
        // The stroke path and target vector must exist before the first touch reaches moveTopoint
        // or a fill.
        AllocatrVariable();
        this.mainLayout = findViewById(R.id.mainLayOut);
        this.widthContainer = findViewById(R.id.widthcontainer);
        this.thresholdContainer = findViewById(R.id.thresholdcontainer);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.bg_buttons_container = findViewById(R.id.bg_buttons);
        this.drawingImageView = findViewById(R.id.drawingImageView);
        this.brush = findViewById(R.id.brushContainingView);
        this.topBar = findViewById(R.id.topBar);
        this.bottomBar = findViewById(R.id.bottomBar);
        this.bottomBar1 = findViewById(R.id.bottomBar1);
        this.imageViewContainer = findViewById(R.id.imageViewContainer);
        this.fitBtn = findViewById(R.id.fitBtn);
        this.resetBtn = findViewById(R.id.resetBtn);
        this.shareBtn = findViewById(R.id.shareBtn);
        this.undoBtn = findViewById(R.id.undoBtn);
        this.redoBtn = findViewById(R.id.redoBtn);
        this.lassoBtn = findViewById(R.id.lassoBtn);
        this.eraseBtn = findViewById(R.id.eraseBtn);
        this.reDrawBtn = findViewById(R.id.restoreBtn);
        this.targetAreaBtn = findViewById(R.id.targetAreaBtn);
        this.targetColorBtn = findViewById(R.id.targetColorBtn);
        this.softedgeButton = findViewById(R.id.softEdge);
        this.zoomAndPanBtn = findViewById(R.id.zoomBtn);
        this.trans_button = findViewById(R.id.trans_button);
        this.whitebutton = findViewById(R.id.white_button);
        this.black_button = findViewById(R.id.black_button);
        this.offsetSeekBar = findViewById(R.id.offsetSeekBar);
        this.offsetSeekBarth = findViewById(R.id.offsetSeekBarth);
        this.widthSeekBar = findViewById(R.id.widthSeekBar);
        this.thresholdSeekBar = findViewById(R.id.thresholdSeekBar);
        this.bg_button = findViewById(R.id.bg_button);
        this.bg_button.setOnClickListener(new ShowBackgroundButtonsListener());
        this.trans_button.setOnClickListener(new TransparentButtonListener());
        this.black_button.setOnClickListener(new BlackButtonListener());
        this.whitebutton.setOnClickListener(new WhiteButtonListener());
        RelativeLayout relativeLayout = findViewById(R.id.relativemain);
        // Magnifier overlay added on top of the layout; updateShader and updateLassoShader feed it
        // paints.
        this.shaderView = new ShaderView(this);
        this.shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(this.shaderView);
        relativeLayout.bringToFront();
        // Screen size must be known before setBitMap, which sizes the working bitmap from it, and
        // before updateBrush centres the brush.
        setUiSize();
        setOnClickActionsMethods();
        getIntent().getExtras();
        this.orignal = "  ";
        // The source image is read from the static Glob.selected_image, which must be set before
        // this screen starts.
        this.originalBitmap = Glob.selected_image;
        this.receivedBitmap = this.originalBitmap;
        Log.e("original", this.orignal + "  :: " + this.receivedBitmap);
        // Makes setBitMap try the edited bitmap kept in internal storage before falling back to
        // the unedited image.
        this.wasImageSaved = true;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Loading..");
        this.progressDialog.show();
        // The dialog is dismissed by a posted runnable after 1000 ms, independent of how long
        // setBitMap takes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EraseActivity.this.progressDialog.dismiss();
            }
        }, 1000);
        setBitMap();
        // Centre the brush on screen before the first touch.
        updateBrush(this.mainViewSize.x / 2, this.mainViewSize.y / 2);
        this.drawingImageView.setOnTouchListener(new mainTouchListner());
        this.widthSeekBar.setMax(BRUSH_WIDTH_RANGE);
        // Progress is BRUSH_SIZE minus MIN_BRUSH_SIZE: the default 70 starts the bar at 50 of 150.
        this.widthSeekBar.setProgress((int) (this.BRUSH_SIZE - MIN_BRUSH_SIZE));
        this.widthSeekBar.setOnSeekBarChangeListener(new brushSizeChangeListner());
        this.offsetSeekBar.setMax(BRUSH_OFFSET_RANGE);
        this.offsetSeekBar.setProgress(this.OFFSET);
        this.offsetSeekBarth.setMax(BRUSH_OFFSET_RANGE);
        // Both offset bars span 0..350; they start at OFFSET 200 and TARGET_OFFSET 100.
        this.offsetSeekBarth.setProgress((int) this.TARGET_OFFSET);
        this.offsetSeekBar.setOnSeekBarChangeListener(new offsetChangeListner());
        this.offsetSeekBarth.setOnSeekBarChangeListener(new offsettargetChangeListner());
        this.thresholdSeekBar.setMax(MAX_THRESHOLD);
        this.thresholdSeekBar.setOnSeekBarChangeListener(new tolerenceSeekbarListner());
    }

    private void AllocatrVariable() {
        this.drawingPath = new Path();
        this.targetPoints = new Vector<>();
    }

    /**
     * Uses the full display size as the image area. Density is truncated to an int, so 2.75
     * becomes 2.
     */
    public void setUiSize() {
        Display d = getWindowManager().getDefaultDisplay();
        this.mainViewSize = new Point();
        d.getSize(this.mainViewSize);
        this.density = (int) getResources().getDisplayMetrics().density;
        getWindow().getDecorView().getWindowVisibleDisplayFrame(new Rect());
        this.imageViewWidth = this.mainViewSize.x;
        this.imageViewHeight = this.mainViewSize.y;
    }

    public void setOnClickActionsMethods() {
        this.fitBtn.setOnClickListener(new FitButtonListener());
        this.resetBtn.setOnClickListener(new ResetButtonListener());
        this.undoBtn.setOnClickListener(new UndoButtonListener());
        this.redoBtn.setOnClickListener(new RedoButtonListener());
        this.shareBtn.setOnClickListener(new ShareButtonListener());
        this.lassoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseActivity.this.lassoBtnClicked();
            }
        });
        this.eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseActivity.this.eraseBtnClicked();
            }
        });
        this.reDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseActivity.this.reDrawBtnClicked();
            }
        });
        this.targetAreaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseActivity.this.targetAreaBtnClicked();
            }
        });
        this.targetColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseActivity.this.targetColorBtnClicked();
            }
        });
        this.softedgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // softEdge is read whenever a paint is built, so toggling it affects future
                // strokes and also how UpdateCanvas redraws every step already in history.
                if (EraseActivity.this.softEdge) {
                    EraseActivity.this.softEdge = false;
                } else {
                    EraseActivity.this.softEdge = true;
                }
            }
        });
        this.zoomAndPanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraseActivity.this.zoomAndPanBtnClicked();
            }
        });
    }

    /**
     * Reads the _data column of the first row. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column; the cursor is closed either
     * way.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the orientation column of the first row, or -1 when the query yields no rows.
     */
    public static int getOrientation(Context context, Uri selectedImage) {
        Cursor cursor = context.getContentResolver().query(selectedImage, new String[]{"orientation"}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return -1;
    }

    public void fitBtnClicked() {
        // Resetting zoom mid-gesture would break the coordinate mapping of the stroke in progress,
        // so it waits for MODE NONE.
        if (this.MODE == NONE) {
            this.drawingImageView.resetZoom();
        }
    }

    public void resetBtnClicked() {
        Log.e("TAG", "onClick: " + this.paths.size());
        // With an empty history there is nothing to reset, and a toast is shown instead of the
        // dialog.
        if (this.paths.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning!");
            builder.setMessage("Progress will be lost. Are you sure reset?");
            builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    EraseActivity.this.resetPathArrays();
                    // resizedBitmap is drawn over the current canvas. The replay base then becomes
                    // a fresh copy of it, so a later UpdateCanvas also starts from the unedited
                    // image.
                    EraseActivity.this.canvasMaster.drawBitmap(EraseActivity.this.resizedBitmap, 0.0f, 0.0f, null);
                    if (EraseActivity.this.lastEiditedBitmap != null) {
                        EraseActivity.this.lastEiditedBitmap.recycle();
                        EraseActivity.this.lastEiditedBitmap = null;
                    }
                    EraseActivity.this.lastEiditedBitmap = EraseActivity.this.resizedBitmap.copy(EraseActivity.this.resizedBitmap.getConfig(), true);
                    EraseActivity.this.drawingImageView.invalidate();
                    EraseActivity.this.undoBtn.setEnabled(false);
                    EraseActivity.this.redoBtn.setEnabled(false);
                    // Clears the flag so a threshold change after reset does not rerun a fill that
                    // no longer exists.
                    EraseActivity.this.isBitmapUpdated = false;
                }
            });
            builder.show();
            return;
        }
        Toast.makeText(this, "Draw Erase!", Toast.LENGTH_LONG).show();
    }

    public void resetPathArrays() {
        this.undoBtn.setEnabled(false);
        this.redoBtn.setEnabled(false);
        this.targetPointsArray.clear();
        this.redoTargetPointsArray.clear();
        this.paths.clear();
        this.brushSizes.clear();
        this.erasing.clear();
        this.redoPaths.clear();
        this.redoBrushSizes.clear();
        this.redoErasing.clear();
    }

    public void resetRedoPathArrays() {
        this.redoBtn.setEnabled(false);
        this.redoTargetPointsArray.clear();
        this.redoPaths.clear();
        this.redoBrushSizes.clear();
        this.redoErasing.clear();
    }

    public void shareBtnClicked() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
        if (this.MODE == NONE) {
            // In redraw mode the canvas is first rebuilt with shareFlag true, which skips the tint
            // and the invalidate, so the output has no tint. The tint is then laid back on for
            // display.
            if (this.DRAWING_MODE == REDRAW) {
                UpdateCanvas(true);
                makeHighResolutionOutput();
                Bitmap bmRedrawEdited = this.bitmapMaster.copy(this.bitmapMaster.getConfig(), false);
                this.canvasMaster.drawBitmap(this.resizedBitmap, 0.0f, 0.0f, null);
                this.canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                this.canvasMaster.drawBitmap(bmRedrawEdited, 0.0f, 0.0f, null);
            } else {
                makeHighResolutionOutput();
            }
            Log.e("intex", "intent" + this.paths.size());
            // saveBitmap is a scaled bitmap of the same size as the output; it is what the
            // listener receives.
            saveBitmap = Bitmap.createScaledBitmap(highResolutionOutput, highResolutionOutput.getWidth(), highResolutionOutput.getHeight(), false);
            if (freehandListener != null) {
                freehandListener.freecallback(saveBitmap);
            }
            // Both the close and failure callbacks open AddBackgroundActivity with request 123,
            // which onActivityResult watches.
            this.base_am_interstial_new.ShowInterstial(new InterstialListner() {
                @Override
                public void onAdFailedClick() {
                    EraseActivity.this.startActivityForResult(new Intent(EraseActivity.this, AddBackgroundActivity.class), 123);
                    EraseActivity.this.setResult(RESULT_OK);
                }

                @Override
                public void onAdCloseClick() {
                    EraseActivity.this.startActivityForResult(new Intent(EraseActivity.this, AddBackgroundActivity.class), 123);
                    EraseActivity.this.setResult(RESULT_OK);
                }

                @Override
                public void onAdInstallClick() {
                }
            });
        }
    }

    /**
     * Undo moves the newest entry from all four parallel lists to the redo lists and replays the
     * canvas. Only allowed between gestures (MODE NONE).
     */
    public void undoBtnClicked() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restores the button icon 200 ms after the tap.
                EraseActivity.this.undoBtn.setImageResource(R.drawable.ic_undo);
            }
        }, 200);
        if (this.MODE == NONE) {
            this.isBitmapUpdated = false;
            // With three steps, index 2 moves to the end of each redo list. At one step the button
            // is disabled first, since none will remain.
            int actionCount = this.paths.size();
            if (actionCount != 0) {
                if (actionCount == 1) {
                    this.undoBtn.setEnabled(false);
                }
                this.redoTargetPointsArray.add(this.targetPointsArray.remove(actionCount - 1));
                this.redoPaths.add(this.paths.remove(actionCount - 1));
                this.redoErasing.add(this.erasing.remove(actionCount - 1));
                this.redoBrushSizes.add(this.brushSizes.remove(actionCount - 1));
                if (!this.redoBtn.isEnabled()) {
                    this.redoBtn.setEnabled(true);
                }
                // false: replays with the tint if in redraw mode and invalidates the view.
                UpdateCanvas(false);
            }
        }
    }

    public void redoBtnClicked() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EraseActivity.this.redoBtn.setImageResource(R.drawable.ic_redo);
            }
        }, 200);
        if (this.MODE == NONE) {
            this.isBitmapUpdated = false;
            // Mirror of undo: the last entry of each redo list goes back on the history. After
            // undoing steps 2 then 1, redo restores 1 first, then 2.
            int actionCount = this.redoPaths.size();
            if (actionCount != 0) {
                if (actionCount == 1) {
                    this.redoBtn.setEnabled(false);
                }
                this.targetPointsArray.add(this.redoTargetPointsArray.remove(actionCount - 1));
                this.paths.add(this.redoPaths.remove(actionCount - 1));
                this.erasing.add(this.redoErasing.remove(actionCount - 1));
                this.brushSizes.add(this.redoBrushSizes.remove(actionCount - 1));
                if (!this.undoBtn.isEnabled()) {
                    this.undoBtn.setEnabled(true);
                }
                UpdateCanvas(false);
            }
        }
    }

    public void lassoBtnClicked() {
        this.widthContainer.setVisibility(View.VISIBLE);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.bg_buttons_container.setVisibility(View.INVISIBLE);
        // The mode changes before UpdateCanvas so the replay sees a non-redraw mode and leaves out
        // the tint.
        if (this.DRAWING_MODE == REDRAW) {
            this.DRAWING_MODE = LASSO;
            UpdateCanvas(false);
        }
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.DRAWING_MODE = LASSO;
        changeBackground(LASSO);
        this.brush.setMode(LASSO_BRUSH);
        this.brush.invalidate();
    }

    public void eraseBtnClicked() {
        this.widthContainer.setVisibility(View.VISIBLE);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.bg_buttons_container.setVisibility(View.INVISIBLE);
        // Leaving redraw mode replays the canvas, which drops the redraw tint.
        if (this.DRAWING_MODE == REDRAW) {
            this.DRAWING_MODE = ERASE;
            UpdateCanvas(false);
        }
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.DRAWING_MODE = ERASE;
        changeBackground(ERASE);
        this.brush.setMode(ERASE_BRUSH);
        this.brush.invalidate();
    }

    /**
     * Entering redraw mode shows the original under a tint with the edited image on top, so areas
     * that can be restored are visible. Already being in REDRAW skips this so the tint is not
     * stacked again.
     */
    public void reDrawBtnClicked() {
        if (this.DRAWING_MODE != REDRAW) {
            // Tint the original image underneath the edited one so restorable areas are visible
            Bitmap bmRedrawEdited = this.bitmapMaster.copy(this.bitmapMaster.getConfig(), false);
            try {
                // The copy is the edited image without tint. Drawing resizedBitmap, then the tint,
                // then the copy leaves the tint visible only where the edit made pixels
                // transparent.
                this.canvasMaster.drawBitmap(this.resizedBitmap, 0.0f, 0.0f, null);
                this.canvasMaster.drawColor(Color.parseColor("#9ed60a0d"));
                this.canvasMaster.drawBitmap(bmRedrawEdited, 0.0f, 0.0f, null);
            } catch (Exception exception) {
            }
        }
        this.widthContainer.setVisibility(View.VISIBLE);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.bg_buttons_container.setVisibility(View.INVISIBLE);
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.DRAWING_MODE = REDRAW;
        changeBackground(REDRAW);
        this.brush.setMode(ERASE_BRUSH);
        this.brush.invalidate();
    }

    public void targetAreaBtnClicked() {
        // Entering this mode from another one clears isBitmapUpdated, so a threshold change before
        // the first tap does not rerun an older fill.
        if (this.DRAWING_MODE != TARGET_AREA) {
            this.isBitmapUpdated = false;
        }
        this.widthContainer.setVisibility(View.INVISIBLE);
        this.thresholdContainer.setVisibility(View.VISIBLE);
        this.bg_buttons_container.setVisibility(View.INVISIBLE);
        if (this.DRAWING_MODE == REDRAW) {
            this.DRAWING_MODE = TARGET_AREA;
            UpdateCanvas(false);
        }
        this.brush.setMode(AUTO_BRUSH);
        this.DRAWING_MODE = TARGET_AREA;
        changeBackground(TARGET_AREA);
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.brush.invalidate();
    }

    /**
     * Target-colour mode; leaving redraw mode replays the canvas, which drops the redraw tint.
     */
    public void targetColorBtnClicked() {
        this.widthContainer.setVisibility(View.INVISIBLE);
        this.thresholdContainer.setVisibility(View.VISIBLE);
        this.bg_buttons_container.setVisibility(View.INVISIBLE);
        // Like the other tools, leaving redraw mode replays history first; unlike them, this path
        // does not call changeBackground.
        if (this.DRAWING_MODE == REDRAW) {
            this.brush.setMode(AUTO_BRUSH);
            this.DRAWING_MODE = TARGET_COLOR;
            UpdateCanvas(false);
            this.drawingImageView.setPan(false);
            this.isPanning = false;
            this.brush.invalidate();
            return;
        }
        this.brush.setMode(AUTO_BRUSH);
        this.DRAWING_MODE = TARGET_COLOR;
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.brush.invalidate();
    }

    public void zoomAndPanBtnClicked() {
        // Only sets the flags; MODE becomes ZOOM on the next touch, and the listener then forwards
        // every event to the image view.
        this.drawingImageView.setPan(true);
        this.isPanning = true;
        changeBackground(ZOOM);
        this.brush.setMode(NO_BRUSH);
        this.brush.invalidate();
    }

    public void setBitMap() {
        // onePxPaint clears pixels (CLEAR mode), used by the magnifier on onePxPath.
        this.onePxPaint.setAlpha(0);
        this.onePxPaint.setStyle(Paint.Style.STROKE);
        this.onePxPaint.setStrokeJoin(Paint.Join.MITER);
        this.onePxPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.onePxPaint.setStrokeWidth(1.0f);
        this.onePxPaint.setColor(Color.TRANSPARENT);
        this.onePxPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.isImageResized = false;
        // Old bitmaps are recycled before new ones are made, so this can be called again to
        // reload.
        if (this.resizedBitmap != null) {
            this.resizedBitmap.recycle();
            this.resizedBitmap = null;
        }
        if (this.bitmapMaster != null) {
            this.bitmapMaster.recycle();
            this.bitmapMaster = null;
        }
        this.canvasMaster = null;
        this.resizedBitmap = resizeBitmapByCanvas(true);
        // A stored edited bitmap becomes the replay base; otherwise the base is a mutable
        // ARGB_8888 copy of the resized image.
        if (this.wasImageSaved) {
            Bitmap bmEditedfromInternalStorage = getBmEditedfromInternalStorage();
            if (bmEditedfromInternalStorage != null) {
                this.lastEiditedBitmap = bmEditedfromInternalStorage.copy(Bitmap.Config.ARGB_8888, true);
                bmEditedfromInternalStorage.recycle();
            } else {
                this.lastEiditedBitmap = this.resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            this.lastEiditedBitmap = this.resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // bitmapMaster gets the base's size, so history coordinates, resizedBitmap and
        // targetPoints all index the same pixels.
        this.bitmapMaster = Bitmap.createBitmap(this.lastEiditedBitmap.getWidth(), this.lastEiditedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvasMaster = new Canvas(this.bitmapMaster);
        this.canvasMaster.drawBitmap(this.lastEiditedBitmap, 0.0f, 0.0f, null);
        Log.e("setBitMap", "setBitMap: " + this.bitmapMaster);
        // Traces the bitmap border one pixel in, using width-1 and height-1 as the last valid
        // coordinates.
        this.onePxPath.reset();
        this.onePxPath.moveTo(0.0f, 0.0f);
        this.onePxPath.lineTo(this.lastEiditedBitmap.getWidth() - 1, 0.0f);
        this.onePxPath.lineTo(this.lastEiditedBitmap.getWidth() - 1, this.lastEiditedBitmap.getHeight() - 1);
        this.onePxPath.lineTo(0.0f, this.lastEiditedBitmap.getHeight() - 1);
        this.onePxPath.lineTo(0.0f, 0.0f);
        this.onePxPath.close();
        this.drawingImageView.setImageBitmap(this.bitmapMaster);
        // Starts with an empty history and the erase tool active.
        resetPathArrays();
        eraseBtnClicked();
    }

    public static Drawable decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // Two decodes: the first reads bounds only, the second decodes with the power-of-two
        // sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return new BitmapDrawable(BitmapFactory.decodeResource(res, resId, options));
    }

    /**
     * Doubles the sample size while both half-dimensions divided by it still exceed the request.
     * For 4000x3000 and a 1000x1000 request: at 1, 1500 and 2000 both exceed, so it becomes 2; at
     * 2, 750 fits, so 2 is returned and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (true) {
                if (halfHeight / inSampleSize <= reqHeight || halfWidth / inSampleSize <= reqWidth) {
                    break;
                }
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public Bitmap resizeBitmapByCanvas(boolean zoomInto) {
        float newWidth;
        float newHeight;
        float width = this.originalBitmap.getWidth();
        float height = this.originalBitmap.getHeight();
        // Landscape images are fitted to the view width, others to the view height. Tracing
        // 3000x2000 on a 1080x1920 view gives 1080x720; 1500x3000 gives 960x1920.
        if (width > height) {
            newWidth = this.imageViewWidth;
            newHeight = this.imageViewWidth * height / width;
        } else {
            newHeight = this.imageViewHeight;
            newWidth = this.imageViewHeight * width / height;
        }
        // Only scale down; images smaller than the view are used as they are
        if (newWidth > width || newHeight > height) {
            return this.originalBitmap;
        }
        // Sizes are truncated to ints for the new bitmap while the scale stays a float.
        int tempnewWidth = (int) newWidth;
        int tempnewHeight = (int) newHeight;
        try {
            Bitmap newbitmap = Bitmap.createBitmap(tempnewWidth, tempnewHeight, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(newbitmap);
            float scale = newWidth / width;
            Matrix matrix = new Matrix();
            matrix.postTranslate(0.0f, (newHeight - (height * scale)) / 2.0f);
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            localCanvas.drawBitmap(this.originalBitmap, matrix, paint);
            this.isImageResized = true;
            return newbitmap;
        } catch (Exception ex) {
            System.gc();
            Bitmap newbitmap2 = Bitmap.createBitmap(tempnewWidth, tempnewHeight, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(newbitmap2);
            float scale = newWidth / width;
            Matrix matrix = new Matrix();
            matrix.postTranslate(0.0f, (newHeight - (height * scale)) / 2.0f);
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            localCanvas.drawBitmap(this.originalBitmap, matrix, paint);
            this.isImageResized = true;
            return newbitmap2;
        }
    }

    private void moveTopoint(TouchImageView v, Bitmap bmDrawable, float x, float y) {
        float actualX;
        float actualY;
        float zoom = getImageViewZoom();
        // The brush is drawn OFFSET pixels above the finger, so the stroke starts there. With zoom
        // 2, translation (-100, 50), OFFSET 200 and a touch at (500, 900), the point becomes ((500
        // + 100) / 2, (700 - 50) / 2) = (300, 325).
        y -= this.OFFSET;
        if (this.redoPaths.size() > 0) {
            // Any new stroke invalidates the redo history.
            resetRedoPathArrays();
        }
        PointF translation = getImageViewTranslation();
        actualX = (int) ((x - translation.x) / zoom);
        actualY = (int) ((y - translation.y) / zoom);
        this.drawingPath.moveTo(actualX, actualY);
        if (this.DRAWING_MODE == LASSO) {
            this.lassoStartX = (int) actualX;
            this.lassoStartY = (int) actualY;
        }
        this.scale = zoom;
        // Dividing by zoom keeps the stroke the same width on screen at any zoom level.
        this.UPDATED_BRUSH_SIZE = (int) (this.BRUSH_SIZE / zoom);
    }

    private void lineTopoint(TouchImageView v, Bitmap bmDrawable, float x, float y) {
        float actualX;
        float actualY;
        // Multi-touch erasing is only allowed after enough single-touch moves
        if (this.INITIAL_DRAWING_COUNT < this.INITIAL_DRAWING_COUNT_LIMIT) {
            this.INITIAL_DRAWING_COUNT++;
            if (this.INITIAL_DRAWING_COUNT == this.INITIAL_DRAWING_COUNT_LIMIT) {
                this.IS_MULTIPLE_TOUCH_ERASING = true;
            }
        }
        float zoom = getImageViewZoom();
        y -= this.OFFSET;
        PointF translation = getImageViewTranslation();
        actualX = (int) ((x - translation.x) / zoom);
        actualY = (int) ((y - translation.y) / zoom);
        // The stroke is recorded on up only if some move lands strictly inside the bitmap; strokes
        // that stay outside leave no history step.
        if (!this.isTouchOnBitmap && actualX > 0.0f && actualX < bmDrawable.getWidth() && actualY > 0.0f && actualY < bmDrawable.getHeight()) {
            this.isTouchOnBitmap = true;
        }
        this.drawingPath.lineTo(actualX, actualY);
    }

    private void addDrawingPathToArrayList() {
        // With ten steps stored, an eleventh commit bakes step 0 into lastEiditedBitmap, removes
        // it from all four lists and then appends, leaving ten. The bake must come first because
        // it reads index 0.
        if (this.paths.size() >= this.UNDO_LIMIT) {
            UpdateLastEiditedBitmapForUndoLimit();
            this.targetPointsArray.remove(0);
            this.paths.remove(0);
            this.erasing.remove(0);
            this.brushSizes.remove(0);
        }
        if (this.paths.size() == 0) {
            this.undoBtn.setEnabled(true);
            this.redoBtn.setEnabled(false);
        }
        // Step tags: ERASE, REDRAW, TARGET for both target modes, LASSO. UpdateCanvas
        // and UpdateLastEiditedBitmapForUndoLimit dispatch on these values, so a new mode needs a
        // tag handled in both.
        if (this.DRAWING_MODE == ERASE) {
            this.erasing.add(ERASE);
        } else if (this.DRAWING_MODE == REDRAW) {
            this.erasing.add(REDRAW);
        } else if (this.DRAWING_MODE == TARGET_AREA || this.DRAWING_MODE == TARGET_COLOR) {
            this.erasing.add(TARGET);
        } else if (this.DRAWING_MODE == LASSO) {
            this.erasing.add(LASSO);
        }
        // The path and vector objects move into history and new ones are created, so the next
        // stroke does not draw into a stored step.
        this.brushSizes.add(this.UPDATED_BRUSH_SIZE);
        this.paths.add(this.drawingPath);
        this.drawingPath = new Path();
        this.targetPointsArray.add(this.targetPoints);
        this.targetPoints = new Vector<>();
    }

    private void drawOnTouchMove() {
        Paint mErasePaint = new Paint();
        // Blur radius 30 gives a soft edge; radius 1 is a near-hard edge.
        if (this.softEdge) {
            mErasePaint.setMaskFilter(new BlurMaskFilter(30.0f, BlurMaskFilter.Blur.NORMAL));
        } else {
            mErasePaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
        }
        // SRC with a transparent colour writes transparent pixels under the stroke instead of
        // blending.
        if (this.DRAWING_MODE == ERASE) {
            mErasePaint.setStrokeWidth(this.UPDATED_BRUSH_SIZE);
            mErasePaint.setColor(Color.TRANSPARENT);
            mErasePaint.setStyle(Paint.Style.STROKE);
            mErasePaint.setAntiAlias(true);
            mErasePaint.setStrokeJoin(Paint.Join.ROUND);
            mErasePaint.setStrokeCap(Paint.Cap.ROUND);
            mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (this.DRAWING_MODE == REDRAW) {
            mErasePaint.setStrokeWidth(this.UPDATED_BRUSH_SIZE);
            mErasePaint.setStyle(Paint.Style.STROKE);
            mErasePaint.setAntiAlias(true);
            mErasePaint.setStrokeJoin(Paint.Join.ROUND);
            mErasePaint.setStrokeCap(Paint.Cap.ROUND);
            // The shader is the unedited image anchored at the canvas origin, so a restore stroke
            // paints back the original pixels at the same coordinates.
            BitmapShader shader = new BitmapShader(this.resizedBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            mErasePaint.setColor(Color.WHITE);
            mErasePaint.setShader(shader);
        }
        // Each move draws the whole path from the stroke start, not just the newest segment.
        this.canvasMaster.drawPath(this.drawingPath, mErasePaint);
        this.drawingImageView.invalidate();
    }

    private void updateShader(float canvasX, float canvasY, float x, float y, boolean isOnMoveEvent) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        if (this.shaderView != null) {
            Paint p = new Paint();
            // Move the magnifier to the other side when the finger comes near it
            if (y - this.OFFSET < ImageUtils.dpToPx(this, 300)) {
                if (x < ImageUtils.dpToPx(this, 180)) {
                    this.onLeft = false;
                }
                if (x > width - ImageUtils.dpToPx(this, 180)) {
                    this.onLeft = true;
                }
            }
            // The magnifier reads a copy so the border clearing does not touch the edited image.
            Bitmap magnifierBitmap = Bitmap.createBitmap(this.bitmapMaster.getWidth(), this.bitmapMaster.getHeight(), this.bitmapMaster.getConfig());
            Canvas canvas = new Canvas(magnifierBitmap);
            canvas.drawBitmap(this.bitmapMaster, 0.0f, 0.0f, null);
            canvas.drawPath(this.onePxPath, this.onePxPaint);
            BitmapShader shader = new BitmapShader(magnifierBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            p.setShader(shader);
            Matrix matrix = new Matrix();
            // The copy is scaled by zoom times 1.5 around the touch point and shifted so that
            // point lands 75 dp from the top and 75 dp from the chosen side. At zoom 2 the content
            // appears three times larger than bitmap pixels.
            matrix.postScale(this.scale * 1.5f, this.scale * 1.5f, canvasX, canvasY);
            if (this.onLeft) {
                matrix.postTranslate(-(canvasX - ImageUtils.dpToPx(this, 75)), -(canvasY - ImageUtils.dpToPx(this, 75)));
            } else {
                matrix.postTranslate(-(canvasX - (width - ImageUtils.dpToPx(this, 75))), -(canvasY - ImageUtils.dpToPx(this, 75)));
            }
            shader.setLocalMatrix(matrix);
            // The overlay takes the brush view's paint and mode, so the magnifier shows the same
            // brush shape.
            this.shaderView.setPaint(this.brush.getP());
            this.shaderView.setMode(this.brush.getMODE());
            this.shaderView.updateShaderView(p, (int) this.BRUSH_SIZE, isOnMoveEvent, this.onLeft, false);
        }
    }

    private void updateLassoShader(float canvasX, float canvasY, float x, float y, boolean isOnMoveEvent) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        if (this.shaderView != null) {
            Paint p = new Paint();
            if (y - this.OFFSET < ImageUtils.dpToPx(this, 300)) {
                if (x < ImageUtils.dpToPx(this, 180)) {
                    this.onLeft = false;
                }
                if (x > width - ImageUtils.dpToPx(this, 180)) {
                    this.onLeft = true;
                }
            }
            BitmapShader shader;
            // In lasso mode the outline so far is drawn into the copy with the brush's lasso
            // paint, so the magnifier shows it. Unlike updateShader, the border is not cleared.
            if (this.DRAWING_MODE == LASSO) {
                Bitmap magnifierBitmap = Bitmap.createBitmap(this.bitmapMaster.getWidth(), this.bitmapMaster.getHeight(), this.bitmapMaster.getConfig());
                Canvas canvas = new Canvas(magnifierBitmap);
                canvas.drawBitmap(this.bitmapMaster, 0.0f, 0.0f, null);
                canvas.drawPath(this.lessoLineDrawingPath, this.brush.getLassoPaint());
                shader = new BitmapShader(magnifierBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            } else {
                shader = new BitmapShader(this.bitmapMaster, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            p.setShader(shader);
            Matrix matrix = new Matrix();
            matrix.postScale(this.scale * 1.5f, this.scale * 1.5f, canvasX, canvasY);
            if (this.onLeft) {
                matrix.postTranslate(-(canvasX - ImageUtils.dpToPx(this, 75)), -(canvasY - ImageUtils.dpToPx(this, 75)));
            } else {
                matrix.postTranslate(-(canvasX - (width - ImageUtils.dpToPx(this, 75))), -(canvasY - ImageUtils.dpToPx(this, 75)));
            }
            shader.setLocalMatrix(matrix);
            this.shaderView.setPaint(this.brush.getP());
            this.shaderView.setMode(this.brush.getMODE());
            this.shaderView.updateShaderView(p, (int) this.BRUSH_SIZE, isOnMoveEvent, this.onLeft, false);
        }
    }

    public void resetLessoLineDrawingPath(float x, float y) {
        // Coordinates here are bitmap coordinates; the brush view receives screen coordinates
        // separately.
        this.lessoLineDrawingPath.reset();
        this.lessoLineDrawingPath.moveTo(x, y);
    }

    public void addLineToLessoLineDrawingPath(float x, float y) {
        this.lessoLineDrawingPath.lineTo(x, y);
    }

    private void applyLasso() {
        // Keep only the part of the image inside the drawn path
        Bitmap tempBmMaster = this.bitmapMaster.copy(this.bitmapMaster.getConfig(), true);
        new Canvas(tempBmMaster).drawBitmap(this.bitmapMaster, 0.0f, 0.0f, null);
        // The canvas is cleared, the path is filled, and the saved copy is drawn with SRC_IN, so
        // copied pixels survive only where the fill has alpha.
        this.canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        if (this.softEdge) {
            p.setMaskFilter(new BlurMaskFilter(30.0f, BlurMaskFilter.Blur.NORMAL));
        } else {
            p.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
        }
        p.setAntiAlias(true);
        // The default paint fills, which closes the path implicitly; a straight line from the last
        // point back to the start bounds the kept area.
        this.canvasMaster.drawPath(this.drawingPath, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.canvasMaster.drawBitmap(tempBmMaster, 0.0f, 0.0f, p);
        this.drawingImageView.invalidate();
    }

    private void applyFloodFil(float x, float y) {
        int actualX;
        int actualY;
        // Stays false unless the tap lands inside the bitmap, so the threshold bar cannot rerun a
        // fill for an off-image tap.
        this.isBitmapUpdated = false;
        float zoom = getImageViewZoom();
        y -= this.TARGET_OFFSET;
        PointF translation = getImageViewTranslation();
        actualX = (int) ((x - translation.x) / zoom);
        actualY = (int) ((y - translation.y) / zoom);
        // Bounds are checked so getPixel and the fill seed stay inside the bitmap.
        if (actualX >= 0 && actualX < this.bitmapMaster.getWidth() && actualY >= 0 && actualY < this.bitmapMaster.getHeight()) {
            this.isBitmapUpdated = true;
            this.targetValueX = actualX;
            this.targetValueY = actualY;
            // false marks a new fill rather than a threshold rerun, so no earlier step is undone
            // before filling.
            this.isAsyncExecuteForThresholdChange = false;
            applyFloodFillWithProgressBar();
        }
    }

    private void applyRePlaceColor(float x, float y) {
        int actualX;
        int actualY;
        this.isBitmapUpdated = false;
        float zoom = getImageViewZoom();
        y -= this.TARGET_OFFSET;
        PointF translation = getImageViewTranslation();
        actualX = (int) ((x - translation.x) / zoom);
        actualY = (int) ((y - translation.y) / zoom);
        // A transparent tapped pixel is ignored; compareColor never matches 0, so it would clear
        // nothing.
        if (actualX >= 0 && actualX < this.bitmapMaster.getWidth() && actualY >= 0 && actualY < this.bitmapMaster.getHeight() && this.bitmapMaster.getPixel(actualX, actualY) != 0) {
            this.targetValueX = actualX;
            this.targetValueY = actualY;
            // The tapped colour is read before the scan, since the scan clears that very pixel.
            rePlaceAcolorOfBitmap(this.bitmapMaster, this.bitmapMaster.getPixel(actualX, actualY), 0);
            // A step is committed only when at least one pixel was cleared; a commit also clears
            // redo.
            if (this.targetPoints.size() != 0) {
                this.isBitmapUpdated = true;
                if (this.redoPaths.size() > 0) {
                    resetRedoPathArrays();
                }
                addDrawingPathToArrayList();
            }
        }
    }

    public void UpdateLastEiditedBitmapForUndoLimit() {
        // Bake the oldest step into the base bitmap before it is dropped from the undo history
        Canvas tempcanvasMaster = new Canvas(this.lastEiditedBitmap);
        // The loop runs once, for index 0, the oldest step; the caller removes that index right
        // after.
        for (int i = 0; i < 1; i++) {
            int updatedBrushSize = this.brushSizes.get(i);
            int isErase = this.erasing.get(i);
            Paint p = new Paint();
            // The current softEdge setting is used, not the one active when the step was drawn.
            if (this.softEdge) {
                p.setMaskFilter(new BlurMaskFilter(30.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                p.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
            }
            if (isErase == ERASE) {
                p.setColor(Color.TRANSPARENT);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                p.setStrokeWidth(updatedBrushSize);
                tempcanvasMaster.drawPath(this.paths.get(i), p);
            } else if (isErase == REDRAW) {
                p.setStrokeWidth(updatedBrushSize);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                // REPEAT differs from the MIRROR used while drawing only outside the bitmap
                // bounds; inside them, both sample resizedBitmap at the same coordinates.
                BitmapShader shader = new BitmapShader(this.resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                p.setColor(Color.WHITE);
                p.setShader(shader);
                tempcanvasMaster.drawPath(this.paths.get(i), p);
            } else if (isErase == LASSO) {
                // Same clipping as applyLasso, applied to the base bitmap.
                Bitmap tempBmMaster = this.lastEiditedBitmap.copy(this.lastEiditedBitmap.getConfig(), true);
                new Canvas(tempBmMaster).drawBitmap(this.lastEiditedBitmap, 0.0f, 0.0f, null);
                Canvas tempCanvasMaster = new Canvas(this.lastEiditedBitmap);
                tempCanvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint tempP = new Paint();
                tempP.setAntiAlias(true);
                tempP.setMaskFilter(p.getMaskFilter());
                tempCanvasMaster.drawPath(this.paths.get(i), tempP);
                tempP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCanvasMaster.drawBitmap(tempBmMaster, 0.0f, 0.0f, tempP);
            } else if (isErase == TARGET) {
                // Target steps carry no stroke: their recorded pixel list is cleared directly.
                Vector<Point> tempTargetPoints = this.targetPointsArray.get(i);
                for (int m = 0; m < tempTargetPoints.size(); m++) {
                    Point p2 = tempTargetPoints.get(m);
                    this.lastEiditedBitmap.setPixel(p2.x, p2.y, Color.TRANSPARENT);
                }
            }
        }
    }

    public void UpdateCanvas(boolean shareFlag) {
        // Clear first so pixels made transparent in the base stay transparent after the redraw.
        this.canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.canvasMaster.drawBitmap(this.lastEiditedBitmap, 0.0f, 0.0f, null);
        // Steps replay in commit order. Order matters because a lasso step keeps only what lies
        // inside its path at that moment, intersecting all earlier results.
        for (int i = 0; i < this.paths.size(); i++) {
            int updatedBrushSize = this.brushSizes.get(i);
            int isErase = this.erasing.get(i);
            Log.e("isErased", isErase + "  ::");
            Paint p = new Paint();
            if (this.softEdge) {
                p.setMaskFilter(new BlurMaskFilter(30.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                p.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
            }
            if (isErase == ERASE) {
                p.setColor(Color.TRANSPARENT);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                p.setStrokeWidth(updatedBrushSize);
                this.canvasMaster.drawPath(this.paths.get(i), p);
            } else if (isErase == REDRAW) {
                p.setStrokeWidth(updatedBrushSize);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(this.resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                p.setColor(Color.WHITE);
                p.setShader(shader);
                this.canvasMaster.drawPath(this.paths.get(i), p);
            } else if (isErase == LASSO) {
                // Lasso replay is like applyLasso, but without anti-aliasing on the fill paint.
                Bitmap tempBmMaster = this.bitmapMaster.copy(this.bitmapMaster.getConfig(), true);
                new Canvas(tempBmMaster).drawBitmap(this.bitmapMaster, 0.0f, 0.0f, null);
                Canvas tempCanvasMaster = new Canvas(this.bitmapMaster);
                tempCanvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint tempP = new Paint();
                tempP.setMaskFilter(p.getMaskFilter());
                tempCanvasMaster.drawPath(this.paths.get(i), tempP);
                tempP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCanvasMaster.drawBitmap(tempBmMaster, 0.0f, 0.0f, tempP);
            } else if (isErase == TARGET) {
                Vector<Point> tempTargetPoints = this.targetPointsArray.get(i);
                for (int m = 0; m < tempTargetPoints.size(); m++) {
                    Point p2 = tempTargetPoints.get(m);
                    this.bitmapMaster.setPixel(p2.x, p2.y, Color.TRANSPARENT);
                }
            }
        }
        // shareFlag true leaves out the tint and the invalidate, giving share an untinted bitmap.
        if (!shareFlag) {
            if (this.DRAWING_MODE == REDRAW) {
                Bitmap bmRedrawEdited = this.bitmapMaster.copy(this.bitmapMaster.getConfig(), false);
                this.canvasMaster.drawBitmap(this.resizedBitmap, 0.0f, 0.0f, null);
                this.canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                this.canvasMaster.drawBitmap(bmRedrawEdited, 0.0f, 0.0f, null);
            }
            this.drawingImageView.invalidate();
        }
    }

    public void undoForThresholdChange() {
        // Requires at least one step in history. If the newest step is a target step, its pixels
        // are restored from resizedBitmap and the step is removed, so the fill can rerun from the
        // same seed at a new tolerance.
        int lastIndex = this.paths.size() - 1;
        if (this.erasing.get(lastIndex) == TARGET) {
            Vector<Point> tempTargetPoints = this.targetPointsArray.get(lastIndex);
            for (int i = 0; i < tempTargetPoints.size(); i++) {
                Point p = tempTargetPoints.get(i);
                this.bitmapMaster.setPixel(p.x, p.y, this.resizedBitmap.getPixel(p.x, p.y));
            }
            this.targetPointsArray.remove(lastIndex);
            this.paths.remove(lastIndex);
            this.erasing.remove(lastIndex);
            this.brushSizes.remove(lastIndex);
        }
    }

    public void updateBrushWidth() {
        // The brush view takes a radius, so half the diameter.
        this.brush.width = this.BRUSH_SIZE / 2.0f;
        this.brush.invalidate();
    }

    public void updateBrushOffset() {
        // Shifts the brush by the change in offset. Raising OFFSET from 200 to 250 moves centery
        // by 50, so the brush follows the bar while the finger is still.
        float diff = this.OFFSET - this.brush.offset;
        this.brush.centery += diff;
        this.brush.offset = this.OFFSET;
        this.brush.invalidate();
    }

    public void updatetargetBrushOffset() {
        float diff = this.OFFSET - this.brush.offset;
        this.brush.centery += diff;
        // Passes TARGET_OFFSET to the brush view and redraws it.
        this.brush.target_offset = this.TARGET_OFFSET;
        this.brush.invalidate();
    }

    public void updateBrush(float centerx, float centery) {
        // Places the brush at the finger; the view applies the stored offset when drawing.
        this.brush.offset = this.OFFSET;
        this.brush.centerx = centerx;
        this.brush.centery = centery;
        this.brush.width = this.BRUSH_SIZE / 2.0f;
        this.brush.invalidate();
    }

    public String fromInt(int val) {
        return String.valueOf(val);
    }

    public void scanPhoto(String imageFileName) {
        // msConn is assigned before connect because the client's callbacks use it to scan and then
        // disconnect.
        this.msConn = new MediaScannerConnection(this, new MediaScannerForFile(imageFileName));
        this.msConn.connect();
    }

    public Bitmap toWhiteBackground(Bitmap sourceBitmap) {
        Bitmap WhiteBackGround = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(WhiteBackGround);
        // eraseColor fills the new bitmap before the source is drawn over it, so transparent areas
        // end up white.
        WhiteBackGround.eraseColor(Color.WHITE);
        myCanvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
        return WhiteBackGround;
    }

    // Scanline flood fill; every replaced pixel is recorded in targetPoints for undo
    private void FloodFill(Bitmap bmp, Point pt, int targetColor, int replacementColor) {
        // A transparent seed has nothing to fill. isBitmapUpdated false keeps the caller from
        // recording a step.
        if (targetColor == 0) {
            this.isBitmapUpdated = false;
            return;
        }
        Queue<Point> q = new LinkedList<>();
        q.add(pt);
        while (q.size() > 0) {
            Point n = q.poll();
            // A point may be queued more than once and is skipped here once filled. Filled pixels
            // become 0, which compareColor rejects, so the scan never revisits them and the queue
            // drains.
            if (compareColor(bmp.getPixel(n.x, n.y), targetColor)) {
                // w is the dequeued point itself and walks west in place; e starts one pixel east
                // of it.
                Point w = n;
                Point e = new Point(n.x + 1, n.y);
                while (w.x >= 0 && compareColor(bmp.getPixel(w.x, w.y), targetColor)) {
                    bmp.setPixel(w.x, w.y, replacementColor);
                    this.targetPoints.add(new Point(w.x, w.y));
                    // Matching neighbours above and below each filled pixel are queued as seeds
                    // for their rows.
                    if (w.y > 0 && compareColor(bmp.getPixel(w.x, w.y - 1), targetColor)) {
                        q.add(new Point(w.x, w.y - 1));
                    }
                    if (w.y < bmp.getHeight() - 1 && compareColor(bmp.getPixel(w.x, w.y + 1), targetColor)) {
                        q.add(new Point(w.x, w.y + 1));
                    }
                    w.x--;
                }
                while (e.x < bmp.getWidth() && compareColor(bmp.getPixel(e.x, e.y), targetColor)) {
                    bmp.setPixel(e.x, e.y, replacementColor);
                    this.targetPoints.add(new Point(e.x, e.y));
                    if (e.y > 0 && compareColor(bmp.getPixel(e.x, e.y - 1), targetColor)) {
                        q.add(new Point(e.x, e.y - 1));
                    }
                    if (e.y < bmp.getHeight() - 1 && compareColor(bmp.getPixel(e.x, e.y + 1), targetColor)) {
                        q.add(new Point(e.x, e.y + 1));
                    }
                    e.x++;
                }
            }
        }
    }

    public void rePlaceAcolorOfBitmap(Bitmap bmp, int targetColor, int replacementColor) {
        // Scans every pixel column by column, so matching colours anywhere in the image are
        // cleared, not just the tapped region. Cost grows with width times height.
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                if (compareColor(bmp.getPixel(i, j), targetColor)) {
                    bmp.setPixel(i, j, replacementColor);
                    this.targetPoints.add(new Point(i, j));
                }
            }
        }
        this.drawingImageView.invalidate();
    }

    public boolean compareColor(int color1, int color2) {
        // 0 is fully transparent, so transparent pixels never match; the fill relies on this to
        // stop at pixels it has already cleared.
        if (color1 == 0 || color2 == 0) {
            return false;
        }
        if (color1 == color2) {
            return true;
        }
        // Each RGB channel must be within TOLERANCE; alpha is not compared. With TOLERANCE 25,
        // (100,150,200) against (120,140,230) differs by 20, 10 and 30 and fails on blue, while
        // TOLERANCE 30 would pass.
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        if (Math.abs(r1 - r2) <= this.TOLERANCE && Math.abs(g1 - g2) <= this.TOLERANCE && Math.abs(b1 - b2) <= this.TOLERANCE) {
            return true;
        }
        return false;
    }

    public void rePlaceColor(Bitmap bmp, int R, int G, int B, int TOLERANCE) {
        // Builds a per-channel box clamped to 0..255. With R 200 and TOLERANCE 60 red may range
        // from 140 to 255; with G 30, green from 0 to 90.
        int minX = Math.max(R - TOLERANCE, 0);
        int minY = Math.max(G - TOLERANCE, 0);
        int minZ = Math.max(B - TOLERANCE, 0);
        int maxX = Math.min(R + TOLERANCE, 255);
        int maxY = Math.min(G + TOLERANCE, 255);
        int maxZ = Math.min(B + TOLERANCE, 255);
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                int pixel = bmp.getPixel(i, j);
                // Only the low 24 bits are read, so alpha plays no part in the match.
                int red = (pixel >> 16) & 255;
                int green = (pixel >> 8) & 255;
                int blue = pixel & 255;
                if (red >= minX && red <= maxX && green >= minY && green <= maxY && blue >= minZ && blue <= maxZ) {
                    bmp.setPixel(i, j, Color.TRANSPARENT);
                    this.targetPoints.add(new Point(i, j));
                }
            }
        }
        this.drawingImageView.invalidate();
    }

    public void removeLastAddedDataForTarget() {
        // Drops the newest step from all four lists without touching pixels; on an empty history
        // it does nothing.
        int index = this.paths.size() - 1;
        if (index >= 0) {
            this.targetPointsArray.remove(index);
            this.paths.remove(index);
            this.erasing.remove(index);
            this.brushSizes.remove(index);
        }
    }

    public float getImageViewZoom() {
        // Both helpers delegate to the image view; the touch mapping divides by this zoom after
        // subtracting this translation.
        return this.drawingImageView.getCurrentZoom();
    }

    public PointF getImageViewTranslation() {
        return this.drawingImageView.getTransForm();
    }

    private void makeHighResolutionOutput() {
        // Scale the edited mask up to the original image size and cut the original with it
        if (this.isImageResized && this.originalBitmap != null) {
            // The mask starts fully white, and bitmapMaster is stretched over it with DST_OUT, so
            // the mask is opaque where the edit left pixels transparent and clear where it kept
            // them.
            Bitmap maskBp = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), this.originalBitmap.getConfig());
            Canvas canvas = new Canvas(maskBp);
            Paint maskPaint = new Paint();
            if (this.softEdge) {
                maskPaint.setMaskFilter(new BlurMaskFilter(30.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                maskPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
            }
            maskPaint.setColor(Color.WHITE);
            Rect bitmapMasterRect = new Rect(0, 0, this.bitmapMaster.getWidth(), this.bitmapMaster.getHeight());
            Rect originalBitmap1Rect = new Rect(0, 0, this.originalBitmap.getWidth(), this.originalBitmap.getHeight());
            // Example: a 1080x720 bitmapMaster is stretched over a 3000x2000 original, so each
            // edited pixel covers about 2.8 original pixels per side.
            canvas.drawRect(originalBitmap1Rect, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(this.bitmapMaster, bitmapMasterRect, originalBitmap1Rect, maskPaint);
            highResolutionOutput = null;
            highResolutionOutput = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), this.originalBitmap.getConfig());
            Canvas paste = new Canvas(highResolutionOutput);
            paste.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
            Paint pPaste = new Paint();
            // Cutting the original with the mask through DST_OUT keeps original pixels where the
            // edit was opaque and removes them where it was erased.
            pPaste.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paste.drawBitmap(maskBp, 0.0f, 0.0f, pPaste);
            return;
        }
        // No downscale happened, so bitmapMaster already has the source size and is copied as it
        // is.
        highResolutionOutput = null;
        highResolutionOutput = this.bitmapMaster.copy(this.bitmapMaster.getConfig(), true);
    }

    public void updateImagePath(String path) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString("imagePath", path);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }

    public void updateOriginalImageToSharedPreference(Bitmap originalImage) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("isOriginalImageSaved", true);
        // The whole image is stored as a Base64 PNG string in preferences.
        edit.putString("originalImage", encodeTobase64(originalImage));
        edit.commit();
    }

    public boolean getOriginalImageFromSharedPreference() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Without the flag nothing is decoded and originalBitmap stays unchanged.
        if (!sp.getBoolean("isOriginalImageSaved", false)) {
            return false;
        }
        this.originalBitmap = decodeBase64(sp.getString("originalImage", ""));
        return true;
    }

    public void updateImagePathToSharedPreference() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (this.imagePath != null) {
            edit.putString("imagePath", this.imagePath);
        }
        edit.putInt("saveCount", this.SAVE_COUNT);
        edit.commit();
    }

    public boolean getEditedImageFromSharedPreference() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sp.getBoolean("isEditedImageSaved", false)) {
            return false;
        }
        // Draws onto canvasMaster, so it can only run after setBitMap has created it.
        this.canvasMaster.drawBitmap(decodeBase64(sp.getString("editedImage", "")), 0.0f, 0.0f, null);
        return true;
    }

    /**
     * PNG at quality 100 is lossless.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes do not form an image.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void savePhoto(Bitmap sourceBitmap, int imageType) {
    }

    /**
     * Highlights the button of the active tool.
     */
    public void changeBackground(int mode) {
        // buttons and modes are matched by index. A mode not in the list, such as TARGET_COLOR,
        // leaves all five buttons unhighlighted.
        Button[] buttons = {this.eraseBtn, this.reDrawBtn, this.targetAreaBtn, this.zoomAndPanBtn, this.lassoBtn};
        int[] modes = {ERASE, REDRAW, TARGET_AREA, ZOOM, LASSO};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(modes[i] == mode ? R.drawable.round_button_pressed : R.drawable.round_button);
        }
    }

    private boolean MyStartActivity(Intent aIntent) {
        // Returns false instead of throwing when no activity can handle the intent.
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void setfreeListner(FreehandListener freehandListner) {
        // Replaces any earlier listener; the field is static, so it applies to the next instance
        // too.
        freehandListener = freehandListner;
    }

    /**
     * Back hands the listener the image as it was received, not the edited one, and returns
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (freehandListener != null) {
            freehandListener.freecallback(this.receivedBitmap);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fill runs on the main thread after a 100 ms post, giving the spinner time to appear.
     * FLAG_NOT_TOUCHABLE blocks all touches until autoRunabble clears it.
     */
    private void applyFloodFillWithProgressBar() {
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.spinner.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.thresholdSeekBar.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On a threshold rerun, the previous fill is undone first so the new fill starts
                // from restored pixels.
                if (EraseActivity.this.isAsyncExecuteForThresholdChange) {
                    EraseActivity.this.undoForThresholdChange();
                }
                // The seed colour is read after that undo, so a rerun seeds with the restored
                // colour at the same point. The replacement 0 clears the region.
                EraseActivity.this.FloodFill(EraseActivity.this.bitmapMaster, new Point(EraseActivity.this.targetValueX, EraseActivity.this.targetValueY), EraseActivity.this.bitmapMaster.getPixel(EraseActivity.this.targetValueX, EraseActivity.this.targetValueY), 0);
                // isBitmapUpdated was set by applyFloodFil and is cleared by FloodFill for a
                // transparent seed, so only a real fill becomes a step. Committing also clears
                // redo.
                if (EraseActivity.this.isBitmapUpdated) {
                    EraseActivity.this.addDrawingPathToArrayList();
                    EraseActivity.this.resetRedoPathArrays();
                    EraseActivity.this.undoBtn.setEnabled(true);
                    EraseActivity.this.redoBtn.setEnabled(false);
                }
                // Touch and the seek bar are released 100 ms after the fill finishes.
                new Handler().postDelayed(new autoRunabble(), 100);
            }

            class autoRunabble implements Runnable {
                autoRunabble() {
                }

                @Override
                public void run() {
                    EraseActivity.this.spinner.setVisibility(View.INVISIBLE);
                    // The threshold bar reappears only in target-area mode.
                    if (EraseActivity.this.DRAWING_MODE == TARGET_AREA) {
                        EraseActivity.this.thresholdContainer.setVisibility(View.VISIBLE);
                    }
                    EraseActivity.this.thresholdSeekBar.setEnabled(true);
                    EraseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, 100);
    }

    /**
     * The file is replaced on each save.
     */
    public void saveBmEditedToInternalStorage(Bitmap bm) {
        try {
            // Stream exceptions are logged and not rethrown, so the caller gets no signal of
            // failure.
            FileOutputStream out = openFileOutput("BITMAP_EDITED", MODE_PRIVATE);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public Bitmap getBmEditedfromInternalStorage() {
        // Returns null when the file is absent or cannot be decoded; setBitMap then falls back to
        // the resized image.
        Bitmap bmEdited = null;
        try {
            FileInputStream in = openFileInput("BITMAP_EDITED");
            bmEdited = BitmapFactory.decodeStream(in);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return bmEdited;
    }

    /**
     * Receives a bitmap on share and on back; it is set statically through setfreeListner.
     */
    public interface FreehandListener {
        void freecallback(Bitmap bitmap);
    }

    /**
     * The small listener classes below each forward one click to the matching *BtnClicked method.
     */
    class FitButtonListener implements View.OnClickListener {
        FitButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.fitBtnClicked();
        }
    }

    class ResetButtonListener implements View.OnClickListener {
        ResetButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.resetBtnClicked();
        }
    }

    class UndoButtonListener implements View.OnClickListener {
        UndoButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.undoBtnClicked();
        }
    }

    class RedoButtonListener implements View.OnClickListener {
        RedoButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.redoBtnClicked();
        }
    }

    class ShareButtonListener implements View.OnClickListener {
        ShareButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.shareBtnClicked();
        }
    }

    class brushSizeChangeListner implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        brushSizeChangeListner() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean aboolean) {
            // Progress 0..150 maps to a diameter of 20..170; progress 50 gives 70.
            EraseActivity.this.BRUSH_SIZE = i + MIN_BRUSH_SIZE;
            EraseActivity.this.updateBrushWidth();
        }
    }

    class tolerenceSeekbarListner implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        tolerenceSeekbarListner() {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The tolerance is only taken over in the two target modes.
            if (EraseActivity.this.DRAWING_MODE == TARGET_COLOR || EraseActivity.this.DRAWING_MODE == TARGET_AREA) {
                EraseActivity.this.TOLERANCE = seekBar.getProgress();
                // When isBitmapUpdated is false, for example before any target tap, only the
                // tolerance is stored.
                if (!EraseActivity.this.isBitmapUpdated) {
                    return;
                }
                if (EraseActivity.this.DRAWING_MODE == TARGET_AREA) {
                    // Reruns the last fill from the stored seed at the new tolerance, undoing the
                    // previous result first.
                    EraseActivity.this.isAsyncExecuteForThresholdChange = true;
                    EraseActivity.this.applyFloodFillWithProgressBar();
                } else if (EraseActivity.this.DRAWING_MODE == TARGET_COLOR) {
                    // Clears matching pixels again with the new tolerance, starting from the
                    // colour now at the stored point and appending cleared pixels to targetPoints.
                    EraseActivity.this.rePlaceAcolorOfBitmap(EraseActivity.this.bitmapMaster, EraseActivity.this.bitmapMaster.getPixel(EraseActivity.this.targetValueX, EraseActivity.this.targetValueY), 0);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean aboolean) {
        }
    }

    class offsetChangeListner implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        offsetChangeListner() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean aboolean) {
            // Progress is the offset in screen pixels, 0..350.
            EraseActivity.this.OFFSET = i;
            EraseActivity.this.updateBrushOffset();
        }
    }

    class offsettargetChangeListner implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        offsettargetChangeListner() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean aboolean) {
            // Progress is the target offset in screen pixels, 0..350.
            EraseActivity.this.TARGET_OFFSET = i;
            EraseActivity.this.updatetargetBrushOffset();
        }
    }

    class mainTouchListner implements View.OnTouchListener {
        mainTouchListner() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is compared whole, without masking the pointer index bits.
            int action = event.getAction();
            // A pan, or a second finger before multi-touch erasing is allowed, turns the gesture
            // into zoom/pan. MODE ZOOM keeps the up event from committing anything.
            if (EraseActivity.this.isPanning || (event.getPointerCount() != 1 && !EraseActivity.this.IS_MULTIPLE_TOUCH_ERASING)) {
                // Panning or multi-touch zoom: drop the stroke that was just started
                if (EraseActivity.this.INITIAL_DRAWING_COUNT > 0) {
                    // An abandoned erase or restore stroke has already been drawn, so history is
                    // replayed to wipe it before the path is cleared. A lasso only clears its
                    // outlines.
                    if (EraseActivity.this.DRAWING_MODE == ERASE || EraseActivity.this.DRAWING_MODE == REDRAW) {
                        EraseActivity.this.UpdateCanvas(false);
                        EraseActivity.this.drawingPath.reset();
                    } else if (EraseActivity.this.DRAWING_MODE == LASSO) {
                        EraseActivity.this.brush.lessoLineDrawingPath.reset();
                        EraseActivity.this.lessoLineDrawingPath.reset();
                        EraseActivity.this.drawingPath.reset();
                        EraseActivity.this.brush.invalidate();
                    }
                    EraseActivity.this.INITIAL_DRAWING_COUNT = 0;
                }
                // The image view handles pan and pinch; MODE ZOOM keeps the following up event
                // from committing anything.
                EraseActivity.this.drawingImageView.onTouchEvent(event);
                EraseActivity.this.MODE = ZOOM;
            } else if (action == MotionEvent.ACTION_DOWN) {
                EraseActivity.this.currentx = event.getX();
                EraseActivity.this.currenty = event.getY();
                EraseActivity.this.isTouchOnBitmap = false;
                EraseActivity.this.drawingImageView.onTouchEvent(event);
                // 1 marks a drawing gesture. The counters reset so multi-touch erasing must be
                // earned again in each gesture.
                EraseActivity.this.MODE = 1;
                EraseActivity.this.INITIAL_DRAWING_COUNT = 0;
                EraseActivity.this.IS_MULTIPLE_TOUCH_ERASING = false;
                // Stroke tools start a path. Target tools act on up, at the up position.
                if (EraseActivity.this.DRAWING_MODE == ERASE || EraseActivity.this.DRAWING_MODE == REDRAW || EraseActivity.this.DRAWING_MODE == LASSO) {
                    EraseActivity.this.moveTopoint((TouchImageView) v, EraseActivity.this.bitmapMaster, event.getX(), event.getY());
                }
                // The lasso keeps two outlines: the brush view's in screen coordinates and
                // lessoLineDrawingPath in bitmap coordinates for the magnifier.
                if (EraseActivity.this.DRAWING_MODE == LASSO) {
                    EraseActivity.this.brush.resetLessoLineDrawingPath(event.getX(), event.getY());
                    EraseActivity.this.updateBrush(event.getX(), event.getY());
                    float zoom = EraseActivity.this.getImageViewZoom();
                    float brushY = EraseActivity.this.currenty - EraseActivity.this.OFFSET;
                    PointF translation = EraseActivity.this.getImageViewTranslation();
                    float x = (int) ((EraseActivity.this.currentx - translation.x) / zoom);
                    float y = (int) ((brushY - translation.y) / zoom);
                    EraseActivity.this.resetLessoLineDrawingPath(x, y);
                    EraseActivity.this.updateLassoShader(x, y, EraseActivity.this.currentx, EraseActivity.this.currenty, true);
                } else {
                    EraseActivity.this.updateBrush(event.getX(), event.getY());
                    float zoom = EraseActivity.this.getImageViewZoom();
                    float brushY = EraseActivity.this.currenty - EraseActivity.this.OFFSET;
                    PointF translation = EraseActivity.this.getImageViewTranslation();
                    EraseActivity.this.updateShader((int) ((EraseActivity.this.currentx - translation.x) / zoom), (int) ((brushY - translation.y) / zoom), EraseActivity.this.currentx, EraseActivity.this.currenty, true);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves only draw while a drawing gesture is active.
                if (EraseActivity.this.MODE == 1) {
                    EraseActivity.this.currentx = event.getX();
                    EraseActivity.this.currenty = event.getY();
                    if (EraseActivity.this.DRAWING_MODE == LASSO) {
                        EraseActivity.this.brush.addLineToLessoLineDrawingPath(event.getX(), event.getY());
                        float zoom = EraseActivity.this.getImageViewZoom();
                        float brushY = EraseActivity.this.currenty - EraseActivity.this.OFFSET;
                        PointF translation = EraseActivity.this.getImageViewTranslation();
                        float x = (int) ((EraseActivity.this.currentx - translation.x) / zoom);
                        float y = (int) ((brushY - translation.y) / zoom);
                        EraseActivity.this.addLineToLessoLineDrawingPath(x, y);
                        EraseActivity.this.updateLassoShader(x, y, EraseActivity.this.currentx, EraseActivity.this.currenty, true);
                    }
                    EraseActivity.this.updateBrush(EraseActivity.this.currentx, EraseActivity.this.currenty);
                    if (EraseActivity.this.DRAWING_MODE == ERASE || EraseActivity.this.DRAWING_MODE == REDRAW || EraseActivity.this.DRAWING_MODE == LASSO) {
                        EraseActivity.this.lineTopoint((TouchImageView) v, EraseActivity.this.bitmapMaster, EraseActivity.this.currentx, EraseActivity.this.currenty);
                        // The lasso is not drawn while moving; its path is applied once, on up.
                        if (EraseActivity.this.DRAWING_MODE != LASSO) {
                            EraseActivity.this.drawOnTouchMove();
                        }
                    }
                }
                // For every tool but the lasso, the magnifier follows the finger on each move,
                // even outside a drawing gesture.
                if (EraseActivity.this.DRAWING_MODE != LASSO) {
                    float zoom = EraseActivity.this.getImageViewZoom();
                    float brushY = EraseActivity.this.currenty - EraseActivity.this.OFFSET;
                    PointF translation = EraseActivity.this.getImageViewTranslation();
                    EraseActivity.this.updateShader((int) ((EraseActivity.this.currentx - translation.x) / zoom), (int) ((brushY - translation.y) / zoom), EraseActivity.this.currentx, EraseActivity.this.currenty, true);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                EraseActivity.this.lessoLineDrawingPath.reset();
                if (EraseActivity.this.MODE == 1) {
                    // Each target-area tap resets the tolerance to 25 and moves the bar to match
                    // before filling.
                    if (EraseActivity.this.DRAWING_MODE == TARGET_AREA) {
                        EraseActivity.this.TOLERANCE = 25;
                        EraseActivity.this.thresholdSeekBar.setProgress(EraseActivity.this.TOLERANCE);
                        EraseActivity.this.applyFloodFil(event.getX(), event.getY());
                    } else if (EraseActivity.this.DRAWING_MODE == TARGET_COLOR) {
                        EraseActivity.this.applyRePlaceColor(event.getX(), event.getY());
                    } else if ((EraseActivity.this.DRAWING_MODE == ERASE || EraseActivity.this.DRAWING_MODE == REDRAW || EraseActivity.this.DRAWING_MODE == LASSO) && EraseActivity.this.INITIAL_DRAWING_COUNT > 0) {
                        if (EraseActivity.this.DRAWING_MODE == LASSO) {
                            EraseActivity.this.brush.lessoLineDrawingPath.reset();
                            EraseActivity.this.lessoLineDrawingPath.reset();
                            EraseActivity.this.brush.invalidate();
                            // The lasso clip and its history step both depend on the outline
                            // having touched the bitmap.
                            if (EraseActivity.this.isTouchOnBitmap) {
                                EraseActivity.this.applyLasso();
                            }
                        }
                        if (EraseActivity.this.isTouchOnBitmap) {
                            EraseActivity.this.addDrawingPathToArrayList();
                        }
                    }
                }
                // The magnifier is refreshed with isOnMoveEvent false, letting the overlay react
                // to the end of the gesture.
                if (EraseActivity.this.DRAWING_MODE == LASSO) {
                    float zoom = EraseActivity.this.getImageViewZoom();
                    float brushY = EraseActivity.this.currenty - EraseActivity.this.OFFSET;
                    PointF translation = EraseActivity.this.getImageViewTranslation();
                    float x = (int) ((EraseActivity.this.currentx - translation.x) / zoom);
                    float y = (int) ((brushY - translation.y) / zoom);
                    EraseActivity.this.lessoLineDrawingPath.reset();
                    EraseActivity.this.updateLassoShader(x, y, EraseActivity.this.currentx, EraseActivity.this.currenty, false);
                } else {
                    float zoom = EraseActivity.this.getImageViewZoom();
                    float brushY = EraseActivity.this.currenty - EraseActivity.this.OFFSET;
                    PointF translation = EraseActivity.this.getImageViewTranslation();
                    EraseActivity.this.updateShader((int) ((EraseActivity.this.currentx - translation.x) / zoom), (int) ((brushY - translation.y) / zoom), EraseActivity.this.currentx, EraseActivity.this.currenty, false);
                }
                // Reset per-gesture state so the next down starts clean; MODE NONE is also what undo,
                // redo, fit and share require.
                EraseActivity.this.IS_MULTIPLE_TOUCH_ERASING = false;
                EraseActivity.this.INITIAL_DRAWING_COUNT = 0;
                EraseActivity.this.MODE = NONE;
            }
            // A pointer-up also ends the zoom branch, so MODE returns to NONE after a pinch and
            // undo, redo, fit and share work again.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                EraseActivity.this.MODE = NONE;
            }
            return true;
        }
    }

    class MediaScannerForFile implements MediaScannerConnection.MediaScannerConnectionClient {
        final String fileName;

        MediaScannerForFile(String imageFileName) {
            this.fileName = imageFileName;
        }

        @Override
        public void onMediaScannerConnected() {
            // Starts the scan as soon as the connection is up; the connection is dropped when the
            // scan completes.
            EraseActivity.this.msConn.scanFile(this.fileName, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            EraseActivity.this.msConn.disconnect();
        }
    }

    private class imageSaveByAsync extends AsyncTask<String, Void, Boolean> {
        private imageSaveByAsync() {
        }

        @Override
        protected void onPreExecute() {
            // Touches are blocked while saving and released in onPostExecute.
            EraseActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Saves the static high-resolution output as PNG on the background thread.
                EraseActivity.this.savePhoto(EraseActivity.highResolutionOutput, PNG);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread whatever the result: hides the spinner, counts the save and
            // re-enables touch.
            EraseActivity.this.spinner.setVisibility(View.INVISIBLE);
            EraseActivity.this.SAVE_COUNT++;
            EraseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    class ShowBackgroundButtonsListener implements View.OnClickListener {
        ShowBackgroundButtonsListener() {
        }

        @Override
        public void onClick(View v) {
            // Shows the background choices in place of the threshold and width controls.
            EraseActivity.this.bg_buttons_container.setVisibility(View.VISIBLE);
            EraseActivity.this.thresholdContainer.setVisibility(View.INVISIBLE);
            EraseActivity.this.widthContainer.setVisibility(View.INVISIBLE);
        }
    }

    class TransparentButtonListener implements View.OnClickListener {
        TransparentButtonListener() {
        }

        @Override
        public void onClick(View v) {
            // The drawable is tiled in both directions to fill the container behind the image.
            BitmapDrawable checker = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.tbg4));
            checker.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            EraseActivity.this.imageViewContainer.setBackground(checker);
        }
    }

    class BlackButtonListener implements View.OnClickListener {
        BlackButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.imageViewContainer.setBackgroundColor(Color.BLACK);
        }
    }

    class WhiteButtonListener implements View.OnClickListener {
        WhiteButtonListener() {
        }

        @Override
        public void onClick(View v) {
            EraseActivity.this.imageViewContainer.setBackgroundColor(Color.WHITE);
        }
    }
}
