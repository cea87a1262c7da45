package lorvabex.utils.customView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quavinex.investpartners.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks an image with the device's camera (extra "image_picker_option" 0) or gallery (1) and hands
 * it back to its caller as RESULT_OK with the image's Uri in the extra "path". A camera picture is
 * kept in the cache folder "camera", which clearCache empties.
 */
public class ImagePickerActivity extends Activity {

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;

    /** Asks whether to take a picture or choose one from the gallery. */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        String[] options = {context.getString(R.string.take_picture), context.getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.choose_image))
                .setItems(options, (dialog, which) -> {
                    if (which == 0) listener.onTakeCameraSelected();
                    else listener.onChooseGallerySelected();
                })
                .show();
    }

    public static void clearCache(Context context) {
        File[] files = new File(context.getCacheDir(), "camera").listFiles();
        if (files != null) for (File file : files) file.delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("image_picker_option", -1) == 0) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                uri = save((Bitmap) data.getExtras().get("data"));
            } else if (requestCode == REQUEST_GALLERY) {
                uri = data.getData();
            }
        }
        if (uri != null) {
            setResult(RESULT_OK, new Intent().putExtra("path", uri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri save(Bitmap bitmap) {
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
