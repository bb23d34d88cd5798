/*
 * Routes a notification tap to an action chosen by the first extra present among type1 to type8,
 * checked in that fixed order. For most keys only presence matters. type2, type3 and type8 also
 * pass their value on: a URI to view, a prompt text for InAppPrompt, or a value for
 * MapperActivity. type7 only closes this activity. An intent with none of these keys opens the
 * splash screen.
 */
package com.app.batterysaver.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.app.batterysaver.activity.SplashActivityV3;

import engine.app.serviceprovider.Utils;
import engine.app.ui.MapperActivity;

public class NotificationLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (getIntent() != null) {
            // Because of the else-if order, an intent carrying both type1 and type2 only opens the
            // splash screen. A later key is read only when all earlier ones are absent.
            if (intent.getStringExtra("type1") != null)
            {
                System.out.println("please see type 1");
                openSplash();
            } else if (intent.getStringExtra("type2") != null) // for redirection
            {
                // A value that no installed app can view makes startActivity throw, which falls
                // back to the splash screen.
                try {
                    System.out.println("please see type 2");
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                    browseIntent.setData(Uri.parse((intent.getStringExtra("type2"))));
                    startActivity(browseIntent);
                    finish();
                } catch (Exception e) {
                    System.out.println("please see type 2 excp");
                    openSplash();
                }
            } else if (intent.getStringExtra("type3") != null) // inapp
            {
                System.out.println("please see type 3");
                Intent inpromt = new Intent(this, InAppPrompt.class);
                inpromt.putExtra("Utility.INAPP_Text", intent.getStringExtra("type3"));
                startActivity(inpromt);
                finish();

            } else if (intent.getStringExtra(FireBaseConstants.type4Key) != null)
            {
                Utils objutils = new Utils();
                objutils.shareApp(this);
                finish();
            } else if (intent.getStringExtra(FireBaseConstants.type5Key) != null)
            {
                Utils objutils = new Utils();
                objutils.rateApp(this);
                finish();
            } else if (intent.getStringExtra(FireBaseConstants.type6Key) != null)
            {
                Utils utilities = new Utils();
                utilities.sendFeedback(this);
                finish();
            } else if (intent.getStringExtra(FireBaseConstants.type7Key) != null)
            {
                finish();
            } else if (intent.getStringExtra(FireBaseConstants.type8Key) != null)
            {
                System.out.println("please see type 8 excp");
                // type8Key equals "type8", so the extra that was tested is the one passed on under
                // "value".
                Intent iapmapper = new Intent(this, MapperActivity.class).putExtra("value", intent.getStringExtra("type8"));
                startActivity(iapmapper);
                finish();
            } else {
                openSplash();
            }
        } else {
            System.out.println("<<<checking FireBase.onCreate MainActivity ");
            openSplash();
        }
    }

    /**
     * Shared fallback for type1, a failed type2, unknown extras and a null intent.
     */
    private void openSplash() {
        finish();
        startActivity(new Intent(NotificationLauncher.this, SplashActivityV3.class));
    }
}
