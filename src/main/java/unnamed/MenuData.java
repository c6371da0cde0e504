package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds two menu lists, with each item parceled as four strings.
 */
public class MenuData implements Parcelable
{

	@Override
	public int describeContents()
	{
		return 0;
	}

	
	public MenuData()
	{
		
	}
	
	
	public List<MenuItem> getTatamenu()
	{
		return tatamenu;
	}


	public void setTatamenu( List<MenuItem> tatamenu )
	{
		this.tatamenu = tatamenu;
	}


	public List<MenuItem> getHomemenu()
	{
		return homemenu;
	}


	public void setHomemenu( List<MenuItem> homemenu )
	{
		this.homemenu = homemenu;
	}
	
	
	private MenuData( Parcel in )
	{
		// Fills elements of lists already in place, tatamenu first. Each item uses the same order
		// as writeToParcel: id, name, icon, typeset.
		for ( int i = 0; i < this.tatamenu.size(); i++ )
		{
			this.tatamenu.get( i ).id = in.readString();
			this.tatamenu.get( i ).name = in.readString();
			this.tatamenu.get( i ).icon = in.readString();			
			this.tatamenu.get( i ).typeset = in.readString();
		}
		
		for ( int i = 0; i < this.homemenu.size(); i++ )
		{
			this.homemenu.get( i ).id = in.readString();
			this.homemenu.get( i ).name = in.readString();
			this.homemenu.get( i ).icon = in.readString();			
			this.homemenu.get( i ).typeset = in.readString();			
		}
	}
	

	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// No list sizes are written. The parcel holds four strings per tatamenu item, then four
		// per homemenu item. With 2 and 3 items that is 20 strings, and only a reader that already
		// knows both lengths can split them. Both lists must be non-null here.
		for ( int i = 0; i < this.tatamenu.size(); i++ )
		{
			out.writeString( this.tatamenu.get( i ).id );
			out.writeString( this.tatamenu.get( i ).name );
			out.writeString( this.tatamenu.get( i ).icon );			
			out.writeString( this.tatamenu.get( i ).typeset );
		}
		
		for ( int i = 0; i < this.homemenu.size(); i++ )
		{
			out.writeString( this.homemenu.get( i ).id );
			out.writeString( this.homemenu.get( i ).name );
			out.writeString( this.homemenu.get( i ).icon );			
			out.writeString( this.homemenu.get( i ).typeset );			
		}
	}

	
    public static final Parcelable.Creator<MenuData> CREATOR = new Parcelable.Creator() {

    	@Override
    	public Object createFromParcel( Parcel in )
    	{
    		return create( in );
    	}
    	
    	
    	@Override
    	public Object[] newArray( int size )
    	{
    		return createArray( size );
    	}
    	
    	
    	public MenuData create( Parcel in )
    	{
            return new MenuData( in );
    	}
    	
    	
    	public MenuData[] createArray( int size )
    	{
    		return new MenuData[ size ];
    	}
    };
    
	
	public List<MenuItem> tatamenu;
	public List<MenuItem> homemenu;

}
