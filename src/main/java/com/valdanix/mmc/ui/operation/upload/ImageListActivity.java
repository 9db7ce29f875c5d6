/*
 * Lists device images from the media store, newest first, each with a small thumbnail, size in
 * kilobytes, date taken and an uploaded marker for files the local operation database knows.
 * initCursor runs the query and caches the column indexes that ImageAdapter and the click listener
 * use to read the cursor row at a list position. Thumbnails load on background threads into
 * imageCache, keyed by media id, and each one that arrives redraws the list. Tapping a row opens
 * PreviewActivity with the image's file URI; a refresh result redraws the rows, and any other
 * result for that request closes this screen.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.GenericActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ImageListActivity extends GenericActivity {

  /**
   * Intent extra key received from the caller and passed on to PreviewActivity, whose base class
   * reads the same key in onCreate.
   */
  private static final String IS_FORM = "isForm";
  Cursor imageCursor;
  int image_column_index;
  int image_column_date;
  int image_column_size;
  int image_column_id;
  ListView imageList;
  private boolean isForm;

  /**
   * Hashtable methods are synchronized, which matters because background threads put entries while
   * getView reads them on the UI thread.
   */
  Hashtable<Integer, Bitmap> imageCache = new Hashtable<Integer, Bitmap>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isForm = getIntent().getBooleanExtra(IS_FORM, false);
    setContentView(R.layout.image_list);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    this.addRefreshOption = false;
    this.addDashOption = false;
    String photosText = getString(R.string.photos);
    ((TextView) findViewById(R.id.titleName)).setText(photosText);
    initListView();
  }

  private void initListView() {
    initCursor();
    imageList = (ListView) findViewById(android.R.id.list);
    imageList.setAdapter(new ImageAdapter(getApplicationContext()));
    imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Rows map one-to-one to cursor positions, so the list position selects the cursor row.
        imageCursor.moveToPosition(position);
        String imagePath = imageCursor.getString(image_column_index);
        // show preview
        Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
        intent.putExtra(IS_FORM, isForm);
        intent.putExtra(getMediaUrlType(), Uri.fromFile(new File(imagePath)).toString());
        // Request code 300 is the value onActivityResult tests to decide whether to close this
        // screen.
        startActivityForResult(intent, 300);
      }
    });

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The refresh check comes first. After a successful upload PreviewActivity finishes with this
    // code, so the list stays open and redraws. Pressing Back there without uploading yields
    // RESULT_OK, and this screen closes too.
    if (resultCode == GenericPreviewActivity.REFRESH_RESULT_CODE) {
      imageList.invalidateViews();
    } else if (requestCode == 300) {
      this.finish();
    }
  }

  protected void initCursor() {
    String[] proj =
        {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};
    // Sorting by DATE_TAKEN DESC puts the newest photo at position 0, and managedQuery lets the
    // activity manage the cursor's lifecycle.
    imageCursor =
        managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC");
    // getColumnIndexOrThrow fails at once if the projection above is changed without updating
    // these indexes.
    image_column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    image_column_date = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
    image_column_size = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
    image_column_id = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

  }

  protected String getMediaUrlType() {
    // This key must match the extra PreviewActivity reads for a picture, spelling included.
    return "picutreFileUri";
  }

  protected Bitmap getThumb(int id) {
    @SuppressWarnings("deprecation")
    Bitmap b =
        MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id,
            MediaStore.Images.Thumbnails.MICRO_KIND, null);
    return b;
  }

  private void fetchThumbAsynchronously(final Integer ID) {
    // Each call starts its own thread. Only a non-null thumbnail is cached and triggers a redraw,
    // which makes getView pick it up from the cache.
    new Thread(new Runnable() {
      public void run() {
        Bitmap bitmap = getThumb(ID);
        if (bitmap != null) {
          imageCache.put(ID, bitmap);
          runOnUiThread(new Runnable() {
            public void run() {
              imageList.invalidateViews();
            }
          });
        }
      }
    }).start();
  }

  private class ViewHolder {
    TextView statusT;
    TextView dateT;
    ImageView thumbT;
    TextView sizeT;
  }

  private class ImageAdapter extends BaseAdapter {
    /**
     * The context argument is not stored; the adapter uses the enclosing activity instead.
     */
    public ImageAdapter(Context c) {}

    public int getCount() {
      int count = 0;
      try {
        // Rebuilding the cursor in the catch also refreshes the column indexes, and the recursive
        // retry runs again if the new cursor is stale too.
        count = imageCursor.getCount();
      } catch (StaleDataException e) {
        // This happens when cursor is updated...
        initCursor();
        // recurse
        count = getCount();
      }
      return count;
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A new row view gets a ViewHolder stored as its tag, so recycled rows skip the findViewById
      // lookups.
      if (convertView == null) {
        LayoutInflater vi =
            (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(R.layout.image_item, null);
        holder = new ViewHolder();
        TextView vStatus = (TextView) convertView.findViewById(R.id.status);
        TextView vSize = (TextView) convertView.findViewById(R.id.size);
        TextView vDate = (TextView) convertView.findViewById(R.id.date);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.name);
        holder.dateT = vDate;
        holder.statusT = vStatus;
        holder.thumbT = imageView;
        holder.sizeT = vSize;
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      try {
        imageCursor.moveToPosition(position);
        int id = imageCursor.getInt(image_column_id);
        Integer ID = Integer.valueOf(id);
        Bitmap bitmap = imageCache.get(ID);
        // Setting a null bitmap clears any thumbnail left over from the row this view showed
        // before it was recycled.
        holder.thumbT.setImageBitmap(bitmap);
        if (bitmap == null) { // dont do this in UI.
          fetchThumbAsynchronously(ID);
        }
        // Integer division gives kilobytes rounded down; for example, 3500 bytes shows as 3.
        long size = imageCursor.getLong(image_column_size) / 1024;
        // DATE_TAKEN holds milliseconds since the epoch, which is what Date expects.
        long date = imageCursor.getLong(image_column_date);
        holder.sizeT.setText(size + "");
        DateFormat sf = DateFormatUtil.MONTH_DAY_FORMAT;
        String sDate = sf.format(new Date(date));
        holder.dateT.setText(sDate);
        String name = imageCursor.getString(image_column_index);
        // Reduces the stored path to its bare file name, the key recorded after a successful
        // upload.
        String fName = Uri.fromFile(new File(name)).getLastPathSegment();
        boolean exists = OperationDatabaseHelper.getInstance().exists(fName);
        Resources res = MMCApplication.getInstance().getResources();
        String status = "-";
        if (exists) {
          status = res.getString(R.string.uploaded);
        }
        holder.statusT.setText(status);
      } catch (Exception e) {
        // Blanking the text fields keeps a recycled row from showing another image's details; the
        // thumbnail is not touched here.
        e.printStackTrace();
        holder.sizeT.setText("");
        holder.dateT.setText("");
        holder.statusT.setText("");
      }
      return convertView;
    }
  }

  @Override
  protected void onDestroy() {
    // Dropping the cached thumbnails releases their bitmaps for collection. onLowMemory does the
    // same, and getView fetches any missing thumbnails again.
    imageCache.clear();
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    imageCache.clear();
    super.onLowMemory();
  }

}
