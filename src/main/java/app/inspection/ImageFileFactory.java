package app.inspection;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Makes a new, empty photo file in the shared Pictures folder, named by a random UUID: ReportUploader deletes an
 * uploaded photo only after the server confirms that UUID (the label that callers give is not in the name).
 */
public abstract class ImageFileFactory {

    /**
     * Returns null when the file cannot be created.
     */
    public static File createImageFile(String label) {
        try {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            directory.mkdirs();
            File image = new File(directory, UUID.randomUUID() + ".jpg");
            image.createNewFile();
            return image;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
