/*
 * Drives one camera2 camera through a preview-then-still workflow. startPreview picks and opens
 * the camera, and its open callback starts a capture session that holds both the preview surface
 * and a one-image JPEG ImageReader. captureImage then stops the repeating preview and sends a
 * single still into that reader. The camera and session are set inside asynchronous callbacks
 * registered with a null handler, so they arrive on the calling thread's looper. Until a session
 * is configured, captureImage does nothing.
 */
package app.inspection;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.Arrays;

/**
 * The built-in camera: previews the back camera on a SurfaceView and takes one JPEG still of the
 * given size through camera2. The camera opens on the first preview.
 */
public class CameraHelper {
    private final CameraManager cameraManager;
    /**
     * Size of the JPEG still and of the ImageReader, and the ratio getAspectRatio reports; for
     * example, 1600 by 1200 gives 1.333.
     */
    private final int width;
    private final int height;
    /**
     * Rotation of the chosen camera's sensor, 0 when unreported; captureImage uses it as the JPEG
     * orientation of portrait stills.
     */
    private int sensorOrientation;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private ImageReader reader;
    private Surface previewSurface;

    public CameraHelper(CameraManager cameraManager, int width, int height) {
        this.cameraManager = cameraManager;
        this.width = width;
        this.height = height;
    }

    public double getAspectRatio() {
        return (double) width / height;
    }

    public void startPreview(SurfaceView view) {
        previewSurface = view.getHolder().getSurface();
        // When the camera is already open, only a new session is built on the new surface, so the
        // preview resumes without reopening the device.
        if (camera != null) {
            startSession();
            return;
        }
        try {
            String cameraId = null;
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics info = cameraManager.getCameraCharacteristics(id);
                Integer facing = info.get(CameraCharacteristics.LENS_FACING);
                // The first id is kept as a fallback, and any back-facing id replaces it. So a
                // later back camera wins over an earlier one, and a device with no back camera
                // uses its first listed camera.
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    cameraId = id;
                    Integer orientation = info.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation != null ? orientation : 0;
                }
            }
            if (cameraId == null) {
                return;
            }
            // The reader is created before the camera opens, so startSession always finds one; a
            // capacity of 1 holds only the single still.
            reader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                    startSession();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // Closing and clearing the device on disconnect or error makes the next
                    // startPreview open it again.
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    camera = null;
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            Log.e("CameraHelper", "open", e);
        }
    }

    private void startSession() {
        try {
            if (session != null) {
                session.close();
            }
            // Both surfaces are registered up front, so captureImage can target the reader without
            // reconfiguring the session.
            camera.createCaptureSession(Arrays.asList(previewSurface, reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    try {
                        CaptureRequest.Builder preview = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        // The repeating preview targets only the preview surface, so the one-slot
                        // reader stays free for the still.
                        preview.addTarget(previewSurface);
                        session.setRepeatingRequest(preview.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e("CameraHelper", "preview", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    // Clearing the session makes captureImage return early.
                    session = null;
                }
            }, null);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("CameraHelper", "session", e);
        }
    }

    /**
     * Closes the capture session and the camera; the next preview opens the camera again. The
     * image reader stays, so a still already taken can still be saved.
     */
    public void close() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }

    /**
     * Stops the preview and takes one still; the listener receives it from the image reader.
     */
    public void captureImage(SurfaceView view, int orientation, ImageReader.OnImageAvailableListener listener) {
        if (session == null) {
            return;
        }
        // The listener is installed before the capture is submitted, so the resulting image cannot
        // arrive before it.
        reader.setOnImageAvailableListener(listener, null);
        try {
            CaptureRequest.Builder still = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(reader.getSurface());
            // A portrait orientation uses the sensor rotation (for example 90); any other
            // orientation uses 0.
            still.set(CaptureRequest.JPEG_ORIENTATION, orientation == Configuration.ORIENTATION_PORTRAIT ? sensorOrientation : 0);
            // The preview stays stopped after the still; calling startPreview again builds a new
            // session on the open camera.
            session.stopRepeating();
            session.capture(still.build(), null, null);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("CameraHelper", "capture", e);
        }
    }
}
