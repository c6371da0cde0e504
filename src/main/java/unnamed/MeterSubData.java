package unnamed;

import java.io.Serializable;

/**
 * Header of one group of a meter reading sub-task: the group's alias name.
 */
public class MeterSubData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;

    public String getAlias() {
        return alias;
    }
}
