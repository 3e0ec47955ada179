package com.telvetia.mt.ui.todo.v2

import android.os.Bundle
import com.telvetia.mt.base.PermissionActivity

/**
 * The todo list screen: TodoListFragmentV2 with this screen's extras (a project's or topic's ids
 * and state) as its arguments.
 */
class TodoListActivityV2 : PermissionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            val fragment = TodoListFragmentV2().apply {
                arguments = Bundle(intent.extras ?: Bundle())
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
    }
}
