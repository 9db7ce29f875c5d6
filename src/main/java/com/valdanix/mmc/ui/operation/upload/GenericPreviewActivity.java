/*
 * Base screen for previewing a captured file and sending it to the server as an attachment.
 * doUpload checks the file and builds a SaveAttachmentListener. On success that listener records
 * the file name in the local operation database, shows a toast, sets REFRESH_RESULT_CODE and
 * finishes. Plain attachments are sent at once under the factory's operation and instance ids.
 * Form attachments are parked in tmpData and sent only after setDocIdPriorToSave has found or
 * created the form's document id, through onDocIdFound or onDocIdNotFound.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.app.operations.AndroidOperationComponentFactory;
import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.operation.OnHandleDocId;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.SaveAttachmentStreamInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.SaveAttachmentListener;

import java.io.File;
import java.net.URI;

public abstract class GenericPreviewActivity extends GenericActivity implements OnHandleDocId {
  protected boolean isForm;
  /**
   * Set only on upload success, so that leaving with Back still reports a refresh to the caller.
   */
  private boolean toRefresh = false;
  /**
   * Result code that AudioListActivity and ImageListActivity compare in onActivityResult to decide
   * whether to redraw their rows.
   */
  public static final int REFRESH_RESULT_CODE = 103;

  @Inject FormsLibraryModel formLibraryModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    this.addRefreshOption = false;
    this.addDashOption = false;
    isForm = getIntent().getBooleanExtra("isForm", false);
  }

  protected void doUpload(String fileUrl, boolean isForm) {

    System.out.println("!!! to upload fileUrl : " + fileUrl);
    try {
      // The stored name is the URI's last segment, which the list screens later look up by bare
      // file name.
      String fileName = Uri.parse(fileUrl).getLastPathSegment();
      System.out.println(" ========= name:" + fileName);
      // Takes everything after the last dot: "clip.3gp" gives "3gp", and a name without a dot
      // gives the whole name, since lastIndexOf returns -1.
      String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
      AndroidOperationComponentFactory factory =
          (AndroidOperationComponentFactory) AndroidOperationComponentFactory.getInstance();
      // File(URI) accepts only an absolute hierarchical file: URI, so a plain path or a content
      // URI throws here and ends in the catch below with no request sent.
      URI uri = URI.create(fileUrl);
      final File file = new File(uri);
      SaveAttachmentListener listener = new SaveAttachmentListener(this,
          file.getCanonicalPath()) {
        @Override
        protected void networkRequestSuccess(Object result) {
          // The success callback moves to the UI thread so that the toast, setResult and finish
          // run there.
          GenericPreviewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              toRefresh = true;
              // Keyed by file name, which is what the list adapters pass to exists to show the
              // uploaded status.
              OperationDatabaseHelper.getInstance().insert(factory.operationId,
                  factory.operationInstanceId, fileName);
              Toast toast =
                  Toast.makeText(GenericPreviewActivity.this,
                      R.string.attachment_sent_to_server_successfully_, Toast.LENGTH_LONG);
              toast.show();
              setResult(REFRESH_RESULT_CODE);
              GenericPreviewActivity.this.finish();
            }
          });
        }
      };
      listener.showSendMessage(getString(R.string.uploading_attachment_to_server_));
      // A file that is empty or does not exist reports length 0, so the user gets a dialog and no
      // request is sent.
      if (file == null || file.length() == 0) {
        AndroidApplicationMessenger.getInstance().showDialogInfo(
            getString(R.string.cannot_send_attachment),
            getString(R.string.cannot_send_this_attachment_to_server_check_the_file_or_recapture_and_try_again_),
            true);
        return; // do not save
      }
      // tmpData must be filled before setDocIdPriorToSave, because both doc-id callbacks read it.
      // A second form upload started before the first one's create-form reply replaces it.
      if (isForm) {
        // Make sure that docId is set before writing file.
        tmpData = new SaveAttachmentTempData();
        tmpData.operatoinId = factory.operationId;
        tmpData.operationInstanceId = factory.operationInstanceId;
        tmpData.userModel = DataFacade.getInstance().getUser();
        tmpData.fileObject = file;
        tmpData.extension = extension;
        tmpData.listener = listener;
        // Passes the same form that setDocIdPriorToSave reads from formLibraryModel.
        setDocIdPriorToSave(formLibraryModel.selectedForm);
      } else {
        SaveAttachmentStreamInfo attachInfo =
            new SaveAttachmentStreamInfo(factory.operationId, factory.operationInstanceId,
                DataFacade.getInstance().getUser(), file, extension);
        save(attachInfo, listener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressWarnings("deprecation")
  public String getRealPathFromURI(Uri contentUri) {
    String[] proj = {MediaStore.Images.Media.DATA};
    // managedQuery ties the cursor to this activity's lifecycle; the method returns the file-path
    // column of the first row.
    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  @Override
  public void onBackPressed() {
    setResult(toRefresh ? REFRESH_RESULT_CODE : Activity.RESULT_OK);
    super.onBackPressed();
  }

  @Override
  public void setDocIdPriorToSave(Form selectedForm) {
    final Form f = formLibraryModel.selectedForm;
    // A documentId of -1 or less means the form has no server document yet.
    if (f.documentId > -1) {
      onDocIdFound(f.documentId);
    } else {
      onDocIdNotFound(f);
    }
  }

  @Override
  public void onDocIdNotFound(final Form f) {
    int formId = f.id;
    CreateFormInfo info = new CreateFormInfo(formId);

    CreateFormListener listener = new CreateFormListener() {
      @Override
      protected void networkRequestSuccess(Object result) {
        // Caching the new id on the form lets the next upload of the same selected form take the
        // onDocIdFound path instead of creating another document.
        int documentId = (Integer) result;
        f.documentId = documentId;
        // Unlike onDocIdFound, this path also replaces the operation id with the form's id.
        tmpData.operatoinId = f.id;
        tmpData.operationInstanceId = documentId;
        SaveAttachmentStreamInfo attachInfo = new SaveAttachmentStreamInfo(tmpData.operatoinId,
            tmpData.operationInstanceId, tmpData.userModel, tmpData.fileObject, tmpData.extension,
            true);
        GenericPreviewActivity.this.save(attachInfo, tmpData.listener);
      }
    };
    HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
    request.submitRequest();
  }

  @Override
  public void onDocIdFound(int docId) {
    // Keeps the operation id taken from the factory and only swaps the instance id for the
    // document id.
    tmpData.operationInstanceId = docId;
    SaveAttachmentStreamInfo attachInfo = new SaveAttachmentStreamInfo(tmpData.operatoinId,
        tmpData.operationInstanceId, tmpData.userModel, tmpData.fileObject, tmpData.extension,
        true);
    save(attachInfo, tmpData.listener);

  }

  private void save(SaveAttachmentStreamInfo attachInfo, SaveAttachmentListener listener) {
    HttpNetworkRequest request = new HttpNetworkRequest(attachInfo, listener);
    request.submitRequest();
  }

  // Temp access...
  private SaveAttachmentTempData tmpData;

  /**
   * Holds the arguments of a pending form upload while the doc-id lookup completes asynchronously.
   */
  private class SaveAttachmentTempData {
    public int operatoinId;
    public int operationInstanceId;
    public UserModel userModel;
    public File fileObject;
    public String extension;
    public SaveAttachmentListener listener;
    public UserModel user;
  }
}
