/*
 * Shows the organization tree screen as one fragment in the activity_content container and passes
 * back presses to that fragment.
 */
package com.telvetia.mt.ui.organization

import android.os.Bundle
import com.telvetia.mt.base.PermissionActivity
import com.wemeets.meettalk.yura.R

/**
 * 기능 : 조직도
 */
class OrganizationTreeActivity : PermissionActivity() {
    private lateinit var fragment: OrganizationTreeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_content_layout)
        initContent(savedInstanceState)

    }

    override fun initContent(savedInstanceState: Bundle?) {
        // A fresh start creates the fragment with the intent extras as its arguments. After
        // recreation the fragment manager has already restored it, so it is only looked up, and
        // the field is set either way.
        if (savedInstanceState == null) {
            fragment = OrganizationTreeFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.activity_content, fragment).commit()
        } else {
            fragment = supportFragmentManager.findFragmentById(R.id.activity_content) as OrganizationTreeFragment
        }
    }

    /**
     * super is not called, so this activity never finishes on its own here; the fragment gets
     * every back press.
     */
    override fun onBackPressed() {
        fragment.onBackPressed()
    }
}
