package lorvabex.utils.customView

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity

import com.quavinex.investpartners.R

import java.io.File
import java.io.FileOutputStream

/**
 * Gets an image from the camera (extra "image_picker_option" 0) or the gallery (1) and returns
 * its Uri in the result extra "path". A camera photo is kept in the cache until clearCache.
 */
class ImagePickerActivity : AppCompatActivity() {

    interface PickerOptionListener {
        fun onTakeCameraSelected()
        fun onChooseGallerySelected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val intent = if (getIntent().getIntExtra("image_picker_option", -1) == 0) {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        } else {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        startActivityForResult(intent, REQUEST_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var uri: Uri? = data?.data
        // the camera hands back its photo as a bitmap: it is kept as a file in the cache
        val photo = data?.extras?.get("data") as? Bitmap
        if (uri == null && photo != null) {
            val file = File(cacheDir(this), "camera_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            uri = Uri.fromFile(file)
        }
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && uri != null) {
            setResult(RESULT_OK, Intent().putExtra("path", uri))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val REQUEST_IMAGE = 1

        private fun cacheDir(context: Context): File = File(context.cacheDir, "camera").apply { mkdirs() }

        /** Asks whether to take a photo or choose one from the gallery. */
        @JvmStatic
        fun showImagePickerOptions(context: Context, listener: PickerOptionListener) {
            AlertDialog.Builder(context)
                .setTitle(R.string.txt_set_image)
                .setPositiveButton(R.string.txt_take_photo) { _, _ -> listener.onTakeCameraSelected() }
                .setNegativeButton(R.string.txt_choose_gallery) { _, _ -> listener.onChooseGallerySelected() }
                .show()
        }

        /** Deletes the photos taken earlier. */
        @JvmStatic
        fun clearCache(context: Context) {
            cacheDir(context).listFiles()?.forEach { it.delete() }
        }
    }
}
