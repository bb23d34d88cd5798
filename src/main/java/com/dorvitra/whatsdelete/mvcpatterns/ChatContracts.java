package com.dorvitra.whatsdelete.mvcpatterns;

import com.dorvitra.whatsdelete.model.Chat;

import java.util.List;

/**
 * An abstraction between the <code>ChatPresenter</code> and the view.
 */
public interface ChatContracts {

    /**
     * ChatPresenter calls showChats on the main thread with the rooms in reverse repository order.
     */
    interface ChatView extends BaseView<ChatPresenter> {

        /**
         * <p>This method is to load the <code>List<code> <code>Chat</code>s arrived from the
         * <code>ChatPresenter</code>.</p>
         *
         * @param chats a <code>List<Chat><code>
         */
        void showChats(List<Chat> chats);

    }

    /**
     * ChatPresenter already loads on setContext, so loadChats is a repeat load; clear ends every
     * load.
     */
    interface ChatPresenter extends BasePresenter {


        /**
         * <p> Where <code>ChatPresenter</code> loads chat rooms which includes<br>
         * <li>Chat name used to identify each Chat</li>
         * <li>All conversations</li>
         * <li>Profile picture of the person whom chatted</li>
         * </p>
         */
        void loadChats();

        /**
         * This method is called to clear the resources being used when activity or
         * fragment stops.
         */
        void clear();
    }

}
