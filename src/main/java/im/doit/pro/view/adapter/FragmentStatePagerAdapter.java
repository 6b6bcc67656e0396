/*
 * Collects the page adds and removes from instantiateItem and destroyItem into one
 * FragmentTransaction. finishUpdate then commits it once per pager update. mFragments is indexed
 * by position, so a cached page is handed back without a new transaction.
 */
package im.doit.pro.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are fragments, added to and removed from the pager through the
 * FragmentManager. mFragments holds the fragment of each page that exists, null for the others,
 * so subclasses can reach them.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;

	private FragmentTransaction mCurTransaction;

	protected ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	/**
	 * Begun lazily and reused until finishUpdate sets it back to null.
	 */
	private FragmentTransaction getTransaction() {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		return mCurTransaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns an existing fragment as it is, without calling getItem or adding it again.
		if (position < mFragments.size() && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		Fragment fragment = getItem(position);
		// Pads with nulls so set() is in range. Example: size 1 and position 3 append three nulls
		// (positions 1 to 3), then set the fragment at position 3.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		mFragments.set(position, fragment);
		getTransaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The slot is cleared only if it still holds this exact object; the remove is queued
		// either way.
		if (position < mFragments.size() && mFragments.get(position) == object) {
			mFragments.set(position, null);
		}
		getTransaction().remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss does not throw if the activity's state was already saved.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			// Executing now makes the fragments' views exist before the pager calls
			// isViewFromObject.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches by identity between the fragment's view and the pager's child view.
		return ((Fragment) object).getView() == view;
	}
}
