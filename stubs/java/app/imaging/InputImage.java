// Stand-in for the barcode library's image frame (Frame-like: a builder that wraps one Bitmap), which
// TireMeasureFragment hands to app.parcel.TextDetector.
package app.imaging;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class InputImageBuilder {
        private Bitmap bitmap;

        public InputImageBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public InputImage build() {
            return new InputImage(bitmap);
        }
    }
}
