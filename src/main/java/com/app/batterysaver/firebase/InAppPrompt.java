/*
 * Shows a promotional image downloaded from a URL and, on tap, opens either an activity class
 * named in the prompt text or a web address. NotificationLauncher passes the text under
 * "Utility.INAPP_Text". The image loads on a background task while the click handler decides where
 * to go. A target that cannot be opened sends the user to NotificationLauncher with no extras,
 * which lands on the splash screen.
 */
package com.app.batterysaver.firebase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.batterysaver.R;

import java.net.URL;

public class InAppPrompt extends Activity {
    ImageView imageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapp);
        Intent intent = getIntent();
        String promptText = intent.getStringExtra("Utility.INAPP_Text");
        // Expected format: "<image url>,<target class name or url>"; with no target, a tap goes
        // back to the launcher.
        String[] parts = promptText.split(",");

        if (parts[0] != null)
            new DownloadImage().execute(parts[0]);
        // Without a comma the target is empty. For "img,com.app.Foo", parts[0] is "img" and the
        // target is "com.app.Foo".
        final String target = parts.length > 1 ? parts[1] : "";
        imageView = findViewById(R.id.iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Any target without the substring "http" is treated as a fully qualified class
                // name. An empty target makes Class.forName throw ClassNotFoundException, so
                // activity stays null and the user goes to returnToNotificationLauncher.
                if (!target.contains("http")) {
                    Class activity = null;
                    try {
                        activity = Class.forName(target);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (activity != null) {
                        InAppPrompt.this.finish();
                        Intent i = new Intent(InAppPrompt.this, activity);
                        startActivity(i);
                    } else {
                        returnToNotificationLauncher();
                    }
                } else {
                    // If no app can handle the view intent, startActivity throws, and the catch
                    // falls back to NotificationLauncher even though this activity was already
                    // finished.
                    try {
                        InAppPrompt.this.finish();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(target));
                        startActivity(i);
                    } catch (Exception e) {
                        returnToNotificationLauncher();
                    }
                }
            }
        });
    }

    /**
     * Started without extras, NotificationLauncher reaches its final branch and opens the splash
     * screen.
     */
    private void returnToNotificationLauncher() {
        Intent newIntent = new Intent(InAppPrompt.this, NotificationLauncher.class);
        startActivity(newIntent);
        finish();
    }

    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any failure, from a malformed URL to a read error, yields null instead of an exception.
         * decodeStream also returns null for data it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];

            Bitmap bitmap;
            try {
                // Download and decode the image from the URL
                bitmap = BitmapFactory.decodeStream(new URL(imageURL).openStream());
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * This runs on the main thread, so it cannot run before onCreate returns; by then
         * imageView is set, although it is assigned after execute. A null bitmap leaves the view
         * empty.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Set the bitmap into ImageView

            imageView.setImageBitmap(bitmap);
        }
    }
}
