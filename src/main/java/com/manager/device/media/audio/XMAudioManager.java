/*
 * Records 8 kHz mono 16-bit microphone audio on a background thread and passes it to
 * sendAudioToDev in 640-byte frames. With the normal speaker type, TalkRecordThread sends each
 * frame straight through processAudio and notifyVolume. Otherwise it hands the frame to
 * AudioProcess.STChangeVoice, and the altered audio returns as ST_CHANGE_VOICE results in
 * OnFunSDKResult. bufferAudio then regroups that audio into 640-byte frames and flushFullBuffers
 * sends them. initVoiceChanger or startVoiceChanger must run first to create the thread and
 * pendingBuffers. stopTalkThread joins the thread and then releases the voice changer.
 */
package com.manager.device.media.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.basic.G;
import com.lib.AP.AudioProcess;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.WebRtcAudio.AudioProcessParams;
import com.lib.WebRtcAudio.WebRtcAudio;
import com.manager.db.DevDataCenter;
import com.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class XMAudioManager implements IXMAudioManager, IFunSDKResult {
	public static final int SPEAKER_TYPE_NORMAL = 0; // normal
	public static final int SPEAKER_TYPE_MAN = 1; // lower pitch
	public static final int SPEAKER_TYPE_WOMAN = 2; // higher pitch

	public static final int HALF_DUPLEX = 1;
	public static final int FULL_DUPLEX = 2;

	protected int duplexMode = HALF_DUPLEX;

	protected Context context;

	/**
	 * Read on each loop pass in run to choose between direct sending and the voice changer, so it
	 * is stored even before the changer is ready.
	 */
	private int speakerType;
	private boolean voiceChangerReady;
	/**
	 * A quiet frame dropped by discardLowScore, kept so it can go out just ahead of the next loud
	 * frame.
	 */
	private byte[] discardedAudio;
	/**
	 * Created in initRecorder; only the last buffer in the deque can be partly filled.
	 */
	private Deque<ByteBuffer> pendingBuffers;

	// When false the record thread idles instead of reading audio
	protected boolean talking = false;

	protected String deviceId;

	private TalkRecordThread recordThread;

	private byte[] stateLock = new byte[1];

	protected OnAudioDecibelListener decibelListener;

	private Object waitLock = new Object();

	private int sdkId = 0;

	public XMAudioManager() {
		// The id is also passed to STInit, tying the voice changer's results to this instance.
		sdkId = FunSDK.GetId(sdkId, this);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
			case EUIMSG.ST_CHANGE_VOICE:
				// msg.arg1 is the number of bytes of ex.pData to take.
				bufferAudio(ex.pData, msg.arg1);
				flushFullBuffers();
				break;
		}
		return 0;
	}

	private short[] toShortArray(byte src[]) {
		if (src == null) {
			return null;
		}
		// Each sample is two little-endian bytes, so 640 bytes give 320 shorts.
		int count = src.length >> 1;//byte   8bit
		short[] dest = new short[count];
		ByteBuffer bb = ByteBuffer.wrap(src);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.asShortBuffer().get(dest);
		return dest;
	}

	private void processAudio(byte[] buffer, int size) {
		if (size > 0) {
			byte[] out = buffer;
			if (duplexMode == FULL_DUPLEX) {
				out = WebRtcAudio.Process(buffer, size);
				LogUtils.debugInfo("[APP_TALK]->", "echo cancellation processing");
			}
			// A held quiet frame goes out first, sent with the current frame's size.
			if (!discardLowScore(out, size)) {
				if (discardedAudio != null) {
					sendAudioToDev(discardedAudio, size);
					discardedAudio = null;
				}
				sendAudioToDev(out, size);
			}
		} else {
			synchronized (waitLock) {
				try {
					waitLock.wait(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void notifyVolume(byte[] buffer, int size) {
		short[] s = toShortArray(buffer);
		double sum = 0;
		for (short aS : s) {
			sum += Math.abs(aS);
		}
		// Mean absolute sample value over size/2 samples; a mean of 100 gives 20·log10(100) = 40
		// dB, and silence stays at 0.
		double amplitude = sum / (size / 2);
		double db = 0;
		if (amplitude > 0) {
			db = 20 * Math.log10(amplitude);
		}
		if (decibelListener != null) {
			decibelListener.onVolume(db);
		}
	}

	/**
	 * Takes the tail buffer off the deque only when it has room left, so bufferAudio can keep
	 * filling it and add it back at the tail.
	 */
	private ByteBuffer getPartialBuffer() {
		if (!pendingBuffers.isEmpty()) {
			ByteBuffer buffer = pendingBuffers.getLast();
			if (buffer.position() < 640) {
				pendingBuffers.removeLast();
				return buffer;
			}
		}
		return null;
	}

	private boolean discardLowScore(byte[] buffer, int size) {
		if(deviceId != null && DevDataCenter.getInstance().isLowPowerDev(deviceId)){
			short[] s = toShortArray(buffer);
			double sum = 0;
			for (short aS : s) {
				sum += Math.abs(aS);
			}
			double amplitude = sum / (size / 2);
			double db = 0;
			if (amplitude > 0) {
				db = 20 * Math.log10(amplitude);
			}
			// 15 dB matches a mean absolute sample of about 5.6 (10^0.75), so only near-silent
			// frames are held back.
			if (db < 15) {
				discardedAudio = buffer.clone();
				LogUtils.debugInfo("[APP_TALK]->", "If the score is lower than 15, the audio data is discarded.");
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends frames from the head and stops at the first partial one; flip resets the write
	 * position to a read window of 640 bytes before get copies them.
	 */
	private synchronized void flushFullBuffers() {
		while (!pendingBuffers.isEmpty()) {
			ByteBuffer buffer = pendingBuffers.peek();
			if (buffer != null && buffer.position() == 640) {
				byte[] copy = new byte[640];
				((Buffer) buffer).flip();
				buffer.get(copy);
				processAudio(copy, 640);
				notifyVolume(copy, 640);
				pendingBuffers.poll();
			} else {
				break;
			}
		}
	}

	/**
	 * Example: tail holds 600 bytes and 100 arrive; the first pass fills 40 bytes and re-adds the
	 * now full tail, and the second allocates a new buffer holding the remaining 60.
	 */
	private synchronized void bufferAudio(byte[] aBuff, int length) {
		int offset = 0;
		while (offset < length) {
			ByteBuffer byteBuffer = getPartialBuffer();
			if (byteBuffer == null) {
				byteBuffer = ByteBuffer.allocate(640);
			}
			int right = Math.min(offset + 640, length);
			int left = offset;
			int bufFreeSize = 640 - byteBuffer.position();
			int cacheSize = Math.min(right - left, bufFreeSize);
			byteBuffer.put(aBuff, offset, cacheSize);
			pendingBuffers.add(byteBuffer);
			offset += cacheSize;
		}
	}

	/**
	 * Leaves talking unchanged, so the thread idles until setTalking or startVoiceChanger turns it
	 * on; STInit uses the same 8000 rate as the recorder.
	 */
	protected void initVoiceChanger() {
		synchronized (stateLock) {
			if (recordThread == null) {
				recordThread = new TalkRecordThread();
				recordThread.startRecord();
			}
			int code = AudioProcess.STInit(sdkId, 1, 8000, 1.0f, 1.0f, 1.0f);
			if (code >= 0) {
				voiceChangerReady = true;
			}
			LogUtils.debugInfo("[APP_TALK]->", "Initialize voice changer");
		}
	}

	protected void startVoiceChanger(boolean talking) {
		synchronized (stateLock) {
			this.talking = talking;
			if (recordThread == null) {
				recordThread = new TalkRecordThread();
				recordThread.startRecord();
			}
			int code = AudioProcess.STInit(sdkId, 1, 8000, 1.0f, 1.0f, 1.0f);
			if (code >= 0) {
				voiceChangerReady = true;
			}
			LogUtils.debugInfo("[APP_TALK]->", "Initialize voice changer");
		}
	}

	protected void setTalking(boolean talking) {
		synchronized (stateLock) {
			this.talking = talking;
		}
	}

	/**
	 * Clearing pendingBuffers stops a partial frame from one session being joined to audio from
	 * the next.
	 */
	public void releaseSoundTouch() {
		if (voiceChangerReady) {
			AudioProcess.STUnInit();
			voiceChangerReady = false;
			if (pendingBuffers != null) {
				pendingBuffers.clear();
			}
			LogUtils.debugInfo("[APP_TALK]->", "Destroy voice changer");
		}
	}

	public void setPitchSemiTones(float pitch) {
		if (voiceChangerReady) {
			AudioProcess.STSetPitchSemiTones(pitch);
		}
	}

	/**
	 * The pitch is only applied once the changer is ready; the normal type sets +1 semitone, not
	 * 0.
	 */
	public void setSpeakerType(final int type) {
		this.speakerType = type;
		if (!voiceChangerReady) {
			return;
		}
		if (type == SPEAKER_TYPE_MAN) {
			setPitchSemiTones(-4f);
		} else if (type == SPEAKER_TYPE_WOMAN) {
			setPitchSemiTones(4f);
		} else {
			setPitchSemiTones(1f);
		}
		LogUtils.debugInfo("[APP_TALK]->", "Switch voice change:" + type);
	}

	public void setTempo(float tempo) {
		if (voiceChangerReady) {
			AudioProcess.STSetTempo(tempo);
		}
	}

	@Override
	public void stopTalkThread() {
		synchronized (stateLock) {
			// The thread is joined before releaseSoundTouch, so no frame is still inside the voice
			// changer when it is uninitialised.
			if (recordThread != null) {
				recordThread.stopRecord();
				recordThread = null;
			}
			releaseSoundTouch();
		}
	}

	class TalkRecordThread extends Thread {
		private volatile boolean stopped = false;
		private AudioRecord audioRecord = null;
		private AudioManager audioManager;

		/**
		 * Full duplex sets a different function mask here, and processAudio then runs each frame
		 * through WebRtcAudio.Process. The audio mode becomes in-call with the speakerphone off.
		 * Without the record permission this returns false, pendingBuffers stays unset and the
		 * thread is not started.
		 */
		private boolean initRecorder() {
			LogUtils.debugInfo("[APP_TALK]->", "Initialize intercom");
			if (duplexMode == FULL_DUPLEX) {
				AudioProcessParams aepParams = new AudioProcessParams();
				aepParams.st_0_nFuncBit = 7;
				WebRtcAudio.Init(G.ObjToBytes(aepParams));
				LogUtils.debugInfo("[APP_TALK]->", "Initialize WebRtc--two-way intercom");
			} else {
				AudioProcessParams aepParams = new AudioProcessParams();
				aepParams.st_0_nFuncBit = 6;
				WebRtcAudio.Init(G.ObjToBytes(aepParams));
				LogUtils.debugInfo("[APP_TALK]->", "Initialize WebRtc--one-way intercom");
			}
			int bufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
				pendingBuffers = new LinkedBlockingDeque<>();
				return audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED;
			} else {
				LogUtils.debugInfo("[APP_TALK]->", "Record Permission Not Open");
			}
			return false;
		}

		/**
		 * A Thread can be started only once, so each session needs a new TalkRecordThread.
		 */
		public boolean startRecord() {
			stopped = false;
			boolean success = initRecorder();
			if (success) {
				start();
			}
			return success;
		}

		public void stopRecord() {
			// The flag ends the loop in run; the call-mode audio settings are restored before
			// waiting for it.
			stopped = true;
			if (audioManager != null) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(false);
				audioManager = null;
			}
			// the loop may be mid-frame in the echo canceller or the voice changer: wait for it
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Runs only after join, so the loop can no longer be inside WebRtcAudio.Process.
			WebRtcAudio.UnInit();
		}

		@Override
		public void run() {
			if (audioRecord == null) {
				return;
			}
			audioRecord.startRecording();
			// stopRecord sets the flag and waits for this thread to end. The AudioRecord is stopped
			// and released here, on the record thread itself, once the loop exits.
			while (!stopped && audioRecord != null) {
				// A 5 ms timed wait keeps the idle loop from spinning while still noticing stopped
				// soon after it is set.
				if (!talking) {
					synchronized (waitLock) {
						try {
							waitLock.wait(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				// 640 bytes is 320 samples, 40 ms at 8 kHz, the same frame size bufferAudio
				// rebuilds for changed audio.
				byte[] aBuff = new byte[640];
				int length = audioRecord.read(aBuff, 0, aBuff.length);
				if (length > 0) {
					if (speakerType != SPEAKER_TYPE_NORMAL) {
						// The changed audio comes back later through OnFunSDKResult, which also
						// reports its volume, so nothing is sent or measured here.
						AudioProcess.STChangeVoice(aBuff);
					} else {
						processAudio(aBuff, length);
						notifyVolume(aBuff, length);
					}
				}
			}
			if (audioRecord != null) {
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecord.stop();
					LogUtils.debugInfo("[APP_TALK]->", "Stop recording");
				}
				audioRecord.release();
				audioRecord = null;
			}
		}
	}
}
