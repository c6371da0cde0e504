package unnamed;

import java.io.Serializable;

/**
 * One photo of a rental house detail: the large picture and its thumbnail.
 */
public class ListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pictureUrl;
    private String smallPictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSmallPictureUrl() {
        return smallPictureUrl;
    }
}
