package com.dorvitra.whatsdelete.conversations;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<String> as a full generic type for Gson.
 */
class ChatConverters$1 extends TypeToken<ArrayList<String>> {
    ChatConverters$1() {
    }
}
