package unnamed;

/**
 * Image loading options a ConfigModule may change; pictures decode as ARGB_8888 unless told
 * otherwise.
 */
public class OptionsBuilder {

    private DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;

    public void setDecodeFormat(DecodeFormat decodeFormat) {
        this.decodeFormat = decodeFormat;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }
}
