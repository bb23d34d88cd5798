/*
 * Declares a model type with no fields or methods.
 */
package com.dorvitra.whatsdelete.model;

public class ImagesDetails {
}
