/*
 * Records to, or plays back, one audio file at path and hands it to the inherited upload. The
 * record and play buttons each toggle between start and stop depending on whether recorder or
 * player is set, and every stop ends in showIdle. showIdle resets the labels and enables play and
 * upload only once the file has content. Opening an existing file hides recording, and pausing
 * stops and releases both recorder and player.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

import java.io.File;

/**
 * Records a new audio file (extra audioUrl, the path to write) or plays back an existing one (extra
 * audioListUrl), and uploads it.
 */
public class AudioRecordingActivity extends GenericPreviewActivity implements View.OnClickListener {
	private String path;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private Button recordBtn, playBtn, uploadBtn;
	private TextView recordingText;
	private ProgressBar recordingProgress;
	private SeekBar seekbar;

	/** Moves the seek bar along while playing. */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			// Stops rescheduling itself once stopPlaying nulls the player, so no separate cancel
			// is needed; position and max are both in milliseconds.
			if (player != null) {
				seekbar.setProgress(player.getCurrentPosition());
				seekbar.postDelayed(this, 200);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_record);
		setScreenTitle(R.string.recording_preview);
		path = getIntent().getStringExtra("audioListUrl");
		// audioListUrl wins when present; otherwise this is a new recording written to audioUrl.
		boolean existing = path != null;
		if (!existing) {
			path = getIntent().getStringExtra("audioUrl");
		}
		recordingText = (TextView) findViewById(R.id.recordingText);
		recordingProgress = (ProgressBar) findViewById(R.id.recordingProgress);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		playBtn = (Button) findViewById(R.id.playBtn);
		uploadBtn = (Button) findViewById(R.id.uploadBtn);
		recordBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		if (existing) {
			recordBtn.setVisibility(View.GONE);
		}
		showIdle();
	}

	/** Neither recording nor playing: playing and upload need a recorded file. */
	private void showIdle() {
		File file = new File(path);
		recordingText.setText(file.getName());
		recordingProgress.setVisibility(View.INVISIBLE);
		recordBtn.setText(R.string.start_recording);
		playBtn.setText(R.string.start_playing);
		// File.length is 0 for a missing file too, so play and upload stay disabled until a
		// recording has produced data.
		playBtn.setEnabled(file.length() > 0);
		uploadBtn.setEnabled(file.length() > 0);
		recordBtn.setEnabled(true);
	}

	public void onClick(View v) {
		try {
			if (v == recordBtn) {
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			} else if (v == playBtn) {
				if (player == null) {
					startPlaying();
				} else {
					stopPlaying();
				}
			} else if (v == uploadBtn) {
				// Playback is stopped before the upload; recording can't be running here because
				// upload is disabled while recording.
				stopPlaying();
				doUpload(Uri.fromFile(new File(path)).toString(), isForm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure tears down both recorder and player and returns to idle, so a
			// half-started recorder is released.
			stopRecording();
			stopPlaying();
		}
	}

	private void startRecording() throws Exception {
		// Creates the target folder so the recorder can write to a path whose directories don't
		// exist yet.
		new File(path).getParentFile().mkdirs();
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare and start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
		recordBtn.setText(R.string.stop_recording);
		recordingText.setText(R.string.recording_);
		recordingProgress.setVisibility(View.VISIBLE);
		playBtn.setEnabled(false);
		uploadBtn.setEnabled(false);
	}

	private void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded
				e.printStackTrace();
			}
			recorder.release();
			// Nulled after release so the next tap on record starts a new recorder.
			recorder = null;
		}
		showIdle();
	}

	private void startPlaying() throws Exception {
		player = new MediaPlayer();
		player.setDataSource(path);
		// When playback reaches the end it stops itself, which resets the labels and the seek bar.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		player.prepare();
		player.start();
		// Duration is read after prepare, once the file is loaded, and sets the seek bar's range
		// in milliseconds.
		seekbar.setMax(player.getDuration());
		seekbar.post(progressUpdater);
		playBtn.setText(R.string.stop_playing);
		recordingText.setText(R.string.playing);
		recordBtn.setEnabled(false);
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
			seekbar.setProgress(0);
		}
		showIdle();
	}

	@Override
	protected void onPause() {
		// Stopping both on pause releases the microphone and the player whenever the screen leaves
		// the foreground.
		stopRecording();
		stopPlaying();
		super.onPause();
	}
}
