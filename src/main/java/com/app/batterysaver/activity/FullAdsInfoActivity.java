/*
 * Shows a header and a footer text taken from the "_header" and "_footer" string extras. It
 * finishes with RESULT_OK from both the complete button and back, so the caller gets the same
 * result either way.
 */
package com.app.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.batterysaver.R;

public class FullAdsInfoActivity  extends Activity {



    public void onBackPressed()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adinfocampaign);

        TextView txtheader=findViewById(R.id.tv1);
        TextView txtfooter=findViewById(R.id.tv2);

        Intent intent=getIntent();
        // A missing extra yields null, which the TextView shows as empty text.
        String header=intent.getStringExtra("_header");
        String footer=intent.getStringExtra("_footer");

        txtheader.setText(header);
        txtfooter.setText(footer);

        findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }
}
