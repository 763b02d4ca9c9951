/*
 * Records, plays back, uploads or deletes a user's voice introduction, with a 60-second limit
 * message per recording. The record view reports press, release, cancel and swipe state through
 * the RecordListener callbacks, which drive startRecording and stopRecording. A single
 * MediaRecorder writes AAC audio to one per-user cache file, while the main-thread Handler runs
 * both the 30 ms level meter and the time limit. A kept recording of at least one second that
 * MediaPlayer can prepare switches the screen to playback mode. There, VoicePlayer plays either
 * the passed URL or the local file and reports progress back. Finishing uploads the file through
 * UserManager and returns its id, duration and path, while deleting returns id -1.
 */
package com.eldavik.im.function.info.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.AudioUtils;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.VoiceIntroductionModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.support.VoicePlayer;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.HashUtils;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.compat.PermissionHelper;
import com.eldavik.im.function.compat.ToggleCallback;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.RGCircle;
import com.eldavik.im.publics.widget.RGCircleProgressView;
import com.eldavik.im.publics.widget.RGVoiceRecordView;

import io.rong.imkit.RongContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class VoiceRecordActivity extends PermissionCheckActivity implements Handler.Callback, View.OnClickListener, VoicePlayer.PlaybackListener, RGVoiceRecordView.RecordListener {


	private AudioManager audioManager;
	private MediaRecorder mediaRecorder;
	private RGVoiceRecordView recordView;

	private Handler handler;

	private View closeButton;
	private View buttonContainer;
	private View divider;
	private View loadingBar;

	private TextView titleView;
	private TextView finishView;
	private TextView rerecordView;
	private TextView deleteRerecordView;

	private TextView subtitleView;
	private TextView tipView;
	private ImageView tipIcon;

	private ImageView playButton;
	private RGCircleProgressView progressButton;
	private RGCircle outerCircle;
	private RGCircle innerCircle;

	/**
	 * Read from the hide_delete extra. It only matters when an existing voice is opened, where it
	 * hides the delete entry.
	 */
	private boolean hideDelete;
	private boolean isPlaying;
	/**
	 * Remote URL from the intent. startRecording clears it, so playback after a new recording
	 * reads the local file instead.
	 */
	private String voiceUrl;
	private String voicePath;
	private float voiceDuration;
	/**
	 * Milliseconds between start and stop, set only in stopRecording when a recorder exists. It is
	 * formatted as seconds for the upload and the result intent.
	 */
	private long recordDuration;
	private long recordStartTime;

	float touchStartY;
	float slideThreshold;
	/**
	 * True while no recording animation runs. startRecordAnimation clears it and
	 * stopRecordAnimation sets it, and both the 30 ms meter loop and the looping scale animation
	 * end once it is true again.
	 */
	boolean isRecordIdle = true;
	private VoicePlayer voicePlayer;

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
				handler.obtainMessage(MSG_PREPARE_RECORDING, v.getRootView()).sendToTarget();
			} else if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
				// sliding up far enough cancels the recording
				if (event.getAction() == MotionEvent.ACTION_MOVE && touchStartY - event.getY() > slideThreshold) {
					handler.obtainMessage(MSG_UPDATE_SWIPE).sendToTarget();
				}
			} else {
				if (event.getEventTime() - event.getDownTime() < 1000) {
				}
				handler.obtainMessage(MSG_CANCEL_RECORDING).sendToTarget();
			}
			return true;
		}
	};

	/**
	 * Every return from the permission settings screen re-runs the permission request and
	 * listener setup, whatever the result code.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PermissionHelper.SETTINGS_REQ_CODE) {
			setupVoiceListener();
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_voice_record);

		voiceUrl = getIntent().getStringExtra("url");
		voicePath = getIntent().getStringExtra("path");
		voiceDuration = getIntent().getFloatExtra("duration", 0f);
		hideDelete = getIntent().getBooleanExtra("hide_delete", false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Twenty density-independent pixels converted to screen pixels, e.g. 60 px at density 3.0.
		slideThreshold = (20 * metrics.density);

		// Bound to the main looper with this activity as callback, so handleMessage, the meter
		// loop and the 60-second limit all run on the UI thread and can update views directly.
		handler = new Handler(Looper.getMainLooper(), this);
		audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		initViews();
	}

	@Override protected void onPause() {
		super.onPause();

		// Leaving the screen stops any playback and restores the play button, so returning shows a
		// stopped state rather than a stale progress ring.
		if (isPlaying) {
			playButton.setVisibility(View.VISIBLE);
			progressButton.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.INVISIBLE);
			stopVoicePlayback();
		}
	}

	@Override public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	private void initViews() {
		closeButton = findViewById(R.id.closebtn);
		titleView = (TextView) findViewById(R.id.title_tv);
		subtitleView = (TextView) findViewById(R.id.small_title_tv);
		recordView = (RGVoiceRecordView) findViewById(R.id.voice_record_view);
		rerecordView = (TextView) findViewById(R.id.voice_rerecord);
		finishView = (TextView) findViewById(R.id.voice_record_finish);
		tipIcon = (ImageView) findViewById(R.id.op_tip_icon);
		tipView = (TextView) findViewById(R.id.op_tip_tv);
		deleteRerecordView = (TextView) findViewById(R.id.delete_rerecord);
		divider = findViewById(R.id.line);

		buttonContainer = findViewById(R.id.btn_container);
		playButton = (ImageView) findViewById(R.id.play_btn);
		progressButton = (RGCircleProgressView) findViewById(R.id.stop_btn);
		outerCircle = (RGCircle) findViewById(R.id.circle1);
		innerCircle = (RGCircle) findViewById(R.id.circle2);
		loadingBar = findViewById(R.id.loading_bar);

		progressButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		rerecordView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		deleteRerecordView.setOnClickListener(this);

		setupVoiceListener();

		// With neither a URL nor a path, the screen opens straight in recording mode with all
		// playback controls hidden. Otherwise it opens on the existing voice, with the record view
		// hidden until re-record is tapped.
		if (TextUtils.isEmpty(voiceUrl) && TextUtils.isEmpty(voicePath)) {
			deleteRerecordView.setVisibility(View.GONE);
			divider.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			progressButton.setVisibility(View.INVISIBLE);
		} else {
			if (hideDelete) {
				deleteRerecordView.setVisibility(View.GONE);
			}
			else {
				deleteRerecordView.setVisibility(View.VISIBLE);
			}

			titleView.setText(R.string.voice_record_intro_my_voice);
			subtitleView.setVisibility(View.GONE);
			subtitleView.setBackgroundResource(0);
			subtitleView.setTextColor(0xFF6C7B8A);
			tipView.setVisibility(View.INVISIBLE);
			tipIcon.setVisibility(View.INVISIBLE);
			finishView.setVisibility(View.GONE);
			recordView.setVisibility(View.INVISIBLE);
		}
	}

	public void setupVoiceListener() {
		requestRecordAudioPermission(new ToggleCallback() {
			// isPermitted is ignored: the record view gets this activity as its listener whichever
			// way the permission request ends.
			@Override public void onToggled(boolean isPermitted) {
				recordView.setListener(VoiceRecordActivity.this);
			}
		});
	}

	@Override public void onStarted() {
		// Playback has begun, so the loading bar shown by the play tap gives way to the progress
		// button that onProgress updates.
		loadingBar.setVisibility(View.INVISIBLE);
		progressButton.setVisibility(View.VISIBLE);
	}

	@Override public void onProgress(int progress, int position, int duration) {
		TaggedLogger.getInstance().debug("VoiceRecordActivity", "onProgress.progress=" + progress + ",position=" + position
				+ ",duration=" + duration);
		// Progress arriving before onStarted or after a stop is dropped, because the progress
		// button is not visible then.
		if (progressButton == null || progressButton.getVisibility() != View.VISIBLE) {
			return;
		}

		progressButton.setProgress(progress);

		// The pattern "#.00" drops a zero integer part, so 500 ms formats as ".50" and the prefix
		// turns it into "0.50". Position 500 and duration 3000 thus show "0.50/3.00".
		String p = new DecimalFormat("#.00").format(position * 1.0 / 1000);
		if (p.startsWith(".")) {
			p = "0" + p;
		}
		String d = new DecimalFormat("#.00").format(duration * 1.0 / 1000);
		if (d.startsWith(".")) {
			d = "0" + d;
		}
		titleView.setText(p + "/" + d);
	}

	@Override public void onFinished() {
		playButton.setVisibility(View.VISIBLE);
		progressButton.setVisibility(View.INVISIBLE);
		stopVoicePlayback();
	}

	@Override public void onRecordStart() {
		startRecording();
	}

	@Override public void onRecordEnd() {
		stopRecording(true);
		// Removing message 8 also cancels the 60-second limit posted by startRecording, because
		// MSG_FINISH_RECORDING has the same value.
		handler.removeMessages(MSG_AUDIO_FULL);
	}

	@Override public void onRecordCancel() {
		subtitleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.voice_record_intro_title);
		subtitleView.setText(R.string.voice_record_intro_small_title);
		subtitleView.setBackgroundResource(0);
		subtitleView.setTextColor(0xFF6C7B8A);
		tipView.setVisibility(View.VISIBLE);
		tipIcon.setVisibility(View.VISIBLE);
		// false deletes the partial file. The prompt texts are restored first, so the screen
		// returns to its initial recording state.
		stopRecording(false);
		handler.removeMessages(MSG_AUDIO_FULL);
	}

	@Override public void setBaseLayout(int swipeStatus) {
		// -1 shows the plain cancel hint and 1 the highlighted cancel prompt. Any other status
		// leaves the subtitle unchanged.
		if (swipeStatus == -1) {
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(R.string.voice_record_intro_cancel_tip);
			subtitleView.setBackgroundResource(0);
			subtitleView.setTextColor(0xFF6C7B8A);
		} else if (swipeStatus == 1) {
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(R.string.voice_record_intro_cancel);
			subtitleView.setBackgroundResource(R.drawable.voice_cancel_tip_bg);
			subtitleView.setTextColor(Color.WHITE);
		}
	}

	/**
	 * MSG_FINISH_RECORDING and MSG_AUDIO_FULL share the value 8, so removing either removes both,
	 * and handleMessage treats both in the MSG_AUDIO_FULL case.
	 */
	static final int MSG_FINISH_RECORDING = 8;
	static final int MSG_CANCEL_RECORDING = 5;
	static final int MSG_PREPARE_RECORDING = 4;
	static final int MSG_UPDATE_SWIPE = 2;
	static final int MSG_UPDATE_AUDIO_METER = 9;
	static final int MSG_AUDIO_FULL = 8;

	@Override public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Clears every pending recording message and stops with isSuccess false, which discards
		// the file.
		case MSG_UPDATE_SWIPE:
			handler.removeMessages(MSG_PREPARE_RECORDING);
			handler.removeMessages(MSG_UPDATE_SWIPE);
			handler.removeMessages(MSG_AUDIO_FULL);
			stopRecording(false);
			break;

		case MSG_PREPARE_RECORDING:
			startRecording();
			break;

		case MSG_CANCEL_RECORDING:
			handler.removeMessages(MSG_PREPARE_RECORDING);
			handler.removeMessages(MSG_UPDATE_SWIPE);
			handler.removeMessages(MSG_AUDIO_FULL);
			// true keeps the file and runs the length and playability checks in stopRecording.
			stopRecording(true);
			break;

		case MSG_AUDIO_FULL:
			// Also reached by the delayed MSG_FINISH_RECORDING, so 60 s after startRecording the
			// record view is told to finish.
			recordView.finishRecording();
			break;

		case MSG_UPDATE_AUDIO_METER:
			updateRecordingTime();
			break;

		default:
			break;
		}
		return false;
	}

	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.delete_rerecord) {
			stopVoicePlayback();
			final CommonDialog d = new CommonDialog(this);
			d.setMessage(getString(R.string.voice_confirm_delete_voice_intro));
			d.setCancelText(getString(R.string.daily_test_delete_btn));
			d.setConfirmText(getString(R.string.edit_info_not_saved_back_cancel));
			// Deletion runs in the cancel listener, the button given the delete label above. It
			// sets RESULT_OK with id -1 and closes the screen.
			d.setCancelListener(new CommonDialog.CancelListener() {
				@Override public void onClick() {
					Intent data = new Intent();
					data.putExtra("id", Long.valueOf(-1L));
					setResult(Activity.RESULT_OK, data);
					finish();
					overridePendingTransition(0, 0);
				}
			});
			d.show();
		} else if (id == R.id.closebtn) {
			finish();
			overridePendingTransition(0, 0);
		} else if (id == R.id.voice_rerecord) {
			stopVoicePlayback();

			divider.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.INVISIBLE);
			deleteRerecordView.setVisibility(View.GONE);
			playButton.setVisibility(View.INVISIBLE);
			progressButton.setVisibility(View.INVISIBLE);

			recordView.setVisibility(View.VISIBLE);
			tipIcon.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.voice_record_intro_title);
			subtitleView.setText(R.string.voice_record_intro_small_title);
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setBackgroundResource(0);
			subtitleView.setTextColor(0xFF6C7B8A);
		} else if (id == R.id.voice_record_finish) {
			stopVoicePlayback();
			final File f = new File(getVoiceFilePath());
			// With no recording file there is nothing to upload, so the screen closes without
			// setting a result.
			if (!f.exists()) {
				finish();
				overridePendingTransition(0, 0);
			} else {
				VoiceRecordActivity.this.onStatusBarChanged(true);

				// Example: a recordDuration of 12340 ms gives "12.34", so fileInfo is
				// {"duration":12.34}. A zero duration gives an empty string here.
				String durationString = recordDuration > 0 ? new DecimalFormat("#.00").format(recordDuration * 1.0 / 1000) : "";
				String fileInfo = "{\"duration\":" + durationString + "}";
				TaggedLogger.getInstance().debug("VoiceRecordActivity", "uploadVoice.fileinfo=" + fileInfo);

				UserManager.getInstance().uploadVoiceIntroduction(f, fileInfo, new ResultCallback<VoiceIntroductionModel>() {
					@Override public void onSuccess(VoiceIntroductionModel result) {
						TaggedLogger.getInstance().debug("VoiceRecordActivity", "uploadVoiceIntroduction.onSuccess...");
						VoiceRecordActivity.this.onStatusBarChanged(false);
						// Only status 0 closes the screen with a result. A null result or another
						// status leaves the screen open with no message.
						if (result != null && result.status == 0) {
							Intent data = new Intent();
							data.putExtra("id", result.id);
							String durationString = recordDuration > 0 ? new DecimalFormat("#.00").format(recordDuration * 1.0 / 1000) : "";
							data.putExtra("duration", durationString);
							// The returned path is the per-user cache file, the same path a later
							// recording overwrites.
							data.putExtra("path", VoiceRecordActivity.this.getVoiceFilePath());
							setResult(Activity.RESULT_OK, data);
							finish();
							overridePendingTransition(0, 0);
						}
					}

					@Override public void onFailure(VoiceIntroductionModel result, Throwable error) {
						VoiceRecordActivity.this.onStatusBarChanged(false);
						TaggedLogger.getInstance().debug("VoiceRecordActivity", "uploadVoiceIntroduction.onFailed...");
						Toast.makeText(VoiceRecordActivity.this, "上传语音介绍失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else if (id == R.id.play_btn) {
			playButton.setVisibility(View.INVISIBLE);
			// The loading bar stays until VoicePlayer calls onStarted, which swaps it for the
			// progress button.
			loadingBar.setVisibility(View.VISIBLE);
			startVoicePlayback();
		} else if (id == R.id.stop_btn) {
			playButton.setVisibility(View.VISIBLE);
			progressButton.setVisibility(View.INVISIBLE);
			stopVoicePlayback();
		}
	}

	private String getVoiceCacheDir() {
		// Prefers the external cache and falls back to the internal one when external storage is
		// unavailable. mkdir only adds the voices level beneath it.
		File externalDir = getExternalCacheDir();
		if (externalDir == null) {
			externalDir = getCacheDir();
		}

		String cache = externalDir.getAbsolutePath() + File.separator + "voices";
		File dir = new File(cache);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return cache;
	}

	/**
	 * Each user has exactly one recording file, named by the MD5 of the user id. A new recording
	 * replaces the previous one, and playback, upload and deletion all address this same path.
	 */
	private String getVoiceFilePath() {
		String cacheDir = getVoiceCacheDir();
		String key = generateVoiceFileName();
		return cacheDir + File.separator + key;
	}

	private String generateVoiceFileName() {
		return HashUtils.md5(UserManager.getInstance().getCurrentUser().getUserId());
	}

	private void startVoicePlayback() {
		// The isPlaying guard keeps a second tap from creating a second player. Each start creates
		// a fresh VoicePlayer, which stopVoicePlayback destroys.
		if (!isPlaying) {
			TaggedLogger.getInstance().debug("VoiceRecordActivity", "startVoice...");
			AudioUtils.changeAudioFocus(this, true);
			voicePlayer = new VoicePlayer(this);
			voicePlayer.setListener(this);
			// A non-empty URL wins. Otherwise the per-user cache file is played, not the path
			// extra passed in the intent.
			if (!TextUtils.isEmpty(voiceUrl)) {
				voicePlayer.playRemote(voiceUrl, 0d);
			} else {
				voicePlayer.playLocal(getVoiceFilePath(), 0d);
			}
			isPlaying = true;
		}
	}

	private void stopVoicePlayback() {
		TaggedLogger.getInstance().debug("VoiceRecordActivity", "stopVoice...");
		// Can be called with nothing playing: a null player is skipped, and the title and audio
		// focus are reset either way.
		isPlaying = false;
		if (voicePlayer != null) {
			voicePlayer.destroy();
		}
		voicePlayer = null;
		titleView.setText(R.string.voice_record_intro_finish);
		AudioUtils.changeAudioFocus(this, false);
	}

	private void updateRecordingTime() {
		// The meter loop ends here once recording stops. Otherwise it re-posts itself every 30 ms.
		if (isRecordIdle) {
			handler.removeMessages(MSG_UPDATE_AUDIO_METER);
		} else {
			if (mediaRecorder != null) {
				try {
					// getMaxAmplitude gives the peak since its previous call, so each tick shows
					// that interval. Example: 16384 gives audioSize 0.5, so the radius is 50 dp +
					// 0.5 × 100 dp = 100 dp in pixels. Silence gives the 50 dp base, and 32767
					// just under 150 dp.
					int maxAmplitude = mediaRecorder.getMaxAmplitude();
					float baseSize = DisplayUtils.dpToPx(this, 50);
					float audioSize = ((float) maxAmplitude) * 1.0f / 32768;
					float maxAudioSize = DisplayUtils.dpToPx(this, 100);
					float noiseSize = audioSize * maxAudioSize;
					float radius = baseSize + noiseSize;
					innerCircle.setRadius(radius);
				} catch(Throwable e) {
					e.printStackTrace();
					// A failure reading the level collapses the inner circle but does not end the
					// loop.
					innerCircle.setRadius(0f);
				}
			}

			long now = System.currentTimeMillis();
			long duration = now - recordStartTime;
			String s = new DecimalFormat("#.00").format(duration * 1.0 / 1000);
			if (s.startsWith(".")) {
				s = "0" + s;
			}
			// The limit shown is a fixed 60.00, matching the 60000 ms message posted by
			// startRecording.
			titleView.setText(s + "/60" + ".00");
			handler.sendEmptyMessageDelayed(MSG_UPDATE_AUDIO_METER, 30);
		}
	}

	private void startRecordAnimation() {
		ScaleAnimation scaleAnimation;
		// Scales from 1x to 3x around the view centre over 750 ms. onAnimationEnd restarts the
		// same animation while recording, so it loops until isRecordIdle becomes true.
		scaleAnimation = new ScaleAnimation(1.0f, 3f, 1.0f, 3f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(750);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (!isRecordIdle) {
					outerCircle.startAnimation(animation);
				}
			}

			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Cleared before the meter message is posted, so updateRecordingTime sees an active
		// recording on its first tick.
		isRecordIdle = false;

		float cx, cy;
		outerCircle.setVisibility(View.VISIBLE);
		outerCircle.startAnimation(scaleAnimation);
		// cx and cy feed only the debug log.
		cx = outerCircle.getLeft() - DisplayUtils.dpToPx(this, 100);
		cy = outerCircle.getTop() - DisplayUtils.dpToPx(this, 100);
		TaggedLogger.getInstance().debug("VoiceRecordActivity", "startRecAnimation.left=" + cx + ",top=" + cy);
		innerCircle.setRadius(0);
		innerCircle.setVisibility(View.VISIBLE);
		// Removing first keeps a single meter loop even if a tick is still pending from an earlier
		// start.
		handler.removeMessages(MSG_UPDATE_AUDIO_METER);
		handler.sendEmptyMessageDelayed(MSG_UPDATE_AUDIO_METER, 30);
	}

	private void stopRecordAnimation() {
		outerCircle.setVisibility(View.INVISIBLE);
		innerCircle.setVisibility(View.INVISIBLE);
		outerCircle.clearAnimation();
		innerCircle.clearAnimation();
		isRecordIdle = true;
		handler.removeMessages(MSG_UPDATE_AUDIO_METER);
	}

	/**
	 * The UI and animation switch to the recording state even if the recorder fails to start. In
	 * that case mediaRecorder stays null and stopRecording later only stops the animation.
	 */
	private void startRecording() {
		TaggedLogger.getInstance().debug("VoiceRecordActivity", "startRec...");
		voiceUrl = null;
		// Re-posting restarts the 60-second countdown for each new recording.
		handler.removeMessages(MSG_FINISH_RECORDING);
		handler.sendEmptyMessageDelayed(MSG_FINISH_RECORDING, 60000);
		AudioUtils.changeAudioFocus(this, true);
		// 设置成正常模式
		audioManager.setMode(AudioManager.MODE_NORMAL);

		try {
			mediaRecorder = new MediaRecorder();
			try {
				// When the bit-rate resource is missing, getInteger throws before either setter
				// runs, so the recorder keeps its default sampling rate and bit rate.
				int bitRate = getResources().getInteger(R.integer.rc_audio_encoding_bit_rate);
				int sampleRate = 8000;
				mediaRecorder.setAudioSamplingRate(sampleRate);
				mediaRecorder.setAudioEncodingBitRate(bitRate);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			mediaRecorder.setAudioChannels(1);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			File file = new File(getVoiceFilePath());
			// Any earlier recording at the per-user path is deleted first, so from here the
			// previous voice is gone whether or not the recorder starts.
			if (file.exists()) {
				file.delete();
			}
			mediaRecorder.setOutputFile(getVoiceFilePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Set only after start succeeds. stopRecording measures recordDuration from it.
			recordStartTime = System.currentTimeMillis();
		} catch (RuntimeException e) {
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
			}
			mediaRecorder = null;
			e.printStackTrace();
		} catch (IOException ex) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			ex.printStackTrace();
		}

		titleView.setText(R.string.voice_record_intro_cancel_tip);
		tipIcon.setVisibility(View.INVISIBLE);
		tipView.setVisibility(View.INVISIBLE);

		startRecordAnimation();
	}

	private void stopRecording(boolean isSuccess) {
		// Without a recorder there is no file or duration to handle, so only the animation and
		// meter are stopped.
		if (mediaRecorder == null) {
			stopRecordAnimation();
			return;
		}

		TaggedLogger.getInstance().debug("VoiceRecordActivity", "stopRec.save=" + isSuccess);
		stopRecordAnimation();

		AudioUtils.changeAudioFocus(this, false);
		try {
			long time = System.currentTimeMillis();
			// The duration is taken before stop(), which throws RuntimeException when no valid
			// audio was captured. release() in finally frees the recorder in both cases.
			recordDuration = time - recordStartTime;
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			mediaRecorder.release();
			mediaRecorder = null;
		}

		File file = new File(getVoiceFilePath());

		// Three outcomes follow. A discarded recording deletes the file. One under 1000 ms, such
		// as a 900 ms hold, shows the too-short toast and restores the prompts. A longer one is
		// checked by preparing it in a MediaPlayer.
		if (!isSuccess) {
			if (file.exists()) {
				file.delete();
			}
		} else if (recordDuration < 1000) {
			Toast.makeText(RongContext.getInstance(),
					RongContext.getInstance().getResources().getString(R.string.rc_voice_short), Toast.LENGTH_SHORT).show();
			titleView.setText(R.string.voice_record_intro_title);
			subtitleView.setText(R.string.voice_record_intro_small_title);
			subtitleView.setBackgroundResource(0);
			subtitleView.setTextColor(0xFF6C7B8A);
			tipView.setVisibility(View.VISIBLE);
			tipIcon.setVisibility(View.VISIBLE);
		} else {
			boolean isErr = false;
			/* 异常处理 */
			MediaPlayer mp = new MediaPlayer();
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				mp.setDataSource(fs.getFD());
				mp.prepare();
			} catch (IllegalArgumentException e) {
				isErr = true;
				e.printStackTrace();
			} catch (SecurityException e) {
				isErr = true;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				isErr = true;
				e.printStackTrace();
			} catch (IOException e) {
				isErr = true;
				e.printStackTrace();
			} finally {
				if (!isErr) {
					mp.stop();
				}
				mp.release();
			}
			if (isErr) {
				Toast.makeText(RongContext.getInstance(),
						RongContext.getInstance().getResources().getString(R.string.rc_voice_failure), Toast.LENGTH_SHORT)
						.show();
				titleView.setText(R.string.voice_record_intro_title);
				subtitleView.setText(R.string.voice_record_intro_small_title);
				subtitleView.setBackgroundResource(0);
				subtitleView.setTextColor(0xFF6C7B8A);
				tipView.setVisibility(View.VISIBLE);
				tipIcon.setVisibility(View.VISIBLE);
			} else {
				// Success swaps the record view for the play, re-record and finish controls, and
				// puts the finished title in place.
				recordView.setVisibility(View.INVISIBLE);

				playButton.setVisibility(View.VISIBLE);
				playButton.setImageResource(R.drawable.voice_record_play);
				buttonContainer.setVisibility(View.VISIBLE);
				rerecordView.setVisibility(View.VISIBLE);
				finishView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);

				titleView.setText(R.string.voice_record_intro_finish);
				subtitleView.setText(R.string.voice_record_intro_small_title);
				subtitleView.setVisibility(View.GONE);
				subtitleView.setBackgroundResource(0);
				subtitleView.setTextColor(0xFF6C7B8A);
			}
		}
	}
}
