/*
 * Holds one staff task record for Java serialization only. pictureUrlList starts as an empty
 * ArrayList, and its PictureUrl elements are themselves Serializable.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class StaffTask implements Serializable{
	private static final long serialVersionUID = 1077664492732005245L;
	//任务Id
	public int id;
	//报修地址、投诉地址
	public String address;
	public String addtime;
	//员工、店员、经纪人名字
	public String staffName;
	//每张图片的存储路径
	public String url1;
	public String url2;
	public String url3;
	public String url4;
	public List<PictureUrl> pictureUrlList = new ArrayList<PictureUrl>();
	
}
