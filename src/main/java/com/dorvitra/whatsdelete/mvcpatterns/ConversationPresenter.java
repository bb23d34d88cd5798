/*
 * Loads one chat by name from the Repository and passes its conversation list to the view, and
 * saves a JPEG capture of the current window for the view to show. setContext only stores the
 * Context. It must be called before loadConversations or takeScreenshot, and takeScreenshot needs
 * that Context to be an Activity. The query runs on the io scheduler and results come back on the
 * main thread.
 */
package com.dorvitra.whatsdelete.mvcpatterns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;

import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ConversationPresenter implements ConversationContracts.Presenter {
    private final ConversationContracts.View view;
    private Context context;
    /**
     * Holds only the most recent subscription, since each loadChat overwrites it.
     */
    private Disposable disposable;

    public ConversationPresenter(ConversationContracts.View view) {
        this.view = view;
    }

    private void loadChat(Context context, String title) {
        Repository.getInstance(context)
                .getChatObservable(title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Chat>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Chat chat) {
                        // Logs the message count and each message text to standard output before
                        // the list goes to the view.
                        int totalSize = chat.getConversations().size();
                        System.out.println("ConversationPresenter.onNext total message count=" + totalSize);
                        for (int i = 0; i < totalSize; i++) {
                            System.out.println("ConversationPresenter.onNext msg " + i + " : " + chat.getConversations().get(i).getMessage());
                        }
                        view.showConversations(chat.getConversations());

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
    public void clear() {
        Repository.getInstance(context).release();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void takeScreenshot() {

        try {

            File imageDirectory = new File(Constants.SCREENSHOT_DIRECTORY);
            if (!imageDirectory.exists()) {
                imageDirectory.mkdirs();
            }
            // The formatted time and ".jpg" are appended straight onto the directory string, so
            // the file lands inside that directory only if the constant ends with a path
            // separator.
            String mPath = Constants.SCREENSHOT_DIRECTORY + DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date()) + ".jpg";

            // A non-Activity Context makes this cast throw ClassCastException, which the catch
            // below turns into a printed stack trace.
            Activity activity = (Activity) context;
            View view=activity.getWindow().getDecorView().getRootView();
            // The drawing cache is switched on only for the capture and switched off once the
            // bitmap is made from it.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            // The stream is closed even when compressing or flushing throws.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }
            // Qualified with the outer this because the local variable view above shadows the
            // field.
            ConversationPresenter.this.view.showScreenshot(imageFile);

        } catch (Throwable e) {

            // Any failure, such as a null Context, a bad cast or a write error, skips
            // showScreenshot and only prints the stack trace.
            e.printStackTrace();

        }
    }

    @Override
    public void loadConversations(String chatName) {
        loadChat(context, chatName);

    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
