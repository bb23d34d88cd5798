package com.dorvitra.whatsdelete.utils;

/**
 * Shared paths and helpers of the recovery part: the messenger's media folders, the backup and
 * recovered folders, media listing, and the chat helpers.
 */
public class Constants {
}
