/*
 * Displays the activity_maps layout; there is no logic beyond setting the content view.
 */
package com.alberix.lockmoney;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MapsActivity extends AppCompatActivity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        
    }
}
