/*
 * Stand-in for the MP3 recorder library (com.kubility.demo.MP3Recorder), which no package
 * registry serves. It records the microphone through the platform MediaRecorder (AAC in an
 * MPEG-4 container, which MediaPlayer plays whatever the file is named) into the given file.
 */
package com.kubility.demo;

import android.media.MediaRecorder;

import java.io.IOException;

public class MP3Recorder {

	private String filePath;
	private int sampleRate;
	private MediaRecorder mediaRecorder;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void start() {
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setAudioSamplingRate(sampleRate);
		mediaRecorder.setOutputFile(filePath);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	public void stop() {
		if (mediaRecorder == null) {
			return;
		}
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// Thrown by the platform when nothing was recorded yet; the recording is simply empty.
			e.printStackTrace();
		}
		mediaRecorder.release();
		mediaRecorder = null;
	}

	/**
	 * Loudness of the input since the last call, in decibels (0 for silence, about 90 at full
	 * scale).
	 */
	public double getAmplitude() {
		MediaRecorder recorder = mediaRecorder;
		if (recorder == null) {
			return 0;
		}
		int amplitude = recorder.getMaxAmplitude();
		return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
	}
}
