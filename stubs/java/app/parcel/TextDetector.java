// Stand-in for the barcode library's detector (builder with a format mask, isAvailable, detect, release).
// It decodes for real with ZXing core: the bitmap's pixels go through a HybridBinarizer and a
// MultiFormatReader limited to the formats of the mask.
package app.parcel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import app.imaging.InputImage;

public class TextDetector {
    // Format bits of the mask, as the caller passes them (1539 = CODE_128 | CODE_39 | UPC_A | UPC_E).
    private static final int[] FORMAT_BITS = {1, 2, 512, 1024};
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E};

    private MultiFormatReader reader;

    private TextDetector(int formats) {
        ArrayList<BarcodeFormat> possible = new ArrayList<>();
        for (int i = 0; i < FORMAT_BITS.length; i++) {
            if ((formats & FORMAT_BITS[i]) != 0) {
                possible.add(FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public boolean isAvailable() {
        return reader != null;
    }

    /** The barcodes found in the image, keyed from 0; empty when none is found. */
    public SparseArray<DetectedText> detect(InputImage image) {
        SparseArray<DetectedText> found = new SparseArray<>();
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null) {
            return found;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = reader.decodeWithState(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            found.put(0, new DetectedText(result.getText()));
        } catch (NotFoundException e) {
            // no barcode in the image
        } finally {
            reader.reset();
        }
        return found;
    }

    public void release() {
        reader = null;
    }

    public static class TextDetectorBuilder {
        private int formats;

        public TextDetectorBuilder(Context context) {
        }

        public TextDetectorBuilder setFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public TextDetector build() {
            return new TextDetector(formats);
        }
    }
}
