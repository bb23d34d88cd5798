/*
 * Reads the activity's launching intent. A "_user_name_" extra other than "default_user" opens
 * ConversationActivity for that name, while "default_user" passes the "Mediatype" extra to
 * WAFragment.loadForMedia. With no name nothing happens, and any exception thrown along the way is
 * caught and ignored.
 */
package com.dorvitra.whatsdelete.helper;

import android.app.Activity;
import android.content.Intent;

import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.fragments.WAFragment;

public class Interceptor {
  public static void interceptNotification(Activity activity) {

    try {
      Intent intent=activity.getIntent();
      if (intent!=null) {
        String convName = intent.getStringExtra("_user_name_");

        String mediaType =intent.getStringExtra("Mediatype");

        System.out.println("Interceptor.interceptNotification "+mediaType);

        if (convName != null) {
          if (!convName.equals("default_user"))
            ConversationActivity.start(activity, convName);
          else {


            WAFragment.loadForMedia(activity,mediaType);
          }

        }
      }
    } catch (Exception e) {


    }
  }
}
