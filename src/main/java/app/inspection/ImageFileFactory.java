package app.inspection;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes a new, empty photo file in the shared Pictures folder, named after the label and the time.
 */
public abstract class ImageFileFactory {

    /**
     * Returns null when the file cannot be created.
     */
    public static File createImageFile(String label) {
        try {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            directory.mkdirs();
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            return File.createTempFile(LocalFiles.stripNonAlphanumeric(label) + "_" + stamp + "_", ".jpg", directory);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
