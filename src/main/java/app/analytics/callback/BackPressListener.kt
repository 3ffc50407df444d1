/*
 * Names a BackPressHandler under its own name and adds no members to it.
 */
package app.analytics.callback

import app.core.BaseActivity.BackPressHandler

interface BackPressListener : BackPressHandler
