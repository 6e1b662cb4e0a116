/*
 * Records from the microphone while the button is held. A press starts a MediaRecorder writing AMR
 * narrowband into a new temp file under temple on external storage. Release or cancel stops it and
 * passes the file path and the whole seconds held to the listener. A non-null recorder marks a
 * recording in progress.
 */
package com.branenex.ytjw.external.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * 按住录音，松开结束；录音文件的路径和秒数交给监听者，失败时路径为null
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int time);
	}

	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private String fileName;
	private long startTime;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording(event.getEventTime());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishRecording(event.getEventTime());
			break;
		}
		return super.onTouchEvent(event);
	}

	private void startRecording(long time) {
		File dir = new File(Environment.getExternalStorageDirectory(), "temple");
		dir.mkdirs();
		startTime = time;
		try {
			// a new empty file each time, so no earlier clip is written over or taken for this one
			fileName = File.createTempFile("voice", ".amr", dir).getAbsolutePath();
			// When createTempFile throws, no new recorder is built, so finishRecording can return
			// without calling the listener. A failure after this point leaves the new file empty,
			// and that is reported as a null path.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(fileName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finishRecording(long time) {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when no valid audio was captured, for example after a very short press;
			// catching it lets release still run.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Whole seconds, truncated: a hold of 2999 ms between the two event times gives 2.
		int seconds = (int) ((time - startTime) / 1000);
		File file = new File(fileName);
		if (finishedListener != null) {
			finishedListener.onFinishedRecord(file.length() > 0 ? fileName : null, seconds);
		}
	}
}
