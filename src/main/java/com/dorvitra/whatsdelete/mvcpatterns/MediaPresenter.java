/*
 * Builds lists of media found under Constants.MEDIA_PATH and hands each list to the MediaView.
 * Every load wraps one Constants helper in Observable.create, runs it on the io scheduler and
 * delivers on the main thread. Each emit method sends a single list and completes, so a successful
 * load calls showMedia once. setContext stores the Context and immediately starts loadAllMedia,
 * the only load that uses it, and clear disposes the one CompositeDisposable holding every
 * subscription.
 */
package com.dorvitra.whatsdelete.mvcpatterns;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorvitra.whatsdelete.model.MediaData;
import com.dorvitra.whatsdelete.utils.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MediaPresenter implements MediaContracts.Presenter {
    private final MediaContracts.MediaView view;
    private Context context;
    /**
     * After clear disposes it, any subscription added here is disposed at once, so loads requested
     * after clear never reach the view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MediaPresenter(MediaContracts.MediaView view) {
        this.view = view;
    }

    /**
     * This is an instance method because getAllMedia also takes the Context. If the helper throws,
     * Observable.create routes the exception to onError instead of the caller.
     */
    private void emitAllMedia(ObservableEmitter e) throws Exception {
        e.onNext(Constants.getAllMedia(context, Constants.MEDIA_PATH));
        e.onComplete();
    }

    /**
     * The type-specific helpers take only the path, so these emitters can be static method
     * references. RxJava 2 rejects a null onNext value, so a null list from a helper ends the
     * stream in onError.
     */
    private static void emitImages(ObservableEmitter e) throws Exception {
        e.onNext(Constants.getImages(Constants.MEDIA_PATH));
        e.onComplete();
    }

    private static void emitVideos(ObservableEmitter e) throws Exception {
        e.onNext(Constants.getVideos(Constants.MEDIA_PATH));
        e.onComplete();
    }

    private static void emitVoices(ObservableEmitter e) throws Exception {
        e.onNext(Constants.getVoiceNotes(Constants.MEDIA_PATH));
        e.onComplete();
    }

    private static void emitDocs(ObservableEmitter e) throws Exception {
        e.onNext(Constants.getDocuments(Constants.MEDIA_PATH));
        e.onComplete();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
        loadAllMedia();
    }

    @Override
    public void clear() {
        // Disposing cancels pending loads, and their results are dropped instead of reaching the
        // view.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    /**
     * Compares the argument against the enum constants one by one; a null argument matches no
     * branch and starts no load.
     */
    @Override
    public void loadMediaByType(MediaContracts.MEDIATYPE mediaType) {

        // Loads run independently and a newer request never cancels an older one, so when two
        // overlap the view ends up showing whichever finishes last.
        if (mediaType == MediaContracts.MEDIATYPE.TYPE_IMAGE) {
            Observable
                    .<List<MediaData>>create(MediaPresenter::emitImages)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MediaData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<MediaData> mediaData) {
                            view.showMedia(mediaData);
                        }

                        // Errors, including an exception from a helper, end the stream here
                        // without calling showMedia.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (mediaType == MediaContracts.MEDIATYPE.TYPE_VIDEO) {
            // Same pipeline as the image branch, fed by getVideos.
            Observable
                    .<List<MediaData>>create(MediaPresenter::emitVideos)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MediaData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<MediaData> mediaData) {
                            view.showMedia(mediaData);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (mediaType == MediaContracts.MEDIATYPE.TYPE_VOICE) {
            // Same pipeline again, fed by getVoiceNotes.
            Observable
                    .<List<MediaData>>create(MediaPresenter::emitVoices)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MediaData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<MediaData> mediaData) {
                            view.showMedia(mediaData);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (mediaType == MediaContracts.MEDIATYPE.TYPE_DOCS) {

            // Logs the media path to standard output before the documents load starts.
            System.out.println("MediaPresenter.loadMedia " + Constants.MEDIA_PATH);
            Observable
                    .<List<MediaData>>create(MediaPresenter::emitDocs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MediaData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<MediaData> mediaData) {

                            // Documents arrive as the same MediaData list type and go to the same
                            // showMedia as every other type.
                            view.showMedia(mediaData);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAllMedia() {
        // The method reference binds to this presenter, so emitAllMedia reads the Context stored
        // by setContext; called before setContext, it passes a null Context to getAllMedia.
        Observable
                .<List<MediaData>>create(MediaPresenter.this::emitAllMedia)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MediaData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription so clear can cancel this load as well.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<MediaData> mediaData) {
                        view.showMedia(mediaData);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
