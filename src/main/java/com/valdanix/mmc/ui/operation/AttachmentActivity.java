/*
 * Fetches the attachments of the operation instance named in the launching intent and shows them
 * in a list. On a tap, it downloads the chosen file into the public Downloads folder and opens it
 * with an app that handles its MIME type. onCreate shows a shared progress dialog and submits a
 * GetAttachmentsInfo request, and the listener fills the list and cancels the dialog. A tap reuses
 * that dialog while a DownloadFileTask copies the file on a background thread; onPostExecute then
 * cancels the dialog and launches the viewer or shows an error toast.
 */
package com.valdanix.mmc.ui.operation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.operation.components.attachment.AttachmentModel;
import com.valdanix.operation.webservice.info.GetAttachmentsInfo;
import com.valdanix.operation.webservice.listener.GetAttachmentsListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public class AttachmentActivity extends GenericActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Set only by a successful attachments response; taps are possible only after that, because
	 * the item listener is attached there.
	 */
	private List<AttachmentModel> attachmentModels;
	private ProgressDialog loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachments);
		listView = (ListView) findViewById(R.id.attachmentsList);

		loading = new ProgressDialog(this);
		loading.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		loading.show();

		Intent intent = getIntent();
		// -1 is sent when the intent has no "operationInstanceId" extra, and isForm defaults to
		// false.
		int operationInstanceId = intent.getIntExtra("operationInstanceId", -1);
		setScreenTitle(intent.getStringExtra("displayName"));
		GetAttachmentsInfo info = new GetAttachmentsInfo(operationInstanceId,
				intent.getBooleanExtra("isForm", false));

		GetAttachmentsListener listener = new GetAttachmentsListener() {
			@Override
			protected void networkRequestSuccess(Object networkResult) {
				// The response is an AttachmentModel array; an empty one leaves the list without
				// an adapter or click listener and shows a toast.
				attachmentModels = Arrays.asList((AttachmentModel[]) networkResult);
				if (attachmentModels.size() > 0) {
					ArrayAdapter<AttachmentModel> attachmentsModel = new ArrayAdapter<AttachmentModel>(
							AttachmentActivity.this,
							R.layout.line_item_single_r7, R.id.listItemValue,
							attachmentModels);
					listView.setAdapter(attachmentsModel);
					listView.setOnItemClickListener(AttachmentActivity.this);
				} else {
					Toast.makeText(AttachmentActivity.this,
							R.string.no_attachments_found_, Toast.LENGTH_LONG)
							.show();
				}
				// The dialog is cancelled in both the empty and the non-empty case.
				loading.cancel();
			}
		};

		new HttpNetworkRequest(info, listener).submitRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		loading.show();
		DownloadFileTask downloadTask = new DownloadFileTask(
				attachmentModels.get(position));
		downloadTask.execute();
	}

	/**
	 * Runs on a worker thread and returns the saved file's path. It returns null when storage is
	 * not mounted, when the name leads outside Downloads or when any exception occurs, and
	 * onPostExecute turns null into an error toast.
	 */
	private class DownloadFileTask extends AsyncTask<Void, Integer, String> {
		private final AttachmentModel attachment;

		public DownloadFileTask(AttachmentModel attachment) {
			this.attachment = attachment;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					URL url = new URL(attachment.url);
					URLConnection connection = url.openConnection();

					connection.connect();
					File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					File target = new File(downloadDir, attachment.name);
					// Canonical paths resolve "..", so a name such as "../x" lands outside
					// Downloads and the download is refused; the separator suffix also rejects a
					// sibling folder whose name merely starts with the same text.
					if (!target.getCanonicalPath().startsWith(
							downloadDir.getCanonicalPath() + File.separator)) {
						return null;
					}
					String fullPath = downloadDir.toString() + "/" + attachment.name;
					// download the file
					InputStream input = new BufferedInputStream(url.openStream());
					try {
						OutputStream output = new FileOutputStream(fullPath);
						try {
							// Copies in 1024-byte chunks until read returns -1; the nested finally
							// blocks close the output and then the input, even when a write fails.
							byte data[] = new byte[1024];
							int count;
							while ((count = input.read(data)) != -1) {
								output.write(data, 0, count);
							}

							output.flush();
						} finally {
							output.close();
						}
					} finally {
						input.close();
					}

					return fullPath;
				}
			} catch (Exception e) {
				// swallow
				e.printStackTrace();
			}
			// Reached when storage is not mounted or when an exception was caught.
			return null;
		}

		@Override
		protected void onPostExecute(String path) {
			loading.cancel();

			// The MIME type comes from the extension of the attachment URL, not of the saved name;
			// an unknown extension gives null and the error toast even if the file was saved.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(attachment.url));
			if (path != null && type != null) {
				Intent view = new Intent(Intent.ACTION_VIEW);
				// Uri.fromFile hands the viewer a file: URI for the saved path.
				view.setDataAndType(Uri.fromFile(new File(path)), type);
				startActivity(view);
			} else {
				Toast.makeText(AttachmentActivity.this,
						R.string.this_file_could_not_be_opened_,
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
