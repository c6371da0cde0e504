package unnamed;

import java.io.Serializable;

/**
 * The user shown with a post or review: name and head picture path.
 */
public class ReviewUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String newHeading;

    public String getUserName() {
        return userName;
    }

    public String getNewHeading() {
        return newHeading;
    }
}
