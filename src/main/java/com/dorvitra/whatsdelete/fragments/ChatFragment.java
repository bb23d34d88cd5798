/*
 * Shows the chat list in a RecyclerView through ChatRoomAdapter, with ChatPresenter supplying rows
 * by calling showChats. A tap opens the chat in ConversationActivity, but an unpaid user past the
 * free limit first sees ChatItemInappBindingActivity, whose OK result (request 602) replays the
 * tap. A long press starts a support action mode in which taps toggle selection by chat name; its
 * delete item opens ChatItemDeleteActivity (request 601), and an OK result removes the selected
 * chats from the repository and the adapter. The fields actionMode, selectionMode and selectedKeys
 * hold the selection state, and onDestroyActionMode resets all three.
 */
package com.dorvitra.whatsdelete.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.ChatItemDeleteActivity;
import com.dorvitra.whatsdelete.activities.ChatItemInappBindingActivity;
import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.adapters.ChatRoomAdapter;
import com.dorvitra.whatsdelete.databinding.FragmentChatBinding;
import com.dorvitra.whatsdelete.interfaces.RecyclerItemClickListener;
import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.mvcpatterns.ChatContracts;
import com.dorvitra.whatsdelete.mvcpatterns.ChatPresenter;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.server.v2.Slave;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements ChatContracts.ChatView, ActionMode.Callback {

    /**
     * Static, so it is shared by every instance; when set, the next onResume hands the activity to
     * the presenter again and then clears it.
     */
    public static boolean reloadPending;
    private FragmentChatBinding binding;
    private ChatContracts.ChatPresenter presenter;
    private ChatRoomAdapter adapter;
    private MediaPreferences preferences;
    private ActionMode actionMode = null;
    /**
     * True from the first long press until the action mode is destroyed; while true, taps toggle
     * selection instead of opening a chat.
     */
    private boolean selectionMode = false;
    /**
     * Names of the selected chats; names act as keys, so chats that share a name are selected and
     * deleted together.
     */
    private List<String> selectedKeys = new ArrayList();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its presenter and adapter, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
        presenter = new ChatPresenter(this);
        adapter = new ChatRoomAdapter(getActivity());
        preferences = new MediaPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentChatBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter only when the fragment itself is destroyed, not when just its
            // view goes.
            presenter.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen drops any open selection; finishing the mode runs
        // onDestroyActionMode, which resets the selection state.
        if (actionMode != null) {
            actionMode.finish();
            ((HomeActivity) getActivity()).toolbar2.setVisibility(View.VISIBLE);
        }
        adapter.refresh();

        if (reloadPending) {
            presenter.setContext(getActivity());

            // With exactly one row left, the chat at index 0 is removed from the adapter's list;
            // any exception from this is swallowed.
            if (adapter.getItemCount() == 1) {
                try {
                    adapter.getChats().remove(0);
                    adapter.refresh();
                } catch (Exception ignored) {
                }
            }
            reloadPending = false;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        // Pull to refresh hands the presenter the activity again; showChats turns the spinner off.
        binding.refreshLayout.setOnRefreshListener(() -> {

            presenter.setContext(getActivity());

        });

        presenter.setContext(getActivity());

        binding.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), binding.recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        System.out.println("ChatFragment.onItemClick" + position);
                        // Ad rows react to neither taps nor long presses.
                        if (adapter.isAdRow(position)) return;
                        // Past the free limit an unpaid user is asked first; "continue" comes back
                        // as 602 with the position and opens the chat.
                        if (!selectionMode && !Slave.hasPurchased(getActivity()) && preferences.getInAppBindingConversation() >= Integer.parseInt(Slave.freeLimitCount)) {
                            startActivityForResult(new Intent(getActivity(), ChatItemInappBindingActivity.class).putExtra("LimitExceed", "false").putExtra("itemPosition", position), 602);
                            return;
                        }
                        ChatFragment.this.onItemClicked(position);
                        ChatFragment.this.showAd();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (adapter.isAdRow(position)) return;
                        // The first long press enters selection mode and opens the action mode
                        // with toolbar2 hidden; every long press then toggles the pressed item.
                        if (!ChatFragment.this.selectionMode) {
                            ChatFragment.this.selectionMode = true;
                            if (ChatFragment.this.actionMode == null) {

                                ChatFragment.this.actionMode = ((AppCompatActivity) ChatFragment.this.getActivity()).startSupportActionMode(ChatFragment.this);
                                ((HomeActivity) ChatFragment.this.getActivity()).toolbar2.setVisibility(View.GONE);


                            }
                        }

                        ChatFragment.this.toggleSelection(position);
                    }
                }));


    }

    @Override
    public void showChats(List<Chat> chats) {
        binding.refreshLayout.setRefreshing(false);
        // A null or empty list shows the empty view but leaves the adapter's previous chats in
        // place.
        if (chats != null && chats.size() > 0) {
            adapter.setChats(chats);
            binding.emptyContainer.setVisibility(View.GONE);
        } else
            binding.emptyContainer.setVisibility(View.VISIBLE);
    }

    @SuppressLint("StringFormatInvalid")
    private void toggleSelection(int position) {
        try {
            Chat chat = adapter.getChat(position);
            // Does nothing when no action mode is open; any exception in here is swallowed.
            if (chat != null && actionMode != null) {
                if (selectedKeys.contains(chat.getName())) {
                    this.selectedKeys.remove(chat.getName());
                } else {
                    this.selectedKeys.add(chat.getName());
                }

                // The title shows the count, so two selected chats format the string with 2;
                // removing the last one clears the title and ends the mode.
                if (this.selectedKeys.size() > 0) {
                    this.actionMode.setTitle(getResources().getString(R.string.action_mode_item_selected, this.selectedKeys.size()));
                } else {
                    this.actionMode.setTitle("");
                    this.actionMode.finish();
                    ((HomeActivity) getActivity()).toolbar2.setVisibility(View.VISIBLE);
                }

                this.adapter.setSelectedIds(this.selectedKeys);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * In selection mode a tap toggles the item; otherwise the chat is opened by name in
     * ConversationActivity, with any exception swallowed. Either way showAdWithFlag(false)
     * follows.
     */
    private void onItemClicked(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("ChatItemClick", position);
        if (selectionMode) {
            toggleSelection(position);
        } else {

            try {
                ConversationActivity.start(getActivity(), adapter.getChat(position).getName());
            } catch (Exception ignored) {
            }

        }

        ChatFragment.this.showAdWithFlag(false);

    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

        // Runs each time the mode is prepared: clears the translucent status flag and sets the
        // status bar to R.color.trans.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.trans));
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Called whenever the mode ends, whether from the last deselection, a delete, onResume or
        // clearSelection; resets the selection and shows toolbar2 again.
        this.actionMode = null;
        this.selectionMode = false;
        this.selectedKeys = new ArrayList();
        this.adapter.setSelectedIds(new ArrayList<String>());
        ((HomeActivity) getActivity()).toolbar2.setVisibility(View.VISIBLE);


    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Failures in going full screen or inflating the menu are swallowed, but toolbar2 is still
        // hidden and the mode still starts.
        try {
            ((HomeActivity) getActivity()).setFullScreen(true);
            MenuInflater menuInflater = actionMode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_delete, menu);
        } catch (Exception ignored) {
        }


        ((HomeActivity) getActivity()).toolbar2.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Opens ChatItemDeleteActivity with the selected count; the deletion itself runs in
        // onActivityResult when request 601 returns RESULT_OK.
        if (menuItem.getItemId() == R.id.menu_delete) {
            Intent intent = new Intent(getActivity(), ChatItemDeleteActivity.class);
            intent.putExtra("count", selectedKeys.size());
            startActivityForResult(intent, 601);

        }

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 601 && resultCode == Activity.RESULT_OK) {

            try {
                // Iterates over a copy because chats are removed from the adapter's own list
                // inside the loop; removing while iterating that list would throw
                // ConcurrentModificationException.
                List<Chat> temp = new ArrayList(this.adapter.getChats());

                for (Chat chat : temp) {
                    if (selectedKeys.contains(chat.getName())) {
                        // Each matching chat is deleted in the repository by name, and a toast is
                        // shown once per deleted chat.
                        Repository.getInstance(getActivity()).deleteChatAsync(chat.getName());
                        adapter.getChats().remove(chat);
                        ((HomeActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.deleted_media));

                    }
                }
                adapter.refresh();
                if (adapter != null && adapter.getItemCount() > 0) {
                    binding.emptyContainer.setVisibility(View.GONE);
                } else {
                    binding.emptyContainer.setVisibility(View.VISIBLE);

                }

                // Ending the mode clears selectedKeys through onDestroyActionMode.
                if (actionMode != null) {
                    actionMode.finish();
                    ((HomeActivity) getActivity()).toolbar2.setVisibility(View.VISIBLE);


                }
                showAd();

            } catch (Exception ignored) {


            }
        }

        // The gate screen returns the tapped position; a missing extra falls back to position 0,
        // and a null intent throws and is swallowed.
        if (requestCode == 602 && resultCode == Activity.RESULT_OK) {

            try {

                onItemClicked(data.getIntExtra("itemPosition", 0));
                showAd();
            } catch (Exception ignored) {


            }
        }


        // Runs after every result, OK or not and for any request code, so the presenter reloads
        // the chats each time.
        if (presenter != null) {
            presenter.loadChats();
        }
    }

    /**
     * Lets the host end selection mode; does nothing when no action mode is open.
     */
    public void clearSelection() {

        if (actionMode != null) {
            actionMode.finish();
            ((HomeActivity) getActivity()).toolbar2.setVisibility(View.VISIBLE);
            adapter.refresh();


        }
    }


}
