package com.dorvitra.whatsdelete.mvcpatterns;

import android.content.Context;

/**
 * Main interface for all the presenters.
 */
public interface BasePresenter {
    /**
     * Called after construction; ChatPresenter and MediaPresenter also start loading here.
     */
    void setContext(Context context);
}
