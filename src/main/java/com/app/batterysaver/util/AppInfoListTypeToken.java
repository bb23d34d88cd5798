/*
 * A Gson type token for reading a JSON array into an ArrayList of AppInfo.
 */
package com.app.batterysaver.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AppInfoListTypeToken extends TypeToken<ArrayList<AppInfo>>{}
