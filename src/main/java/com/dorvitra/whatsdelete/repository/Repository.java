/*
 * Holds one process-wide Room ChatRoomDB and exposes chat operations on it. Writes go through
 * fire-and-forget Completables that run the DAO call off the caller's thread and discard both
 * completion and errors. Reads are returned as Observables that run the query only when
 * subscribed. release clears the singleton, so the next getInstance builds a new database object.
 */
package com.dorvitra.whatsdelete.repository;

import android.content.Context;
import android.os.Environment;

import androidx.room.Room;

import com.dorvitra.whatsdelete.db.ChatRoomDB;
import com.dorvitra.whatsdelete.model.Chat;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Repository
{
    private static final String databasePath = Environment.getExternalStorageDirectory() + "/chatroom.db";

    private static Repository instance;
    private ChatRoomDB database;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Room places the database named chatroom.db in the app's own database directory, and
     * MIGRATION_1_2 lets a version 1 database be upgraded when it is opened.
     */
    private Repository(Context context)
    {
        database = Room.databaseBuilder(context,ChatRoomDB.class,"chatroom.db").addMigrations(ChatRoomDB.MIGRATION_1_2).build();

    }

    private void saveChat(Chat chat) throws Exception
    {
       // Room opens the database lazily, so it is opened here when no query has yet; a database
       // that still does not report open drops the chat without an error.
       if(database.getOpenHelper().getWritableDatabase().isOpen())
       {
           database.chatDao().insertChat(chat);



       }
    }

    /**
     * The context passed on the first call is the one kept, and later arguments are ignored until
     * release clears the instance.
     */
    public static Repository getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new Repository(context);
        }

        return instance;
    }


    public void deleteChatAsync(String jid)
    {
        // fromAction defers deleteChat until subscription, and any failure ends in the empty
        // onError. On the single thread, so the chat list's reload queued after it sees it gone.
        Completable.fromAction(() -> deleteChat(jid)).subscribeOn(Schedulers.single()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }

    public void release()
    {
        instance = null;
        if(disposables != null)
        {
            if(!disposables.isDisposed())
            {
                disposables.dispose();
            }

        }
    }

    /**
     * saveChatAsync and updateChatAsync use the io pool, not the single thread used by
     * deleteChatAsync, so a save or update issued next to a delete has no guaranteed order with
     * it.
     */
    public void saveChatAsync(Chat chat)
    {
        Completable.fromAction(() -> saveChat(chat)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }

    public void updateChatAsync(String jid,String message)
    {
        Completable.fromAction(() -> updateChat(jid, message)).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }

    private String fetchKey(String key) throws Exception
    {
        return database.chatDao().fetchKey(key);
    }

    private void deleteChat(String jid) throws Exception
    {
        database.chatDao().deleteChat(jid);
    }

    private List getAllChats() throws Exception
    {
        return database.chatDao().getAllChats();
    }

    private Chat getChat(String jid) throws Exception
    {
        return database.chatDao().getChat(jid);
    }

    private void updateChat(String jid,String message) throws Exception
    {
        database.chatDao().updateChat(jid,message);
    }

    /**
     * fromCallable adds no scheduler, so the query runs on whichever thread subscribes unless the
     * caller adds subscribeOn. Room rejects queries on the main thread because
     * allowMainThreadQueries is not set in the builder.
     */
    public Observable<String> fetchKeyObservable(String key)
    {
        return Observable.fromCallable(() -> fetchKey(key));
    }

    public Observable<List<Chat>> getAllChatsObservable()
    {
        return Observable.fromCallable(() -> getAllChats());
    }

    public Observable<Chat> getChatObservable(String key)
    {
        return Observable.fromCallable(() -> getChat(key));
    }

    /**
     * Unlike the other writes, this calls the DAO directly on the caller's thread, so it must not
     * be called from the main thread.
     */
    public void storeValue(String json,String name)
    {
        database.chatDao().storeValue(json,name);
    }


}
