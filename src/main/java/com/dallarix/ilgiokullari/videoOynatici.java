/*
 * Plays a video whose path and screen title come from default shared preferences, with standard
 * playback controls, starting as soon as the screen is created.
 */
package com.dallarix.ilgiokullari;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class videoOynatici extends AppCompatActivity {
    ProgressDialog pDialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String strCepTelefonu, strParola;
    String video_url, baslik;

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_oynatici);

        editor = (preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();

        // Both keys default to "1" when missing, and that value then becomes the path and the
        // title.
        video_url = preferences.getString("video_url","1");
        baslik = preferences.getString("baslik","1");

        setTitle(baslik);

        videoView = findViewById(R.id.videoView);

        videoView.setVideoPath(video_url);

        MediaController vidControl = new MediaController(this);

        // Anchoring to the VideoView positions the controls over it; playback then starts right
        // away rather than waiting for the user.
        vidControl.setAnchorView(videoView);

        videoView.setMediaController(vidControl);

        videoView.start();
    }
}
