package com.zalrebex.project.screens

/**
 * The fragment host for pages opened from inside a conversation (contact info). It is a separate
 * activity class so that it keeps its own task entry and launch mode beside BaseFragmentActivity.
 */
class BaseFragmentActivitySingle : BaseFragmentActivity()
