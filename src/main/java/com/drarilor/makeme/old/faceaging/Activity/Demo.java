/*
 * Offers two sample pictures in place of a user photo. Each button opens Oldeffect with a "tag"
 * extra of "2" or "3", and Oldeffect uses that tag to show its built-in men or women drawable. A
 * banner ad loads when the screen is created, and the interstitial is loaded and shown after each
 * button starts Oldeffect.
 */
package com.drarilor.makeme.old.faceaging.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarilor.makeme.old.faceaging.R;

public class Demo extends AppCompatActivity {
    private ImageView menbtn, womenbtn;
    AdView adView;
    com.google.android.gms.ads.InterstitialAd iad;

    /**
     * One request object is reused for the banner and for every interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        initView();



        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);


        // Only the ad unit id is set here; the interstitial is loaded in the click handlers.
        iad = new com.google.android.gms.ads.InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_unit_id));
    }

    private void initView() {

        menbtn = findViewById(R.id.menbtn);
        menbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Oldeffect.class);
                // Oldeffect reads the tag with getString and compares it as text, so it must be
                // the string "2", not the number 2.
                intent.putExtra("tag", "2");
                startActivity(intent);

                iad.loadAd(adRequest);
                iad.show();
            }
        });




        womenbtn = findViewById(R.id.womenbtn);
        womenbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Demo.this,Oldeffect.class);
                intent.putExtra("tag", "3");
                startActivity(intent);

                iad.loadAd(adRequest);
                iad.show();
            }
        });
    }
}
