package com.prirarix.reseller.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.fragments.AspectRatioFragment;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.ConvertUriToFilePath;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.PreviewImage;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation") public class CameraActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        AspectRatioFragment.Listener {
    private static final String FRAGMENT_DIALOG = "dialog";
    /**
     * Has the same value as REQUEST_CAMERA_PERMISSION, but the two codes reach different
     * callbacks, and onActivityResult never checks the request code anyway.
     */
    private static final int REQUEST_GALLERY = 1;
    /**
     * Indexed by position: 0 is auto, 1 is on and 2 is off. onCreate and the flash buttons pick
     * modes by these indexes, so reordering the array changes what each button does.
     */
    private static final int[] FLASH_OPTIONS = {
            CameraView.FLASH_AUTO,
            CameraView.FLASH_ON,
            CameraView.FLASH_OFF,
    };

    /**
     * Static, so it outlives this activity object, and the background save thread still adds to it
     * through updateView. onCreate clears it so each new screen starts empty, and it is the list
     * passed on as the "imgArrayList" extra.
     */
    private static ArrayList<PreviewImage> imgArrayList = new ArrayList<PreviewImage>();

    /**
     * Filled only when the screen is reopened from the preview screen (ACTIVITY_FROM is
     * "camera_preview"); it seeds imgArrayList through generateArraylist.
     */
    private ArrayList<PreviewImage> tempArraylist;
    private FloatingActionButton gallery;
    /**
     * Set when a picked image matches an entry already in imgArrayList, and cleared again as soon
     * as its toast is shown.
     */
    private boolean isDuplicate = false;
    /**
     * Read again from the bundle before each capture and each picker launch, and passed to
     * Utility.customCompressImage.
     */
    private String po_no;
    private TextView           counter;
    private ImageView takePicture;
    /**
     * The PO folder that compressed copies live in. checkOrderConfirmBack uses it to decide which
     * listed files may be deleted.
     */
    private File      path;
    private TextView flash_on, flash_off, flash_auto, finish;
    private Bundle     bundle;
    private RelativeLayout layer1, layer2;
    private Animation animation;
    private DateFormat dateFormatter;
    /**
     * Holds one picked Uri per ClipData item; only uri is ever filled in.
     */
    public  class ImageData {
        public Uri uri;
        public Bitmap icon;
    }

    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_on,
            R.drawable.ic_flash_off,
    };

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private static final String TAG = "MainActivity";

    private CameraView mCameraView;

    /**
     * Created lazily by getBackgroundHandler, and its looper is quit in onDestroy.
     */
    private Handler mBackgroundHandler;

    /**
     * Explains why the camera permission is needed before asking again. Its settings travel in the
     * arguments bundle, so they come back when the system recreates the fragment.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {

        private static final String ARG_MESSAGE = "message";
        private static final String ARG_PERMISSIONS = "permissions";
        private static final String ARG_REQUEST_CODE = "request_code";
        private static final String ARG_NOT_GRANTED_MESSAGE = "not_granted_message";

        public static ConfirmationDialogFragment newInstance(@StringRes int message,
                                                             String[] permissions, int requestCode, @StringRes int notGrantedMessage) {
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_MESSAGE, message);
            args.putStringArray(ARG_PERMISSIONS, permissions);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putInt(ARG_NOT_GRANTED_MESSAGE, notGrantedMessage);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read once; both button listeners capture this final bundle.
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = args.getStringArray(ARG_PERMISSIONS);
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            // The outcome arrives in the host activity's
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(getActivity(),
                                    permissions, args.getInt(ARG_REQUEST_CODE));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only shows the toast, so the camera stays stopped until a
                            // later onResume finds the permission granted.
                            Toast.makeText(getActivity(),
                                    args.getInt(ARG_NOT_GRANTED_MESSAGE),
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_camera);
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        // File names carry the date and the 24-hour time down to the millisecond.
        dateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        // The "login_pref" store that onBackPressed reads and rewrites order_counter in.
        mPrefs = getSharedPreferences("login_pref", MODE_PRIVATE);
        layer1 = (RelativeLayout) findViewById(R.id.layer1);
        layer2 = (RelativeLayout) findViewById(R.id.layer2);
        // Drops images left in the static list by an earlier instance of this screen.
        imgArrayList.clear();
        dateFormatter.setLenient(false);
        bundle = getIntent().getExtras();
        counter = (TextView) findViewById(R.id.camera_pic_counter);
        // The extras must carry "ACTIVITY_FROM" and "PO_NO"; if the bundle or either string is
        // missing, these calls throw NullPointerException.
        if (bundle.getString("ACTIVITY_FROM").equals("camera_preview")) {
            // Coming back from the preview screen rebuilds the list and counter; a fresh entry
            // records the screen and event tracking instead.
            tempArraylist = bundle.getParcelableArrayList(Constants.IMAGEARRAYLIST);
            generateArraylist(tempArraylist);
        } else {
            Utility.addScreenTracking("Image - Scan Form", this, false);
            Utility.addEventTracking("Camera screen", "Camera screen", CameraActivity.this);
        }
        po_no = bundle.getString("PO_NO");
        // The folder name is limited to the first 20 characters of the PO number
        String folder;
        // A 25-character PO number gives a folder named after its first 20 characters; a
        // 12-character one is used whole.
        if (po_no.length() > 20) {
            folder = po_no.substring(0, 20);
        } else {
            folder = po_no;
        }
        path = new File(Environment.getExternalStorageDirectory(), "Coats/" + folder + "/");
        // If this fails, onPictureTaken later finds the folder missing and only re-enables the
        // shutter.
        if (!path.exists()) {
            path.mkdirs();
        }
        mCameraView = (CameraView) findViewById(R.id.camera);
        if (mCameraView != null) {
            // mCallback receives the picture bytes after takePicture.
            mCameraView.addCallback(mCallback);
            mCameraView.setAutoFocus(true);
            // The camera starts in auto flash mode, FLASH_OPTIONS[0].
            mCameraView.setFlash(FLASH_OPTIONS[0]);
        }

        takePicture = (ImageView) findViewById(R.id.take_picture);
        gallery = (FloatingActionButton) findViewById(R.id.take_gallery);
        flash_auto = (TextView) findViewById(R.id.flash_auto);
        flash_on = (TextView) findViewById(R.id.flash_on);
        flash_off = (TextView) findViewById(R.id.flash_off);
        finish = (TextView) findViewById(R.id.camera_finish);

        // Every control shares mOnClickListener, which tells them apart by view id.
        gallery.setSize(FloatingActionButton.SIZE_MINI);
        gallery.setOnClickListener(mOnClickListener);
        flash_auto.setOnClickListener(mOnClickListener);
        flash_on.setOnClickListener(mOnClickListener);
        flash_off.setOnClickListener(mOnClickListener);
        finish.setOnClickListener(mOnClickListener);
        if (takePicture != null) {
            takePicture.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Rebuilds the static list from the preview screen's items, keeping only each image path plus
     * a name that Utility.getFileName derives from it. The counter shows "+N": three items give
     * "+3" in white, and none gives "+0" in camera_text_color.
     */
    private void generateArraylist(ArrayList<PreviewImage> tempArraylist) {
        imgArrayList.clear();
        counter.setText("+" + tempArraylist.size());
        if (tempArraylist.size() == 0) {
            counter.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
        } else {
            counter.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.white));
        }
        for (int i = 0; i < tempArraylist.size(); i++) {
            String sourceFile = tempArraylist.get(i).getImagePath();
            imgArrayList.add(new PreviewImage(
                    Utility.getFileName(sourceFile), sourceFile, 0
            ));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // The shutter is enabled only when Utility.getAvailableSpace() reports at least 500.
            // The camera still starts below that, so the preview runs but no capture can begin.
            if (Utility.getAvailableSpace() >= 500) {
                takePicture.setClickable(true);
            } else {
                takePicture.setClickable(false);
            }
            mCameraView.start();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ConfirmationDialogFragment
                    .newInstance(R.string.camera_permission_confirmation,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION,
                            R.string.camera_permission_not_granted)
                    .show(getSupportFragmentManager(), FRAGMENT_DIALOG);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onPause() {
        // Releases the camera before the activity leaves the foreground; onResume starts it again.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            // quitSafely still runs messages already due, such as a pending save, while quit drops
            // everything queued. It is only available from KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            // Cleared so that a later getBackgroundHandler call would start a fresh thread.
            mBackgroundHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the camera request is handled here; a denial just shows a toast.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request returns empty arrays and counts as a cancellation.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            // Exactly one permission is requested, so any other non-empty result count is
            // treated as an error.
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.camera_permission_not_granted,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAspectRatioSelected(@NonNull AspectRatio ratio) {
        if (mCameraView != null) {
            Toast.makeText(this, ratio.toString(), Toast.LENGTH_SHORT).show();
            mCameraView.setAspectRatio(ratio);
        }
    }

    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");

        }

        // Builds the file name on the calling thread, before the write is queued. The
        // "yyyyMMddHHmmssSSS" pattern yields 17 digits plus ".jpeg", so two shots taken in the
        // same millisecond would share a name.
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {

            final File myDir = new File(Environment.getExternalStorageDirectory(), "Coats/OrderForm/");

            final String fileName = dateFormatter.format(new Date()) + ".jpeg";

            Log.d(TAG, "Measure:  " + cameraView.getMeasuredWidth() + ":" + cameraView.getMeasuredHeight());

            Log.d(TAG, "onPictureTaken " + data.length);

            // The toast is shown before the bytes are saved, so it does not confirm that the write
            // succeeded.
            Toast.makeText(cameraView.getContext(), R.string.picture_taken, Toast.LENGTH_SHORT).show();

            // The file write and compression run on the background looper, one posted task at a
            // time.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The OrderForm folder is created on demand, once per capture if it is
                    // missing.
                    if (!myDir.exists()) {

                        myDir.mkdirs();

                    }

                    // Each branch below re-enables the shutter that the take_picture click
                    // disabled; without that, the button would stay dead after one shot.
                    if (path.exists()) {

                        // The raw capture is written to OrderForm, the compressed copy ends up in the PO folder
                        String path1 = Environment.getExternalStorageDirectory() + "/Coats/OrderForm/" + fileName;

                        final File actualFile =new File(path1);

                        Log.i("Dir", actualFile.getAbsolutePath());

                        OutputStream outputStream = null;

                        try {

                            // FileOutputStream replaces any existing file of the same name.
                            outputStream = new FileOutputStream(actualFile);

                            outputStream.write(data);
                            Log.i("Actual Size:", ""+ Utility.getReadableFileSize(actualFile.length()));

                        } catch (IOException e) {

                            // A failed write is only logged; the exists check below decides
                            // whether compression runs.
                            Log.w(TAG, "Cannot write to " + actualFile, e);

                        } finally {
                            // The shutter is re-enabled here once the write attempt is over,
                            // whether or not it succeeded.
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    // Ignore
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    takePicture.setClickable(true);
                                }
                            });
                        }

                        if (actualFile.exists()) {

                            // Compression is given the raw file and the PO number; the code then
                            // reads the result at the same file name inside the PO folder.
                            Utility.customCompressImage(actualFile, CameraActivity.this,po_no);

                            // The same fileName is used in both folders, which lets
                            // checkOrderConfirmBack find the raw copy in OrderForm from a list
                            // entry's name.
                            String compressedPath = path.getAbsolutePath() + "/" + fileName;
                            Log.i("Compressed Size:", ""+ Utility.getReadableFileSize(new File(compressedPath).length()));

                            // Runs on the background thread; updateView posts the list change
                            // and the counter update back to the UI thread.
                            updateView(compressedPath);

                            Log.i("Dir", "Image taken existed " + path.getAbsolutePath() + "/" + fileName);

                        } else {

                            Log.i("Dir", "Image taken not existed");

                        }

                    } else {

                        Log.i("Dir", "Path created not existed");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                takePicture.setClickable(true);
                            }
                        });

                    }

                }
            });

        }

    };

    /**
     * Starts one HandlerThread named "background" the first time it is needed and reuses it
     * afterwards, so saves queue up in the order they were posted.
     */
    private Handler getBackgroundHandler() {

        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");

            thread.start();

            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Handles picker results for any request and result code; a non-null data is always processed.
     * Multiple selections arrive as ClipData on API 19 and later; otherwise the single Uri in
     * getData is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {

            if (Build.VERSION.SDK_INT >= 19 && data.getClipData() != null) {
                int count = data.getClipData().getItemCount();

                for (int i = 0; i < count; i++) {
                    try {
                        ImageData imageData = new ImageData();

                        imageData.uri = data.getClipData().getItemAt(i).getUri();

                        String path = imageData.uri.getPath();

                        Log.i("path" + i, "" + path);

                        // Turns the content Uri into a file path so it can be opened as a File and
                        // compared with listed paths.
                        String actualFilepath = ConvertUriToFilePath.getPathFromURI(this, imageData.uri);

                        Log.i("actualFilepath" + i, "" + actualFilepath);

                        // The name is left empty because the duplicate test depends only on what
                        // PreviewImage.equals compares.
                        PreviewImage objImage = new PreviewImage("", actualFilepath, 0);

                        if (imgArrayList.contains(objImage)) {
                            isDuplicate = true;
                        } else {
                            File file = new File(actualFilepath);

                            // Images of a megabyte or more are compressed into the PO folder first
                            if (Utility.getReadableFileSize(file.length()).contains("MB")) {
                                Utility.customCompressImage(file, this,po_no);
                                // Lists the image under the PO folder with the picked file's name,
                                // where the compressed copy is expected. this.path is needed
                                // because the local String path hides the field.
                                imgArrayList.add(new PreviewImage(
                                        file.getName(),
                                        Environment.getExternalStorageDirectory() + "/Coats/"
                                                + this.path.getName() + "/"
                                                + file.getName(),
                                        0
                                ));
                            } else {
                                // Images whose size text lacks "MB" are listed at their original
                                // location and never copied.
                                imgArrayList.add(new PreviewImage(
                                        Utility.getFileName(actualFilepath), actualFilepath, 0
                                ));
                            }
                        }
                        // isDuplicate is set back to false after the toast, so it shows only for
                        // an item that was a duplicate.
                        if (isDuplicate) {
                            Toast.makeText(this, "Some Duplicate Images were not added.!", Toast.LENGTH_SHORT).show();
                            isDuplicate = false;
                        }
                    } catch (Exception e) {

                        Log.i("Exception", "" + e);
                        Toast.makeText(this, "Some Images could not be added.", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // The single-image branch repeats the ClipData logic for one Uri, without the
                // per-item try.
                Uri selectedImageUri = data.getData();

                String path = selectedImageUri.getPath();

                Log.i("path", "" + path);

                String actualFilepath = ConvertUriToFilePath.getPathFromURI(this, selectedImageUri);

                PreviewImage objImage = new PreviewImage("", actualFilepath, 0);

                if (imgArrayList.contains(objImage)) {
                    isDuplicate = true;
                } else {
                    File file = new File(actualFilepath);
                    if (Utility.getReadableFileSize(file.length()).contains("MB")) {
                        Utility.customCompressImage(file, this,po_no);
                        imgArrayList.add(new PreviewImage(
                                file.getName(),
                                Environment.getExternalStorageDirectory() + "/Coats/"
                                        + this.path.getName() + "/"
                                        + file.getName(),
                                0
                        ));
                    } else {
                        imgArrayList.add(new PreviewImage(
                                Utility.getFileName(actualFilepath), actualFilepath, 0
                        ));
                    }
                }
                if (isDuplicate) {
                    Toast.makeText(this, "Some Duplicate Images were not added.!", Toast.LENGTH_SHORT).show();
                    isDuplicate = false;
                }
                Log.i("actualFilepath", "" + actualFilepath);
            }
            // A picker result moves on to the preview screen right away with the original extras,
            // and it carries photos already taken in this session too. finish() removes this
            // screen from the back stack.
            if (imgArrayList.size() > 0) {
                startActivity(new Intent(CameraActivity.this, CameraPreviewListActivity.class).putExtras(bundle)
                        .putParcelableArrayListExtra("imgArrayList", imgArrayList)
                        .putExtra("PO_NO", bundle.getString("PO_NO").toString()));
                finish();
            } else {
                Toast.makeText(this, "No Picture taken or Selected", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when data is null, and nothing is added.
            Toast.makeText(this, "Nothing Selected", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each flash button sets its mode and shows its label in white, while the other
                // two labels go back to camera_text_color.
                case R.id.flash_auto:
                    if (mCameraView != null) {
                        int flash = FLASH_OPTIONS[0];
                        mCameraView.setFlash(flash);
                        flash_auto.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.white));
                        flash_on.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                        flash_off.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                    }
                    break;
                case R.id.flash_off:
                    if (mCameraView != null) {
                        int flash3 = FLASH_OPTIONS[2];
                        mCameraView.setFlash(flash3);
                        flash_auto.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                        flash_on.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                        flash_off.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.white));
                    }
                    break;
                case R.id.flash_on:
                    if (mCameraView != null) {
                        int flash2 = FLASH_OPTIONS[1];
                        mCameraView.setFlash(flash2);
                        flash_auto.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                        flash_on.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.white));
                        flash_off.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                    }
                    break;

                case R.id.take_gallery:

                    po_no = bundle.getString("PO_NO");

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Allowing multiple picks is what makes the picker return ClipData, which
                    // onActivityResult handles in a loop.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GALLERY);

                    break;

                case R.id.take_picture:

                    if (mCameraView != null) {
                        po_no = bundle.getString("PO_NO");
                        // The shutter stays disabled until the background save re-enables it, so
                        // only one capture is in progress at a time.
                        takePicture.setClickable(false);
                        mCameraView.takePicture();
                    }
                    break;
                case R.id.camera_finish:

                    try {
                        // Each toString() call needs its extra to be present. A missing one throws
                        // NullPointerException, the catch below swallows it, and the user stays on
                        // this screen.
                        if (imgArrayList.size() > 0) {
                            startActivity(new Intent(CameraActivity.this, CameraPreviewListActivity.class)
                                    .putParcelableArrayListExtra("imgArrayList", imgArrayList)
                                    .putExtra("PO_NO", bundle.getString("PO_NO").toString())
                                    .putExtra("SHIP_PARTY", bundle.getString("SHIP_PARTY").toString())
                                    .putExtra("PRINCIPAL_BUYER", bundle.getString("PRINCIPAL_BUYER").toString())
                                    .putExtra("customerCode", bundle.getString("customerCode").toString())
                                    .putExtra("customerName", bundle.getString("customerName").toString())
                                    .putExtra("BULK_ORDER_HEADER",
                                            (ArrayList) bundle.getSerializable("BULK_ORDER_HEADER")));
                            finish();
                        } else {
                            Toast.makeText(CameraActivity.this, "No Picture taken or Selected", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * May be called from the background save thread; the list add and view changes both go
     * through runOnUiThread.
     */
    public void updateView(final String sourceFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so list changes from background saves do not race the
                // click handlers that read the list.
                imgArrayList.add(new PreviewImage(
                        Utility.getFileName(sourceFile), sourceFile, 0));
                if (imgArrayList.size() > 0) {
                    // The counter pulses with the alpha animation and shows the new total; the
                    // third picture reads "+3".
                    counter.startAnimation(animation);
                    counter.setText("+" + imgArrayList.size());
                    if (imgArrayList.size() == 0) {
                        counter.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.camera_text_color));
                    } else {
                        counter.setTextColor(ContextCompat.getColor(CameraActivity.this, R.color.white));
                    }
                } else {
                    Log.d("bis", " 0 records");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (imgArrayList.size() > 0) {
            checkOrderConfirmBack();
        } else {

            // Roll back the counters reserved for an auto-generated order that was never used
            if (Constants.isAutoGenerated) {
                prefsEditor = mPrefs.edit();
                // order_counter is decremented without a floor, so 5 becomes 4 and 0 becomes -1.
                // The PO counter below stops at 0.
                int counter = mPrefs.getInt("order_counter", 0);
                counter = counter - 1;
                Log.i("counter", " minus: " + counter);
                prefsEditor.putInt("order_counter", counter);
                prefsEditor.commit();

                int poCounter = new UserSharedPreference(CameraActivity.this).getPOCounter();
                if (poCounter != 0) {
                    poCounter = poCounter - 1;
                }
                new UserSharedPreference(CameraActivity.this).setPOCounter(poCounter);
            }
            Constants.isAutoGenerated = false;
            startActivity(new Intent(CameraActivity.this, DrawerActivity.class)
                    .setAction("Dashboard"));
            finish();
        }
    }

    /**
     * Both come from the "login_pref" store opened in onCreate; the editor is created on each
     * rollback.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences mPrefs;
    /**
     * Asks before leaving, and on yes deletes every listed image kept in the PO folder, its raw
     * copy in OrderForm and then the PO folder.
     */
    private void checkOrderConfirmBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
        builder.setTitle(Html.fromHtml("<font color='#005da9' >Scan form Session</font>"));
        builder.setMessage(getString(R.string.scan_form_dialog_exit_message));

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The same folder as path, rebuilt from its name, and removed after its files
                    // are gone.
                    File file = new File(
                            Environment.getExternalStorageDirectory(),
                            "Coats/" + path.getName());

                    String finalPath = Environment.getExternalStorageDirectory() + "/Coats/OrderForm/";

                    for (PreviewImage objImage : imgArrayList) {
                        Log.i("Deleting Files", " Modified File: " + objImage.getImagePath());
                        File compressedFile = new File(objImage.getImagePath());
                        // Only copies inside the PO folder belong to this screen; gallery
                        // originals elsewhere are kept.
                        if (objImage.getImagePath().startsWith(path.getAbsolutePath() + "/")) {
                            compressedFile.delete();
                        }

                        Log.i("Deleting Files temp", " Modified File: " + finalPath + objImage.getName());
                        // The raw copy is found by the entry's name in OrderForm. For gallery
                        // images that were never captured, usually no such file exists and the
                        // delete does nothing.
                        File tempFile = new File(finalPath + objImage.getName());
                        tempFile.delete();
                    }
                    // File.delete does not remove a non-empty directory, so the PO folder goes
                    // only if nothing else is left in it.
                    file.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Exception in ", "Deleting Files");
                }
                // Navigation happens even if deletion threw, so leaving the screen never depends
                // on the file cleanup.
                startActivity(new Intent(CameraActivity.this, DrawerActivity.class)
                        .setAction("Dashboard"));
                finish();
            }
        });

        // Declining just closes the dialog, and the list and files stay as they were.
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
