/*
 * Keeps three numbers per track: frames written since the last flush, and the head position and
 * uptime at which the current run began. play() starts a run, native_pause() freezes the head,
 * flush() resets the counts, and head() works the position out from elapsed time, stopping at the
 * written count. Every write passes through accept() first, so a non-blocking write is cut to the
 * whole frames that fit.
 */
package com.ralvenor.ieltsfull.listening.base;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * The device's audio output, for the host (robolectric.properties names it): while playing, its
 * head moves through the written frames at the track's sample rate as the host's clock advances,
 * and a non-blocking write takes only what its buffer has room for. (Robolectric's own AudioTrack
 * counts every written frame as played at once, so a player would reach the end in a moment.)
 */
@Implements(AudioTrack.class)
public class DeviceAudioTrack extends ShadowAudioTrack {
    @RealObject
    AudioTrack track;
    /**
     * Counted in frames, from the bytes the superclass reports written.
     */
    long written;
    /** The head when the current run began, and the host's time then (-1 while paused). */
    long runFrom;
    long runStart = -1;

    long head() {
        if (runStart < 0) {
            return runFrom;
        }
        long now = SystemClock.uptimeMillis();
        // Example: at 44100 Hz, 500 ms into a run that began at head 0, the head is 22050 frames,
        // if that many were written.
        long head = runFrom + (now - runStart) * track.getSampleRate() / 1000;
        if (head >= written) {
            // Out of data: the output waits for more, as a device's does.
            runFrom = written;
            runStart = now;
            return written;
        }
        return head;
    }

    int frame() {
        int format = track.getAudioFormat();
        // Bytes per frame are channels times sample size, e.g. stereo 16-bit gives 4.
        return track.getChannelCount() * (format == AudioFormat.ENCODING_PCM_8BIT ? 1 : format == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
    }

    int accept(int size, boolean blocking) {
        int frame = frame();
        // Room is the buffer size minus frames written but not yet played, in bytes: with 4096
        // frames, 5000 written and head 2000, 1096 frames or 4384 bytes fit.
        long room = blocking ? Long.MAX_VALUE : (track.getBufferSizeInFrames() - (written - head())) * frame;
        // Rounded down to whole frames, and 0 when more is queued than the buffer holds.
        return (int) Math.max(0, Math.min(size, room) / frame * frame);
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
        int n = super.native_write_byte(data, offset, accept(size, blocking), format, blocking);
        written += n / frame();
        return n;
    }

    @Implementation(minSdk = 29)
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        int n = super.native_write_native_bytes(data, position, accept(size, blocking), format, blocking);
        written += n / frame();
        return n;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) head();
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        // A run only starts when paused, so a second play() does not restart the clock.
        if (runStart < 0) {
            runStart = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    protected void native_pause() {
        runFrom = head();
        runStart = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        // If still playing, the old start time gives a head at or past the 0 written frames, so
        // the next head() call rebases the run to that moment.
        written = 0;
        runFrom = 0;
    }
}
