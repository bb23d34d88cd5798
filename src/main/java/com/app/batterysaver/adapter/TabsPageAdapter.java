/*
 * Supplies the pages of a tabbed pager. Position 1 returns one `NotificationCleanerActivity`
 * fragment created with the adapter and given the permission listener each time it is requested.
 * Position 2 returns a new `WAFragment`, and every other position returns a new
 * `JunkNotificationsActivity` fragment. The page count is fixed by the constructor.
 */
package com.app.batterysaver.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.batterysaver.noticleaner.JunkNotificationsActivity;
import com.app.batterysaver.noticleaner.NotificationCleanerActivity;
import com.app.batterysaver.util.PermissionAskListner;
import com.dorvitra.whatsdelete.fragments.WAFragment;

import org.jetbrains.annotations.NotNull;

public class TabsPageAdapter extends FragmentStatePagerAdapter {

  private int pageCount;
  private NotificationCleanerActivity cleanerPage;
  private PermissionAskListner permissionListener;

  public TabsPageAdapter(FragmentManager childFragmentManager, int pageCount,
        PermissionAskListner permissionListener) {
    // With this behavior, every page fragment is resumed and visibility is reported through
    // `setUserVisibleHint`.
    super(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    this.pageCount =pageCount;
    this.permissionListener =permissionListener;
      // Created once, so all requests for position 1 share this instance and its listener.
      cleanerPage = new NotificationCleanerActivity();
  }

  @NotNull @Override public Fragment getItem(int position) {

    // Positions other than 1 and 2, including 0 and anything beyond 2, fall to the final branch.
    if (position == 2) {
      return new WAFragment();
    } else if (position == 1) {
      cleanerPage.setPermissionListener(permissionListener);

      return cleanerPage;
    } else {
      return new JunkNotificationsActivity();
    }
  }

  @Override public int getCount() {
    return pageCount;
  }
}
