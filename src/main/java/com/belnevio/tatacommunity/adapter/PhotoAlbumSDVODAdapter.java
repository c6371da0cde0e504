/*
 * Lists a device's SD card files by name. Tapping a row opens the play screen with that file and
 * the device info. Items come from the base class's list, read through getItems, and getCount
 * treats a null list as empty.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.PhotoSDVODPlayActivity;

import java.util.List;

import unnamed.DeviceInfo3;
import unnamed.FileInfo;

public class PhotoAlbumSDVODAdapter extends BaseAdapter {

	private Context context7;
	private LayoutInflater inflater;
	/**
	 * Sent with every click so the play screen receives the device along with the file.
	 */
	private DeviceInfo3 data;


	public PhotoAlbumSDVODAdapter(Context context, List<FileInfo> files,DeviceInfo3 data) {
		super(context,files);
		this.context7 = context;
		inflater = LayoutInflater.from(context);
		this.data=data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
        return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast is needed because the base adapter is used without a type argument.
		final FileInfo file = (FileInfo) getItems().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_album_sd_vod_item, null);
			holder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.file_rl);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first five characters of PATH are dropped from the shown name, so PATH must have at
		// least five characters or substring throws.
		holder.fileName.setText(file.PATH.substring(5));
		// The click is bound to the inner file layout, not the whole row, and is reset on each
		// bind so a recycled row opens its current file.
		holder.fileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context7, PhotoSDVODPlayActivity.class);
				intent.putExtra("fileData", file);
				intent.putExtra("data", data);
				context7.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout fileLayout;
		public ImageView fileIcon;
		public TextView fileName;
	}
}
