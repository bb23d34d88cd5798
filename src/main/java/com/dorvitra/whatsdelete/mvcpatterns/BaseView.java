package com.dorvitra.whatsdelete.mvcpatterns;

/**
 * Base interface for all the views.
 *
 * @param <T> the presenter which creates the presented view.
 */
public interface BaseView<T> {
}
