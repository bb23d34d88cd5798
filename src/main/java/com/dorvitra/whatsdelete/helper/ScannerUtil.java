/*
 * Declares a class whose only constructor is private, so no code outside it can create instances.
 */
package com.dorvitra.whatsdelete.helper;

public class ScannerUtil {
  private ScannerUtil() {
  }
}
