/*
 * Lists the .3gp recordings found directly in the device's public Music directory and marks each
 * one that the local operation database already records as uploaded. init_phone_music_grid builds
 * the files array and count once, and MusicAdapter reads both to fill rows with name, size in
 * kilobytes, modification date and status. Tapping a row opens AudioRecordingActivity with the
 * file's absolute path and the isForm flag this screen received. A REFRESH_RESULT_CODE result only
 * redraws the rows, so each row's status is looked up again.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.Vector;

public class AudioListActivity extends GenericActivity {

  /**
   * Number of rows the adapter reports; it stays 0 when no .3gp file was found, because files is
   * then left null.
   */
  int count;
  ListView musiclist;
  Cursor musiccursor;
  int music_column_index;
  /**
   * Filtered recordings, indexed by list position in both the adapter and the click listener; null
   * when nothing matched.
   */
  File[] files;
  private boolean isForm;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.media_list);
    // Passed on unchanged to AudioRecordingActivity so the screen opened from a row knows whether
    // the recording belongs to a form.
    isForm = getIntent().getBooleanExtra("isForm", false);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    this.addRefreshOption = false;
    this.addDashOption = false;
    String recordingsTxt = getString(R.string.recordings);
    ((TextView) findViewById(R.id.titleName)).setText(recordingsTxt);
    init_phone_music_grid();
  }

  private void init_phone_music_grid() {
    try {
      File mediaStorageDir = Environment
          .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
      // listFiles is not recursive, so recordings in subfolders are not listed. If it returns
      // null, the loop throws, the catch below prints the error, and the list gets no adapter or
      // click listener.
      File[] allFiles = mediaStorageDir.listFiles();
      int i = 0;
      Vector<File> vector = new Vector<File>();
      for (; i < allFiles.length; i++) {// 过滤
        File temp = allFiles[i];
        String fullPath = temp.getAbsolutePath();
        // The suffix match is case-sensitive, so "clip.3GP" is skipped.
        if (fullPath != null && fullPath.endsWith(".3gp")) {// Only 3gp format
          vector.addElement(temp);
        }
      }

      // Copying only when something matched keeps files null for an empty result, which the count
      // check below relies on.
      if (vector.size() > 0) {
        files = new File[vector.size()];
        for (i = 0; i < files.length; i++) {
          files[i] = (File) vector.elementAt(i);
        }
      }
      if (files != null) {
        count = files.length;
      }
      musiclist = (ListView) findViewById(android.R.id.list);
      musiclist.setAdapter(new MusicAdapter(getApplicationContext()));
      musiclist.setOnItemClickListener(musicgridlistener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      Intent intent = new Intent(AudioListActivity.this, AudioRecordingActivity.class);
      intent.putExtra("isForm", isForm);
      // position indexes files directly, which holds because the adapter's rows are exactly the
      // files array in order.
      intent.putExtra("audioListUrl", files[position].getAbsolutePath());
      startActivityForResult(intent, 1);
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The file list is not rebuilt here; invalidating the views makes getView look up each row's
    // uploaded status again.
    if (resultCode == GenericPreviewActivity.REFRESH_RESULT_CODE) {
      musiclist.invalidateViews();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }


  public class MusicAdapter extends BaseAdapter {
    private Context mContext;

    public MusicAdapter(Context c) {
      mContext = c;
    }

    public int getCount() {
      return count;
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      try {
        if (convertView == null) {
          LayoutInflater vi =
              (LayoutInflater) AudioListActivity.this
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          convertView = vi.inflate(R.layout.media_item, null);
        }
        File file = files[position];
        String name = file.getName();
        // Integer division truncates, so a 2047-byte file shows as 1 and anything under 1024 bytes
        // shows as 0.
        long size = file.length() / 1024;
        long date = file.lastModified();
        TextView vName = (TextView) convertView.findViewById(R.id.name);
        TextView vSize = (TextView) convertView.findViewById(R.id.size);
        TextView vDate = (TextView) convertView.findViewById(R.id.date);
        vName.setText(name);
        vSize.setText(size + "");
        DateFormat sf = DateFormatUtil.MONTH_DAY_FORMAT;
        String sDate = sf.format(new Date(date));
        vDate.setText(sDate);

        TextView vStatus = (TextView) convertView.findViewById(R.id.status);
        // Wrapping the bare name in a file URI and taking the last segment yields the name itself,
        // the same key GenericPreviewActivity.doUpload stores after a successful upload.
        String fName = Uri.fromFile(new File(name)).getLastPathSegment();
        boolean exists = OperationDatabaseHelper.getInstance().exists(fName);
        Resources res = MMCApplication.getInstance().getResources();
        String uploadedStr = res.getString(R.string.uploaded);
        String status = "-";
        if (exists) {
          status = uploadedStr;
        }
        vStatus.setText(status);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return convertView;
    }

  }
}
