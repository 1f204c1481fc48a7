/*
 * Wraps a model in a weak reference so being registered does not keep the model alive.
 */
package com.zalrebex.project.core.UserLastActivity

import java.lang.ref.WeakReference

class LastActivityListener(model: LastActivityModel) {

    var model: WeakReference<LastActivityModel>? = WeakReference(model)
}
