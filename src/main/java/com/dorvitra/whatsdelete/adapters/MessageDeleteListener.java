/*
 * Runs when the user confirms deleting one message. It reads the chat's stored JSON from
 * Repository, removes the first stored conversation whose text equals the message at the holder's
 * position, writes the remaining list back and shows it in the adapter. Reading and writing run on
 * io threads; only the final adapter update and toast run on the main thread. The holder sets the
 * fields view and holder before the dialog is shown, and both must be non-null when onConfirm
 * runs.
 */
package com.dorvitra.whatsdelete.adapters;

import android.app.Activity;
import android.view.View;

import com.dorvitra.whatsdelete.activities.BaseActivity;
import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.model.Conversation;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class MessageDeleteListener implements BaseActivity.DialogActionListner {
    View view;
    ConversationAdapter.ViewHolder holder;

    @Override
    public void onConfirm() {

        // Removes the holder's message from the stored conversation and saves the rest
        Repository.getInstance(view.getContext()).fetchKeyObservable(holder.adapter.chatKey).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        List<Conversation> conversationData = Constants.parseConversations(json, holder.adapter.gson);
                        // The message is read by the holder's adapter position when the stored
                        // JSON arrives, and it is matched against stored entries by text.
                        String message=holder.adapter.conversations.get(holder.getAdapterPosition()).getMessage();
                        for (Conversation conv : conversationData) {
                            if (conv.getMessage().equals(message))
                            {
                                // If the match is the last stored entry, the chat's preview
                                // becomes the deleted notice and the ConversationActivity's result
                                // is set to RESULT_OK.
                                if(conversationData.indexOf(conv)==conversationData.size()-1)
                                {
                                    Repository.getInstance(view.getContext()).updateChatAsync(holder.adapter.chatKey,"This message was deleted");
                                    ((ConversationActivity)view.getContext()).setResult(Activity.RESULT_OK);
                                }
                                // Removing inside the for-each works only because of the break
                                // below; continuing the loop afterwards would throw
                                // ConcurrentModificationException.
                                conversationData.remove(conv);
                                Single.create((SingleEmitter<List<Conversation>> source) -> {
                                    // The rewrite runs inside Single.create on an io thread, and
                                    // onSuccess then runs on the main thread, where adapter
                                    // updates are allowed.
                                    Repository.getInstance(view.getContext()).storeValue(holder.adapter.gson.toJson(conversationData),holder.adapter.chatKey);
                                    source.onSuccess(conversationData);
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Conversation>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(List<Conversation> conversations) {
                                        // The adapter now shows the list that was just saved,
                                        // which is the parsed list without the removed entry.
                                        holder.adapter.setConversations(conversations);
                                        ((ConversationActivity)view.getContext()).showToast("Message Deleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });

                                break;
                            }
                        }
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
    public void onCancel() {

    }
}
