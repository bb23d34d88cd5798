package com.dorvitra.whatsdelete.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

public class DocumentUriHelper {

    /**
     * Walks down from the tree root one path segment at a time. Returns null if the root or
     * relative path is missing, any segment is not found, or the final exists() check fails.
     */
    public static Uri findDocumentFile(Context context, Uri treeUri, String filePathRelativeToRoot) {
        DocumentFile rootDirectory = DocumentFile.fromTreeUri(context, treeUri);
        String relativePath = getRelativePath(treeUri, filePathRelativeToRoot);
        if (rootDirectory != null && relativePath != null) {
            String[] segments = relativePath.split("/");
            DocumentFile currentDirectory = rootDirectory;
            for (String segment : segments) {
                if (currentDirectory != null) {
                    currentDirectory = currentDirectory.findFile(segment);
                }
            }
            if (currentDirectory != null && currentDirectory.exists()) {
                return currentDirectory.getUri();
            }
        }
        return null;
    }


    /**
     * Takes the tree document id after its first ':' and returns whatever follows that text in
     * filePath. Example: "primary:Android/media" with "/storage/emulated/0/Android/media/x/y.jpg"
     * gives "x/y.jpg". A tree at a volume's root ("primary:") has nothing after the ':', so the
     * volume's own folder is taken instead. Returns null if the text does not occur.
     */
    private static String getRelativePath(Uri treeUri, String filePath) {
        String[] treeId = DocumentsContract.getTreeDocumentId(treeUri).split(":");
        String rootPath = treeId.length > 1 ? treeId[1]
                : treeId[0].equals("primary") ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + treeId[0];
        int index = filePath.indexOf(rootPath);
        if (index != -1) {
            return filePath.substring(index + rootPath.length() + 1);
        }
        return null;
    }
}
