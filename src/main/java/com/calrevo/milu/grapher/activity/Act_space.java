/*
 * Shows the activity_act_space layout and nothing else. It holds no fields, listeners or logic of
 * its own.
 */
package com.calrevo.milu.grapher.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calrevo.milu.grapher.R;

public class Act_space extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_space);
    }
}
