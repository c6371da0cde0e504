/*
 * Lists VersionInfo entries as image cells, treating each entry's version code as a drawable
 * resource id and its version name as a marker for whether the cell is filled. Inflated rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.ixlefen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.VersionInfo;

public class FaceAdapter extends BaseAdapter{
    private LayoutInflater inflater;  
    private List<VersionInfo> faces;  
    private int count =0;  
    
    public FaceAdapter(Context context, List<VersionInfo> faces ){    
        inflater = LayoutInflater.from(context);
        this.faces = faces;
        // The count is fixed here, so if the list grows from 20 to 21 entries the adapter still
        // reports 20.
        this.count = faces.size(); 
    }  
  
    @Override
    public int getCount() {
        return count;  
    }

    @Override
    public Object getItem(int position) {

        return faces.get(position);  
    }

    @Override
    public long getItemId(int position) {

        return position;  
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VersionInfo entity= faces.get(position);
        ViewHolder holder = null;
        if (convertView == null) {  
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.face_item, null);  
            holder.icon = (ImageView) convertView.findViewById(R.id.face_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();  
        }
          
        // The delete drawable is drawn without a background; an entry with an empty name becomes a
        // blank cell; any other entry shows its drawable and is tagged on the icon. In the first
        // two cases a recycled icon keeps whatever tag it had before.
        if(entity.getVersionCode()==R.drawable.face_delete_select){
        	convertView.setBackgroundDrawable(null);
            holder.icon.setImageResource(entity.getVersionCode());
        }else if(TextUtils.isEmpty(entity.getVersionName())){
        	convertView.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(null);
        }else{
            holder.icon.setTag(entity);
            holder.icon.setImageResource(entity.getVersionCode());
        }
        return convertView;  
    }  
    class ViewHolder{
        public ImageView icon;
    }  
}
