package com.jalrerex.orbia;

// Bridges Java code to the native audio library
public class SPAudioNativeBridge {
    /**
     * SetPlayStateSynced takes a plain int, not this enum, so callers must convert the state
     * themselves.
     */
    public enum PlayState { Play, Pause, Unpause }
    static {
        // Runs once when the class is first used, so the library is bound before any native method
        // runs; if it fails to load, those calls throw UnsatisfiedLinkError.
        System.loadLibrary("dashmania_android");
    }

    // Initializes the native audio subsystem
    public static native void Init(int sampleRate, int framesPerBuffer, int deviceBufferSize, String audioCacheDir);
    // Opens a stream
    public static native int Open(int sampleRate, int channels);
    // Returns if a stream was loaded
    public static native boolean IsStreamLoaded(int streamId);
    // Pauses or resumes the audio session
    public static native void PauseOrResumeAudioSession(boolean enabled);
    // Sets the start and duration of a stream
    public static native void SetStartAndDuration(int streamId, double startInSeconds, double durationInSeconds);
    // Changes the volume of a stream
    public static native void SetVolume(int streamId, float volume);
    // Changes the play state of the given streams together
    public static native void SetPlayStateSynced(int[] streamIds, int playState);
}
