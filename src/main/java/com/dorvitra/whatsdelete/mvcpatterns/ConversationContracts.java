package com.dorvitra.whatsdelete.mvcpatterns;

import com.dorvitra.whatsdelete.model.Conversation;

import java.io.File;
import java.util.List;

/**
 * An abstraction between the <code>ConversationPresenter</code> and the view.
 */
public interface ConversationContracts {

    /**
     * showConversations gets the messages of one chat; showScreenshot gets the JPEG written by
     * takeScreenshot.
     */
    interface View extends BaseView<Presenter> {

        /**
         * <p>This method is to load the <code>List<code> <code>Conversation</code>s arrived from the
         * <code>Presenter</code>.</p>
         *
         * @param conversations a <code>List<Conversation><code>
         */
        void showConversations(List<Conversation> conversations);

        /**
         * Called only after the image file has been written and closed.
         */
        void showScreenshot(File file);
    }

    interface Presenter extends BasePresenter{


         /**
         * <p> Where <code>Presenter</code> loads chats which includes<br>
         * <li>Chat name used to identify each Chat</li>
          * <li>All conversations</li>
         * </p>
          */

        void loadConversations(String chatName);

        /**
         * This method is called to clear the resources used as soon as
         * activity stops.
         */
        void clear();

        /**
         * Captures the current window to a JPEG and passes it to showScreenshot; on any failure
         * showScreenshot is not called.
         */
        void takeScreenshot();
    }

}
