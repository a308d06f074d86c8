/*
 * Plays 16-bit mono PCM on the voice-call stream from a dedicated thread that pulls frames from a
 * callback. start() builds a new SpeakerThread, and stop() clears its flag and waits for it to
 * finish. Each pass asks the callback to fill a frame-sized buffer. A zero return writes the frame
 * to the AudioTrack, and any other result makes the thread sleep for 30 ms. If setup fails, the
 * thread clears its flag so isRunning() reports false. As with the microphone, stop() needs a
 * prior start().
 */
package com.mibevo.LmiDeviceManager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

public class LmiDeviceManagerSpeaker {

    SpeakerThread speaker;
    Callback callback_;
    int samplingRate;
    int interval;

    public interface Callback {
        /**
         * The callback must fill frame with samples * 2 bytes and return 0 for the frame to be
         * played. Any other value means no data is ready.
         */
        int LmiDeviceManagerSpeakerNewFrame(byte [] frame, int samples, int rate, int channels, int bitsPerSample);
    }

    public LmiDeviceManagerSpeaker(int samplingRate, int interval, Callback callback) {
        this.samplingRate = samplingRate;
        this.interval = interval;
        this.callback_ = callback;
    }

    public void start() {
        speaker = new SpeakerThread(this.samplingRate, this.interval, this.callback_);
        speaker.start();
    }

    public void stop() {

        speaker.halt();
        speaker = null;
    }

    public boolean isRunning() {
        return speaker != null ? speaker.isRunning() : false;
    }


    private static class SpeakerThread extends Thread {
        private static String TAG = "LmiDeviceManagerSpeaker";
        AudioTrack track;
        Callback callback_;
        int samplingRate;
        int interval;
        /**
         * For example, 8000 Hz at 30 ms gives 8 * 30 = 240 samples, which is 480 bytes.
         */
        int frameSize;
        volatile boolean running = true;

        public SpeakerThread(int samplingRate, int interval, Callback callback) {
            this.callback_ = callback;
            this.samplingRate = samplingRate;
            this.interval = interval;
            // bytes of 16-bit mono audio per interval (ms)
            this.frameSize = (this.samplingRate / 1000 * this.interval) << 1;
        }

        @Override
        public void run() {
            int minFrameSize;
            int testRate = samplingRate;

            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Throwable e) {
                Log.e(TAG, "Failed to set the thread priority");
            }

            try {

                Log.i(TAG, "Speaker Starting");

                minFrameSize = AudioTrack.getMinBufferSize(testRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

                Log.i(TAG, "MinFrameSize: " + String.format("%d", minFrameSize) + " FrameSize: " + String.format("%d", this.frameSize) + " bytes");
                // The playback buffer holds at least ten frames, so a 480-byte frame asks for 4800
                // bytes unless the platform requires more.
                if (minFrameSize < frameSize * 10) {
                    minFrameSize = frameSize * 10;
                }

                Log.i(TAG, "Starting audio playback. Rate: " + String.format("%d", testRate) + " BytesPerFrame: " + String.format("%d", frameSize));
                // Stream mode lets the loop push one frame at a time with write().
                track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, testRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minFrameSize, AudioTrack.MODE_STREAM);

            } catch (Throwable e) {
                Log.e(TAG, "Failed to create audio track");
                // Clearing the flag before returning makes isRunning() false, since the track was
                // never created.
                running = false;
                return;
            }

            try {
                track.play();
            } catch (Throwable e) {
                Log.e(TAG, "Failed to start audio track");
                track.release();
                running = false;
                return;
            }

            // The callback is told the rate the track actually reports.
            testRate = track.getSampleRate();
            if (testRate != this.samplingRate) {
                Log.w(TAG, "Requested rate: " + String.format("%d", this.samplingRate) + " does not match capturer rate: " + String.format("%d", testRate));
            }

            byte[] buffer = new byte[frameSize];

            while (running) {

                if (callback_ != null) {
                    // In stream mode write blocks until the whole frame is queued, which paces the
                    // loop to the playback rate. The loop goes straight back to ask for the next
                    // frame.
                    if (callback_.LmiDeviceManagerSpeakerNewFrame(buffer, frameSize / 2, testRate, 1, 16) == 0) {
                        track.write(buffer, 0, frameSize);
                        continue;
                    }
                }

                try {
                    // When the callback has no frame, this 30 ms pause keeps the loop from
                    // spinning. An interrupt is only printed and the loop carries on.
                    sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.i(TAG, "Speaker Stopping");
            // The track is stopped and released only on this thread, after the flag is cleared.
            track.stop();
            track.release();
            Log.i(TAG, "Speaker Stopped");

        }

        /**
         * Clears the flag and blocks the caller until run() has released the track. This can take
         * up to one sleep or one blocking write.
         */
        public void halt() {
            running = false;

            try {
                join();
            } catch(Throwable e) {
                Log.e(TAG, "Failed to join");
            }
        }

        public boolean isRunning() {
            return running;
        }
    }
}
