/*
 * Shows local media files as thumbnails. A mediaType of "1" marks the whole album as video: every
 * item gets a flag icon, and a tap opens an external viewer as mp4. Any other value opens the
 * in-app browse screen with the tapped File. The adapter keeps its own file list and context
 * alongside what it hands to the base class, and count, items and paths all read that local list.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.PhotoAlbumBrowseActivity;

import java.io.File;
import java.util.List;

import unnamed.DebugLog;
import unnamed.ImageLoader3;

public class PhotoAlbumAdapter extends BaseAdapter {

	private Context context6;
	private LayoutInflater inflater;
	private List<File> files;
	/**
	 * Must be non-null, since getView and the click handler call equals on it.
	 */
	private String mediaType;//1:视频，其他：图片
	private List<String> paths;

	@Override
	public Object getItem(int position) {
		// Returns the file's path string rather than the File itself.
		return getItemPath(position);
	}


	public PhotoAlbumAdapter(Context context,List<File> files,String mediaType) {
		super(context,files);
		this.context6 = context;
		inflater = LayoutInflater.from(context);
		this.files=files;
		this.mediaType=mediaType;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getItemPath(int position) {
		DebugLog.logInfo("PhotoAlbumAtivitu", "mDataList.get(position)=" + files.get(position));
		return files.get(position).getPath();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final File file=files.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_album_pic_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.flagView=(ImageView) convertView.findViewById(R.id.flag_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The flag depends only on the album's media type, so it is set on every bind, including
		// on recycled rows.
		if (mediaType.equals("1")) {
			holder.flagView.setVisibility(View.VISIBLE);
		} else {
			holder.flagView.setVisibility(View.GONE);
		}
		// Thumbnails for both photos and videos are loaded from the File itself.
		ImageLoader3.with(context6).load(file).into(holder.imageView);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mediaType.equals("1")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + file.getPath()), "video/mp4");
					context6.startActivity(intent);
				}else {
					Intent intent = new Intent(context6, PhotoAlbumBrowseActivity.class);
					// The File goes as a Serializable extra under "path".
					intent.putExtra("path", file);
					context6.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageView;
		public ImageView flagView;
	}
}
