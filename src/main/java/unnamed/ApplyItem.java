/*
 * Serializable record of one application: applicant, address, time, check state, reason, two URLs
 * and a picture list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyItem implements Serializable {

    private static final long serialVersionUID = -809149626682097659L;

    public String id; // 申请号
    public String userName; // 申请人
    public String addr; // 申请地址
    public String indbTime; // 申请时间
    public String checkState; // 状态
    public String checkName;
    public String reason; // 原因
    public String url1;
    public String url2;
    public List<PictureUrl> pictureUrlList; // 图片列表

    /**
     * Starts pictureUrlList as an empty list rather than null, so callers can add to it right
     * away.
     */
    public ApplyItem() {
        pictureUrlList = new ArrayList<PictureUrl>();
    }
}
