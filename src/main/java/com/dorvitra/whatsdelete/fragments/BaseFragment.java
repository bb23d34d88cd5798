/*
 * Base for the app's fragments: its helpers pass the host activity, a fixed tag and a flag to
 * AHandler.showFullAds, and forward permission checks and requests to the host, which must be a
 * BaseActivity or the cast throws.
 */
package com.dorvitra.whatsdelete.fragments;

import androidx.fragment.app.Fragment;

import com.dorvitra.whatsdelete.activities.BaseActivity;
import com.dorvitra.whatsdelete.callback.IRuntimeCallback;

import engine.app.adshandler.AHandler;

public class BaseFragment extends Fragment {



    public void showAd() {

		AHandler.getInstance().showFullAds(getActivity(),"BaseFragment",false);

    }

    public void showAdWithFlag(boolean flag) {

        AHandler.getInstance().showFullAds(getActivity(),"BaseFragment",flag);


    }

    public boolean checkActivityState() {
      return  ((BaseActivity)getActivity()).hasStoragePermissions();

    }
    public void requestRuntimeCallback(IRuntimeCallback callback, int key) {
        ((BaseActivity)getActivity()).requestMediaPermissions(callback, key);
    }
}
