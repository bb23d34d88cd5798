/*
 * Shows media files grouped into sections of a sectioned RecyclerView, each under a date header. A
 * tap either opens the file in VideoActivity or toggles its check box. mediaBySection maps a
 * section index to its files and must be set before the adapter is used. selectionMode is set from
 * outside and decides whether taps open or select. In selection mode a file's isDownloaded flag
 * carries its checked state, which is shown on bind and written on tap.
 */
package com.dorvitra.whatsdelete.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.VideoActivity;
import com.dorvitra.whatsdelete.helper.CamScannerUtils;
import com.dorvitra.whatsdelete.model.helper.MediaData;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends SectionedRecyclerViewAdapter<GalleryAdapter.MainVH> {

    private Context context;

    /**
     * Keys are looked up as 0 to getSectionCount()-1, so they must be contiguous from zero. Each
     * list must also be non-empty, because the header reads its first item.
     */
    public HashMap<Integer,List<MediaData>> mediaBySection;
    /**
     * This flag is only read during bind and tap, so rows must be rebound after it changes for the
     * check boxes to show or hide.
     */
    public boolean selectionMode;

    @Override
    public int getSectionCount() {

        return mediaBySection.size();
    }

    @Override
    public int getItemCount(int section) {

        return mediaBySection.get(section).size();
    }

    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;

        // -2 is a section header, -1 an item, anything else a footer
        switch (viewType) {
            case -2:
                layout = R.layout.db_item_header;
                break;
            case -1:
                layout = R.layout.whatsapp_video_gallery;
                break;
            default:
                layout = R.layout.list_item_footer;
                break;
        }

        // The parent's context is kept for Glide in onBindViewHolder and for starting
        // VideoActivity from MainVH.onClick.
        context = parent.getContext();
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(layout, parent, false);

        return new MainVH(view,this,viewType);
    }

    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {

    }

    @Override
    public void onBindViewHolder(MainVH holder, int section, int relativePosition, int absolutePosition) {

        // getFileName holds a file path: Picasso loads it as a File, and both loaders target the
        // same ImageView.
        Glide.with(context).load(this.mediaBySection.get(section).get(relativePosition).getFileName()).into(holder.image);

        Picasso.get()
                .load(new File(this.mediaBySection.get(section).get(relativePosition).getFileName()))
                .fit()
                .centerCrop()
                .into(holder.image);

        System.out.println("my data is here dqgasdG "+mediaBySection.size());

        // The checked state comes from isDownloaded, which onClick sets while in selection mode.
        holder.checkBox.setChecked(this.mediaBySection.get(section).get(relativePosition).isDownloaded());
        if (!selectionMode) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {
        // The header text is the first file's caption passed through
        // CamScannerUtils.formatRelativeDate.
        holder.title.setText(CamScannerUtils.formatRelativeDate(mediaBySection.get(section).get(0).getCaption()));
    }

    static class MainVH extends SectionedViewHolder implements View.OnClickListener {

        final TextView title;
        final ImageView image;
        final CheckBox checkBox;
        final GalleryAdapter adapter;

        public MainVH(View itemView,GalleryAdapter adapterValue, int viewType) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.galleryImage);
            checkBox = itemView.findViewById(R.id.checkbox);
            adapter = adapterValue;


            // Header and footer holders get the same listener, and onClick filters them out.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (isHeader()) {
                return;
            }
            // getRelativePosition().section() is used as the section key and .relativePos() as
            // the index within that section, in both branches.
            if(!isFooter()){
                if(!adapter.selectionMode){
                    // The tapped MediaData is sent as an extra, together with its section, index,
                    // caption (as timedate) and file name (as video).
                    adapter.context.startActivity(new Intent(adapter.context, VideoActivity.class)
                            .putExtra("_selected_image_path_", adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                            .putExtra("section", getRelativePosition().section()).putExtra("relativepos", getRelativePosition().relativePos())
                            .putExtra("boolean_videogallery", true).putExtra("timedate",adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getCaption())
                            .putExtra("video",adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getFileName())
                            .putExtra("calling_activity", "galleryAdapter"));
                }else {
                    // performClick toggles the box first, so its new state is the value written
                    // back to isDownloaded.
                    checkBox.performClick();

                    adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setDownloaded(checkBox.isChecked());
                }
            }
        }

    }

}
