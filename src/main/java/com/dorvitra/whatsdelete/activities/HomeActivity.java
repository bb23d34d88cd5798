/*
 * Entry activity of the recovery screens. It sends the user to PermissionActivity while access is
 * missing; otherwise it sets up the toolbar with a settings item and puts WAFragment into
 * home_container. The same activity receives the result of the documents-folder picker and keeps
 * the granted tree in MediaPreferences.
 */
package com.dorvitra.whatsdelete.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.fragments.WAFragment;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

/**
 * Home of the recovery part: toolbar2 over WAFragment (chats and media tabs). The launch extras
 * ("_user_name_", "Mediatype", "isNotification", "from_media_remove") stay on the intent, where
 * Interceptor reads them once WAFragment is shown.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Hidden by the chat and media fragments while their selection mode is on.
     */
    public Toolbar toolbar2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Onboarding first while storage or listener access is missing; it comes back here.
        if (!hasStoragePermissions() || !isNotificationListenerEnabled()) {
            startActivity(new Intent(this, PermissionActivity.class));
            // Finished so that Back from onboarding does not land on an empty home screen.
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        toolbar2 = findViewById(R.id.toolbar2);
        toolbar2.setTitle(R.string.app_name);
        // The settings item is added in code, so the toolbar needs no menu resource.
        toolbar2.getMenu().add(R.string.wd_settings).setOnMenuItemClickListener(item -> {
            ActivitySetting.start(this);
            return true;
        });
        // The media deep link ("isNotification" = "true" with no chat named) opens the media tab,
        // as the media notifications do.
        if ("true".equals(getIntent().getStringExtra("isNotification")) && getIntent().getStringExtra("_user_name_") == null) {
            // "default_user" is only a marker meaning no specific chat was named.
            getIntent().putExtra("_user_name_", "default_user");
        }
        // Only on first creation; after recreation the fragment manager restores WAFragment, so no
        // second copy is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new WAFragment()).commit();
        }
    }

    /**
     * The documents-folder picker that MediaFragment opens (request 9090) answers here: the
     * granted tree is kept, with its permission persisted across restarts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9090 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // Persists the read grant, so the tree can still be opened after a restart without
            // asking again.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Kept as a string and parsed back into a Uri by whoever reads it.
            new MediaPreferences(this).setTreeUri(treeUri.toString());
        }
    }
}
