/*
 * Serializable, getter-only record of one viewing or follow-up note: when, by whom and what. Every
 * field is text, the time included.
 */
package unnamed;

import java.io.Serializable;

/**
 * 委托出租的一条带看/跟进记录
 */
public class RentLookDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordTime; // 记录时间
	private String recordPerson; // 记录人
	private String recordContent; // 记录内容

	public String getRecordTime() {
		return recordTime;
	}

	public String getRecordPerson() {
		return recordPerson;
	}

	public String getRecordContent() {
		return recordContent;
	}
}
