/*
 * Lists video recordings on a camera's storage card, one row per day with a nested list of that
 * day's clips. The two-argument constructor supplies the context and camera; initAllMembers copies
 * the camera into a CameraInfo, creates a MediaFetchWrap and starts a current search.
 * Pull-to-refresh repeats the current search and pull-to-load-more asks for earlier clips, with
 * the refreshing and loadingMore flags keeping a pull from starting a second search of the same
 * kind. onPostExecute rebuilds timeKeys from the fetcher's date-keyed map and either shows the
 * empty layout or refreshes the adapter, which reads counts and clip lists straight from that map.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.saida.MediaFetchWrap;
import com.belnevio.saida.bean.CameraInfo;
import com.belnevio.saida.newtask.GenericTask;
import com.belnevio.saida.newtask.TaskListener;
import com.belnevio.saida.newtask.TaskResult;
import com.belnevio.saida.newtask.VodSearchTask;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.PhotoAlbumSDVODAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SdvodPhotoAlbumFragment extends RequestFragment implements MediaFetchWrap.Callback, TaskListener, XListView.IXListViewListener{
	public XListView listView;
	/** 日期集合 */
	public List<String> timeKeys;
	public SdvodPhotoAlbumListAdapter adapter;

	private FrameLayout emptyLayout;
	private MediaFetchWrap mediaFetcher;
	/**
	 * Set only by the two-argument constructor; when it is null no fetcher exists and both pulls
	 * only stop their indicators.
	 */
	DeviceInfo3 camera;
	/**
	 * Reset to 1 by each refresh and raised by each load-more pull.
	 */
	private int pageNum;//page number for more search
	private boolean loadingMore;//flag for loading more
	private boolean refreshing;//flag for refreshing

	private Context context;
	public SdvodPhotoAlbumFragment(){
	}
	public SdvodPhotoAlbumFragment(Context _context, DeviceInfo3 _camera){
		context = _context;
		camera = _camera;
	}

	/**
	 * Both methods are empty, and so are this fragment's own errMsg and infoMsg, which are also
	 * passed to the fetcher's constructor.
	 */
	private MediaFetchWrap.Callback fetchcallback = new MediaFetchWrap.Callback(){
		@Override
		public void errMsg(String msg) {
		}

		@Override
		public void infoMsg(String msg) {
		}
	};
	@Override
	public int getContentViewId() {
		return R.layout.activity_photo_album;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		emptyLayout = (FrameLayout)mRootView.findViewById(R.id.fl_emptylayout);
		// Adds the "未安装存储卡" (no storage card) hint hidden; onPostExecute shows it when no day has
		// clips.
		showNoSdCardView();

		CameraInfo tmpCamera = null;
		if(camera != null){
			tmpCamera = new CameraInfo();
			tmpCamera.setCamerain(camera.deviceUid);
			tmpCamera.setCameraserverurl(camera.deviceDdns);
			tmpCamera.setCamerasn(camera.deviceName);
			tmpCamera.setCameraLinkTypeId(2);
			mediaFetcher = new MediaFetchWrap(context, tmpCamera, this, null);
			if (mediaFetcher != null) {
				mediaFetcher.setmCallback(fetchcallback);
				// The first search starts here, before the list and adapter are created; its
				// results reach the screen through onPostExecute.
				mediaFetcher.moreVodFilesAsyn(VodSearchTask.VodSearchType.SearchCur);
			}
		}

		timeKeys = new ArrayList<String>();
		pageNum = 1;
		adapter = new SdvodPhotoAlbumListAdapter(getActivity());
		listView = (XListView) mRootView.findViewById(R.id.mXListView);
		listView.setPullRefreshEnable(true);// pull to refresh
		listView.setPullLoadEnable(true);// pull to load more
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(adapter);
		loadingMore = false;
		refreshing = false;
	}

	private void showNoSdCardView(){
		View emptyView = View.inflate(getActivity(), R.layout.cart_emptylayout, null);
		ImageView iconCart = (ImageView)emptyView.findViewById(R.id.iv_cartempty);
		iconCart.setImageDrawable(this.getResources().getDrawable(R.drawable.cz_logo_coffee));
		TextView hintText = (TextView)emptyView.findViewById(R.id.tv_textcontent);
		hintText.setText("未安装存储卡");
		Button goToBuy = (Button)emptyView.findViewById(R.id.btn_cartempty);
		goToBuy.setVisibility(View.GONE);
		TextView subText = (TextView)emptyView.findViewById(R.id.tv_sub_content);
		emptyLayout.addView(emptyView);
		emptyLayout.setVisibility(View.GONE);
	}

	class SdvodPhotoAlbumListAdapter extends BaseAdapter{
		public Context context;
		public SdvodPhotoAlbumListAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			// Number of entries in the fetcher's map, one per day; 0 while there is no fetcher or
			// map.
			int size = 0;
			if(mediaFetcher != null && mediaFetcher.getVodMapList() != null){
				DebugLog.logInfo("SDActivity", "getCount() = " + mediaFetcher.getVodMapList().size() );
				size = mediaFetcher.getVodMapList().size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			if(mediaFetcher != null && mediaFetcher.getVodMapList() != null){
				object = mediaFetcher.getVodMapList().get(Integer.valueOf(position));
			}
			return object;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = convertview;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.photo_album_sdvod_list_item, parent, false);
			}
			TextView timeText = (TextView)ViewFinder.findView(view, R.id.photo_album_time);
			TextView numText = (TextView)ViewFinder.findView(view, R.id.photo_album_num);
			ListView dayList = (ListView)ViewFinder.findView(view, R.id.photo_album_listview);
			TextView emptyHint = (TextView)ViewFinder.findView(view, android.support.design.R.id.text);
			// Day keys are yyyyMMdd and are shown as yyyy.MM.dd, using the same under-24-hours
			// "today" and 24-to-48-hours "yesterday" rule as the local album.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
			long currentTime = System.currentTimeMillis();
			// getCount follows the fetcher's map, but timeKeys changes only in onPostExecute, so a
			// row past its end is returned unfilled.
			if(timeKeys != null && timeKeys.size() > 0 && position < timeKeys.size()){
				try {
					Date d = sdf.parse(timeKeys.get(position));
					long dirTime = d.getTime();
					long difTime = currentTime - dirTime;
					Log.i("SDActivity", "onBindViewHolder() time=" + dirTime + " difTime:" + difTime);
					if(difTime < 24 * 60 * 60 * 1000){
						timeText.setText("今天");
		            }else if(difTime > 24 * 60 * 60 * 1000 && difTime < 48 * 60 * 60 * 1000){
		            	timeText.setText("昨天");
		            }else {
		            	 timeText.setText(sdf2.format(d));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}        

				// The same list is fetched three times by the same key; a non-empty list shows
				// "共N段" with N clips and fills the nested list, otherwise "共0段" and the empty
				// hint.
				List childFileList = (List) mediaFetcher.getVodMapList().get(timeKeys.get(position));
				if(childFileList != null && childFileList.size() >0){
					emptyHint.setVisibility(View.GONE);
					dayList.setVisibility(View.VISIBLE);
					numText.setText("共" + childFileList.size() + "段");
					//add to view
					PhotoAlbumSDVODAdapter adapter = new PhotoAlbumSDVODAdapter(context,(List) mediaFetcher.getVodMapList().get(timeKeys.get(position)),camera);
					adapter.setItems((List) mediaFetcher.getVodMapList().get(timeKeys.get(position)));//set the list
					dayList.setAdapter(adapter);
				}else {
					//show empty page
					numText.setText("共0段");
					emptyHint.setVisibility(View.VISIBLE);
					dayList.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	/**
	 * SD video request call back
	 */
	@Override
	public void onPreExecute(GenericTask task) {

	}
	@Override
	public void onPostExecute(GenericTask task, Bundle sender) {
		// Both busy flags are cleared only here, whatever the TaskResult. Until then
		// onRefresh and onLoadMore start no new search.
		TaskResult result = (TaskResult) sender.getSerializable("RESULT");
		// Ordinal 0 takes the rebuild path; any other result only clears the flags and stops both
		// indicators.
		if(task instanceof VodSearchTask){
			switch (result.ordinal()) {
				case 0:
					loadingMore = false;
					refreshing = false;
					listView.stopLoadMore();
					listView.stopRefresh();

					// The fetcher's map must be a HashMap, or this cast throws.
					Set dateTimeSet = ((HashMap) mediaFetcher.getVodMapList()).keySet();
					// yyyyMMdd keys sort as strings in date order, so the reverse sort below gives
					// newest first.
					timeKeys = new ArrayList<String>(dateTimeSet);
					// newest date first
					Collections.sort(timeKeys, Collections.reverseOrder());
					Log.i("SDActivity", "onPostExecute() timeList.size() = " + timeKeys.size());
					// Only a first key with a non-null list refreshes the adapter; otherwise the
					// empty layout is shown and the rows are not told to update.
					if (!timeKeys.isEmpty() && mediaFetcher.getVodMapList().get(timeKeys.get(0)) != null) {
						DebugLog.logInfo("SDActivity", "onPostExecute() notifyDataSetChanged()");
						emptyLayout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}else{
						emptyLayout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					loadingMore = false;
					refreshing = false;
					listView.stopLoadMore();
					listView.stopRefresh();
					break;
			}
		}
	}
	@Override
	public void onProgressUpdate(GenericTask task, Bundle param) {

	}

	@Override
	public void onCancelled(GenericTask task, Bundle param) {

	}

	@Override
	public void errMsg(String errMsgStr) {

	}

	@Override
	public void infoMsg(String infoMsgStr) {

	}

	private boolean isNetworkAvailable(){
		boolean isAvailable = true;
		isAvailable = AppUtils.isNetworkAvailable(getActivity());
		return isAvailable;
	}

	@Override
	public void onRefresh() {
		DebugLog.logInfo("SDActivity", "onRefresh() isRefresh= " + refreshing);
		if (mediaFetcher == null) {
			listView.stopRefresh();
			return;
		}
		// pageNum is reset even when a refresh is already running and no new search starts.
		pageNum = 1;
		if (isNetworkAvailable()) {
			if(!refreshing){
				refreshing = true;
				mediaFetcher.moreVodFilesAsyn(VodSearchTask.VodSearchType.SearchCur);
			}
		}else {
			Toast.makeText(context, "请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		if (mediaFetcher == null) {
			listView.stopLoadMore();
			return;
		}
		// Raised before the network and busy checks, so pulls that start no search still add to
		// it.
		pageNum++;
		DebugLog.logInfo("SDActivity", "onLoadMore() isLoadMore= " + loadingMore);
		if (isNetworkAvailable()) {
			if(!loadingMore){
				loadingMore = true;
				mediaFetcher.moreVodFilesAsyn(VodSearchTask.VodSearchType.SearchPre);
			}
		}else {
			Toast.makeText(context, "请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
}
