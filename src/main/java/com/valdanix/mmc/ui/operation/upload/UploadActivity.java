/*
 * Portrait screen with six buttons for capturing or picking a picture, video or audio clip.
 * Picture and video capture go through the system camera app, told to write to a timestamped file
 * under this app's external files directory. A successful capture result opens PreviewActivity
 * with that file's URI. The isForm flag read from the launching intent is passed to every screen
 * started here. fileUri holds the pending output between launching the camera and getting its
 * result, and is saved and restored with instance state so it survives recreation while the camera
 * app is in front.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "AttchmentActivity";
    private Uri fileUri;
    private boolean isForm;
    private static final String FILE_URI = "fileUri";
    /**
     * Used both to read the launching intent and as the extra key for every activity started here.
     */
    private static final String IS_FORM = "isForm";
    /**
     * Request codes matched in onActivityResult; the three list screens are started with code 1,
     * which matches neither, so their results never open a preview.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 201;
    /**
     * A result arriving with this request code closes this screen.
     */
    public static final int IMAGE_SUBMITTED = 300;
    /**
     * Selectors for getOutputMediaFile; any other value gives a null file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;

    private Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachment);

        // Must run after setContentView, because it hides views found in the inflated layout.
        checkFeatures();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        String display_name = intent.getStringExtra("displayName");
        // Defaults to false when the extra is absent.
        isForm = intent.getBooleanExtra(IS_FORM, false);

        TextView titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(display_name);

        findViewById(R.id.capturePictureBtn).setOnClickListener(this);
        findViewById(R.id.captureVideoBtn).setOnClickListener(this);
        findViewById(R.id.captureAudioBtn).setOnClickListener(this);

        findViewById(R.id.searchAudioBtn).setOnClickListener(this);
        findViewById(R.id.searchPictureBtn).setOnClickListener(this);
        findViewById(R.id.searchVideoBtn).setOnClickListener(this);

    }

    @SuppressLint("NewApi")
    private void checkFeatures()
    {

        camera = null;

        // The feature flag covers only a back camera, so on API 9 and up any counted camera also
        // qualifies; a device with only a front camera counts 1 and keeps the buttons.
        boolean isCameraSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            if (Camera.getNumberOfCameras() > 0)
                isCameraSupport = true;
        }

        // Only the two camera buttons are hidden; audio capture and the three list buttons stay
        // usable.
        if (!isCameraSupport)
        {
            findViewById(R.id.capturePictureBtn).setVisibility(View.GONE);
            findViewById(R.id.captureVideoBtn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // finish only schedules closing and execution goes on, but code 300 matches neither
        // capture branch below, so nothing else is started.
        if (requestCode == IMAGE_SUBMITTED)
        {
            this.finish();
        }
        Log.d(TAG, "onActivityResult requestCode =  " + requestCode);
        // Built for every result but started only on a successful picture or video capture.
        Intent i = new Intent(UploadActivity.this, PreviewActivity.class);
        i.putExtra(IS_FORM, isForm);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // The URI comes from fileUri, not from data, because the camera was told via
            // EXTRA_OUTPUT to write to that file.
            i.putExtra("picutreFileUri", fileUri.toString());
            startActivity(i);
        }

        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)
        {
            i.putExtra("videoFileUri", fileUri.toString());
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.capturePictureBtn)
        {
            // Picture capture needs mounted external storage; otherwise a cancelable dialog shows
            // the message plus the actual state string, e.g. "removed".
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED))
            {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
            else
            {
                String message = getString(R.string.external_storeage_sd_card_is_required_);
                AlertDialog alert = new AlertDialog.Builder(this).setMessage(message + "\n\n" + "Current state: " + state)
                        .setCancelable(true).create();
                alert.show();
            }
        }
        else if (v.getId() == R.id.captureAudioBtn)
        {
            Intent record = new Intent(UploadActivity.this, AudioRecordingActivity.class);
            // The recorder is given the path from getAudioFile, not fileUri, and is started
            // without a result, so no preview follows from here.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_AUDIO);
            record.putExtra("audioUrl", getAudioFile());
            record.putExtra(IS_FORM, isForm);
            startActivity(record);
        }
        else if (v.getId() == R.id.captureVideoBtn)
        {

            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Each tap replaces fileUri, so only the latest capture's target is remembered.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(videoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
        else if (v.getId() == R.id.searchAudioBtn)
        {
            Intent audioList = new Intent(UploadActivity.this, AudioListActivity.class);
            audioList.putExtra(IS_FORM, isForm);
            startActivityForResult(audioList, 1);

        }
        else if (v.getId() == R.id.searchPictureBtn)
        {
            Intent imageList = new Intent(UploadActivity.this, ImageListActivity.class);
            imageList.putExtra(IS_FORM, isForm);
            startActivityForResult(imageList, 1);

        }
        else if (v.getId() == R.id.searchVideoBtn)
        {
            Intent videoList = new Intent(UploadActivity.this, VideoListActivity.class);
            videoList.putExtra(IS_FORM, isForm);
            startActivityForResult(videoList, 1);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // A missing key leaves fileUri as it is, which is null in a fresh instance.
        String stringUri = savedInstanceState.getString(FILE_URI);
        if (stringUri != null)
            fileUri = Uri.parse(stringUri);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stored only when set, so a restore without a pending capture finds no key.
        if (fileUri != null)
            outState.putString(FILE_URI, fileUri.toString());
    }

    private Uri getOutputMediaFileUri(int type)
    {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    @SuppressLint("SimpleDateFormat")
    private File getOutputMediaFile(int type)
    {

        // Second resolution: two captures of one type within the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE)
        {
            mediaFile = new File(getExternalFilesDir("images") + File.separator + "OPIMG_"
                    + timeStamp + ".jpg");
        }
        else if (type == MEDIA_TYPE_VIDEO)
        {
            mediaFile = new File(getExternalFilesDir("videos") + File.separator + "OPVID_"
                    + timeStamp + ".mp4");
        }
        else if (type == MEDIA_TYPE_AUDIO)
        {
            mediaFile = new File(getExternalFilesDir("audio") + File.separator + "OPAUD_"
                    + timeStamp + ".3gp");
        }

        // Null when type matches none of the three media constants.
        return mediaFile;
    }

    @SuppressLint("SimpleDateFormat")
    private String getAudioFile()
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Only a path string is built; the directory, named by the music string resource, is not
        // created here.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.music));
        return mediaStorageDir.getAbsolutePath() + File.separator + "OPAUD_" + timeStamp + ".3gp";
    }

    @Override
    protected void onDestroy()
    {
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        // Releases the shared database helper instance each time this screen is destroyed.
        OperationDatabaseHelper.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (camera != null)
        {
            camera.release();
            camera = null;
        }
        super.onPause();
    }
}
