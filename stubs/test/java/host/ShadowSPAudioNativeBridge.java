// Stand-in for the game's native audio mixer library, which is not in the repo: a Robolectric
// shadow of SPAudioNativeBridge that keeps each opened stream with its volume, span and play
// state, and whether the audio session is paused. Nothing is heard.
package host;

import com.jalrerex.orbia.SPAudioNativeBridge;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records calls to the audio bridge in static fields instead of playing sound: Open appends a
 * stream and returns its index, Init empties the list, and other calls set fields on the indexed
 * stream.
 */
@Implements(SPAudioNativeBridge.class)
public class ShadowSPAudioNativeBridge {
    public static final class Stream {
        public final int offset;
        public final int length;
        public float volume = 1f;
        public double start;
        public double duration;
        public SPAudioNativeBridge.PlayState state = SPAudioNativeBridge.PlayState.Pause;

        Stream(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }
    }

    public static final List<Stream> streams = new ArrayList<>();
    public static boolean sessionPaused;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void Init(int sampleRate, int framesPerBuffer, int deviceBufferSize, String audioCacheDir) {
        streams.clear();
        sessionPaused = false;
    }

    @Implementation
    protected static int Open(int offset, int length) {
        streams.add(new Stream(offset, length));
        return streams.size() - 1;
    }

    @Implementation
    protected static boolean IsStreamLoaded(int streamId) {
        return streamId >= 0 && streamId < streams.size();
    }

    @Implementation
    protected static void PauseOrResumeAudioSession(boolean pause) {
        sessionPaused = pause;
    }

    @Implementation
    protected static void SetStartAndDuration(int streamId, double start, double duration) {
        streams.get(streamId).start = start;
        streams.get(streamId).duration = duration;
    }

    @Implementation
    protected static void SetVolume(int streamId, float volume) {
        streams.get(streamId).volume = volume;
    }

    @Implementation
    protected static void SetPlayStateSynced(int[] streamIds, int playState) {
        for (int id : streamIds) streams.get(id).state = SPAudioNativeBridge.PlayState.values()[playState];
    }
}
