/*
 * Lists locally saved pictures or videos, one row per date folder, each with a day label, a file
 * count and a grid of that folder's files. Media type "1" picks the video subfolder of the cache
 * directory and any other value the picture subfolder; the type comes from the constructor or from
 * the arguments. initAllMembers scans the subfolders once, filling dirNames, dirByName and
 * fileCountByName, sorts the names and hands the inner adapter dirCount as its row count. An
 * empty-state view is added hidden and shown only when no folders are found.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.PhotoAlbumAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbumFragment extends RequestFragment{
	public XListView listView;
	/** 文件的根目录 */
	public String albumPath;
	/** 照片文件夹 */
	public File albumDir;
	/** 照片文件夹中的目录 */
	public File[] dirFiles;
	/** 文件夹名称的集合 */
	public List<String> dirNames;
	/** 按名字索引文件夹 */
	public HashMap<String, File> dirByName;
	/** 按名字索引每个文件夹的图片个数 */
	public HashMap<String, Integer> fileCountByName;
	/** 目录中的文件个数 */
	public int dirCount;

	private FrameLayout emptyLayout;
	/**
	 * Used when the system recreates the fragment; mediaType is then taken from the arguments in
	 * initAllMembers.
	 */
	public PhotoAlbumFragment(){

	}
	public PhotoAlbumFragment(String type){
		mediaType = type;
		// Kept in the arguments too, so the fragment the system recreates shows the same media.
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	/**
	 * "1" means video, any other value pictures. Field initializers run before a constructor body,
	 * so the value set by the one-argument constructor is kept.
	 */
	private String mediaType="0";

	@Override
	public int getContentViewId() {
		return R.layout.activity_photo_album;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		dirNames = new ArrayList<String>();
		dirByName = new HashMap<String, File>();
		fileCountByName = new HashMap<String, Integer>();
		if(getArguments() != null){
			mediaType = getArguments().getString("type");
		}
		if(mediaType.equals("1")){
			albumPath = PathConfig.foscarCacheDir + "/video";
		}else{
			albumPath = PathConfig.foscarCacheDir + "/picture";
		}
		emptyLayout = (FrameLayout)mRootView.findViewById(R.id.fl_emptylayout);
		// The empty-state view is added hidden here and made visible further down only when
		// dirCount is 0.
		showEmptyView();
		// 扫描这些文件夹
		albumDir = new File(albumPath);
		// listFiles returns null when the path is not a readable directory, which leaves dirCount
		// at 0 and the empty state shown.
		dirFiles = albumDir.listFiles();
		if(dirFiles != null){
			dirCount = dirFiles.length;
			// 获取文件夹中的文件数量和文件夹对应的图片
			for (int i = 0; i < dirCount; i++) {
				File file = dirFiles[i];
				dirNames.add(file.getName());
				dirByName.put(file.getName(), file);
				// Every entry is treated as a folder, and the count taken here is what the row
				// later shows.
				int dirFilesCount = file.listFiles().length;
				fileCountByName.put(file.getName(), dirFilesCount);
			}
			// dirNames 按名称降序排列
			Collections.sort(dirNames, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {
					return compareNamesDescending((String)lhs, (String)rhs);
				}
				//user defined sort function
				public int compareNamesDescending(String s1, String s2) {
					int v1 = s1.compareTo(s2);
					int v2 = s1.compareTo(s2);
					if(v1 == 0) {
						return v2;
					} else if(v1 > 0) {
						return -1;
					} else{
						return 1;
					}
				}
			});
		}
		if(dirCount == 0){
			emptyLayout.setVisibility(View.VISIBLE);
		}
		listView = (XListView) mRootView.findViewById(R.id.mXListView);
		listView.setPullRefreshEnable(false);//下拉刷新
		listView.setPullLoadEnable(false);//上拉加载更多
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Rows are built from dirCount and the sorted dirNames, so a folder added after this scan
		// does not appear.
		listView.setAdapter(new PhotoAlbumListAdapter(getActivity()));
	}
	private void showEmptyView(){
		View emptyView = View.inflate(getActivity(), R.layout.cart_emptylayout, null);
		ImageView iconCart = (ImageView)emptyView.findViewById(R.id.iv_cartempty);
		iconCart.setImageDrawable(this.getResources().getDrawable(R.drawable.cz_logo_coffee));
		TextView hintText = (TextView)emptyView.findViewById(R.id.tv_textcontent);
		if(mediaType.equals("1")) {
			hintText.setText("暂时还没有视频");
		}else{
			hintText.setText("暂时还没有图片");
		}
		Button goToBuy = (Button)emptyView.findViewById(R.id.btn_cartempty);
		goToBuy.setVisibility(View.GONE);
		TextView subText = (TextView)emptyView.findViewById(R.id.tv_sub_content);
		emptyLayout.addView(emptyView);
		emptyLayout.setVisibility(View.GONE);

	}

	class PhotoAlbumListAdapter extends BaseAdapter{  
		public Context context;
		public PhotoAlbumListAdapter(Context context){ 
			this.context = context; 
		}
		@Override
		public int getCount() {  
			// Row count fixed at the scan in initAllMembers.
			return dirCount; 
		}
		@Override
		public Object getItem(int position) {
			return dirNames.get(position);
		}
		@Override
		public long getItemId(int position) { 
			return position; 
		} 
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = convertview;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.photo_album_item, parent, false);
			}
			TextView timeText = (TextView)ViewFinder.findView(view, R.id.photo_album_time);
			TextView numText = (TextView)ViewFinder.findView(view, R.id.photo_album_num);
			GridView gridView = (GridView)ViewFinder.findView(view, R.id.photo_album_gridview);
			// The folder name is parsed as yyyy.MM.dd, giving that day's midnight in the default
			// time zone. Less than 24 hours since then shows "今天" (today), 24 to 48 hours shows
			// "昨天" (yesterday), else the name itself; e.g. the previous day's folder at 10:00 is
			// 34 hours old and reads "昨天". A name that fails to parse sets no label.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			long currentTime = System.currentTimeMillis();
			try {
				Date d = sdf.parse(dirNames.get(position));
				long dirTime = d.getTime();
				long difTime = currentTime - dirTime;
				if(difTime < 24 * 60 * 60 * 1000){
					timeText.setText("今天");
				}else if(difTime > 24 * 60 * 60 * 1000 && difTime < 48 * 60 * 60 * 1000){
					timeText.setText("昨天");
				}else {
					timeText.setText(dirNames.get(position));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			String picOrVideo = "";
			if(mediaType.equals("1")){
				// Counting word for videos; "张" below is the one for pictures.
				picOrVideo = "段";
			}else{
				picOrVideo = "张";
			}
			// The count comes from the earlier scan, while the grid's files are listed again on
			// each bind.
			numText.setText("共" + String.valueOf(fileCountByName.get(dirNames.get(position))) + picOrVideo);//文件数
			List<File> childFileList = new ArrayList<File>();//该日期文件夹的文件list
			File[] childFiles = dirByName.get(dirNames.get(position)).listFiles();
			for(File f : childFiles){
				childFileList.add(f);
			}
			//add to view
			PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(context,childFileList,mediaType);
			gridView.setAdapter(adapter);
			return view;
		}

	} 

}
