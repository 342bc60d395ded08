/*
 * Checks and requests the audio-recording, external-storage and camera runtime permissions for a
 * held Activity, and also provides two static stream helpers. Each check compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED. Each request sends one permission
 * with its own request code, and the answer arrives in the activity's onRequestPermissionsResult.
 * The index overload of decrypt opens an asset as it is, while the key overload wraps a stream in
 * AES decryption.
 */
package garrevik.photosuit.utilss;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MarshMallowPermission {

    /**
     * These codes are how the activity tells permission results apart; the record-audio request
     * reuses code 1.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int FLASH_LIGHT_PERMISSION_REQUEST_CODE = 1;

    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForRecord() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            return false;
        }
    }

    public void requestPermissionForRecord() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, FLASH_LIGHT_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens asset "uniform/p" + index + ".png" (index 3 gives uniform/p3.png) without changing its
     * bytes. Any IOException is printed and null is returned, and the caller must close the
     * stream.
     */
    public static InputStream decrypt(Context context, int index) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("uniform/p" + index  + ".png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * The key's bytes, in the default charset, are used directly as the AES key, and AES accepts
     * only 16, 24 or 32 bytes. On an invalid key or algorithm the trace is printed and null is
     * returned. Bytes are decrypted as the returned stream is read.
     */
    public static InputStream decrypt(InputStream inputStream, String key) {
        InputStream cipherInputStream = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            cipherInputStream = new CipherInputStream(inputStream, cipher);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return cipherInputStream;
    }

}
