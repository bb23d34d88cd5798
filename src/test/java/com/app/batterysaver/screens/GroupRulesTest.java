package com.app.batterysaver.screens;

import static com.app.batterysaver.screens.AppStart.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.AppsGroupActivity;
import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.noticleaner.LoadApps;
import com.app.batterysaver.room.entity.AppsGroup;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.app.batterysaver.util.AppCacheDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Creating, editing, deleting and searching app groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
    private NotificationRepo repo;

    @Before
    public void apps() {
        onboarded(false);
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        new LoadApps(app()).start();
        waitFor(() -> AppCacheDBHelper.getInstance(app()).getAppInfo("com.example.maps") != null);
        repo = new NotificationRepo(app());
    }

    private void store(String name, String... packages) {
        AppsGroup group = new AppsGroup();
        group.setGroupName(name);
        group.setAllApps(new ArrayList<>(Arrays.asList(packages)));
        repo.insertAppsGroup(group);
    }

    private List<String> stored(String name) {
        List<AppsGroup> seen = new ArrayList<>();
        repo.observeAppsGroup(name).observeForever(g -> {
            if (g != null) seen.add(g);
        });
        waitFor(() -> !seen.isEmpty());
        return seen.get(seen.size() - 1).getAllApps();
    }

    private AppsGroupActivity editor(String name) {
        AppsGroupActivity editor = Robolectric.buildActivity(AppsGroupActivity.class,
                new Intent(app(), AppsGroupActivity.class).putExtra("GroupName", name)).setup().get();
        settle();
        return editor;
    }

    private static CompoundButton toggle(AppsGroupActivity editor, String label) {
        return row(editor.findViewById(R.id.recycleView), R.id.txt_medianame, label).findViewById(R.id.enable);
    }

    @Test
    public void noGroupsYetListsNothing() {
        New_MainAcitivity main = dashboard();
        drawer(main, R.id.nav_edit);
        CreateGroupActivity groups = next(main);
        settle();
        assertEquals(0, ((RecyclerView) groups.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void editKeepsExactlyTheSwitchedApps() {
        store("Work", "com.example.chat", "com.example.mail");
        settle();
        AppsGroupActivity editor = editor("Work");
        assertTrue(toggle(editor, "Mail").isChecked());
        assertFalse(toggle(editor, "Maps").isChecked());
        toggle(editor, "Mail").performClick();
        toggle(editor, "Maps").performClick();
        editor.findViewById(R.id.btn_done).performClick();
        settle();
        assertEquals(Arrays.asList("com.example.chat", "com.example.maps"), stored("Work"));
    }

    @Test
    public void nothingSwitchedSavesNothing() {
        AppsGroupActivity editor = editor("Empty");
        editor.findViewById(R.id.btn_done).performClick();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void onlyCustomGroupsDelete() {
        store(app().getString(R.string.all), "com.example.chat");
        store("Work", "com.example.mail");
        settle();
        CreateGroupActivity groups = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycleView);
        assertNotEquals(View.VISIBLE, row(list, R.id.tvName, app().getString(R.string.all)).findViewById(R.id.ivDelete).getVisibility());
        row(list, R.id.tvName, "Work").findViewById(R.id.ivDelete).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void searchNarrowsAndClearRestores() {
        AppsGroupActivity editor = editor("Work");
        RecyclerView list = editor.findViewById(R.id.recycleView);
        SearchView search = (SearchView) ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("ma", false);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        search.setQuery("", false);
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
