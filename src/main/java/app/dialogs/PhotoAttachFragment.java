/*
 * Edits one photo slot of an inspection item: it shows the slot's photo, note and rating
 * checkboxes, lets the user capture a replacement, and then saves, cancels or removes it.
 * newInstance must supply the item, slot position and adapter before onCreateView reads them. A
 * thumbnail tap creates a new image file and opens either an embedded CameraFragment or the system
 * camera. Both paths end in displayCapturedPhoto, which shows the EXIF-rotated image, raises the
 * report's photo counter and clears the loading flag. photoFile and previousFile track the new and
 * the replaced file, and discardTempFiles deletes whichever of them the item does not hold, once
 * loading is false.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import app.checklist.ThumbnailAdapter;
import app.inspection.ImageFileFactory;
import app.inspection.InspectionItem;

public class PhotoAttachFragment extends BaseFragment implements View.OnClickListener {
  private MainActivity activity;
  private ThumbnailAdapter adapter;
  private CheckBox defaultCheck;
  private ImageButton photoButton;
  private File photoFile;
  private InspectionItem store;
  private EditText noteInput;
  private TextView nameView;
  private CheckBox lockCheck;
  private Button cancelButton;
  /**
   * Non-null while an embedded camera dialog is open; handleCameraResult clears it so that a later
   * tap can open another.
   */
  CameraFragment cameraDialog;
  private int position;
  /**
   * True from onCreateView until a capture is displayed or the photo is removed; while it is true,
   * discardTempFiles leaves every file in place.
   */
  private boolean loading;
  /**
   * Time of the last accepted thumbnail tap, taken from SystemClock.elapsedRealtime.
   */
  private long lastClickTime;
  private Uri photoUri;
  private Button saveButton;
  /**
   * The file photoFile held before the latest capture started. A cancelled system-camera capture
   * restores it, and a finished capture deletes it.
   */
  private File previousFile;

  public PhotoAttachFragment() {
    super();
    this.lastClickTime = 0;
    this.cameraDialog = null;
  }

  private void discardTempFiles() {
    if (this.getLoading()) return;
    // A file is deleted only when hasPhoto is false for it, and its reference is nulled after
    // deletion.
    if (this.photoFile != null && !this.store.hasPhoto(this.photoFile)) {
      this.photoFile.delete();
      this.photoFile = null;
    }
    if (this.previousFile != null && !this.store.hasPhoto(this.previousFile)) {
      this.previousFile.delete();
      this.previousFile = null;
    }
  }

  private void confirmDiscard(DialogInterface dialog, int which) {
    this.S1();
    // Only a position inside the item's photo list is removed. setLoading(false) must come first,
    // or discardTempFiles would return at once. discardTempFiles runs before removePhoto, so its
    // hasPhoto checks still see this slot's entry. The decrement mirrors the increment in
    // displayCapturedPhoto.
    if (this.position < this.store.getPhotoCount()) {
      this.setLoading(false);
      this.discardTempFiles();
      this.store.removePhoto(this.position);
      if (this.adapter != null) {
        this.adapter.notifyDataSetChanged();
      }
      if (this.r() != null) {
        ((MainActivity)this.r()).session.getReport().decrementCounter();
      }
    }
    // Runs whether or not a photo was removed; it shows nothing once the item has no photos left.
    this.showSaveDialog();
  }

  private static void onCancelClicked(DialogInterface dialog, int which) {}

  private Void handleCameraResult(Boolean saved) {
    // A missing or zero-length capture file is dropped before any display.
    if (this.photoFile != null && (!this.photoFile.exists() || this.photoFile.length() == 0)) {
      this.photoFile = null;
    }
    if (saved) {
      this.displayCapturedPhoto();
    }
    // onClick opens a camera only while this field is null, so clearing it lets the next thumbnail
    // tap open a new one.
    this.cameraDialog = null;
    return null;
  }

  private void onLockChanged(CompoundButton buttonView, boolean isChecked) {
    // Checking the box gives rating index 9. Unchecking gives 1 and also clears the flagged state.
    int status = isChecked ? 9 : 1;
    if (!isChecked) {
      this.store.setFlagged(false);
    }
    this.store.setRatingIndex(status, this.activity.inspection.getCarrierId());
  }

  public static PhotoAttachFragment newInstance(InspectionItem store, int position, ThumbnailAdapter adapter) {
    PhotoAttachFragment fragment = new PhotoAttachFragment();
    fragment.setStore(store);
    fragment.setPosition(position);
    fragment.setAdapter(adapter);
    return fragment;
  }

  /**
   * Reads the EXIF Orientation tag, which defaults to 0 when absent, and maps 3, 6 and 8 to 180,
   * 90 and 270 degrees; any other value means no rotation.
   */
  public static Bitmap rotateImageByExif(Bitmap source, File file) throws IOException {
    Bitmap returnedBitmap = null;
    if (source != null) {
      ExifInterface orientation = new ExifInterface(file.getAbsolutePath());
      float degree;
      switch (orientation.getAttributeInt("Orientation", 0)) {
        case 3:
          degree = 180.0F;
          break;
        case 6:
          degree = 90.0F;
          break;
        case 8:
          degree = 270.0F;
          break;
        default:
          degree = 0.0F;
      }
      // For tag 6, a 4000x3000 source becomes a 3000x4000 bitmap. That bitmap is written over the
      // file as JPEG at quality 90 when the file exists, and the source is recycled only if that
      // write succeeds.
      if (degree > 0.0F) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        returnedBitmap = bmRotated;
        if (file.exists()) {
          FileOutputStream out = new FileOutputStream(file);
          boolean saved = bmRotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
          out.close();
          if (saved) {
            source.recycle();
          }
        }
      }
    }
    // The rotated bitmap is returned only when the source was recycled after a successful write.
    // Otherwise the unrotated source comes back, and a null source gives null.
    if (source == null || source.isRecycled()) return returnedBitmap;
    return source;
  }

  // Shows the photo at the given uri, or the camera placeholder when there is no such file.
  private boolean loadPhoto(Uri uri) {
    // The assignment runs whenever uri is not null, so photoFile is set even to a path that does
    // not exist; onCreateView's second call, with the lite uri, may then replace it.
    if (uri == null || !(this.photoFile = new File(uri.getPath())).exists()) {
      this.photoButton.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_camera_white_48dp));
      return false;
    }
    Bitmap btmap = BitmapFactory.decodeFile(this.photoFile.getAbsolutePath());
    this.photoButton.setImageBitmap(btmap);
    return true;
  }

  private void showSaveDialog() {
    // Opens the ConfirmDialog only while the item holds at least one photo.
    if (this.store.getPhotoCount() <= 0) return;
    ConfirmDialog.newInstance(this.store).f2(this.r().Q(), "dialog");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_edit_photo, null, false);
    U1().setTitle(R.string.title_attach_photo);
    b2(false);
    this.activity = (MainActivity)this.r();
    this.nameView = (TextView)view.findViewById(R.id.inspectionItemName);
    this.noteInput = (EditText)view.findViewById(R.id.photoNote);
    this.photoButton = (ImageButton)view.findViewById(R.id.thumbnail);
    this.defaultCheck = (CheckBox)view.findViewById(R.id.defaultCheck);
    this.lockCheck = (CheckBox)view.findViewById(R.id.lockCheck);
    this.cancelButton = (Button)view.findViewById(R.id.cancelButton);
    this.saveButton = (Button)view.findViewById(R.id.saveButton);
    // The full photo uri is tried first, and the lite uri only when that file is missing.
    if (!this.loadPhoto(this.store.getPhotoUri(this.position))) {
      this.loadPhoto(this.store.getLitePhotoUri(this.position));
    }
    this.nameView.setText(this.store.getLabel());
    this.noteInput.setText(this.store.getPhotoNote(this.position));
    this.defaultCheck.setChecked(this.store.getRatingIndex() == 0);
    // The default checkbox stays visible only for the item whose label matches
    // label_other_user_information, and the save branch reads it only when visible.
    if (!this.store.getLabel().equals(this.X(R.string.label_other_user_information)))
      this.defaultCheck.setVisibility(View.GONE);
    // The lock box shows only when the rating index is 1 or 9 and the item is neither of the two
    // info labels nor informational-only. For example, an ordinary item rated 9 shows it checked.
    this.lockCheck.setVisibility(this.store.getRatingIndex() == 1 || this.store.getRatingIndex() == 9
        ? (this.store.getLabel().equals(this.X(R.string.label_other_user_information)) ||
            this.store.getLabel().equals(this.X(R.string.label_info_only))) || this.store.isInformationalOnly()
        ? View.GONE : View.VISIBLE : View.GONE);
    this.lockCheck.setChecked(this.store.getRatingIndex() == 9);
    // The listener is attached after setChecked, so restoring the saved state does not call
    // onLockChanged and rewrite the rating.
    this.lockCheck.setOnCheckedChangeListener((b, i) -> this.onLockChanged(b, i));
    this.photoButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.saveButton.setOnClickListener(this);
    ((Button)view.findViewById(R.id.removeButton)).setOnClickListener(this);
    // Loading stays true until a capture is displayed, so cancelling before any capture deletes no
    // file.
    this.setLoading(true);
    return view;
  }

  public void showDiscardDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.r());
    builder.setTitle(R.string.title_photo_discard);
    builder.setMessage(R.string.item_photo_discard_message);
    builder.setPositiveButton(R.string.accept_label, (d, i) -> this.confirmDiscard(d, i));
    builder.setNegativeButton(R.string.cancel_label, (d, i) -> onCancelClicked(d, i));
    builder.create().show();
  }

  public boolean getLoading() {
    return this.loading;
  }

  @Override
  public void onClick(View clicked) {
    switch (clicked.getId()) {
      case R.id.cancelButton:
        this.discardTempFiles();
        this.S1();
        this.showSaveDialog();
        break;
      case R.id.removeButton:
        // With photos present, removal waits for the confirmation dialog; otherwise the temp files
        // are cleared at once.
        if (this.store.getPhotoCount() > 0) {
          this.showDiscardDialog();
          break;
        }
        this.setLoading(false);
        this.discardTempFiles();
        this.S1();
        break;
      case R.id.saveButton:
        // A visible default checkbox gives rating 0 when checked and 1 when not.
        if (this.defaultCheck.getVisibility() == View.VISIBLE) {
          this.store.setRatingIndex(this.defaultCheck.isChecked() ? 0 : 1,
              this.activity.inspection.getCarrierId());
        }
        Uri returnedUri = null;
        if (this.photoFile != null) {
          returnedUri = Uri.fromFile(this.photoFile);
        }
        // A null uri is passed when no photo file is held. discardTempFiles runs after
        // updatePhoto, so its checks see the updated entry.
        this.store.updatePhoto(this.position, this.noteInput.getText().toString(),
            returnedUri, new Date());
        this.discardTempFiles();
        this.S1();
        break;
      case R.id.thumbnail:
        // Taps within 2000 ms of the last accepted one are ignored; the elapsed-realtime clock
        // does not move with wall-clock changes.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) return;
        this.lastClickTime = SystemClock.elapsedRealtime();
        // Limited sub-level inspections stop at 4 counted photos: with the counter at 4, the alert
        // shows and no file is created.
        if (this.activity.inspection.isLimitedSubLevel()
            && this.activity.session.getReport().getCounter() >= 4) {
          this.activity.showAlert(R.string.photo_max_size, null, false);
          break;
        }
        // The current file is kept before a new one is made, so it can be restored or deleted
        // later. If createImageFile returns null, photoFile is left null.
        this.previousFile = this.photoFile;
        new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).toURI()).mkdirs();
        this.photoFile = ImageFileFactory.createImageFile(nameView.getText().toString());
        if (this.photoFile == null) break;

        // This content uri is where the system camera writes and what displayCapturedPhoto reads
        // back.
        this.photoUri = FileProvider.getUriForFile(
            this.r(),
            "com.telmevio.verifier1010.telmevio_dot.fileprovider", this.photoFile);
        if (this.activity.inspection.usesEmbeddedCamera()) {
          // Only one embedded camera is open at a time. The keyboard is hidden first, and the
          // dialog reports back through handleCameraResult.
          if (this.cameraDialog == null) {
            InputMethodManager imm = (InputMethodManager) this.r().
                getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(clicked.getWindowToken(), 0);
            this.cameraDialog = new CameraFragment(
                (CameraManager) this.activity.getSystemService(Context.CAMERA_SERVICE),
                this.photoFile,
                (result) -> this.handleCameraResult((Boolean) result));
            this.cameraDialog.f2(this.r().Q(), "take photo");
          }
          break;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
        // Request code 100 is the one onActivityResult checks for.
        this.startActivityForResult(captureIntent, 100);
        break;
      default:
        return;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int style = android.R.style.Theme_Holo_Light_Dialog;
    int theme = 0;
    d2(style, theme);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 100:
        // Any other result for 100 falls through and restores the previous file.
        if (resultCode == Activity.RESULT_OK) {
          this.displayCapturedPhoto();
          return;
        }
      default:
        // Restores the file held before the capture; the newly created file is not deleted here.
        this.photoFile = this.previousFile;
        return;
    }
  }

  public void displayCapturedPhoto() {
    // The replaced file is deleted unless the item still holds it, and previousFile keeps its
    // reference.
    if (this.previousFile != null && !this.store.hasPhoto(this.previousFile)) {
      this.previousFile.delete();
    }

    try {
      InputStream stream = this.activity.getContentResolver().openInputStream(this.photoUri);
      Bitmap photo = BitmapFactory.decodeStream(stream);
      stream.close();
      // Rotation may rewrite photoFile on disk with the upright image.
      photo = rotateImageByExif(photo, this.photoFile);
      this.photoButton.setImageBitmap(photo);
      // Reached only when the image was read without an IOException. confirmDiscard lowers this
      // counter, and the thumbnail limit reads it.
      this.activity.session.getReport().incrementCounter();
    } catch(IOException e) {
      e.printStackTrace();
    }
    // Cleared even after a failed read, which lets discardTempFiles delete files from then on.
    this.setLoading(false);
  }

  public void setStore(InspectionItem store) {
    this.store = store;
  }

  public void setAdapter(ThumbnailAdapter adapter) {
    this.adapter = adapter;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
