/*
 * Exercises an operation's attachment and upload screens, and location submission for an operation
 * or a form, against the fake server and Robolectric shadows. Before each test the external
 * storage is marked as mounted and a GPS fix is simulated. Tests then write bytes into files,
 * register a fake media store and open screens through the operation's landing page. They check
 * what the server stored, decoding base64 to compare bytes. Upload lists show "-" for a file until
 * the preview or player's result is passed back to the list, after which they show "Uploaded".
 */
package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.FormsLibraryActivity;
import com.valdanix.mmc.ui.GoogleMapActivity;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.mmc.ui.OSMMapActivity;
import com.valdanix.mmc.ui.operation.AttachmentActivity;
import com.valdanix.mmc.ui.operation.LandingPageActivity;
import com.valdanix.mmc.ui.operation.upload.AudioListActivity;
import com.valdanix.mmc.ui.operation.upload.AudioRecordingActivity;
import com.valdanix.mmc.ui.operation.upload.ImageListActivity;
import com.valdanix.mmc.ui.operation.upload.PreviewActivity;
import com.valdanix.mmc.ui.operation.upload.UploadActivity;
import com.valdanix.mmc.ui.operation.upload.VideoListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** Attachments, uploads and the location of an operation or form. */
public class UploadsTest extends OperationTestBase {

	@Before
	public void device() {
		// Marks the storage as mounted, so the screens can use external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A GPS fix at 43.65,-79.38, the position the map and location checks expect.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.65);
		here.setLongitude(-79.38);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
	}

	/** The upload screen of the inbox's "Close store checklist". */
	private UploadActivity upload() {
		// Inbox item 1 for emp1; landing component 2 opens the upload screen.
		LandingPageActivity landing = landing(inbox("emp1", 3), 1);
		return tap(landing, components(landing), 2, UploadActivity.class);
	}

	@Test
	public void anAttachmentIsDownloadedAndOpened() throws Exception {
		LandingPageActivity landing = landing(inbox("emp1", 3), 1);
		// Landing component 1 is the attachments list.
		AttachmentActivity attachments = tap(landing, components(landing), 1, AttachmentActivity.class);
		ListView list = (ListView) attachments.findViewById(R.id.attachmentsList);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(screenText(attachments).startsWith("Procedures"));
		assertEquals("Closing procedure", list.getItemAtPosition(0).toString());

		list.performItemClick(null, 0, 0);
		Intent view = nextStarted(attachments);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		// The file the view intent points at holds the downloaded text.
		assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())).startsWith("1. Count the registers."));
	}

	@Test
	public void anOperationWithoutAttachmentsSaysSo() {
		login("emp1", "pass1");
		// Operation 7002 has no attachments.
		open(AttachmentActivity.class, new Intent().putExtra("operationInstanceId", 7002).putExtra("displayName", "Files"));
		assertEquals("No attachments found.", toastText());
	}

	@Test
	public void aCapturedPictureIsUploadedToTheOperation() throws Exception {
		// Turns on the camera feature before the capture button is pressed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		UploadActivity upload = upload();
		upload.findViewById(R.id.capturePictureBtn).performClick();
		Intent camera = shadowOf(upload).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera's part: writes bytes to the output URI the intent named, then returns
		// RESULT_OK.
		Files.write(new File(picture.getPath()).toPath(), "picture bytes".getBytes());
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

		PreviewActivity preview = open(PreviewActivity.class, shadowOf(upload).getNextStartedActivity());
		assertTrue(screenText(preview).startsWith("Picture preview"));
		preview.findViewById(R.id.submitButton).performClick();
		waitFor(preview::isFinishing);
		assertEquals("Attachment sent to server successfully.", toastText());
		// id 2, because the fixture already holds one attachment; the missing-file test sees that
		// count as 1.
		JSONObject stored = server.find("attachments", "id", 2);
		assertEquals("7001", stored.getString("instanceId"));
		assertEquals("picture bytes", new String(Base64.getDecoder().decode(stored.getString("base64"))));
		// The local operation database records the picture's file name.
		assertTrue(OperationDatabaseHelper.getInstance().exists(picture.getLastPathSegment()));
	}

	@Test
	public void aMissingFileIsNotSent() {
		login("emp1", "pass1");
		// The extra key is spelled exactly as the preview reads it. The file does not exist.
		PreviewActivity preview = open(PreviewActivity.class, new Intent().putExtra("picutreFileUri", "file:///gone/OPIMG_1.jpg"));
		preview.findViewById(R.id.submitButton).performClick();
		assertTrue(dialogText().startsWith("Cannot send attachment"));
		// Still only the fixture's attachment.
		assertEquals(1, server.list("attachments").length());
	}

	private static String status(ListView list) {
		// Builds row 0 through the adapter and reads its status text.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.status)).getText().toString();
	}

	/** The device's media store, holding just this file (pictures and videos share the column names). */
	private static void mediaStore(File file) {
		// Four columns and one row: the file's path, date 0, size 2048 and id 1.
		MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID });
		images.addRow(new Object[] { file.getPath(), 0L, 2048L, 1 });
		// Every query, for any URI or projection, returns the same cursor, so the image and video
		// lists both see this file. The other operations do nothing.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return images;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	@Test
	public void aPickedPictureIsUploadedAndShowsAsUploaded() throws Exception {
		// Placed in the app's external files directory, which the mounted storage makes available.
		File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_1.jpg");
		Files.write(picture.toPath(), "picked".getBytes());
		mediaStore(picture);
		UploadActivity upload = upload();
		upload.findViewById(R.id.searchPictureBtn).performClick();
		ImageListActivity pictures = open(ImageListActivity.class, shadowOf(upload).getNextStartedActivity());
		assertEquals("-", status(list(pictures)));

		PreviewActivity preview = tap(pictures, list(pictures), 0, PreviewActivity.class);
		preview.findViewById(R.id.submitButton).performClick();
		waitFor(preview::isFinishing);
		// The test passes the preview's result back to the list itself, then checks that the list
		// stays open and refreshes its row.
		shadowOf(pictures).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), null);
		assertFalse(pictures.isFinishing());
		assertEquals("Uploaded", status(list(pictures)));
		assertEquals("picked", new String(Base64.getDecoder().decode(server.find("attachments", "id", 2).getString("base64"))));
	}

	@Test
	public void aPickedVideoIsUploadedAndShowsAsUploaded() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VID_1.mp4");
		Files.write(video.toPath(), "clip".getBytes());
		mediaStore(video);
		UploadActivity upload = upload();
		upload.findViewById(R.id.searchVideoBtn).performClick();
		VideoListActivity videos = open(VideoListActivity.class, shadowOf(upload).getNextStartedActivity());
		assertTrue(screenText(videos).startsWith("Videos"));
		assertEquals("-", status(list(videos)));

		PreviewActivity preview = tap(videos, list(videos), 0, PreviewActivity.class);
		assertTrue(screenText(preview).startsWith("Video preview"));
		preview.findViewById(R.id.submitButton).performClick();
		waitFor(preview::isFinishing);
		shadowOf(videos).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), null);
		assertEquals("Uploaded", status(list(videos)));
		JSONObject stored = server.find("attachments", "id", 2);
		// The stored name is built from the new id 2 and the file's extension.
		assertEquals("upload-2.mp4", stored.getString("name"));
		assertEquals("clip", new String(Base64.getDecoder().decode(stored.getString("base64"))));
	}

	@Test
	public void anUploadedRecordingShowsAsUploaded() throws Exception {
		// The recording is written to the public music directory with the OPAUD_ prefix, where the
		// audio list finds it.
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		music.mkdirs();
		Files.write(new File(music, "OPAUD_1.3gp").toPath(), "audio".getBytes());
		UploadActivity upload = upload();
		upload.findViewById(R.id.searchAudioBtn).performClick();
		AudioListActivity recordings = open(AudioListActivity.class, shadowOf(upload).getNextStartedActivity());
		assertEquals("-", status(list(recordings)));

		AudioRecordingActivity player = tap(recordings, list(recordings), 0, AudioRecordingActivity.class);
		// Opened from the list, the player hides the record button.
		assertEquals(View.GONE, player.findViewById(R.id.recordBtn).getVisibility());
		player.findViewById(R.id.uploadBtn).performClick();
		waitFor(player::isFinishing);
		shadowOf(recordings).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), null);
		assertFalse(recordings.isFinishing());
		assertEquals("Uploaded", status(list(recordings)));
		assertEquals("upload-2.3gp", server.find("attachments", "id", 2).getString("name"));
	}

	@Test
	public void recordingSwitchesTheRecorderOnAndOff() {
		login("emp1", "pass1");
		File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "OPAUD_2.3gp");
		// Points at a file that does not exist yet.
		AudioRecordingActivity recorder = open(AudioRecordingActivity.class, new Intent().putExtra("audioUrl", target.getPath()));
		Button record = (Button) recorder.findViewById(R.id.recordBtn);
		// Upload stays disabled until something has been recorded.
		assertFalse(recorder.findViewById(R.id.uploadBtn).isEnabled());
		record.performClick();
		assertEquals("Stop recording", record.getText().toString());
		assertTrue(screenText(recorder).contains("Recording…"));
		record.performClick();
		assertEquals("Start recording", record.getText().toString());
	}

	@Test
	public void theOperationsLocationIsSubmittedFromTheGoogleMap() throws Exception {
		PackageInfo maps = new PackageInfo();
		// Installs a package with the maps app's name, so the chooser opens that map screen.
		maps.packageName = "com.google.android.apps.maps";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
		LandingPageActivity landing = landing(inbox("emp1", 3), 1);
		// Landing component 3 opens the map chooser.
		components(landing).performItemClick(null, 3, 0);
		MapViewActivity chooser = open(MapViewActivity.class, nextStarted(landing));
		GoogleMapActivity map = open(GoogleMapActivity.class, nextStarted(chooser));
		// The centre is in microdegrees: 43.65 × 1,000,000 = 43650000.
		assertEquals(43650000, map.googleMapView.getMapCenter().getLatitudeE6());
		// A single overlay marks the current position.
		assertEquals(1, map.googleMapView.getOverlays().size());

		map.findViewById(R.id.locationSubmit).performClick();
		assertEquals("GPS location submitted successfully.", toastText());
		JSONObject gps = server.find("operations", "instanceId", 7001).getJSONObject("gps");
		// Joins the two stored doubles to compare them with the simulated fix.
		assertEquals("43.65,-79.38", gps.getDouble("latitude") + "," + gps.getDouble("longitude"));
	}

	@Test
	public void aFormGetsItsDocumentBeforeItsLocation() throws Exception {
		login("emp1", "pass1");
		FormsLibraryActivity library = open(FormsLibraryActivity.class, new Intent());
		// The library lists two forms.
		waitFor(() -> list(library).getCount() == 2);
		LandingPageActivity landing = tap(library, list(library), 1, LandingPageActivity.class);
		// The form's landing page hides mark-as-complete.
		assertEquals(View.GONE, landing.findViewById(R.id.markAsComplete).getVisibility());
		// For a form, component 2 opens the map chooser.
		components(landing).performItemClick(null, 2, 0);
		MapViewActivity chooser = open(MapViewActivity.class, nextStarted(landing));
		OSMMapActivity map = open(OSMMapActivity.class, nextStarted(chooser));

		map.findViewById(R.id.locationSubmit).performClick();
		assertEquals("GPS location submitted successfully.", toastText());
		// No form document was seeded. Submitting the location leaves one for form 2 that holds
		// the fix.
		JSONObject document = server.list("formDocuments").getJSONObject(0);
		assertEquals(2, document.getInt("formId"));
		assertEquals(-79.38, document.getJSONObject("gps").getDouble("longitude"), 1e-9);
	}
}
