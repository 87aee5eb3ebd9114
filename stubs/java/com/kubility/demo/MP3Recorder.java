/*
 * Stand-in for the MP3 recorder library (com.kubility.demo.MP3Recorder), which no package
 * registry serves. It records the platform's audio input through AudioRecord (a device's
 * microphone, or the samples a host supplies) and writes them into the given file as 16-bit
 * mono PCM in a WAV container, which MediaPlayer plays whatever the file is named.
 */
package com.kubility.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

	private String filePath;
	private int sampleRate;
	private AudioRecord audioRecord;
	private Thread reader;
	private volatile boolean recording;
	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	/** The loudest sample read since getAmplitude was last called. */
	private volatile int peak;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void start() {
		int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5 * 2);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			audioRecord = null;
			return;
		}
		audioRecord.startRecording();
		recording = true;
		// Read a twentieth of a second at a time, so the level keeps up with the input.
		final short[] buffer = new short[sampleRate / 20];
		reader = new Thread() {
			@Override
			public void run() {
				while (recording) {
					int n = audioRecord.read(buffer, 0, buffer.length);
					for (int i = 0; i < n; i++) {
						peak = Math.max(peak, Math.abs((int) buffer[i]));
						pcm.write(buffer[i]);
						pcm.write(buffer[i] >> 8);
					}
				}
			}
		};
		reader.start();
	}

	public void stop() {
		if (audioRecord == null) {
			return;
		}
		recording = false;
		try {
			reader.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		try {
			writeWav();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The canonical 44-byte WAV header, then the samples read. */
	private void writeWav() throws IOException {
		int dataSize = pcm.size();
		OutputStream out = new FileOutputStream(filePath);
		try {
			out.write(new byte[] { 'R', 'I', 'F', 'F' });
			writeInt(out, 36 + dataSize);
			out.write(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
			writeInt(out, 16);
			writeShort(out, 1); // PCM
			writeShort(out, 1); // mono
			writeInt(out, sampleRate);
			writeInt(out, sampleRate * 2); // bytes per second
			writeShort(out, 2); // bytes per sample frame
			writeShort(out, 16); // bits per sample
			out.write(new byte[] { 'd', 'a', 't', 'a' });
			writeInt(out, dataSize);
			pcm.writeTo(out);
		} finally {
			out.close();
		}
	}

	private static void writeInt(OutputStream out, int v) throws IOException {
		writeShort(out, v);
		writeShort(out, v >> 16);
	}

	private static void writeShort(OutputStream out, int v) throws IOException {
		out.write(v);
		out.write(v >> 8);
	}

	/**
	 * Loudness of the input since the last call, in decibels (0 for silence, about 90 at full
	 * scale).
	 */
	public double getAmplitude() {
		int amplitude = peak;
		peak = 0;
		return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
	}
}
