package unnamed;

/**
 * 项目列表中房产项目的实体
 * 
 */

public class StatusEntry {

	/**
	 * Neither Parcelable nor Serializable, so it cannot be put into an Intent as is.
	 */
	public String text;// 文本
	public boolean flag;// 标识
}
