package unnamed;

/**
 * Buffer handed to FosNVRJNI.GetPBVideoData for one frame of remote playback; the native side
 * fills it.
 */
public class PlaybackBuffer {
}
