/*
 * Bundles an OrderInfo with a list of PicItem entries into one Parcelable. Rather than delegating
 * to the nested types, writeToParcel inlines six of the order strings, then the picture count,
 * then three strings per picture. The private Parcel constructor reads them back in exactly that
 * sequence.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderWithPics  implements Parcelable{

	/**
	 * Both fields start non-null so the Parcel constructor can assign into them directly.
	 * writeToParcel dereferences both, so the setters must not be given null.
	 */
	public OrderInfo  subData =  new OrderInfo();
	public List<PicItem> subList = new ArrayList<PicItem>();

	public OrderWithPics(){}
	
	public OrderInfo getSubData() {
		return subData;
	}

	public void setSubData(OrderInfo subData) {
		this.subData = subData;
	}

	public List<PicItem> getSubList() {
		return subList;
	}

	public void setSubList(List<PicItem> subList) {
		this.subList = subList;
	}

	/*
	 * 将源头数据写入Parcel(二进制数据流)
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
			arg0.writeString(subData.orderTime);
			arg0.writeString(subData.orderId);
			arg0.writeString(subData.goodsCount);
			arg0.writeString(subData.goodsAmount);
			arg0.writeString(subData.sendState);
			arg0.writeString(subData.payState);
			// 图片个数，读取时据此重建列表
			arg0.writeInt(subList.size());
			for(int j=0 ; j<subList.size() ; j++){
				arg0.writeString(subList.get(j).picUrl);
				arg0.writeString(subList.get(j).picSmallUrl);
				arg0.writeString(subList.get(j).originalBigPic);
			}
	}

	public static final Parcelable.Creator<OrderWithPics> CREATOR = new Parcelable.Creator<OrderWithPics>(){
		public OrderWithPics createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public OrderWithPics[] newArray(int size) {
			return new OrderWithPics[size];
		}
		public OrderWithPics create(Parcel source){
			return new OrderWithPics(source);
		}
	};
	
	
	private OrderWithPics(Parcel _parcel){
		//保存OrderInfo数据
		subData.orderTime = _parcel.readString();
		subData.orderId = _parcel.readString();
		subData.goodsCount = _parcel.readString();
		subData.goodsAmount = _parcel.readString();
		subData.sendState = _parcel.readString();
		subData.payState = _parcel.readString();
		//保存PicItem数据
		int size = _parcel.readInt();
		// Builds the list in two passes: it first appends size blank PicItems, then fills each
		// with three strings. With a count of 2, the next reads are picUrl, picSmallUrl,
		// originalBigPic for item 0, then the same three for item 1. A count of zero or less
		// leaves the list empty.
		for(int i=0; i<size; i++){
			subList.add(new PicItem());
		}
		for(int i=0; i<subList.size(); i++){
			subList.get(i).picUrl = _parcel.readString();
			subList.get(i).picSmallUrl = _parcel.readString();
			subList.get(i).originalBigPic = _parcel.readString();
		}
	}

	
}
