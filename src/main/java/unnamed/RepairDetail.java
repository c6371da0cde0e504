/*
 * Carries the full record of one repair request, including its two picture lists, through a
 * Parcel. writeToParcel emits the scalar fields in declaration order, each list as a count
 * followed by two strings per entry, then the five trailing strings. The private Parcel
 * constructor reads that exact sequence back. A null list is written as count 0 and read back as
 * an empty ArrayList, so after a round trip neither list is null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *报修具体内容
 */
public final class RepairDetail  implements Parcelable{
	//报修ID
	public int repairid;
	//报修人名
	public String repairperson;
	//报修类型编号
	public int repairtype;
	//满意度
	public String satisfaction;
	//维修状态
	public String  repairstate;
	//报修日期
	public String repairdate;
	//报修地址
	public String repairaddress;
	//报修理由
	public String repairreason;
	//报修电话
	public String repairtel;
	//客户的评论
	public String remarks;
	//上传的第一张图片路径
	public String url1;
	//上传的第二张图片路径
	public String url2;
	//上传的第三张图片路径
	public String url3;
	//上传的第四张图片路径
	public String url4;
	//维修人
	public String maintperson;
	//维修反映
	public String distins;
	//备注：对客户满意度的评价
	public String repairsnote;
	//维修结束时间
	public String estimateTime;
	//协助维修人员
	public String assistPersonGroup;
	//维修完成后的图片
	public  List<RepairPicture> repairUrlList;
	//用户评价时的图片
	public List<PictureUrl> pictureUrlList;
	public String repairTypeName;
	public String equipmentName;
	public String equipmentAddress;
	public String equipmentId;
	public String satisfactionmsg;
	
	public RepairDetail(){}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// repairid and repairtype go out as ints while every other scalar field is a string. The
		// reader must use readInt at the same two positions.
		dest.writeInt(repairid);
		dest.writeString(repairperson);
		dest.writeInt(repairtype);
		dest.writeString(satisfaction);
		dest.writeString(repairstate);
		dest.writeString(repairdate);
		dest.writeString(repairaddress);
		dest.writeString(repairreason);
		dest.writeString(repairtel);
		dest.writeString(remarks);
		dest.writeString(url1);
		dest.writeString(url2);
		dest.writeString(url3);
		dest.writeString(url4);
		dest.writeString(maintperson);
		dest.writeString(distins);
		dest.writeString(repairsnote);
		dest.writeString(estimateTime);
		dest.writeString(assistPersonGroup);
		// Each list adds its count (0 for a null list), then two strings per picture. For example,
		// two repair pictures and one review picture add two ints and six strings before
		// repairTypeName.
		dest.writeInt(repairUrlList==null?0:repairUrlList.size());
		// The null check sits in the loop condition, so a null list writes no entries after its 0
		// count.
		for(int i=0;repairUrlList!=null&&i<repairUrlList.size();i++){
			dest.writeString(repairUrlList.get(i).repairPicture);
			dest.writeString(repairUrlList.get(i).repairPictureSmall);
		}
		dest.writeInt(pictureUrlList==null?0:pictureUrlList.size());
		for(int j=0;pictureUrlList!=null&&j<pictureUrlList.size();j++){
			dest.writeString(pictureUrlList.get(j).entireUrl);
			dest.writeString(pictureUrlList.get(j).entireSmallUrl);
		}
		dest.writeString(repairTypeName);
		dest.writeString(equipmentName);
		dest.writeString(equipmentAddress);
		dest.writeString(equipmentId);
		dest.writeString(satisfactionmsg);
	}
	
	public static final  Creator<RepairDetail> CREATOR = new Creator<RepairDetail>() {
		
		@Override
		public RepairDetail createFromParcel(Parcel source) {
			return create(source);
		}
		
		@Override
		public RepairDetail[] newArray(int size) {
			return new RepairDetail[size];
		}
		
		public RepairDetail create(Parcel source){
			return new RepairDetail(source);
		}
	};
	
	private RepairDetail(Parcel _parcel){
		repairid = _parcel.readInt();
		repairperson = _parcel.readString();
		repairtype = _parcel.readInt();
		satisfaction = _parcel.readString();
		repairstate = _parcel.readString();
		repairdate = _parcel.readString();
		repairaddress = _parcel.readString();
		repairreason = _parcel.readString();
		repairtel = _parcel.readString();
		remarks = _parcel.readString();
		url1 = _parcel.readString();
		url2 = _parcel.readString();
		url3 = _parcel.readString();
		url4 = _parcel.readString();
		maintperson = _parcel.readString();
		distins = _parcel.readString();
		repairsnote = _parcel.readString();
		estimateTime = _parcel.readString();
		assistPersonGroup = _parcel.readString();
		repairUrlList = new ArrayList<RepairPicture>();
		// n is read once when the loop starts. Each pass appends a blank RepairPicture and then
		// fills it, so index i always refers to the entry just added. For a count of 2, four
		// strings follow: the picture and small picture of entry 0, then those of entry 1.
		for(int i=0,n=_parcel.readInt();i<n;i++){
			repairUrlList.add(new RepairPicture());
			repairUrlList.get(i).repairPicture = _parcel.readString();
			repairUrlList.get(i).repairPictureSmall = _parcel.readString();
		}
		pictureUrlList = new ArrayList<PictureUrl>();
		// Same pattern for PictureUrl entries: entireUrl then entireSmallUrl per item.
		for(int j=0,n=_parcel.readInt();j<n;j++){
			pictureUrlList.add(new PictureUrl());
			pictureUrlList.get(j).entireUrl = _parcel.readString();
			pictureUrlList.get(j).entireSmallUrl = _parcel.readString();
		}
		// These five strings follow both lists in the parcel, so they are read correctly only if
		// each list count matched the number of entries written.
		repairTypeName = _parcel.readString();
		equipmentName = _parcel.readString();
		equipmentAddress = _parcel.readString();
		equipmentId = _parcel.readString();
		satisfactionmsg = _parcel.readString();
	}

}
