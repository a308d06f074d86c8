/*
 * Captures 16-bit mono PCM from the microphone on a dedicated thread and passes each block to a
 * callback. start() builds a new MicrophoneThread from the stored rate, interval and callback, and
 * stop() tells it to end and then waits for it. The worker sets up an AudioRecord, reads
 * fixed-size frames until its volatile flag drops, then stops and releases the recorder itself.
 * stop() needs a prior start(), because it uses the thread reference without checking it.
 */
package com.mibevo.LmiDeviceManager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class LmiDeviceManagerMic {
    MicrophoneThread microphone;
    Callback callback_;
    int samplingRate;
    int interval;

    public interface Callback {
        /**
         * Gets the reused read buffer, the byte count divided by two as a sample count, the rate
         * the recorder actually reports, 1 channel and 16 bits. The next read overwrites the
         * buffer, and the capture loop ignores the return value.
         */
        int LmiDeviceManagerMicNewFrame(byte [] frame, int samples, int rate, int channels, int bitsPerSample);
    }

    public LmiDeviceManagerMic(int samplingRate, int interval, Callback callback) {
        this.samplingRate = samplingRate;
        this.interval = interval;
        this.callback_ = callback;
    }

    public void start() {
        microphone = new MicrophoneThread(this.samplingRate, this.interval, this.callback_);
        microphone.start();
    }

    public void stop() {
        microphone.halt();
        microphone = null;
    }

    public boolean isRunning() {
        return microphone != null ? microphone.isRunning() : false;
    }

    private static class MicrophoneThread extends Thread {
        private static String TAG = "LmiDeviceManagerMic";
        AudioRecord record;
        Callback callback_;
        int samplingRate;
        int interval;
        /**
         * For example, 16000 Hz at 20 ms gives 16000 / 1000 * 20 = 320 samples, doubled to 640
         * bytes. The integer division drops any part of the rate below a whole kHz.
         */
        int frameSize;
        volatile boolean running = true;

        public MicrophoneThread(int samplingRate, int interval, Callback callback) {
            this.callback_ = callback;
            this.samplingRate = samplingRate;
            this.interval = interval;
            // bytes of 16-bit mono audio per interval (ms)
            this.frameSize = (this.samplingRate / 1000 * this.interval) << 1;
        }

        @Override
        public void run() {

            int minFrameSize;
            int testRate = this.samplingRate;

            Log.i(TAG , "Microphone Starting");

            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            }
            catch (Throwable e) {
                Log.e(TAG, "Failed to set the thread priority");
            }

            try {
                minFrameSize = AudioRecord.getMinBufferSize(testRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

                Log.i(TAG, "MinFrameSize: " + String.format("%d", minFrameSize) + " FrameSize: "+ String.format("%d", this.frameSize) + " bytes");
                // The capture buffer holds at least ten frames, so a 640-byte frame asks for 6400
                // bytes unless the platform minimum is larger. A negative error value from
                // getMinBufferSize is also replaced here.
                if (minFrameSize < frameSize * 10) {
                    minFrameSize = frameSize * 10;
                }
                Log.i(TAG, "Starting audio capture. Rate: " + String.format("%d", testRate) + " BytesPerFrame: "+ String.format("%d", frameSize));

                record = new AudioRecord(MediaRecorder.AudioSource.MIC, testRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minFrameSize);

            } catch (Throwable e) {
                Log.e(TAG, "Failed create audio capturer");

            }

            try {
                // If construction threw, record is still null and this call throws, so the handler
                // below also covers a failed setup and ends the thread.
                record.startRecording();

            } catch (Throwable e) {
                Log.e(TAG, "Failed start capturer");
                if (record != null) {
                    record.release();
                }
                return;
            }

            // The callback gets the rate the recorder reports rather than the requested one.
            testRate = record.getSampleRate();
            if (testRate != this.samplingRate) {
                Log.w(TAG, "Requested rate: " + String.format("%d", this.samplingRate) + " does not match capturer rate: " + String.format("%d", testRate));
            }

            byte[] tmpBuffer = new byte[frameSize];
            int count;
            // The volatile flag is only checked between reads, so halt takes effect after the
            // current read returns.
            while (running) {
                // A count of zero or less, including negative error codes from read, skips the
                // callback.
                if ((count = record.read(tmpBuffer, 0, frameSize)) > 0) {
                    if (callback_ != null) {
                        callback_.LmiDeviceManagerMicNewFrame(tmpBuffer, count / 2, testRate, 1, 16);
                    }
                }
            }

            Log.i(TAG, "Microphone Stopping");

            // The recorder is stopped and released only on this thread, after the loop exits.
            record.stop();
            record.release();
            Log.i(TAG, "Microphone Stopped");

        }

        /**
         * Clears the flag and then blocks the caller until run() has released the recorder.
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
