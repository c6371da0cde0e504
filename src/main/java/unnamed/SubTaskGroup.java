/*
 * Groups one sub-task's MeterSubData with the list of MeterReadDetail records under it, as a
 * Serializable holder that exposes both through public fields and through getters and setters.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 抄表子任务某一分组数据
 *
 */
public class SubTaskGroup implements Serializable {
    private static final long serialVersionUID = 6007934739246917584L;
    // 抄表子任务的别名
    public MeterSubData subData;

    //抄表子任务抄表明细
    public List<MeterReadDetail> subList;

    public MeterSubData getSubData() {
        return subData;
    }

    public void setSubData(MeterSubData subData) {
        this.subData = subData;
    }

    public List<MeterReadDetail> getSubList() {
        return subList;
    }

    public void setSubList(List<MeterReadDetail> subList) {
        this.subList = subList;
    }

}
