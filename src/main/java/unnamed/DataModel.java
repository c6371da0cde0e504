/*
 * Holds the neighbour list reply: a list of NeighborInfo entries, each with a user name, interest
 * text and head image. Both classes are Serializable with a fixed serialVersionUID and expose
 * getters only.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the neighbour list query (type 1061).
 */
public class DataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NeighborInfo> detailList;

    /**
     * Returns the stored list itself, so changes made by the caller show in this object.
     */
    public List<NeighborInfo> getDetailList() {
        return detailList;
    }

    /**
     * Static, so an entry needs no outer DataModel and can be serialized on its own.
     */
    public static class NeighborInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String userName;
        private String interest;
        private String headimg;

        public String getUserName() {
            return userName;
        }

        public String getInterest() {
            return interest;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
