/*
 * Opens MainActivity in TV or radio mode, depending on which menu button was pressed.
 */
package com.rensato.russian.tv.radio.live.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.rensato.russian.tv.radio.live.MainActivity;
import com.rensato.russian.tv.radio.live.R;

/**
 * Chooses between the TV pages and the radio pages of MainActivity.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }

    public void onMenuClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // Only the btnTv view gives true; any other view that calls this method opens the radio
        // pages.
        intent.putExtra("isTv", v.getId() == R.id.btnTv);
        startActivity(intent);
    }
}
