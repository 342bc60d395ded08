/*
 * Screen for freehand cutting of the foreground bitmap that MainPage holds in a static field,
 * shown full-size in a CropView. onCreate inflates the layout and then initView finds the views,
 * builds the CropView and registers this activity as click listener on the zoom, cut, undo and
 * save buttons. onClick sends each button to setMode or to a CropView call, and setMode keeps the
 * button highlight, the mode label and CropView.editMode in step. Pressing back asks for
 * confirmation before finishing.
 */
package garrevik.photosuit.freehandCrop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import garrevik.photosuit.activity.MainPage;

import vivek_hirpara.policephotosuit.R;

public class FreeCutActivity extends AppCompatActivity implements View.OnClickListener
{

    public boolean aBoolean = false;
    public boolean isTryIcon = false;
    private FreeCutActivity context;
    private CropView cropView;
    private TextView textViewCutMode;
    private TextView textViewZoomMode;
    private ImageButton optionCutButton;
    private ImageButton optionZoomButton;
    private RelativeLayout relativeLayoutContent;
    private RelativeLayout relativeLayoutAdContent;
    private TextView textViewMode;
    private Button buttonCutSave;
    private RelativeLayout linearLayoutButton;
    private RelativeLayout linearLayoutTopButton;
    private ImageButton ibHelp;
    /**
     * These two values are what setMode compares against; cut maps to CropView.editMode 0 and zoom
     * to 1.
     */
    public static int MODE_CUT=0;
    public static int MODE_ZOOM=1;
    private ImageButton optionRefreshButton;
    private ImageButton optionUndoButton;
    private ProgressBar progressBarPasteFace;
    private String picturePath;
    private TextView textViewReset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context=this;
        // The layout must be inflated before initView, because findViewById finds nothing until
        // the content view exists.
        setContentView(R.layout.content_cut_face);

        initView();

        // Setting the status bar colour needs API 21; older devices keep the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.statusbarcolor));
        }
    }

    private void initView()
    {
        linearLayoutTopButton = findViewById(R.id.linearLayoutTopButton);
        textViewMode = findViewById(R.id.textViewMode);
        optionUndoButton = findViewById(R.id.optionUndoButton);
        buttonCutSave = findViewById(R.id.buttonCutSave);
        linearLayoutButton = findViewById(R.id.linearLayoutButton);
        ibHelp = findViewById(R.id.ibHelp);
        optionRefreshButton = findViewById(R.id.optionRefreshButton);
        textViewReset = findViewById(R.id.textViewReset);
        optionCutButton = findViewById(R.id.optionCutButton);
        textViewCutMode = findViewById(R.id.textViewCutMode);
        optionZoomButton = findViewById(R.id.optionZoomButton);
        textViewZoomMode = findViewById(R.id.textViewZoomMode);
        relativeLayoutAdContent = findViewById(R.id.relativeLayoutAdContent);
        relativeLayoutContent = findViewById(R.id.relativeLayoutContent);

        progressBarPasteFace = findViewById(R.id.progressBarPasteFace);

        // The CropView receives this static bitmap directly, so it edits whatever MainPage last
        // stored there.
        Bitmap bm = MainPage.image_foreground;

        cropView=new CropView(this,bm,null);

        // MATCH_PARENT in both directions makes the crop view fill the content container.
        relativeLayoutContent.addView(cropView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        optionZoomButton.setOnClickListener(this);
        optionCutButton.setOnClickListener(this);
        optionUndoButton.setOnClickListener(this);
        buttonCutSave.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message);
        // With setCancelable(false), neither back nor an outside touch closes the dialog, so the
        // user must choose: Yes finishes the activity and No only dismisses the dialog.
        builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch goes by view id; the help case does nothing.
        switch (v.getId())
        {
            case R.id.optionZoomButton:
                setMode(MODE_ZOOM);
                break;
            case R.id.optionCutButton:
                setMode(MODE_CUT);
                break;
            case R.id.ibHelp:

                break;
            case R.id.optionUndoButton:
                cropView.undo();
                break;
            case R.id.buttonCutSave:
                // The save button only asks the CropView to close its path; this activity writes
                // nothing itself.
                cropView.closePath();
                break;
            case R.id.optionRefreshButton:
                cropView.clearCrop();
                break;
            case R.id.textViewMode:
                // edit mode 0 is cutting, 1 is zooming
                if(cropView.editMode==0)
                    setMode(MODE_ZOOM);
                else
                    setMode(MODE_CUT);
                break;
        }
    }

    public void setMode(int mode)
    {
        // setBackground needs API 16; below that the highlight stays as it was, but the mode below
        // still changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both buttons are reset to the plain drawable first, so after the branch only the
            // chosen one shows as pressed.
            optionCutButton.setBackground(getResources().getDrawable(R.drawable.round_button));
            optionZoomButton.setBackground(getResources().getDrawable(R.drawable.round_button));
            // Any mode other than MODE_CUT highlights the zoom button, even a value that is
            // neither constant.
            if (mode == MODE_CUT) {
                optionCutButton.setBackground(getResources().getDrawable(R.drawable.round_button_pressed));
            } else {
                optionZoomButton.setBackground(getResources().getDrawable(R.drawable.round_button_pressed));
            }
        }
        // A mode other than 0 or 1 leaves editMode and the label unchanged, even though the zoom
        // button was highlighted above.
        if (mode == MODE_CUT) {
            cropView.editMode = 0;
            // Only switching to cut marks the CropView bitmap dirty; switching to zoom leaves that
            // flag alone.
            cropView.bitmapDirty = true;
            textViewMode.setText(getResources().getString(R.string.cut_view_mode_cut));
        } else if (mode == MODE_ZOOM) {
            cropView.editMode = 1;
            textViewMode.setText(getResources().getString(R.string.cut_view_mode_zoom));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
