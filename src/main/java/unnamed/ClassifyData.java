/*
 * Serializable holder for one ClassifySubData and a list of ClassifyItem, with plain getters and
 * setters. Both fields stay null until set. Serialization succeeds only if both referenced types
 * are Serializable, and toString prints each through its own toString.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class ClassifyData implements Serializable {

    private static final long serialVersionUID = -2107959820670768779L;

    private ClassifySubData subData;
    private List<ClassifyItem> subList;

    public ClassifySubData getSubData() {
        return subData;
    }

    public void setSubData(ClassifySubData subData) {
        this.subData = subData;
    }

    public List<ClassifyItem> getSubList() {
        return subList;
    }

    public void setSubList(List<ClassifyItem> subList) {
        this.subList = subList;
    }

    @Override
    public String toString() {
        return "ClassifyData [subData=" + subData + ", subList=" + subList + "]";
    }


}
