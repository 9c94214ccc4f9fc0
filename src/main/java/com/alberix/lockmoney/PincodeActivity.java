/*
 * Only inflates the activity_pincode layout and has no behaviour of its own.
 */
package com.alberix.lockmoney;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PincodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincode);
    }
}
