/*
 * Shows an information screen whose OK button stores SettingOptions.INFO as true in the
 * sharedSettings file and closes it; MainActivity opens it when GameSettings.readIsInfoShown
 * reports false.
 */
package com.lorbeza.mentalcalcc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorbeza.mentalcalcc.settings.SettingOptions;

public class Info extends Activity implements View.OnClickListener {
    Button buttonOK;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        buttonOK = findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        writeInfoStatus();
        finish();
    }

    /**
     * The flag is written only through the OK button, so leaving with Back shows the screen again
     * next time.
     */
    public void writeInfoStatus() {
        sharedPreferences = getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SettingOptions.INFO, true);
        editor.apply();
    }
}
