package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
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
		// Rebuilds both lists from the sizes read ahead of them, tatamenu first. Each item uses the same order
		// as writeToParcel: id, name, icon, typeset.
		this.tatamenu = new ArrayList<MenuItem>();
		int tatasize = in.readInt();
		for ( int i = 0; i < tatasize; i++ )
		{
			this.tatamenu.add( new MenuItem( null, null, null ) );
			this.tatamenu.get( i ).id = in.readString();
			this.tatamenu.get( i ).name = in.readString();
			this.tatamenu.get( i ).icon = in.readString();			
			this.tatamenu.get( i ).typeset = in.readString();
		}
		
		this.homemenu = new ArrayList<MenuItem>();
		int homesize = in.readInt();
		for ( int i = 0; i < homesize; i++ )
		{
			this.homemenu.add( new MenuItem( null, null, null ) );
			this.homemenu.get( i ).id = in.readString();
			this.homemenu.get( i ).name = in.readString();
			this.homemenu.get( i ).icon = in.readString();			
			this.homemenu.get( i ).typeset = in.readString();			
		}
	}
	

	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// Each list's size is written ahead of its items. The parcel holds the tatamenu size and four
		// strings per tatamenu item, then the homemenu size and four per homemenu item. With 2 and 3
		// items that is 2 ints and 20 strings. Both lists must be non-null here.
		out.writeInt( this.tatamenu.size() );
		for ( int i = 0; i < this.tatamenu.size(); i++ )
		{
			out.writeString( this.tatamenu.get( i ).id );
			out.writeString( this.tatamenu.get( i ).name );
			out.writeString( this.tatamenu.get( i ).icon );			
			out.writeString( this.tatamenu.get( i ).typeset );
		}
		
		out.writeInt( this.homemenu.size() );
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
