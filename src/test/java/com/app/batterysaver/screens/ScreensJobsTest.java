package com.app.batterysaver.screens;

import static com.app.batterysaver.screens.AppStart.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.noticleaner.NLService;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.AppsGroupActivity;
import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.adapter.CreateGroupAdapter;
import com.app.batterysaver.battery_module.New_MainAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    @Test
    public void history() {
        onboarded(false);
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        NLService service = cleaner();
        long now = System.currentTimeMillis();
        post(service, "com.example.chat", "a", now);
        post(service, "com.example.chat", "b", now);
        post(service, "com.example.mail", "c", now - 3 * 86400000L);
        New_MainAcitivity main = dashboard();
        drawer(main, R.id.nav_history);
        HistoryActivity h = next(main);
        settle();
        RecyclerView list = h.findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chat", ((TextView) h.findViewById(R.id.tv1)).getText().toString());
        h.findViewById(R.id.ivFilter).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void appGroups() {
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        onboarded(true);
        New_MainAcitivity main = dashboard();
        settle();
        drawer(main, R.id.nav_edit);
        ActivityController<CreateGroupActivity> groups = open(main);
        RecyclerView list = groups.get().findViewById(R.id.recycleView);
        settle();
        CreateGroupAdapter shown = (CreateGroupAdapter) list.getAdapter();
        assertEquals(main.getString(R.string.social_media), shown.getGroup(1).getGroupName());
        groups.get().findViewById(R.id.fab).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et)).setText("Work");
        sheet.findViewById(R.id.okay).performClick();
        AppsGroupActivity pick = next(groups.get());
        row(pick.findViewById(R.id.recycleView), R.id.txt_medianame, "Mail").findViewById(R.id.enable).performClick();
        pick.findViewById(R.id.btn_done).performClick();
        settle();
        groups.pause().resume();
        settle();
        View work = row(list, R.id.tvName, "Work");
        assertEquals("01 Apps", ((TextView) work.findViewById(R.id.count)).getText().toString());
    }
}
