/*
 * Base pager adapter in which subclasses supply page fragments through getItem while it runs the
 * fragment transactions itself. The ViewPager calls instantiateItem and destroyItem between
 * startUpdate and finishUpdate. Those calls share one transaction, begun on first need, which
 * finishUpdate commits with state loss allowed and then flushes. Each page is tagged by its
 * position, so a fragment already holding that tag is removed and replaced by a fresh one from
 * getItem. setPrimaryItem tracks the shown fragment and gives only that fragment menu visibility
 * and the user-visible hint.
 */
package com.att.connect;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.att.log.Logger2;

public abstract class FragmentSwitcherAdapter extends FragmentStatePagerAdapter
{
  public FragmentSwitcherAdapter(FragmentManager fm)
  {
    super(fm);
    this.fragmentManager = fm;
  }

  /**
   * Left empty so that no transaction is begun here; instantiateItem and destroyItem each begin
   * one only when they find none open.
   */
  @Override
  public void startUpdate(ViewGroup container)
  {}

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    if (transaction == null)
    {
       transaction = fragmentManager.beginTransaction();
    }

    // Example: position 2 gives the tag android:switcher:2, which is used both to look up an
    // existing fragment and to tag the new one.
    String fragmentTag = makeFragmentTag(position);
    Fragment connectedFragment = fragmentManager.findFragmentByTag(fragmentTag);

    Fragment fragment;
    if (connectedFragment != null)
    {
      // a fragment with this tag already exists: remove it and add a fresh one
      transaction.remove(connectedFragment);

      fragment = this.getItem(position);

      transaction.add(container.getId(), fragment, makeFragmentTag(position));
    }
    else
    {
      // no fragment with this tag yet, so ask the adapter to create a new one
      fragment = this.getItem(position);
      transaction.add(container.getId(), fragment, makeFragmentTag(position));
    }
    // A newly added page starts hidden from the menu and marked not visible to the user until
    // setPrimaryItem selects it.
    if (fragment != currentFragment)
    {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
    }
  
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    if (transaction == null)
    {
      transaction = fragmentManager.beginTransaction();
    }
    transaction.detach((Fragment)object);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object)
  {
    Fragment fragment = (Fragment)object;
    if (fragment != currentFragment)
    {
      if (currentFragment != null)
      {
        currentFragment.setMenuVisibility(false);
        currentFragment.setUserVisibleHint(false);
      }
      if (fragment != null)
      {
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);
      }
      currentFragment = fragment;
    }
  }

  @Override
  public void finishUpdate(ViewGroup container)
  {
    if (transaction != null)
    {
       // The transaction field is cleared after the commit, so the next update begins a new
       // transaction instead of reusing a committed one.
       transaction.commitAllowingStateLoss();
       transaction = null;
       try
       {
          fragmentManager.executePendingTransactions();
       }
       catch (IllegalStateException e)
       {
          Logger2.info("executePendingTransactions was already called, ignoring.");
       }
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return ((Fragment)object).getView() == view;
  }

  @Override
  public abstract Fragment getItem(int position);

  String makeFragmentTag(int position) 
   {
    return "android:switcher:" + position;
   }


	private FragmentTransaction transaction = null;
	private final FragmentManager fragmentManager;
	private Fragment currentFragment = null;



}
