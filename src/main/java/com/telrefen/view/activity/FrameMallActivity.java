/*
 * Shows the activity_frame_mall layout and nothing else; no views are looked up and no listeners
 * are attached.
 */
package com.telrefen.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrefen.R;

import org.jetbrains.annotations.Nullable;

public final class FrameMallActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_mall);
    }
}
