/*
 * Fetches every chat from the Repository singleton, reverses the list and hands it to the
 * ChatView. setContext must come first: it stores the Context used to obtain the Repository and
 * immediately starts a load. loadChats starts further loads. clear releases the Repository and
 * disposes every subscription held in the shared CompositeDisposable.
 */
package com.dorvitra.whatsdelete.mvcpatterns;

import android.content.Context;

import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.repository.Repository;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class ChatPresenter implements ChatContracts.ChatPresenter {
    private final ChatContracts.ChatView view;
    private Context context;
    /**
     * Once clear has disposed it, this CompositeDisposable disposes anything added later, so loads
     * started after clear deliver nothing.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ChatPresenter(ChatContracts.ChatView view) {
        this.view = view;
    }

    private void loadChatRooms() {
        // The query runs on the single thread, after the chat deletions queued there; because map
        // follows observeOn, the reversal and showChats run on the main thread.
        Repository.getInstance(context)
                .getAllChatsObservable()
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ChatPresenter::reverseList)
                .subscribe(new Observer<List<Chat>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Chat> chats) {
                        view.showChats(chats);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
        loadChatRooms();
    }

    @Override
    public void clear() {
        Repository.getInstance(context).release();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Reverses the list in place and returns the same object, so [A, B, C] reaches showChats as
     * [C, B, A].
     */
    private static List<Chat> reverseList(List<Chat> chatArrayList) throws Exception {

        Collections.reverse(chatArrayList);
        return chatArrayList;

    }

    /**
     * Each call adds a new subscription, and earlier ones stay active until clear.
     */
    @Override
    public void loadChats() {
        loadChatRooms();

    }
}
