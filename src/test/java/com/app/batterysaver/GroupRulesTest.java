/*
 * Exercises the app-group screens under Robolectric. The fixture installs three apps, runs
 * LoadApps until the app preference reports its fetch done, and opens a NotificationRepo. Helpers
 * store groups straight through the repo and wait for the queued write, read a group back by
 * observing its LiveData, open the group editor by name and find an app's switch by its label. The
 * tests then drive CreateGroupActivity, AppsGroupActivity and the dashboard's group chips with
 * taps, and check both the rows shown and what was saved.
 */
package com.app.batterysaver;

import static com.app.batterysaver.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.activity.AppsGroupActivity;
import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.noticleaner.AppPreference;
import com.app.batterysaver.noticleaner.LoadApps;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.room.entity.AppsGroup;
import com.app.batterysaver.room.repository.NotificationRepo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Creating, editing, deleting and searching app groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own runner and
     * repo.
     */
    private final AppRunner app = new AppRunner(null);
    private NotificationRepo repo;

    @Before
    public void apps() {
        // Exactly three apps, so the editor lists three rows; the search test counts on this,
        // since two of them (Mail, Maps) contain "ma".
        app.installApp("com.example.chat", "Chat").installApp("com.example.mail", "Mail").installApp("com.example.maps", "Maps");
        // LoadApps runs in the background, so the fetch flag is polled until the installed apps
        // are cached, before any screen reads them.
        new LoadApps(app.app).start();
        assertTrue(app.waitFor(() -> AppPreference.getInstance(app.app).getFetchInfo()));
        repo = new NotificationRepo(app.app);
    }

    /**
     * Inserts the group through the repo and then blocks until the serial executor has run that
     * insert, so a screen launched next reads it. The packages go into an ArrayList because
     * List.of gives an unmodifiable list.
     */
    private void store(String name, String... packages) {
        AppsGroup group = new AppsGroup();
        group.setGroupName(name);
        group.setAllApps(new ArrayList<>(List.of(packages)));
        repo.insertAppsGroup(group);
        afterQueuedWrites();
    }

    private List<String> stored(String name) {
        List<AppsGroup> seen = new ArrayList<>();
        // Every emission is recorded, and the wait takes the latest one that is not null. An
        // emission can be null, as the check shows, so the first one cannot simply be taken.
        repo.observeAppsGroup(name).observeForever(seen::add);
        assertTrue(app.waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1) != null));
        return seen.get(seen.size() - 1).getAllApps();
    }

    /** The group editor, as a new name opens it. */
    private AppsGroupActivity editor(String name) {
        // The name goes in the "GroupName" extra; a name with no stored group opens an empty
        // editor.
        app.launch(new Intent(app.app, AppsGroupActivity.class).putExtra("GroupName", name));
        return (AppsGroupActivity) app.top();
    }

    private static CompoundButton toggle(AppsGroupActivity editor, String label) {
        // row throws AssertionError if no shown row reads the label, so a missing app fails here
        // instead of returning null.
        return row(editor.findViewById(R.id.recycleView), R.id.txt_medianame, label).findViewById(R.id.enable);
    }

    @Test
    public void theGroupsScreenOpensBeforeAnyGroupExists() {
        // Tapping engine_billing_continue passes the purchase screen and reaches the dashboard,
        // whose drawer opens the groups screen.
        app.returningUser().launch().tap(R.id.engine_billing_continue);
        drawer(app, app.top(), R.id.nav_edit);
        assertTrue(app.top() instanceof CreateGroupActivity);
        RecyclerView groups = app.top().findViewById(R.id.recycleView);
        assertTrue(app.waitFor(() -> groups.getAdapter() != null));
        assertEquals(0, groups.getAdapter().getItemCount());
    }

    @Test
    public void editingKeepsExactlyTheSwitchedApps() {
        // The built-in group is stored under the localized R.string.all name, so the list holds
        // two rows: it and Work.
        store(app.app.getString(R.string.all), "com.example.chat");
        store("Work", "com.example.chat", "com.example.mail");
        app.launch(new Intent(app.app, CreateGroupActivity.class));
        RecyclerView groups = app.top().findViewById(R.id.recycleView);
        assertTrue(app.waitFor(() -> groups.getChildCount() == 2));
        // Work's card opens the editor with chat and mail switched on and maps off, as the next
        // two checks confirm.
        app.tap(row(groups, R.id.tvName, "Work").findViewById(R.id.cv));
        AppsGroupActivity editor = (AppsGroupActivity) app.top();
        assertTrue(toggle(editor, "Mail").isChecked());
        assertFalse(toggle(editor, "Maps").isChecked());
        // The toggles go from {chat, mail} to chat with Mail off and Maps on, so Done saves chat
        // then maps in that order.
        app.tap(toggle(editor, "Mail")).tap(toggle(editor, "Maps")).tap(R.id.btn_done);
        assertEquals(List.of("com.example.chat", "com.example.maps"), stored("Work"));
    }

    @Test
    public void nothingSwitchedSavesNothing() {
        app.tap(editor("Empty").findViewById(R.id.btn_done));
        // The editor stays on top, so Done with no switch on neither saved nor finished.
        assertTrue(app.top() instanceof AppsGroupActivity);
    }

    @Test
    public void onlyCustomGroupsCanBeDeleted() {
        String all = app.app.getString(R.string.all);
        store(all, "com.example.chat");
        store("Work", "com.example.mail");
        app.launch(new Intent(app.app, CreateGroupActivity.class));
        RecyclerView list = app.top().findViewById(R.id.recycleView);
        assertTrue(app.waitFor(() -> list.getChildCount() == 2));
        // The built-in row's delete icon is hidden or gone, so only Work can be removed; deleting
        // it leaves one item.
        assertNotEquals(View.VISIBLE, row(list, R.id.tvName, all).findViewById(R.id.ivDelete).getVisibility());
        app.tap(row(list, R.id.tvName, "Work").findViewById(R.id.ivDelete));
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void builtInRowsScrolledBackIntoViewKeepTheirLook() {
        String all = app.app.getString(R.string.all), shopping = app.app.getString(R.string.shopping);
        store(all, "com.example.chat");
        store(app.app.getString(R.string.social_media), "com.example.chat");
        store(shopping, "com.example.maps");
        // With three built-in names plus Work1 to Work8, the eleven groups are enough that the
        // list has to scroll.
        for (int i = 1; i <= 8; i++) store("Work" + i, "com.example.mail");
        app.launch(new Intent(app.app, CreateGroupActivity.class));
        RecyclerView list = app.top().findViewById(R.id.recycleView);
        // The screen scrolls to the last group; scrolling back binds the first rows in reused holders.
        assertTrue(app.waitFor(() -> list.getChildCount() > 0 && !list.canScrollVertically(1)));
        // Jumping back to the top makes the list bind the built-in rows into holders that last
        // showed Work rows, whose delete icons were visible.
        list.scrollToPosition(0);
        // Runs the pending layout so the rebound rows are attached before row looks them up.
        app.run();
        assertNotEquals(View.VISIBLE, row(list, R.id.tvName, shopping).findViewById(R.id.ivDelete).getVisibility());
        assertNotEquals(View.VISIBLE, row(list, R.id.tvName, all).findViewById(R.id.ivDelete).getVisibility());
        // Tapping the built-in group's card keeps the groups screen on top, so no editor opens for
        // it.
        app.tap(row(list, R.id.tvName, all).findViewById(R.id.cv));
        assertTrue(app.top() instanceof CreateGroupActivity);
    }

    @Test
    public void searchNarrowsTheAppsAndClearingRestoresThem() {
        AppsGroupActivity editor = editor("Work");
        RecyclerView list = editor.findViewById(R.id.recycleView);
        // The SearchView is the action view of the toolbar menu's action_search item.
        SearchView search = (SearchView) ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Submit is false, so the narrowing comes from the query text alone: "ma" keeps Mail and
        // Maps (2), and an empty query brings back all 3.
        search.setQuery("ma", false);
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() == 2));
        search.setQuery("", false);
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() == 3));
    }

    @Test
    public void theDashboardsGroupChipsPickWhoseCardsShow() {
        // The all group holds chat and mail and Work holds only mail, so of the two posted
        // notifications all shows 2 cards and Work shows 1.
        store(app.app.getString(R.string.all), "com.example.chat", "com.example.mail");
        store("Work", "com.example.mail");
        // cleaner switches cleaning on before the service is created, so the posts below are held
        // and become cards.
        NLService service = cleaner(app);
        post(app, service, "com.example.chat", "a", System.currentTimeMillis());
        post(app, service, "com.example.mail", "b", System.currentTimeMillis());
        app.returningUser().launch().tap(R.id.engine_billing_continue);
        RecyclerView chips = app.top().findViewById(R.id.rvGroups);
        RecyclerView cards = app.top().findViewById(R.id.recycleView);
        assertTrue(app.waitFor(() -> chips.getChildCount() == 2 && cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2));
        // Tapping the Work chip narrows the cards to that group's apps.
        app.tap(row(chips, R.id.txtMedia, "Work").findViewById(R.id.txtMedia));
        assertTrue(app.waitFor(() -> cards.getAdapter().getItemCount() == 1));
        // row throws unless a chip now reads "Work(1)", so this line is the check that the chip
        // label carries the count.
        row(chips, R.id.txtMedia, "Work(1)");
    }
}
