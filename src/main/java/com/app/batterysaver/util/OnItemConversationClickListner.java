/*
 * Callback for a tap on a conversation, passing that app's notifications and package name.
 */
package com.app.batterysaver.util;

import com.app.batterysaver.room.entity.AppsNotifications;

import java.util.ArrayList;

public interface OnItemConversationClickListner {

    public void onConversationClick(ArrayList<AppsNotifications> appsNotifications, String packagename);

}
