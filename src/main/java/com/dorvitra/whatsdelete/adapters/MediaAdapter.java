/*
 * Shows saved media files as RecyclerView rows and opens a tapped file in the matching screen or
 * in an outside app. The host supplies items through setMediaItems and switches selection through
 * updateSelection, and both redraw every row. Each ViewHolder reads its MediaData from the
 * adapter's list at bind time and again at click time. It picks a thumbnail or a document or voice
 * badge from the item's kind code. Outside selection mode it sends a tap to ImagePreview,
 * VideoActivity or an ACTION_VIEW intent, and every tap first bumps a counter in the shared static
 * MediaPreferences.
 */
package com.dorvitra.whatsdelete.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.ImagePreview;
import com.dorvitra.whatsdelete.activities.VideoActivity;
import com.dorvitra.whatsdelete.databinding.MediaItemBinding;
import com.dorvitra.whatsdelete.helper.VideoRequestHandler;
import com.dorvitra.whatsdelete.model.MediaData;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    /**
     * Registered only with the private Picasso below, so only URIs built with its videoScheme
     * prefix get a decoded video frame.
     */
    private final VideoRequestHandler videoRequestHandler;
    private final Picasso picasso;
    /**
     * Edge length in pixels of the square image thumbnails, read once from the item_height
     * dimension.
     */
    private final int thumbnailSize;
    /**
     * Null until setMediaItems runs. getItemCount reports 0 in that state, but getItem would throw
     * and getItems returns null.
     */
    private List<MediaData> mediaItems;
    /**
     * Fixed at 1 and never reassigned, so getItemViewType always returns it and the check in
     * onBindViewHolder always passes.
     */
    private int itemViewType = 1;
    /**
     * Paths of highlighted items, compared in bind against MediaData.getFilePath. updateSelection
     * swaps in the caller's list in place of this one.
     */
    private List<String> selectedPaths = new ArrayList();
    /**
     * While true, the tap handlers bump the counter and open nothing.
     */
    public boolean selectionMode = false;
    Activity activity;
    /**
     * Static, so each new adapter replaces the instance that every ViewHolder reads. The holders
     * reach it without going through their adapter reference.
     */
    public static MediaPreferences mediaPreferences;



    /**
     * Builds a Picasso instance of its own with the video handler added, separate from the global
     * instance that the image case uses.
     */
    public MediaAdapter(Activity activity) {
        this.activity = activity;
        videoRequestHandler = new VideoRequestHandler();
        picasso = new Picasso.Builder(this.activity).addRequestHandler(videoRequestHandler).build();
        thumbnailSize = activity.getResources().getDimensionPixelOffset(R.dimen.item_height);
         mediaPreferences = new MediaPreferences(activity);

    }

    /**
     * Keeps a reference to the adapter so that bind and the click handlers read the current list,
     * selection state and activity.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private MediaItemBinding binding;

        private String lastClickType;
        private MediaAdapter adapter;

        ViewHolder(MediaItemBinding binding, MediaAdapter adapter)
          {
            super(binding.getRoot());
            this.adapter = adapter;
            this.binding = binding;
        }
        public void bind() {
            // Every view is reset first because a recycled holder still shows the previous item's
            // image and badges. Without this they would carry over to the new row.
            binding.ivMedia.setImageBitmap(null);
            binding.ivMedia.setVisibility(View.GONE);
            binding.llWatermarkDoc.setVisibility(View.GONE);
            binding.llWatermarkVoice.setVisibility(View.GONE);
            binding.llWatermarkVideo.setVisibility(View.GONE);

            // The position is read here and again inside each click handler, so a tap acts on the
            // item at the holder's current position. A null entry leaves the row blank.
            MediaData media = this.adapter.mediaItems.get(getAdapterPosition());
            if (media == null) {
                return;
            }
            // getSize serves as a kind code for the cases below. Any other value shows no
            // thumbnail and no badge.
            switch (media.getSize()) {
                case 0: // image
                    // Images use the global Picasso, resized to a thumbnailSize square and then
                    // center-cropped. For example, an item_height of 120 px loads a 120x120
                    // bitmap.
                    Picasso.get().load(new File(media.getFileName())).resize(adapter.thumbnailSize, adapter.thumbnailSize).centerCrop().into(binding.ivMedia);
                    binding.ivMedia.setVisibility(View.VISIBLE);
                    break;
                case 1: // video
                    // Builds "videoScheme:" followed by the path, so only the handler registered
                    // in the constructor decodes it. The video badge is then shown over the frame.
                    adapter.picasso.load(VideoRequestHandler.videoScheme + ":" + media.getFileName()).into(binding.ivMedia);
                    binding.ivMedia.setVisibility(View.VISIBLE);
                    binding.llWatermarkVideo.setVisibility(View.VISIBLE);
                    break;
                case 2: // doc
                    binding.llWatermarkDoc.setVisibility(View.VISIBLE);
                    break;
                case 3: // audio
                    binding.llWatermarkVoice.setVisibility(View.VISIBLE);
                    break;
            }

            // The highlight matches against getFilePath, while the tap handlers open the path
            // given by getFileName.
            if (adapter.selectedPaths.contains(media.getFilePath())) {
                binding.layoutSelected.setVisibility(View.VISIBLE);
            } else {
                binding.layoutSelected.setVisibility(View.GONE);
            }
            // Listeners are reattached on every bind. Each one increments the stored counter
            // before delegating, so the count grows even in selection mode, where the delegate
            // does nothing.
            binding.ivMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("ViewHolder.onClick --> " + adapter.selectionMode);
                    int currentCount = mediaPreferences.getInAppBindingConversation();
                    // Increment the counter by 1
                    mediaPreferences.setInAppBindingConversation(currentCount + 1);

                        onMediaClick(v);
                }
            });
            binding.llWatermarkDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentCount = mediaPreferences.getInAppBindingConversation();
                    // Increment the counter by 1
                    mediaPreferences.setInAppBindingConversation(currentCount + 1);

                        onOpenClick(v);
                }
            });
            binding.llWatermarkVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int currentCount = mediaPreferences.getInAppBindingConversation();
                    // Increment the counter by 1
                    mediaPreferences.setInAppBindingConversation(currentCount + 1);

                        onVoiceClick(v);
                }
            });
        }
        /**
         * Documents open only outside selection mode, with the MIME type of their extension.
         */
        void onOpenClick(View view) {
            if (!adapter.selectionMode) {
                openDocument(adapter.activity, adapter.mediaItems.get(getAdapterPosition()).getFileName());

            }
        }

        public void onMediaClick(View view) {
            if (!adapter.selectionMode) {
                System.out.println("ViewHolder.onMediaClick --> ");
                String path = this.adapter.mediaItems.get(getAdapterPosition()).getFileName();
                Bundle metrixBundle = new Bundle();
                metrixBundle.putInt("MediaClick", view.getId());
                // Extensions are matched case-sensitively. A path ending in .JPG or .webm matches
                // neither branch and opens nothing, yet the full-screen ad call below still runs.
                if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".raw")) {
                    ImagePreview.startPreview(this.adapter.activity, path, false);
                    this.lastClickType = "ImageClick";
                } else if (path.endsWith(".mp4") || path.endsWith(".gif") || path.endsWith(".mkv")) {
                    // Passes the file's last-modified time as a decimal string. File.lastModified
                    // returns 0 when the file does not exist.
                    VideoActivity.start(this.adapter.activity, path, Long.toString(new File(path).lastModified()), true);
                    this.lastClickType = "VideoClick";
                }
                // Runs after the screen is started, on every tap made outside selection mode.
                AHandler.getInstance().showFullAds(this.adapter.activity, "MediaAdapter", false);



            }
        }


        public void onVoiceClick(View view) {
            if (!adapter.selectionMode) {
                Bundle metrixBundle = new Bundle();
                metrixBundle.putInt("VoiceClick", view.getId());
                lastClickType = "VoiceClick";

                System.out.println("ViewHolder.onVoiceClick");
                // Any failure is printed and swallowed, and the tap then does nothing. One example
                // is getUriForFile rejecting a path outside the provider's configured roots.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File fileToOpen = new File(this.adapter.mediaItems.get(getAdapterPosition()).getFileName());
                    Uri uri = FileProvider.getUriForFile(this.adapter.activity, this.adapter.activity.getPackageName() + ".provider", fileToOpen);
                    // The MIME type comes from the extension of the content URI string. An unknown
                    // extension yields a null type, which is passed on unchanged.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Uri fileUri = FileProvider.getUriForFile(this.adapter.activity, this.adapter.activity.getPackageName() + ".provider", fileToOpen);
                    intent.setDataAndType(fileUri, mimeType);
                    // Without this grant the receiving app cannot read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.adapter.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Opens a chooser for the file with its extension's MIME type. The app-open ad flag is cleared before
     * leaving the app. If no app can handle the file, nothing happens.
     */
    private static void openDocument(Context context, String filePath) {

        AppOpenAdsHandler.shouldShowAd = false;
        File file = new File(filePath);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // Here the type is asked of the provider through the content resolver, unlike the voice
        // path, which maps the extension.
        viewIntent.setDataAndType(fileUri, context.getContentResolver().getType(fileUri));
        // setFlags replaces all existing flags, so it must come before addFlags or it would drop
        // the read grant.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(viewIntent, "Open File");
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == this.itemViewType) {
            holder.bind();
        }
    }


    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row itself.
        MediaItemBinding binding = MediaItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding, this);
    }
    public void setMediaItems(List<MediaData> list) {
        this.mediaItems = list;
        notifyDataSetChanged();
    }
    /**
     * Replaces the selected list and the mode together, then redraws every row so highlights and
     * tap behaviour change at the same moment.
     */
    public void updateSelection(List<String> list, boolean isSelectionMode) {
        this.selectedPaths = list;
        this.selectionMode = isSelectionMode;
        System.out.println("MediaAdapter.refreshSelectedList --> " + this.selectionMode + " " + isSelectionMode);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return this.mediaItems != null ? this.mediaItems.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        return this.itemViewType;
    }

    public MediaData getItem(int position) {
        return this.mediaItems.get(position);
    }


    /**
     * Returns the adapter's own list reference. In-place edits to it show up once refresh or
     * another redraw is called.
     */
    public List<MediaData> getItems() {
        return this.mediaItems;
    }

    /**
     * Redraws every row without replacing the list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }


}
