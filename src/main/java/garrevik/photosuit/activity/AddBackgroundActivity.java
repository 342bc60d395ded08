/*
 * Builds the finished picture by stacking the face from the erase screen over a chosen suit and
 * background, then flattening the stack into one PNG. Suits are pages of a CameraPager, reached by
 * swiping or by tapping the horizontal suit list. Backgrounds come from the assets folder "bg" or
 * from the gallery through MainPage.pickImage, whose permission and pick results come back to this
 * activity's own callbacks. Save draws pictureArea to a bitmap, writes it into
 * MainPage.savedPicturesDir and finishes with result 1.
 */
package garrevik.photosuit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import garrevik.photosuit.adpter.BgAdapter;
import garrevik.photosuit.adpter.HorizontalAdapter;
import garrevik.photosuit.utilss.CameraPager;
import garrevik.photosuit.utilss.MarshMallowPermission;

import vivek_hirpara.policephotosuit.R;

/**
 * Dresses the cut face: the picture area holds, back to front, a background, a suit (one a page
 * of the pager) and the face from the erase screen. Save writes the picture area as a PNG into the
 * folder that MainPage lists and finishes with 1.
 */
public class AddBackgroundActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick, passed to MainPage.pickImage both from the background
     * list and after storage access is granted; onActivityResult matches on it.
     */
    static final int GALLERY_REQUEST = 1;
    FrameLayout pictureArea;
    ImageView backgroundView;
    ViewPager suitPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        pictureArea = findViewById(R.id.picture_area);
        backgroundView = findViewById(R.id.iv_background);
        suitPager = findViewById(R.id.suit_pager);
        ((ImageView) findViewById(R.id.iv_face)).setImageBitmap(EraseActivity.saveBitmap);
        suitPager.setAdapter(new CameraPager(this));

        RecyclerView suitList = findViewById(R.id.rv_suits);
        suitList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The suit list is sized by the same CameraPager.count as the pager, and a tapped value
        // val shows page val - 1, so value 3 moves the pager to page 2.
        suitList.setAdapter(new HorizontalAdapter(CameraPager.count, new HorizontalAdapter.Cliker() {
            @Override
            public void onclick(int val) {
                suitPager.setCurrentItem(val - 1);
            }
        }));

        // Starts as an empty array so a failed listing still hands BgAdapter an array rather than
        // null.
        String[] backgroundNames = new String[0];
        try {
            backgroundNames = getAssets().list("bg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView backgroundList = findViewById(R.id.rv_backgrounds);
        backgroundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setAdapter(new BgAdapter(backgroundNames, new BgAdapter.Cliker() {
            @Override
            public void onclick(int pos, String bgname) {
                // Position 0 is the gallery tile.
                if (pos == 0) {
                    MainPage.pickImage(AddBackgroundActivity.this, GALLERY_REQUEST);
                    return;
                }
                // list() returned names relative to "bg", so the folder is put back in front;
                // try-with-resources closes the stream, and a failed open keeps the current
                // background.
                try (InputStream in = getAssets().open("bg/" + bgname)) {
                    backgroundView.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }));

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Draws the picture area into a bitmap and writes it as a new PNG file.
     */
    void save() {
        // The bitmap takes the area's current size, so the area must already be laid out:
        // createBitmap throws for a width or height of 0.
        Bitmap picture = Bitmap.createBitmap(pictureArea.getWidth(), pictureArea.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the children in their back-to-front order, so the PNG shows the same stack
        // as the screen.
        pictureArea.draw(new Canvas(picture));
        try {
            // createTempFile makes a new, uniquely named file starting with suit_, so a save never
            // overwrites an earlier picture.
            File file = File.createTempFile("suit_", ".png", MainPage.savedPicturesDir(this));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        // Reached only after the file was written and closed; a failed write returns earlier
        // without setting a result.
        setResult(1);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The gallery opens again only when access was granted and the request was the storage
        // one; a refusal gets only isGranted's toast.
        if (MainPage.isGranted(this, grantResults) && requestCode == MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            MainPage.pickImage(this, GALLERY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current background, while a pick that cannot be decoded sets
        // null and clears the background view.
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            backgroundView.setImageBitmap(MainPage.decodePicked(this, data));
        }
    }
}
