package unnamed;

import java.util.HashMap;

/**
 * The form fields RequestFactory puts under "map"; read back as MapWrapper by
 * MultipartUploadOperation.
 */
public class MapParams extends MapWrapper {

    @SuppressWarnings("unchecked")
    public MapParams(HashMap map) {
        super(map);
    }
}
