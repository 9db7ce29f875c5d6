/*
 * Shows a chosen picture or video and uploads it when the submit button is pressed. onCreate reads
 * the file URIs from the intent extras, onResume chooses which view is visible, and onClick hands
 * the chosen URI and isForm to the inherited doUpload. Pictures are decoded downsampled through
 * decodeSampledBitmap and calculateInSampleSize so the full-size image is never loaded.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdanix.mmc.core.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class PreviewActivity extends GenericPreviewActivity implements View.OnClickListener {

  private static final String TAG = "PreviewActivity";
  private ImageView imageView;
  private VideoView videoView;
  private String videoFileUri;
  private String pictureFileUri;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview);
    Intent intent = getIntent();
    videoFileUri = intent.getStringExtra("videoFileUri");
    // The key is spelled as ImageListActivity.getMediaUrlType returns it, so pictures sent from
    // that list arrive here.
    pictureFileUri = intent.getStringExtra("picutreFileUri");
    imageView = (ImageView) findViewById(R.id.pictureView);
    videoView = (VideoView) findViewById(R.id.videoView);
    Button button = (Button) findViewById(R.id.submitButton);
    button.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 显示图片
    if (pictureFileUri != null) {
      videoView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      // The picture is decoded again each time the screen returns to the foreground.
      imageView.setImageBitmap(decodeSampledBitmap(400, 400));
      String picturePreviewText = getString(R.string.picture_preview);
      ((TextView) findViewById(R.id.titleName)).setText(picturePreviewText);
      System.out.println("pictureFileUri " + pictureFileUri);
    } else {
      // TODO note error.
      Log.e(TAG, "Path to image is null");
    }
    // 显示视屏
    if (videoFileUri != null) {
      ((TextView) findViewById(R.id.titleName)).setText(R.string.video_preview);
      videoView.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.GONE);
      videoView.setVideoPath(videoFileUri);
      // add media controller
      MediaController mediaController = new MediaController(this);
      mediaController.setAnchorView(videoView);
      videoView.setMediaController(mediaController);
      videoView.requestFocus();
      videoView.start();
      System.out.println("videoFileUri is ====" + videoFileUri);
    } else {
      // TODO note error.
      System.out.println("videoFileUri is null====");
    }
  }

  public void onClick(View v) {
    if (v.getId() == R.id.submitButton) {
      // The video takes priority over the picture when both URIs are set.
      String url = videoFileUri == null ? pictureFileUri : videoFileUri;
      if (url != null) {
        doUpload(url, isForm);
      }
    }
  }

  /**
   * @return 解码bitmap时使用的采样率
   */
  public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Scales by the shorter side. For a 4000x3000 landscape image and a 400x400 request, 3000/400
    // = 7.5 rounds to 8. A 500x100 image gives round(0.25) = 0, which BitmapFactory treats as 1.
    if (height > reqHeight || width > reqWidth) {

      // Calculate ratios of height and width to requested height and
      // width
      if (width > height) {
        inSampleSize = Math.round((float) height / reqHeight);
      } else {
        inSampleSize = Math.round((float) width / reqWidth);
      }
    }
    return inSampleSize;
  }

  public Bitmap decodeSampledBitmap(int reqWidth, int reqHeight) {
    Bitmap bmp = null;
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and outHeight,
    // so no pixels are allocated for the full-size image.
    options.inJustDecodeBounds = true;
    // pictureFileUri must be a file: URI, as ImageListActivity supplies through Uri.fromFile;
    // otherwise File(URI) throws out of this method into onResume.
    URI uri = URI.create(pictureFileUri);
    File file = new File(uri);
    String targetPath;
    try {
      targetPath = file.getCanonicalPath();
      bmp = BitmapFactory.decodeFile(targetPath, options);
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    try {
      targetPath = file.getCanonicalPath();
      // The method returns null when the file cannot be decoded or its canonical path cannot be
      // resolved.
      bmp = BitmapFactory.decodeFile(targetPath, options);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bmp;
  }
}
