/*
 * Offers a choice between the photo gallery and the video gallery: each button starts galeri or
 * galeriVideolar with a fresh Intent stored in the shared intent field.
 */
package com.dallarix.ilgiokullari;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class galeriSecim extends AppCompatActivity {
    Button btnGaleriResim, btnGaleriVideo;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galeri_secim);
        btnGaleriResim = findViewById(R.id.btnGaleriResim);
        btnGaleriVideo = findViewById(R.id.btnGaleriVideo);

        btnGaleriResim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent field is overwritten on each tap, and no extras are added, so galeri
                // relies on the ids it reads from shared preferences.
                intent = new Intent(getBaseContext(), galeri.class);
                startActivity(intent);
            }
        });

        btnGaleriVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), galeriVideolar.class);
                startActivity(intent);
            }
        });
    }
}
