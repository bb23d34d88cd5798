/*
 * Declares an empty class, MessageEvent, with no fields or methods.
 */
package com.dorvitra.whatsdelete.helper;

public class MessageEvent {
}
