/*
 * Shows recovered media files in a three-column grid and lets the user filter, multi-select,
 * delete or share them. A presenter does the loading and reports back through showMedia, which
 * fills the adapter or shows the empty view. Each filter button stores a key in MediaPreferences
 * and asks the presenter for that media type. onResume and swipe-to-refresh read the key back, so
 * the chosen filter survives reloads. A long press starts a contextual action mode whose selection
 * lists feed the delete prompt and the share chooser. On API 30 and later, when no folder tree URI
 * is saved, it opens the storage-access folder picker at a preset directory.
 */
package com.dorvitra.whatsdelete.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.AttachmentDeletePrompt;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.adapters.MediaAdapter;
import com.dorvitra.whatsdelete.callback.IRuntimeCallback;
import com.dorvitra.whatsdelete.interfaces.RecyclerItemClickListener;
import com.dorvitra.whatsdelete.interfaces.SpacesItemDecoration;
import com.dorvitra.whatsdelete.model.MediaData;
import com.dorvitra.whatsdelete.mvcpatterns.MediaContracts;
import com.dorvitra.whatsdelete.mvcpatterns.MediaPresenter;
import com.dorvitra.whatsdelete.utils.AppUtils;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the presenter's view, as the action-mode callback for multi-select, and as the spinner's
 * selection listener.
 */
public class MediaFragment extends BaseFragment implements MediaContracts.MediaView ,ActionMode.Callback, AdapterView.OnItemSelectedListener {

    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    private Button allowButton;
    Button showAllButton, imagesButton, voiceButton, videosButton, docsButton;
    int gridColumns;
    /**
     * Static flag that onResume reads and then clears; while it is true, onResume reloads the
     * current filter through applyFilter.
     */
    public static boolean needsRefresh = false;
    private TextView titleText, subtitleText;

    /** save the preference selected for filter **/
    private MediaPreferences preferences;
    private MediaContracts.Presenter presenter;
    /** the adapter for the recyclerview / grid **/
    private MediaAdapter mediaAdapter;
    /** create buttons list ** add data **/
    private ArrayList<Button>filterButtons;
    /**
     * Non-null only while the contextual action bar is showing; toggleSelection does nothing while
     * it is null.
     */
    private ActionMode actionMode = null;
    /**
     * Set by a long press and cleared when the action mode ends; while true, taps toggle items
     * instead of doing nothing.
     */
    private boolean selectionMode = false;
    /**
     * Holds the getFilePath value of each selected item; it is the set that the adapter and the
     * delete prompt receive.
     */
    private List<String> selectedMediaIds =new ArrayList<String>();
    /**
     * Holds the getFileName value of each selected item, added and removed together with
     * selectedMediaIds; shareSelected turns each entry into a File.
     */
    private List<String> selectedMediaPaths =new ArrayList<String>();
    
    Spinner spinner;
    /**
     * Records the spinner index (0 to 4, matching fileTypeLabels); nothing else in this class
     * reads it.
     */
    private int spinnerPosition;
    SwipeRefreshLayout refreshLayout;
    /**
     * Spinner entries in index order, so position 2 means "Videos".
     */
    String []fileTypeLabels = new String[]{"All Files", "Images", "Videos", "Voice", "Docs"};

    /**
     * Restyles every filter button: the one whose id matches turns blue and bold, the rest get the
     * unselected colour and a normal face. Both branches set the same transparent background. For
     * example, passing imagesButton's id leaves only Images highlighted.
     */
    private void updateFilterStyles(ArrayList<Button> buttons, int activeButtonId) {
        for (int i = 0; i < buttons.size(); i++) {
            if(buttons.get(i).getId()==activeButtonId){
                buttons.get(i).setTextColor(getActivity().getColor(R.color.color_0783EB));
                buttons.get(i).setTypeface(null, Typeface.BOLD);
                buttons.get(i).setBackground(getActivity().getDrawable(R.drawable.transparent) );
            }else {
                buttons.get(i).setTextColor(getActivity().getColor(R.color.bottom_navigation_unselected));
                buttons.get(i).setTypeface(null, Typeface.NORMAL);
                buttons.get(i).setBackground(getActivity().getDrawable(R.drawable.transparent) );
            }
        }
    }

    /**
     * Adds or removes the item at the position and keeps both selection lists and the item's
     * selected flag in step. The title then shows the count, e.g. "1 selected"-style text after
     * the first pick. When the count drops to 0, the bar is closed and actionMode is nulled. Any
     * exception, such as a bad position, is swallowed.
     */
    private void toggleSelection(int position) {
        try {

            final MediaData item = mediaAdapter.getItem(position);
            if(item!=null){
                System.out.println("MediaFragment.multiSelect " +actionMode);
                if (actionMode != null) {
                    // Membership is decided by file path, so two items with the same path toggle
                    // together.
                    if (selectedMediaIds.contains(item.getFilePath())) {
                        selectedMediaPaths.remove(item.getFileName());
                        selectedMediaIds.remove(item.getFilePath());
                        item.setSelected(false);
                    } else {
                        selectedMediaIds.add(item.getFilePath());
                        selectedMediaPaths.add(item.getFileName());
                        item.setSelected(true);
                    }

                    if (selectedMediaIds.size() > 0) {
                        System.out.println("MediaFragment.multiSelect -- > " + selectedMediaIds.size() + " " + actionMode);
                        actionMode.setTitle(getResources().getString(R.string.action_mode_item_selected, selectedMediaIds.size()));
                    } else {
                        System.out.println("MediaFragment.multiSelect -- >>> " + selectedMediaIds.size() + " " + actionMode);
                        actionMode.setTitle("");
                        actionMode.finish();
                        actionMode = null;
                    }
                    System.out.println("MediaAdapter.refreshSelectedList -->>> ");
                    // Pushes the current path list to the adapter so it can redraw the checked
                    // state of the grid.
                    mediaAdapter.updateSelection(selectedMediaIds, true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the contextual bar from outside, clears the adapter's selection display, shows the
     * activity's secondary toolbar again and refreshes the grid. It does nothing when no action
     * mode is active.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            selectionMode = false;
            actionMode.finish();
            mediaAdapter.updateSelection(selectedMediaIds, false);
            ((HomeActivity)getActivity()).toolbar2.setVisibility(View.VISIBLE);
            mediaAdapter.refresh();
        }
    }

    /**
     * Handles the runtime permission result for request code 1343 only. If the first result is not
     * granted, a dialog offers to open this app's system settings page. Otherwise, including when
     * grantResults is empty, it opens the folder picker and reloads media.
     */
    private IRuntimeCallback permissionCallback = new IRuntimeCallback() {
        @Override
        public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == 1343) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    /*
                     * Denied
                     * */
                    showConfirmDialog("Must require Storage Permission in order for app to work.", "Allow", "Deny", new ADialogClicked() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds a package: URI for this app so the settings screen opens on
                            // its own details page.
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {

                        }
                    });

                } else {
                    /*
                     * Granted
                     * */
                    openFolderPicker();
                    loadMedia();
                }
            }
        }
    };

    /** allow to share all the files sent in array **/
    public void shareSelected() {
        ArrayList<Uri> files = new ArrayList<Uri>();
        int size= selectedMediaPaths.size();
        for (int i=0;i<size;i++) {
            files.add(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(selectedMediaPaths.get(i))));}
        shareFiles(files,getActivity());}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so presenter, adapter,
        // preferences and filterButtons keep their values while views are rebuilt.
        setRetainInstance(true);
        /** presenter **/
        presenter = new MediaPresenter(this);
        /** instantiate the adapter **/
        mediaAdapter = new MediaAdapter(getActivity());
        /** preference **/
        preferences = new MediaPreferences(getActivity());
        // Every fresh creation resets the saved filter to "show all", so applySavedFilter starts
        // from that state.
        preferences.setFilterName("filter_all");}
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Created only once because the instance is retained; later view recreations reuse the
        // same list.
        if (filterButtons == null) {
            filterButtons = new ArrayList<>();
        }
        titleText = view.findViewById(R.id.txtTitle);
        subtitleText = view.findViewById(R.id.txtSubTitle);
        showAllButton = view.findViewById(R.id.show_all);
        imagesButton = view.findViewById(R.id.filter_images);
        videosButton = view.findViewById(R.id.filter_videos);
        voiceButton = view.findViewById(R.id.filter_voice);
        docsButton = view.findViewById(R.id.filter_docs);
        recyclerView = view.findViewById(R.id.mRecyclerView);
        emptyLayout = view.findViewById(R.id.parentEmpty);
        gridColumns = R.integer.media_grid_column;
        spinner = view.findViewById(R.id.spinner);
        refreshLayout =  view.findViewById(R.id.refreshLayout);
        allowButton = view.findViewById(R.id.btnAllow);

        // Asks BaseFragment for the runtime permission with request code 1001 and routes the
        // result to permissionCallback.
        allowButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRuntimeCallback(permissionCallback, 1001);
            }
        });

        /** add buttons to the list **/
        filterButtons.add(showAllButton);
        filterButtons.add(imagesButton);
        filterButtons.add(videosButton);
        filterButtons.add(voiceButton);
        filterButtons.add(docsButton);

        // Chooses the empty-state texts before any data arrives, based on whether
        // checkActivityState currently passes.
        updateStorageMessage();

        // The branch the code treats as "storage permission held": it goes straight to the folder
        // picker.
        if(checkActivityState()){
            /*
             * Permission is granted.
             * */
            /** FIRST open dialog to make user select the path file in which app showed look for data **/
            onStorageGranted();
            
        }

        return  view;
    }

    /**
     * Switches the empty-state texts. Without permission it shows the allow button and the storage
     * prompt in black. With permission it hides the button and shows the no-media texts in the
     * pink-red colour.
     */
    private void updateStorageMessage(){
        if(!checkActivityState()){
            /*
             * App don't have Storage Permission
             * */
            allowButton.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.media_storage));
            subtitleText.setText(getResources().getString(R.string.media_storage_sub));
            subtitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }else {
            /*
             * App has Storage Permission
             * */
            allowButton.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.no_media_recovered));
            subtitleText.setText(getResources().getString(R.string.make_sure_you_have_enabled_to));
            subtitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff8e8e));
        }
    }

    private void onStorageGranted() {
        openFolderPicker();
    }

    /**
     * Callback pair for showConfirmDialog; each method receives the dialog so the caller can
     * dismiss or inspect it.
     */
    interface ADialogClicked {
        public void onPositiveClick(DialogInterface dialog);

        public void onNegativeClick(DialogInterface dialog);

    }

    /**
     * Forwards a positive click to the caller's callback; the clicked-button index is not passed
     * on.
     */
    private static void handlePositive(ADialogClicked dialogClicks, DialogInterface dialogInterface, int which) {
        dialogClicks.onPositiveClick(dialogInterface);

    }

    private static void handleNegative(ADialogClicked dialogClicks, DialogInterface dialogInterface, int which) {
        dialogClicks.onNegativeClick(dialogInterface);

    }

    /**
     * A cancel (such as the back key) reaches neither onPositiveClick nor onNegativeClick.
     */
    private static void onDialogCancelled(DialogInterface dialogInterface) {

    }

    /**
     * Builds and shows an alert with the given message and button labels, then styles the window
     * and buttons. The button styling must follow show(), because AlertDialog creates its buttons
     * only when shown. Failures while showing or styling are printed and the dialog may stay
     * unstyled.
     */
    public void showConfirmDialog(String msg, String positive, String negative, ADialogClicked dialogClicks) {
        //builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("" + msg);
        // Back-key cancel is allowed, but the next step blocks cancel by touching outside the
        // dialog.
        builder.setCancelable(true);
        builder.setPositiveButton(positive, (dialog, which) -> handlePositive(dialogClicks, dialog, which));
        builder.setNegativeButton(negative, (dialog, which) -> handleNegative(dialogClicks, dialog, which));
        builder.setOnCancelListener(dialog -> onDialogCancelled(dialog));
        AlertDialog dialog = builder.create();
        try {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.round_bg_white));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_1581FF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Lets the presenter release what it holds once the fragment itself is destroyed, not just its
     * view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clear();
            
        }
        
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /** gridLayout manager **/
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        /** check dimensions **/
        int spacing = AppUtils.dpToPx(5.0F);
        /** add decoration **/
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacing));
        /** set recyclerview adapter **/
        recyclerView.setAdapter(mediaAdapter);
        /** set context **/
        presenter.setContext(getContext());

        /** call swipe refresh listener **/
        refreshLayout.setOnRefreshListener(() ->{
            applyFilter();
        });

        /** set adapter for spinner **/
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, fileTypeLabels);
        spinnerArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);

        /** set item selected listener **/
        spinner.setOnItemSelectedListener(this);

        // Tap and long-press handling for grid cells. A long press enters selection mode once and
        // starts the action bar with this fragment as its callback. Taps toggle items only while
        // selection mode is on.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        System.out.println("MediaAdapter.onItemClick " +selectionMode);
                        if (selectionMode) {
                            try {
                                toggleSelection(position);
                            }catch (Exception ex) {
                            }
                        } else {
                            // Outside selection mode a tap changes no selection and only keeps the
                            // adapter's own flag false.
                            mediaAdapter.selectionMode =false;
                        }
                    }

                    @Override public void onItemLongClick(View view, int position) {
                        // Ignoring further long presses while selecting prevents a second action
                        // mode from being started.
                        if (selectionMode) { return; }
                        selectionMode = true;
                        if (actionMode == null) {
                            actionMode = ((AppCompatActivity)  getActivity()).startSupportActionMode(MediaFragment.this);
                            
                            ((HomeActivity)getActivity()).toolbar2.setVisibility(View.GONE);
                            
                        }
                        toggleSelection(position);
                    }
                }));

        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter button follows the same three steps: save the key that applyFilter
                // and applySavedFilter match on, restyle the buttons, then load that type.
                preferences.setFilterName("filter_all");
                updateFilterStyles(filterButtons, showAllButton.getId());
                presenter.loadAllMedia();
            }
        });

        // Marks "show all" as the initial choice; applySavedFilter in onResume may restyle another
        // button afterwards.
        highlightButton(showAllButton);

        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setFilterName("filter_images");
                updateFilterStyles(filterButtons, imagesButton.getId());
                presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_IMAGE);
            }
        });

        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setFilterName("filter_videos");
                updateFilterStyles(filterButtons, videosButton.getId());
                presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_VIDEO);
            }
        });


        docsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setFilterName("filter_docs");
                updateFilterStyles(filterButtons, docsButton.getId());
                presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_DOCS);
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setFilterName("filter_voices");
                updateFilterStyles(filterButtons, voiceButton.getId());
                presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_VOICE);
            }
        });
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

        super.onResume();

        
        /** if can read media **/
        if(checkActivityState()) {
            /** start loading media **/
            loadMedia();
        }

        // Any open contextual bar is closed on resume, which ends selection through
        // onDestroyActionMode.
        if (actionMode != null) {
            actionMode.finish();
            ((HomeActivity)getActivity()).toolbar2.setVisibility(View.VISIBLE);
        }

        System.out.println("MediaFragment.onResume --> " +needsRefresh + " " + preferences.getSavedState());
        
        // When another screen set needsRefresh, the saved filter is reloaded once and the flag is
        // reset so later resumes skip this.
        if (needsRefresh) {
            /** re-open filter **/
            System.out.println("MediaFragment.onResume " + needsRefresh);
            applyFilter();
            needsRefresh = false;
        }

        // Runs last, so the saved type filter's load and button style are applied after the
        // general loads above.
        applySavedFilter();
    }

    /** apply saved filter **/
    private void applySavedFilter() {
        if (preferences.getFilterName().equalsIgnoreCase("filter_images")) {
            updateFilterStyles(filterButtons, imagesButton.getId());
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_IMAGE);
        }else if (preferences.getFilterName().equalsIgnoreCase("filter_videos")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_VIDEO);
            updateFilterStyles(filterButtons, videosButton.getId());
        }else if (preferences.getFilterName().equalsIgnoreCase("filter_docs")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_DOCS);
            updateFilterStyles(filterButtons, docsButton.getId());
        }else if (preferences.getFilterName().equalsIgnoreCase("filter_voices")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_VOICE);
            updateFilterStyles(filterButtons, voiceButton.getId());
        }
        
    }

    /** showDeletedMedia in the grid **/
    @Override
    public void showMedia(List<MediaData> mediaDataList) {
        
        // Any pull-to-refresh in progress ends as soon as results arrive, empty or not.
        refreshLayout.setRefreshing(false);
        /** refresh the list **/
        if (mediaDataList.size() == 0) {
            showEmptyView();
            updateStorageMessage();
        } else {
            hideEmptyView();
        }

        // The adapter always receives the list, including an empty one, so stale items are
        // cleared.
        mediaAdapter.setMediaItems(mediaDataList);
    }

    private void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Gives the presenter a context; setContext itself then loads all media.
     */
    private void loadMedia() {
        /** call to get the list of media files  **/
        presenter.setContext(getContext());

    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinnerPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void highlightButton(Button button) {
        button.setTextColor(getActivity().getColor(R.color.color_0783EB));
        button.setBackground(getActivity().getDrawable(R.drawable.transparent) );
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
   }

    /** open the folder in which app is looking for preloaded media **/
    private void openFolderPicker() {

        // Runs only on API 30 and later, and only when no tree URI is saved or the saved value is
        // "NA".
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // ask the user for folder access if none has been saved yet
            if(preferences.getTreeUri() == null || preferences.getTreeUri().equals("NA")) {
                // Clears the app-open ad handler's enabled flag before leaving for the system
                // picker; shareFiles does the same before its chooser.
                AppOpenAdsHandler.isAppOpenAdEnabled = false;
                StorageManager sm = (StorageManager)getActivity().getSystemService(Context.STORAGE_SERVICE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
                    StorageVolume volume = sm.getPrimaryStorageVolume();
                    // Starts from the primary volume's own document-tree intent so its initial URI
                    // has the right authority and volume.
                    Intent intent = volume.createOpenDocumentTreeIntent();
                    String targetDirectory = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Documents";
                    String uri = ((Uri) intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)).toString();
                    // Rewrites the initial URI from a root form to a document form and appends
                    // "%3A" (an encoded colon) and the encoded relative path. For example, an
                    // initial URI ending in /root/X becomes /document/X%3A followed by the
                    // directory, so the picker opens inside that folder.
                    String rootDocumentUri = uri.replace("/root/", "/document/");
                    String finalUri = rootDocumentUri + "%3A"+targetDirectory;
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(finalUri));
                    System.out.println("FindPathActivity.onActivityResult fileUri0022bbb: " + Uri.parse(finalUri));
                    System.out.println("FindPathActivity.onActivityResult fileUri00helloooo123: " + Uri.parse(targetDirectory));
                    // Launched through the activity with request code 9090, so the result goes to
                    // the activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 9090);
                }
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ((HomeActivity)getActivity()).setFullScreen(true);
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;}

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Drops the translucent status-bar flag so the colour set next takes effect.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.trans));

        return true;}

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        try{
            if (item.getItemId() == R.id.menu_delete) {
                final Intent intent = new Intent(getActivity(), AttachmentDeletePrompt.class);
                intent.putExtra("classname", "MediaFragment");
                intent.putExtra("count", selectedMediaIds.size());
                List<MediaData> mediaDataList = mediaAdapter.getItems();
                // The cast holds because selectedMediaIds is only ever assigned ArrayList
                // instances.
                intent.putStringArrayListExtra("mSelectedMedia", (ArrayList<String>) selectedMediaIds);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mediaDat_list", (Serializable) mediaDataList);
                intent.putExtras(bundle);
                new StringBuilder().append("Hello onActionItemClicked ngdjfgkjas ").append(selectedMediaIds.size()).append(" ").append(mediaDataList.size()).append(" ").append(selectedMediaIds.size());
                startActivity(intent);
                return true;
            }else if(item.getItemId() == R.id.menu_share){
                shareSelected();
                return true;
            }
        }catch (Exception ex) {
        }

        return false;}

    /**
     * Runs however the bar closes, whether by finish() or by the user dismissing it. It resets
     * both flags, replaces both selection lists with new empty ones, clears the adapter's checks
     * and shows the toolbar again.
     */
    @Override public void onDestroyActionMode(ActionMode mode) {
        System.out.println("MediaFragment.onDestroyActionMode --> ");
        actionMode = null;
        selectionMode = false;
        selectedMediaIds = new ArrayList<String>();
        selectedMediaPaths = new ArrayList<String>();
        mediaAdapter.updateSelection(new ArrayList<String>(), false);
        ((HomeActivity)getActivity()).toolbar2.setVisibility(View.VISIBLE);
    }

    public static void shareFiles(ArrayList<Uri> imageUris, Context context) {
        AppOpenAdsHandler.isAppOpenAdEnabled =  false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

        Intent chooserIntent = Intent.createChooser(shareIntent, "Share Image");
        
        context.startActivity(chooserIntent);
        
        imageUris.clear();
    }


    /** apply saved filter **/
    private void applyFilter() {

        System.out.println("MediaFragment.showFilterData " +preferences.getFilterName());
        if (preferences.getFilterName().equalsIgnoreCase("filter_all")) {
            presenter.loadAllMedia();
        }
        if (preferences.getFilterName().equalsIgnoreCase("filter_images")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_IMAGE);
        }
        if (preferences.getFilterName().equalsIgnoreCase("filter_videos")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_VIDEO);
        }
        if (preferences.getFilterName().equalsIgnoreCase("filter_docs")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_DOCS);
        }
        if (preferences.getFilterName().equalsIgnoreCase("filter_voices")) {
            presenter.loadMediaByType(MediaContracts.MEDIATYPE.TYPE_VOICE);
        }

    }
}
