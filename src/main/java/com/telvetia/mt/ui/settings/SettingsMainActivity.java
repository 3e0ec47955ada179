/*
 * Shows the main settings screen from its own layout instead of the shared content layout. It
 * places a SettingsMainFragment2 in R.id.activity_content with the launching intent's extras, and
 * closes the screen when btn_back is tapped.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class SettingsMainActivity extends PermissionActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout must supply both R.id.activity_content for the fragment and R.id.btn_back
        // for the listener below.
        setContentView(R.layout.settings_main_activity);

        initContent(savedInstanceState);

        // Tapping the back button simply finishes the activity, with no result set.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // The fragment is added only on a first launch. On recreation the restored instance is
        // kept.
        if (savedInstanceState == null)
        {
            Fragment fragment = new SettingsMainFragment2();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }

}
