/*
 * Runs the app's main flow through the static image_foreground: a gallery or camera photo is
 * stored there, a cut screen (FreeCutActivity or SomeView) is started on it, and the cut screen
 * writes its cut back into the same field. When the cut returns RESULT_OK, that bitmap is copied
 * to Glob.selected_image and EraseActivity is started. Camera and storage access go through
 * MarshMallowPermission, and onRequestPermissionsResult repeats the blocked action once access is
 * granted. The static helpers pickImage, decodePicked, isGranted and savedPicturesDir are shared
 * with AddBackgroundActivity, and onResume reloads the saved pictures each time the page shows.
 */
package garrevik.photosuit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garrevik.photosuit.adpter.CreationAdapter;
import garrevik.photosuit.crop_utitl.SomeView;
import garrevik.photosuit.freehandCrop.FreeCutActivity;
import garrevik.photosuit.utilss.MarshMallowPermission;
import garrevik.photosuit.view.Glob;

import vivek_hirpara.policephotosuit.R;

/**
 * The start screen: picks a photo from the gallery or the camera, starts the cut screens on it,
 * hands the cut face on to the erase screen, and lists the saved pictures.
 */
public class MainPage extends AppCompatActivity {
    /**
     * onActivityResult tells returns apart by these codes; GALLERY_REQUEST has the same value as
     * AddBackgroundActivity's gallery code, though each activity gets only its own results.
     */
    static final int GALLERY_REQUEST = 1;
    static final int CAMERA_REQUEST = 2;
    static final int CUT_REQUEST = 3;
    static final int ERASE_REQUEST = 4;
    /**
     * The picked photo, and after a cut screen returns RESULT_OK the cut face.
     */
    public static Bitmap image_foreground;
    MarshMallowPermission marshMallowPermission;
    ImageView photoView;
    RecyclerView creationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Used for the camera button only; pickImage builds its own instance for whichever
        // activity it is given.
        marshMallowPermission = new MarshMallowPermission(this);
        photoView = findViewById(R.id.iv_photo);
        creationList = findViewById(R.id.rv_creations);
        creationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(MainPage.this, GALLERY_REQUEST);
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera access the request is made instead, and openCamera runs later
                // from onRequestPermissionsResult once it is granted.
                if (marshMallowPermission.checkPermissionForCamera()) {
                    openCamera();
                } else {
                    marshMallowPermission.requestPermissionForCamera();
                }
            }
        });
        // Both cut buttons go through startCut, which refuses until some bitmap is in
        // image_foreground.
        findViewById(R.id.btn_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCut(FreeCutActivity.class);
            }
        });
        findViewById(R.id.btn_quick_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCut(SomeView.class);
            }
        });
    }

    /**
     * The list is read again each time the page shows, so a picture saved meanwhile appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<File> files = new ArrayList<>();
        // listFiles returns null rather than an empty array when the folder cannot be listed, and
        // that case yields an empty list.
        File[] saved = savedPicturesDir(this).listFiles();
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so the newest file comes first: files modified at 500
                // and 900 compare as 900 against 500, putting the 900 file ahead.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        creationList.setAdapter(new CreationAdapter(this, files));
    }

    /**
     * The one folder where AddBackgroundActivity saves pictures and from which this page lists them.
     */
    public static File savedPicturesDir(Context context) {
        // The app's own external files area under Pictures, so the listed pictures are the app's
        // own saves.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Opens the gallery when storage access is granted, else asks for it; the activity's
     * onRequestPermissionsResult opens the gallery once it is granted.
     */
    static void pickImage(Activity activity, int requestCode) {
        MarshMallowPermission permission = new MarshMallowPermission(activity);
        if (permission.checkPermissionForExternalStorage()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } else {
            permission.requestPermissionForExternalStorage();
        }
    }

    /**
     * Decodes the image behind the Uri that a pick returned; null when it cannot be read.
     */
    static Bitmap decodePicked(Context context, Intent data) {
        // A Uri that cannot be opened throws and becomes null, and decodeStream also returns null
        // for content it cannot decode, so callers must handle null.
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    void openCamera() {
        // Without an output Uri, the camera app returns only a small thumbnail bitmap in the extra
        // "data", which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    void startCut(Class<?> cutScreen) {
        // The field is static, so a photo picked earlier in the process, or a cut already stored
        // there, also passes this check.
        if (image_foreground == null) {
            Toast.makeText(this, "Pick a photo first", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(new Intent(this, cutScreen), CUT_REQUEST);
    }

    /**
     * Whether a permission request was granted; a refusal shows a short toast.
     */
    static boolean isGranted(Context context, int[] grantResults) {
        // Only the first result is checked, and an empty array, as when the request is
        // interrupted, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal stops here for both request codes, after isGranted's toast.
        if (!isGranted(this, grantResults)) {
            return;
        }
        if (requestCode == MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            pickImage(this, GALLERY_REQUEST);
        } else if (requestCode == MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns from any of the four screens are ignored, so image_foreground keeps
        // its previous value.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GALLERY_REQUEST || requestCode == CAMERA_REQUEST) {
            // Gallery returns carry a Uri to decode, while camera returns carry the thumbnail
            // bitmap in their extras.
            Bitmap photo = requestCode == GALLERY_REQUEST ? decodePicked(this, data) : (Bitmap) data.getExtras().get("data");
            // A photo that could not be decoded leaves the previous photo in place.
            if (photo != null) {
                image_foreground = photo;
                photoView.setImageBitmap(photo);
            }
        } else if (requestCode == CUT_REQUEST) {
            // By now the cut screen has replaced image_foreground with its cut, so the erase
            // screen gets the cut face rather than the original photo.
            Glob.selected_image = image_foreground;
            startActivityForResult(new Intent(this, EraseActivity.class), ERASE_REQUEST);
        }
    }
}
