package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The support library's FragmentTabHost, which also hands out the fragment of a tab by index.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	private FragmentManager mManager;
	private final List<String> mTags = new ArrayList<String>();

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		mManager = manager;
		super.setup(context, manager, containerId);
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		mTags.add(tabSpec.getTag());
		super.addTab(tabSpec, clss, args);
	}

	/** The fragment of tab index, once that tab has been shown; else null. */
	public Fragment getFragment(int index) {
		if (mManager == null || index < 0 || index >= mTags.size()) {
			return null;
		}
		return mManager.findFragmentByTag(mTags.get(index));
	}
}
