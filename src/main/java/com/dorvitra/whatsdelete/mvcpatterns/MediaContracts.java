package com.dorvitra.whatsdelete.mvcpatterns;

import com.dorvitra.whatsdelete.model.MediaData;

import java.util.List;

/**
 * An abstraction between the <code>MediaPresenter</code> and the view.
 */
public interface MediaContracts {

    /**
     * loadMediaByType branches on exactly these four values.
     */
    enum MEDIATYPE {
        TYPE_IMAGE,
        TYPE_VIDEO,
        TYPE_VOICE,
        TYPE_DOCS
    }

    /**
     * showMedia receives either one category's list or all media.
     */
    interface MediaView extends BaseView<Presenter> {

        /**
         * <p>This method is to load the <code>List<code> <code>MediaData</code> arrived
         * from the <code>MediaPresenter</code>.</p>
         *
         * @param mediaDataList a <code>List<MediaData></code>
         */
        void showMedia(List<MediaData> mediaDataList);

    }


    /**
     * MediaPresenter calls loadAllMedia from setContext, so the view gets all media as soon as a
     * context is set.
     */
    interface Presenter extends BasePresenter{

        /**
         * This method should load Media from the corresponding <code>MEDIATYPE</code> passed
         *
         * @param mediatype should be of <code>MEDIATYPE</code>
         */
        void loadMediaByType(MEDIATYPE mediatype);

        /**
         * This method should load all Media types from the device
         */
        void loadAllMedia();

        /**
         * This method called to clear the resources utilised when activity or fragment stops!
         *
         */
        void clear();

    }

}
