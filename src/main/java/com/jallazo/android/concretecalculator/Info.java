package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Info screen: the app's name, its version and the support address.
 */
public class Info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        setTitle(R.string.info_title);

        TextView versionView = findViewById(R.id.info_version);
        TextView supportView = findViewById(R.id.info_support_email);
        versionView.setText("Version " + BuildConfig.VERSION_NAME);
        supportView.setText("Support: " + Constants.SUPPORT_EMAIL);
    }
}
