package com.dorvitra.whatsdelete.observers;

import android.os.FileObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Watches a directory tree by keeping one SingleFileObserver per directory, keyed by path. The
 * inherited watch on the root itself is never started, because startWatching does not call super.
 */
public class RecursiveFileObserver extends FileObserver {
    /** Listener interface for {@link RecursiveFileObserver} methods. */
    public interface EventListener {
        /**
         * @see android.os.FileObserver#onEvent(int, String)
         * @param event  The returned event
         * @param path   The path of the file that generate the event
         */
        void onFileEvent(int event, File path);
    }

    /**
     * Guarded by its own monitor. Child observers add and remove entries from their event
     * callbacks while start and stop may run on other threads.
     */
    private final Map<String, FileObserver> observerMap = new HashMap<>();

    private String watchPath;
    private int eventMask;
    private EventListener listener;

    /**
     * If set those event types will be added to the event mask automatically for every child
     * created by the recursion watching the filesystem.
     */
    private static final int ADDED_EVENTS = FileObserver.CREATE | FileObserver.DELETE_SELF;

    public RecursiveFileObserver(String path, int eventMasks, EventListener listener) {
        super(path, eventMasks);
        this.watchPath = path;
        // We need always those two events for the FileObservers to be added and removed. When the observer for the
        // RecursiveFileObserver is stopped all the registered FileObservers will be stopped and removed too.
        // CREATE lets new subdirectories get observers, and DELETE_SELF lets removed ones drop out
        // of the map. Both are added whatever mask the caller passes.
        this.eventMask = eventMasks | ADDED_EVENTS;
        this.listener = listener;
    }

    private void notifyListener(int event, File path) {
        if (listener != null) {
            // We need to use the "traditional" file event, so using the bitwise AND with the file operations.
            listener.onFileEvent(event & FileObserver.ALL_EVENTS, path);
        }
    }

    private void watchSingleFile(String path) {
        synchronized (observerMap) {
            // Stopping the old observer before replacing it means a path recreated under the same
            // name never holds two live watches.
            FileObserver fileObserver = observerMap.remove(path);
            if (fileObserver != null) {
                fileObserver.stopWatching();
            }

            fileObserver = new SingleFileObserver(path, eventMask);
            fileObserver.startWatching();
            observerMap.put(path, fileObserver);
        }
    }

    private void unwatchSingleFile(String path) {
        synchronized (observerMap) {
            FileObserver fileObserver = observerMap.remove(path);
            if (fileObserver != null) {
                fileObserver.stopWatching();
            }
        }
    }

    @Override
    public void onEvent(int event, String path) {
        // The path is null when the event concerns the watched directory itself.
        notifyListener(event, path == null ? new File(watchPath) : new File(watchPath, path));
    }

    @Override
    public void startWatching() {
        // Depth-first walk with an explicit stack, so the root and every directory below it get an
        // observer. A directory whose listFiles returns null is watched but not descended into.
        Stack<String> stack = new Stack<>();
        stack.push(watchPath);

        while (!stack.empty()) {
            String parent = stack.pop();
            watchSingleFile(parent);

            File path = new File(parent);
            File[] files = path.listFiles();
            if(files != null) {
                for (File file : files) {
                    if (isWatchableDirectory(file)) {
                        stack.push(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void stopWatching() {
        // The watching will not be finished until we destroy all the observed FileObservers.
    synchronized (observerMap) {
        for (FileObserver observer : observerMap.values()) {
            observer.stopWatching();
        }
        observerMap.clear();
    }
}

    /**
     * Check if a {@link java.io.File} is a valid directory that will be watched.
     * @param file The file to be checked.
     * @return {@code true} if the given file is a valid directory that can be watched.
     */
    private boolean isWatchableDirectory(File file) {
        return file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..");
    }

    /** Individual {@link FileObserver} for a file. */
    private class SingleFileObserver extends FileObserver {
        private String path;

        public SingleFileObserver(String path, int eventMask) {
            super(path, eventMask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            File file = path == null ? new File(this.path) : new File(this.path, path);

            // Masking drops extra flag bits such as the is-directory flag, so the event can match
            // the single constants below.
            switch (event & FileObserver.ALL_EVENTS) {
                case FileObserver.CREATE:
                    if (isWatchableDirectory(file)) {
                        // Only the new directory is watched; directories already inside it when
                        // the event arrives are not walked.
                        watchSingleFile(file.getAbsolutePath());
                    }
                    break;

                case FileObserver.DELETE_SELF:
                    // Removes this directory's own observer once it is gone. The listener is still
                    // told about the event below.
                    unwatchSingleFile(this.path);
                    break;
            }
            notifyListener(event, file);
        }
    }
}
