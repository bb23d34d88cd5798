/*
 * Hosts a two-page ViewPager2 joined to a TabLayout, with chat on page 0 and media on page 1. When
 * its view is created it builds the pager and listeners, starts MediaDetectorService, initializes
 * Constants and then passes the launching intent to Interceptor, which may call loadForMedia to
 * jump to the media page. The binding and preferences are static so that loadForMedia can reach
 * them without an instance, which means onCreateView and setupViews must run before it is called.
 * The page and tab listeners swap which tab shows an icon and which shows text, and leaving a page
 * clears the other page's selection or action mode.
 */
package com.dorvitra.whatsdelete.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.adapters.HomeViewPagerAdapter;
import com.dorvitra.whatsdelete.databinding.AppBarWaHomeBinding;
import com.dorvitra.whatsdelete.helper.Interceptor;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import io.reactivex.disposables.CompositeDisposable;

public class WAFragment extends BaseFragment {

  private HomeViewPagerAdapter adapter;
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Static and assigned in setupViews; it stays null until then, so loadForMedia must not run
   * earlier.
   */
  private static MediaPreferences mediaPreferences;
  private RelativeLayout mainLayout;
  private String[] tabTitles;
  /**
   * Static and reassigned on each onCreateView, so it always points at the most recently inflated
   * view.
   */
  private static AppBarWaHomeBinding binding;

  /**
   * Set by onPageSelected to "MessagesTab" on page 0 or "AttachmentTab" on page 1.
   */
  private String currentTabName;


  /**
   * Stores a non-null mediaType in preferences, then always switches to page 1; with a null type
   * the page still switches and the previously stored type is kept.
   */
  public static void loadForMedia(Activity activity, String mediaType) {
    if (mediaType != null) {
      System.out.println("HomeActivity.loadForMedia " + mediaType);
      mediaPreferences.setMediaType(mediaType);
    }
    binding.viewPager.setCurrentItem(1);
  }

  public void setupViews(View view) {


    // Must be created here, before onViewCreated reaches Interceptor, which can call loadForMedia.
    mediaPreferences = new MediaPreferences(getContext());


    Intent intent = new Intent(getContext(), MediaDetectorService.class);
    getActivity().startService(intent);

    mainLayout = view.findViewById(R.id.main_layout);

    tabTitles = getResources().getStringArray(R.array.tabTitles);


    // The listeners below cast getFragment(0) to ChatFragment and getFragment(1) to MediaFragment,
    // so the adapter's page order must stay chat, then media.
    adapter = new HomeViewPagerAdapter(getChildFragmentManager(), getLifecycle(), 2);

    binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {


      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {


        System.out.println("HomeActivity.onPageSelected" + position);

        Bundle bundle = new Bundle();
        bundle.putInt("dashboard_select_tab", position);

        // The selected page's tab gets an icon and no text and the other gets text and no icon;
        // selecting the tab keeps the indicator in step with a swipe.
        if (position == 0) {


          binding.tabLayout.getTabAt(0).setIcon(R.drawable.ic_chat);
          binding.tabLayout.getTabAt(0).setText("");


          binding.tabLayout.getTabAt(1).setIcon(null);
          binding.tabLayout.getTabAt(1).setText(R.string.media);
          binding.tabLayout.getTabAt(0).select();


          currentTabName = "MessagesTab";


          // getFragment can return null if the media page has not been created yet, hence the
          // check before ending its action mode.
          MediaFragment mediaFragment = (MediaFragment) adapter.getFragment(1);
          if (mediaFragment != null)
            mediaFragment.finishActionMode();


        } else if (position == 1) {

          currentTabName = "AttachmentTab";

          binding.tabLayout.getTabAt(0).setIcon(null);
          binding.tabLayout.getTabAt(0).setText(R.string.chat);

          binding.tabLayout.getTabAt(1).setIcon(R.drawable.ic_media);
          binding.tabLayout.getTabAt(1).setText("");
          binding.tabLayout.getTabAt(1).select();

          // Leaving the chat page drops any chat selection; a null result means that page does not
          // exist yet.
          ChatFragment chatFragment = (ChatFragment) adapter.getFragment(0);
          if (chatFragment != null)
            chatFragment.clearSelection();


        }
      }
    });
    binding.viewPager.setAdapter(adapter);
    // The mediator creates one tab per adapter page and switches the page when a tab is tapped.
    new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> configureTab(tab, position)).attach();
    // This runs before the listener is added, so this first selection does not trigger
    // onTabSelected.
    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0));
    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Any position other than 0 is treated as the media tab; a tap also changes the page
        // through the mediator, so onPageSelected applies the same swap.
        if (tab.getPosition() == 0) {

          binding.tabLayout.getTabAt(0).setIcon(R.drawable.ic_chat);
          binding.tabLayout.getTabAt(0).setText("");

          binding.tabLayout.getTabAt(1).setIcon(null);
          binding.tabLayout.getTabAt(1).setText(R.string.media);
          binding.tabLayout.getTabAt(0).select();


        } else {
          binding.tabLayout.getTabAt(0).setIcon(null);
          binding.tabLayout.getTabAt(0).setText(R.string.chat);

          binding.tabLayout.getTabAt(1).setIcon(R.drawable.ic_media);
          binding.tabLayout.getTabAt(1).setText("");
          binding.tabLayout.getTabAt(1).select();


        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {


      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {


      }
    });

  }


  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 199 with RESULT_OK is forwarded, and only while the chat page is showing;
    // otherwise the result is dropped.
    if (requestCode == 199) {
      if (resultCode == Activity.RESULT_OK) {
        if (binding.viewPager.getCurrentItem() == 0) {
          ChatFragment chatFragment = (ChatFragment) adapter.getFragment(0);
          if (chatFragment != null)
            chatFragment.onActivityResult(requestCode, resultCode, data);

        }
      }

    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = AppBarWaHomeBinding.inflate(getLayoutInflater());
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Guarded so that a second onDestroy call does not dispose twice.
    if (!disposables.isDisposed()) {
      disposables.dispose();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // setupViews must come first, so that the binding, preferences and adapter are ready before
    // Interceptor may call loadForMedia.
    setupViews(view);
    Constants.initialize(requireContext());
    Interceptor.interceptNotification(getActivity());
  }

  // Tab icons and texts are set by the page and tab selection listeners.
  private static void configureTab(TabLayout.Tab tab, int position) {
  }
}
