/*
 * Lets the user pick a country from the CountryPickerListFragment in its layout. The chosen code
 * and name are returned to the caller under COUNTRY_CODE and COUNTRY_NAME with RESULT_OK, and the
 * screen then closes. The activity is registered with UIController from onCreate to onDestroy, and
 * it is attached from onResume to onPause.
 */
package com.att.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.att.util.CallUiUtils;

public class CountryPickerActivity extends AppCompatActivity implements CountryPickerListFragment.CountrySelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate: portrait on phones, sensor landscape on
        // tablets.
        if (CallUiUtils.isPhone()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        UIController.getInstance().addActivity(this);
        setContentView(R.layout.country_picker_list);

        Window wind = getWindow();

        if (CallUiUtils.isTablet()){
            // Resize the dialog-styled window to wrap its content
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The current window attributes are copied first, so that only the width and height
            // change.
            params.copyFrom(wind.getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wind.setAttributes(params);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        CountryPickerListFragment countryList = (CountryPickerListFragment) fragmentManager.findFragmentById(R.id.countries);
        // Hands this activity to the list fragment through its prueba field.
        countryList.prueba = this;
    }

    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

    @Override
    public final void onCountrySelected(CountryPickerListFragment.CountryItem selected) {
        Intent output = new Intent();
        output.putExtra("COUNTRY_CODE", selected.code);
        output.putExtra("COUNTRY_NAME", selected.name);
        // Attaching the result before finish is what delivers it to the caller.
        setResult(RESULT_OK, output);
        finish();
    }

    public String toString()
    {
        return "CountryPickerActivity";
    }
}
