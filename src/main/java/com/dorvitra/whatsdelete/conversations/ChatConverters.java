/*
 * Declares a TypeToken subclass so Gson keeps the ArrayList<String> element type when converting
 * JSON arrays.
 */
package com.dorvitra.whatsdelete.conversations;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ChatConverters {

    /**
     * Captures ArrayList<String> as a full generic type for Gson.
     */
    static class StringListType extends TypeToken<ArrayList<String>> {
        StringListType() {
        }
    }
}
