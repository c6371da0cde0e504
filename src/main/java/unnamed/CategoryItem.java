/*
 * Holds one category as four public strings and parcels them in the order parentId, categoryName,
 * categoryType, categoryCode. The private Parcel constructor reads them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryItem implements Parcelable
{
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel( Parcel out , int flags )
	{
		out.writeString( parentId );
		out.writeString( categoryName );
		out.writeString( categoryType );
		out.writeString( categoryCode );
	}


	/**
	 * createFromParcel and newArray forward to create and createArray, which return a rebuilt item
	 * or an array of nulls.
	 */
	public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel( Parcel in )
		{
			return create( in );
		}
		
		
		@Override
		public Object[] newArray( int size )
		{
			return createArray(size);
		}
		
		
		public CategoryItem create( Parcel in )
		{
			return new CategoryItem( in );
		}
		
		
		public CategoryItem[] createArray( int size )
		{
			return new CategoryItem[ size ];
		}		
	};
	
	
	private CategoryItem( Parcel in )
	{
		this.parentId      = in.readString();
		this.categoryName  = in.readString();
		this.categoryType  = in.readString();
		this.categoryCode  = in.readString();
	}
	
	
	public CategoryItem()
	{
		
	}
	
	
	public String parentId;
	public String categoryName;
	public String categoryType;
	public String categoryCode;
	/**
	 * selectedFlag is not written to the Parcel, so an item rebuilt through CREATOR always starts
	 * with it false, whatever it was before.
	 */
	public boolean selectedFlag = false;
}
