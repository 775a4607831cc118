/*
 * Shows a live camera preview, captures one still on request, writes it to the file given at
 * construction and reports the outcome through the callback. The view built in B0 switches between
 * a preview mode, where capture and cancel are shown and captureReady is true, and a capture mode,
 * where save and retake are shown and captureReady is false. The captured Image waits in
 * latestImage between the two modes. One CameraHelper serves every listener: the surface callback
 * sizes the frame and starts the preview, the capture listener stores the image and switches to
 * capture mode on the UI thread, and surface destruction closes the helper.
 */
package app.dialogs;

import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.function.Function;

import app.inspection.CameraHelper;

public class CameraFragment extends BaseFragment {
    /**
     * True while the preview is live and a capture may be taken, false once an image is held for
     * save or retake; the click handlers check it so each button acts only in its own mode.
     */
    boolean captureReady = true;
    View rootView;
    /**
     * Set by the capture listener and held until it is saved or discarded; it is always closed
     * before being set back to null.
     */
    Image latestImage = null;
    CameraManager cameraManager;
    File outputFile;
    /**
     * Raw Function that is called only with a Boolean: true when a captured image was written,
     * false on cancel, on a failed write or when save finds no image.
     */
    Function resultCallback;

    public CameraFragment(CameraManager cameraManager, File outputFile, Function callback) {
        super();
        this.outputFile = outputFile;
        this.cameraManager = cameraManager;
        this.resultCallback = callback;
    }

    /**
     * Needs rootView, so it may only run after B0 has inflated the layout.
     */
    private void applyCaptureMode() {
        captureReady = false;
        rootView.findViewById(R.id.previewButton).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.cancelCameraButton).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.cameraSaveButton).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cameraRetakeButton).setVisibility(View.VISIBLE);
    }

    /**
     * Static entry used by the capture listener; it forwards to applyCaptureMode on the given
     * instance.
     */
    static void showCaptureModeUi(CameraFragment source) {
        source.applyCaptureMode();
    }

    /**
     * Closes any held image before dropping it, so a retake discards the old capture and releases
     * its buffer back to the reader.
     */
    private void applyPreviewMode() {
        captureReady = true;
        if (latestImage != null) {
            latestImage.close();
        }
        latestImage = null;
        rootView.findViewById(R.id.cameraSaveButton).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.cameraRetakeButton).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.previewButton).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cancelCameraButton).setVisibility(View.VISIBLE);
    }

    static void showPreviewUi(CameraFragment source) {
        source.applyPreviewMode();
    }

    /**
     * Writes only plane 0, byte for byte, to the destination. Any exception, such as an unwritable
     * path or a null destination, is logged and gives false.
     */
    public static boolean saveImage(Image image, File destinationFile) {
        final Image inputImage = image;
        final File outputFile = destinationFile;
        try (FileOutputStream fileStream = new FileOutputStream(outputFile)) {
            ByteBuffer byteBuffer = inputImage.getPlanes()[0].getBuffer();
            // The array is sized from remaining(), so the whole unread part of the plane's buffer
            // is copied in a single get.
            byte[] bytes = new byte[byteBuffer.remaining()];
            byteBuffer.get(bytes);
            fileStream.write(bytes);
            fileStream.flush();
            fileStream.close();
            return true;
        } catch (Exception e) {
            Log.e("Download File", "doInBackground:", e);
        }
        return false;
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.B0(inflater, container, savedInstanceState);

        // Inflated with no parent, so the root's XML layout parameters are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_camera, null, false);
        b2(false);

        ((Button)rootView.findViewById(R.id.cancelCameraButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notify the caller of the cancellation
                resultCallback.apply(false);
                outputFile = null;
                S1();
            }
        });

        // Created once here so that retake, capture and the surface callbacks all work on the same
        // camera session.
        final CameraHelper helper = new CameraHelper(cameraManager, 1200, 1000);
        final SurfaceView surfaceView = rootView.findViewById(R.id.cameraPreview);

        ((Button)rootView.findViewById(R.id.cameraSaveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!captureReady) {
                    if (latestImage != null) {
                        boolean saved = saveImage(latestImage, outputFile);
                        // The image is closed whether or not the write succeeded; the callback
                        // then gets the write result.
                        latestImage.close();
                        latestImage = null;
                        resultCallback.apply(saved);
                    } else
                    resultCallback.apply(false);
                    S1();
                }
            }
        });

        ((Button)rootView.findViewById(R.id.cameraRetakeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!captureReady) {
                    // The preview is restarted first, and then preview mode closes and clears the
                    // held image.
                    helper.startPreview(surfaceView);
                    showPreviewUi(CameraFragment.this);
                }
            }
        });

        ((Button)rootView.findViewById(R.id.previewButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captureReady) {
                    // The current configuration orientation is passed to the helper with each
                    // capture request.
                    int orientation = r().getResources().getConfiguration().orientation;
                    helper.captureImage(surfaceView, orientation, new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            // acquireLatestImage can yield null; in that case save later reports
                            // false through the else branch.
                            latestImage = reader.acquireLatestImage();
                            // Button visibility may only change on the UI thread, so the mode
                            // switch is posted there.
                            r().runOnUiThread(()-> {
                                showCaptureModeUi(CameraFragment.this);
                            });
                        }
                    });
                }
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                FrameLayout frame = rootView.findViewById(R.id.cameraPreviewFrame);
                // The frame keeps the helper's aspect ratio at full width; for example, a width of
                // 1080 with a ratio of 1.2 gives a height of 900.
                double ratio = helper.getAspectRatio();
                frame.getLayoutParams().width = rootView.getWidth();
                frame.getLayoutParams().height = (int)(rootView.getWidth() / ratio);
                frame.requestLayout();

                // The preview is restarted on every surface change, after the frame size has been
                // updated.
                helper.startPreview(surfaceView);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                helper.close();
            }
        });

        // Starting in preview mode sets captureReady to true and clears any stale image before the
        // first capture.
        applyPreviewMode();

        return rootView;
    }
}
