/*
 * Records a voice clip of up to two minutes, lets the user play it back, and returns its file name
 * to the hosting activity as the result. One state field moves through idle, recording, recorded
 * and playing, driven by the record button, `onPause`, call checks and playback completion. A
 * single `Handler` runs two 100 ms timer loops: message 0 counts recording time and message 1
 * follows playback position. While recording, the music stream is muted, and `stopRecording`
 * restores it. The view must be created before any of these paths run, because they write straight
 * into the time labels, seek bar and buttons.
 */
package com.telvetia.mt.ui.mediabox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

import java.io.IOException;

public class AudioRecorderFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
	private static final int STATE_IDLE = 0;
	private static final int STATE_RECORDING = 1;
	private static final int STATE_RECORDED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int AUDIO_SOURCE_DEFAULT = 0;
	private static final int AUDIO_SOURCE_MIC = 1;
	private static final String TAG = AudioRecorderActivity.class.getSimpleName();

	private int state = STATE_IDLE;
	private TalkRoom roomInfo;
	private ImageButton sendButton = null;
	private ImageButton recordButton = null;
	private TextView currentTimeText = null;
	private TextView totalTimeText = null;
	private SeekBar seekBar = null;
	private String fileName = null;
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;
	private int elapsedMs = 0;
	private int progress = 0;
	private int savedVolume;

	/**
	 * Both loops repost themselves every 100 ms while they are active. Recording ends in three
	 * cases: a call becomes active, `elapsedMs` reaches 120000 (the 1200th tick), or
	 * `stopRecording` has set `elapsedMs` negative. In the last case a tick only logs, so the loop
	 * ends. The playback loop releases the player once it is no longer playing, which happens
	 * after `onCompletion`. If `stopPlayback` has already cleared the player, the tick does
	 * nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msgObj) {
			if (msgObj.what == 0) { //Recording
				elapsedMs += 100;
				progress += 100;
				if (recorder != null && CallStateUtils.isCallActive(AudioRecorderFragment.this.context)) {
					state = STATE_RECORDED;
					stopRecording();
					updateButtons();
					return;
				}
				if (elapsedMs < 0) {
					Logger.debug(TAG, "Recording Stop!!!");
				} else if (elapsedMs < 120000) {
					seekBar.setProgress(progress);
					updateCurrentTime(progress);
					handler.sendEmptyMessageDelayed(0, 100);
				} else {
					state = STATE_RECORDED;
					stopRecording();
					updateButtons();
				}
			} else if (msgObj.what == 1) { //Playing
				if (player == null) {
					return;
				}
				try {
					if (player.isPlaying()) {
						if (CallStateUtils.isCallActive(AudioRecorderFragment.this.context)) {
							player.release();
							player = null;
							abandonFocus();
							state = STATE_RECORDED;
							updateButtons();
							return;
						}
						updateCurrentTime(player.getCurrentPosition());
						seekBar.setProgress(player.getCurrentPosition());
						handler.sendEmptyMessageDelayed(1, 100);
					} else {
						player.release();
						player = null;
						abandonFocus();
						updateButtons();
					}
				} catch (IllegalStateException e) {
					if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
				} catch (Exception e) {
					if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
				}
			}
		}
	};

	/**
	 * Formats whole seconds as zero-padded minutes and seconds: 75300 ms gives 75 s, so min 1 and
	 * sec 15, shown as "01:15". It also makes the seek bar's range match the clip length.
	 */
	private void showTotalDuration(int ms) {
		int value = ms / 1000;
		int min = value / 60;
		int sec = value % 60;
		String temp = (min < 10) ? "0" + min + ":" : min + ":";
		String time = (sec < 10) ? temp + "" + "0" + sec : temp + "" + sec;
		totalTimeText.setText(time);
		seekBar.setMax(ms);
	}


	@Override
	public void onServerEvent(int eventType, int roomID, int clientID, Object object1, Object object2) {
		super.onServerEvent(eventType, roomID, clientID, object1, object2);
		if (roomInfo != null && roomInfo.roomId == roomID) {
			switch (eventType) {
				case 1049873:
				case 1049888:
					// Server events may arrive off the UI thread, so finishing the activity is
					// posted to it.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
							getActivity().finish();
						}
					});
					break;
			}
		}
	}

	private void updateCurrentTime(int ms) {
		int value = ms / 1000;
		int min = value / 60;
		int sec = value % 60;
		String temp = (min < 10) ? "0" + min + ":" : min + ":";
		String time = (sec < 10) ? temp + "" + "0" + sec : temp + "" + sec;
		currentTimeText.setText(time);
	}

	/**
	 * The caller sets `STATE_PLAYING` before calling this method. The final block starts playback
	 * only if that state is still set.
	 */
	private void startPlayback() {
		final String filePath = AppConfig.Defaults.StoragePaths.audioDir + fileName;
		Logger.debug(TAG, "record file ==> " + filePath);
		// On an empty name, the state drops to idle, so the start block below is skipped even
		// though preparation is still attempted.
		if (StringUtils2.isEmpty(fileName)) {
			Toast.makeText(context, R.string.play_file_error, Toast.LENGTH_SHORT).show();
			state = STATE_IDLE;
			updateButtons();
		}

		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.reset();
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(filePath);
			player.prepare();
			// Preparation errors are only logged. The total time and seek range come from the
			// prepared player's duration.
			this.showTotalDuration(player.getDuration());
		} catch (Exception e) {
			if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
		}
		if (state == STATE_PLAYING) {
			currentTimeText.setText(R.string.recorder_start_time);
			seekBar.setProgress(0);
			try {
				// The position loop is queued before `start()`, and its first tick runs 100 ms
				// later.
				handler.sendEmptyMessageDelayed(1, 100);
				player.start();
			} catch (Exception e) {
				Toast.makeText(context, R.string.play_failure, Toast.LENGTH_SHORT).show();
				if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * The timer starts before the recorder is set up. If setup fails, `abortRecording` goes
	 * through `stopRecording`, which ends the timer again.
	 */
	private void startRecording() {
		elapsedMs = 0;
		progress = 0;
		handler.sendEmptyMessageDelayed(0, 100);
		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		recorder.reset();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Newer SDKs save the current music volume and set it to zero; older ones mute the stream.
		// `stopRecording` undoes whichever branch ran.
		if (Build.VERSION.SDK_INT > 19) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					0,
					0);
		} else {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		try {
			// The file name comes from the current time down to milliseconds. `fileName` is
			// assigned only after `start()` succeeds, so a failed attempt keeps the previous name.
			String newName = DateUtils.formatNow("yyyyMMddHHmmssSSS") + ".mp4";
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(AppConfig.Defaults.StoragePaths.audioDir + newName);
			recorder.prepare();
			recorder.start();
			fileName = newName;

		} catch (IllegalStateException e) {
			Toast.makeText(context, R.string.recorder_failure, Toast.LENGTH_SHORT).show();
			if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
			abortRecording();
		} catch (IOException e) {
			Toast.makeText(context, R.string.recorder_failure, Toast.LENGTH_SHORT).show();
			if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
			abortRecording();
		} catch (Exception e) {
			Toast.makeText(context, R.string.recorder_failure, Toast.LENGTH_SHORT).show();
			if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
			abortRecording();
		}
	}

	/**
	 * Clearing the player first means the message 1 posted at the end finds no player and returns.
	 * That leaves state and button handling to the caller.
	 */
	private void stopPlayback() {
		if (player == null) {
			return;
		}
		player.stop();
		player.release();
		player = null;
		abandonFocus();
		currentTimeText.setText(R.string.recorder_start_time);
		seekBar.setProgress(0);
		handler.sendEmptyMessageDelayed(1, 0);
	}

	private void stopRecording() {
		if (recorder == null) {
			return;
		}
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (Build.VERSION.SDK_INT > 19) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						savedVolume,
						0);

			} else {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
			// `MediaRecorder.stop` can throw, for example when too little was captured. The
			// `finally` block releases the recorder either way.
			recorder.stop();
		} catch (Exception e) {
			Toast.makeText(context, R.string.recorder_failure, Toast.LENGTH_SHORT).show();
			if (Logger.isDebug()) e.printStackTrace(); else Logger.error(TAG, e.getMessage());
		} finally {
			recorder.release();
			recorder = null;
		}
		// The total comes from the tick count, not from the file, so it moves in 100 ms steps.
		this.showTotalDuration(elapsedMs);
		// a negative elapsed time makes the recording timer message stop itself
		elapsedMs = -999;
		handler.sendEmptyMessageDelayed(0, 0);
	}

	/**
	 * Reverting to idle makes `updateButtons` clear the labels and show the record image again.
	 */
	private void abortRecording() {
		state = STATE_IDLE;
		stopRecording();
	}

	private void abandonFocus() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(this);
	}

	/**
	 * Maps the state to the record button's image and resets the time display where needed. Send
	 * is enabled once a clip exists, and nothing in this method disables it again.
	 */
	private void updateButtons() {
		switch (state) {
			case STATE_IDLE:
				recordButton.setBackgroundResource(R.drawable.record_btn_record_selector);
				currentTimeText.setText(R.string.recorder_start_time);
				seekBar.setProgress(0);
				totalTimeText.setText(R.string.recorder_end_time);
				break;
			case STATE_RECORDING:
				recordButton.setBackgroundResource(R.drawable.record_btn_stop_selector);
				break;
			case STATE_RECORDED:
				recordButton.setBackgroundResource(R.drawable.record_btn_play_selector);
				currentTimeText.setText(R.string.recorder_start_time);
				seekBar.setProgress(0);
				sendButton.setEnabled(true);
				break;
			case STATE_PLAYING:
				recordButton.setBackgroundResource(R.drawable.record_btn_stop_selector);
				sendButton.setEnabled(true);
				break;
		}
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.recording_cancel_btn) {
			getActivity().finish();
		} else if (view.getId() == R.id.recording_btn) {
			// The record button cycles idle → recording → recorded → playing → recorded. Starting
			// a recording waits for both permissions and for no active call. The grant callback
			// updates the buttons itself, because the call at the end of this branch runs while
			// the state is still idle.
			if (state == STATE_IDLE) {
				requestMultiplePermissions(new String[]{ android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
							@Override
							public void onGranted() {
								if (CallStateUtils.isCallActive(context)) {
									return;
								}
								state = STATE_RECORDING;
								startRecording();
								updateButtons();
							}
							@Override
							public void onDenied() {

							}
						}
				);
			} else if (state == STATE_RECORDING) {
				state = STATE_RECORDED;
				stopRecording();
			} else if (state == STATE_RECORDED) {
				// Playback is refused during an active call, leaving the state at recorded.
				if (CallStateUtils.isCallActive(context)) {
					return;
				}
				state = STATE_PLAYING;
				startPlayback();
			} else if (state == STATE_PLAYING) {
				state = STATE_RECORDED;
				stopPlayback();
			}
			updateButtons();
		} else if (view.getId() == R.id.recording_send_btn) {
			// The activity's own launch intent is reused as the result, with the clip name under
			// "AUDIO_RECORD_FILE_NAME" relative to the audio directory.
			Intent intent = getActivity().getIntent();
			intent.putExtra("AUDIO_RECORD_FILE_NAME", fileName);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	/**
	 * Setting the state here lets the immediate message 1 see a stopped player, release it,
	 * abandon focus and refresh the buttons.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		state = STATE_RECORDED;
		handler.sendEmptyMessageDelayed(1, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.audio_recorder_fragment, container, false);
		// The root view takes focus so that `onKey` receives the hardware volume keys.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);

		recordButton = (ImageButton) view.findViewById(R.id.recording_btn);
		sendButton = (ImageButton) view.findViewById(R.id.recording_send_btn);
		sendButton.setEnabled(false);
		view.findViewById(R.id.recording_cancel_btn).setOnClickListener(this);
		recordButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		currentTimeText = (TextView) view.findViewById(R.id.record_start_time);
		totalTimeText = (TextView) view.findViewById(R.id.record_end_time);
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// This matches the 120000 ms recording cap, so the bar fills exactly when recording is cut
		// off.
		seekBar.setMax(120000);
		return view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (state == STATE_RECORDING) {
			state = STATE_RECORDED;
			stopRecording();
			updateButtons();
		} else if (state == STATE_PLAYING) {
			state = STATE_RECORDED;
			stopPlayback();
			updateButtons();
		}
	}

	@Override
	protected void loadArguments() {
		// Makes sure the audio directory exists before any recording writes to it. The room read
		// here is what `onServerEvent` matches against.
		FileUtils2.makeDirectory(AppConfig.Defaults.StoragePaths.audioDir);
		if (this.getArguments() != null) {
			this.roomInfo = this.getArguments().getParcelable("ROOM_INFO");
		}
	}

	/**
	 * Focus is requested when playback starts and abandoned whenever the player is released. Focus
	 * changes in between do not affect playback.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {

	}
}
