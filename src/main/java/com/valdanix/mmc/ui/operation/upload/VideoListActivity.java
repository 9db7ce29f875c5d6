/*
 * Lists the device's videos through the inherited image list. It queries the media store's
 * external video table newest first, records where each needed column sits in that cursor, names
 * the media extra "videoFileUri" and loads a micro thumbnail for each video id.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

/**
 * The device's videos, newest first; choosing one opens it in the preview to upload.
 */
public class VideoListActivity extends ImageListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleName)).setText(R.string.videos);
	}

	@Override
	protected void initCursor() {
		String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID };
		// managedQuery ties the cursor to this activity's lifecycle. Sorting on DATE_TAKEN
		// descending puts the newest video at row 0.
		imageCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		// getColumnIndexOrThrow throws IllegalArgumentException when the projection lacks the
		// column, so each name looked up here must also appear in proj above.
		image_column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		image_column_date = imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
		image_column_size = imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
		image_column_id = imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
	}

	@Override
	protected String getMediaUrlType() {
		return "videoFileUri";
	}

	@Override
	protected Bitmap getThumb(int id) {
		return MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id,
				MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}
}
