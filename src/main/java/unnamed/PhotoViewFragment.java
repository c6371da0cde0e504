/*
 * Shows one image file in a zoomable PhotoView. newInstance stores the File in the arguments as a
 * Serializable, onCreate reads it back, and onCreateView loads it into the view through
 * ImageLoader3.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevio.tatacommunity.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewFragment extends Fragment {
	private File imageFile;
 
	public static PhotoViewFragment newInstance(File file) {
		PhotoViewFragment mImageDetailFragment = new PhotoViewFragment();
		Bundle args = new Bundle();
		args.putSerializable("arg_data", file);
		mImageDetailFragment.setArguments(args);
		return mImageDetailFragment;
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// File is Serializable, so it survives in the arguments when the fragment is recreated.
		imageFile = (File) getArguments().getSerializable("arg_data");
  }
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_album_pic_browse, container, false);
		// The view is found by the image id from the design support library's R, not the app's own
		// R.
		PhotoView mImageView = (PhotoView) view.findViewById(android.support.design.R.id.image);
		ImageLoader3.with(getActivity()).load(imageFile).into(mImageView);
		return view;
	}
 
	@Override
	public void onPause() {
		super.onPause();
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
