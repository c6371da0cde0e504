/*
 * Parcelable record of one published goods item, fifteen public string fields. Its parcel order
 * differs from its declaration order, and both the private constructor and writeToParcel follow
 * that parcel order. PartnerOrder2 repeats the same order when it flattens its item list by hand.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsItem2 implements Parcelable {

    public String publishId;            // 商品发布编号
    public String goodsId;              // 商品编号
    public String goodsPic;             // 商品图片
    public String description;          // 商品描述
    public String price;                // 商品原价
    public String nowPrice;             // 当前价格
    public String buyLimit;             // 限购数量
    public String count;           // 商品数量
    public String selectStatus;           // 是否可选
    public String carriage;         // 是否包邮
    public String title;      // 商品长标题
    public String subTitle;          // 商品标题
    public String isLimit;          // 是否受购买限制
    public String goodsSmallPic; //商品小图
    public String originalBigPic;
    public static final Parcelable.Creator<GoodsItem2> CREATOR = new Parcelable.Creator<GoodsItem2>() {
        public GoodsItem2 createFromParcel(Parcel in) {
            return new GoodsItem2(in);
        }

        public GoodsItem2[] newArray(int size) {
            return new GoodsItem2[size];
        }
    };

    public GoodsItem2() {
    }

    /**
     * Reads fields in parcel order, not declaration order: description, for example, is tenth here
     * but fourth declared. Any change must be made at the same position in writeToParcel.
     */
    private GoodsItem2(Parcel in) {
        publishId = in.readString();
        goodsId = in.readString();
        goodsPic = in.readString();
        price = in.readString();
        nowPrice = in.readString();
        count = in.readString();
        title = in.readString();
        carriage = in.readString();
        selectStatus = in.readString();
        description = in.readString();
        subTitle = in.readString();
        buyLimit = in.readString();
        isLimit = in.readString();
        goodsSmallPic = in.readString();
        originalBigPic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen strings, one per field, nulls included. PartnerOrder2 writes its items field
     * by field in this same order instead of calling this method, so a reorder here must be
     * repeated there.
     */
    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(publishId);
        out.writeString(goodsId);
        out.writeString(goodsPic);
        out.writeString(price);
        out.writeString(nowPrice);
        out.writeString(count);
        out.writeString(title);
        out.writeString(carriage);
        out.writeString(selectStatus);
        out.writeString(description);
        out.writeString(subTitle);
        out.writeString(buyLimit);
        out.writeString(isLimit);
        out.writeString(goodsSmallPic);
        out.writeString(originalBigPic);
    }
}
