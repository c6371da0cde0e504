/*
 * Builds a swipeable viewer over every file in the album folders under the cache's picture
 * directory, opening at the file passed in the intent. initAllMembers collects the album folder
 * names, sorts them in reverse lexical order, and joins each folder's files into one list in that
 * order. It then finds the start file's 1-based position and hands the list to a pager adapter.
 * The title reads position over total and is rewritten on each scroll callback.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.FilePagerAdapter;
import unnamed.PathConfig;

public class PhotoAlbumBrowseActivity extends RequestActivity implements ViewPager.OnPageChangeListener{

	public ViewPager viewPager;
	
	public HashMap<String, File> albumDirs;
	public List<String> albumNames;
	public List<File> photoFiles;
	
	public TextView titleView;
	
	public File initialFile;
	public int photoCount;
	public int currentPosition;
		
	@Override
	public int getContentViewId() {
		return R.layout.photo_album_view_pager;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		initialFile = (File) getIntent().getSerializableExtra("path");
		
		albumNames = new ArrayList<String>();
		photoFiles = new ArrayList<File>();
		albumDirs = new HashMap<String, File>();
		
		// Runs before photoCount and currentPosition are assigned, so the title first reads "0/0"
		// until the pager reports a scroll.
		updateTitle();
		
		File dir = new File(PathConfig.foscarCacheDir + "/picture");
		File[] albums = dir.listFiles();
		if(albums != null){
			for (File file2 : albums) {
				String name = file2.getName();
				albumNames.add(name);
				albumDirs.put(name, file2);
			}
			
			// Album names in descending order
			Collections.sort(albumNames, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareNames((String) lhs, (String) rhs);
				}

				// Returns -1 when str1 sorts after str2 and 1 when it sorts before, giving
				// descending order, e.g. "b" ahead of "a"; equal names return 0.
				public int compareNames(String str1, String str2) {
					int ret = str1.compareTo(str2);
					if (ret == 0) {
						ret = str1.compareTo(str2);
					} else if (ret > 0) {
						ret = -1;
					} else {
						ret = 1;
					}
					return ret;
				}
			});
		}
		
		for (String name : albumNames) {
			File dir2 = albumDirs.get(name);
			File[] files = dir2.listFiles();
			
			if(files != null){
				for (File file : files) {
					photoFiles.add(file);
				}
			}
			
		}
		
		photoCount = photoFiles.size();
		
		for (int i = 0; i < photoFiles.size(); i++) {
			File file2 = photoFiles.get(i);
			// currentPosition stays 0 when no file has both the same path and name as the start
			// file.
			if(file2.getPath().equals(initialFile.getPath()) && file2.getName().equals(initialFile.getName())){
				// Stored 1-based for the title, e.g. index 2 gives 3; setCurrentItem subtracts one
				// to get back to the pager index.
				currentPosition = (i + 1);
				break;
			}
		}
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new FilePagerAdapter(getSupportFragmentManager(), photoFiles, initialFile));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(currentPosition - 1);
		viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpager_margin));		
	}

	public void updateTitle(){
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(currentPosition + "/" + photoCount);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the index of the page being scrolled from, so adding one matches the 1-based
		// numbering used elsewhere.
		titleView.setText((arg0 + 1) + "/" + photoCount);
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
}
