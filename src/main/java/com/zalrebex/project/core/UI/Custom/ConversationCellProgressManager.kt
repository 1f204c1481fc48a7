/*
 * A process-wide registry of progress models keyed by view id, which lets a progress view outlive
 * the cell that first showed it. Every access to the map takes the object's lock.
 */
package com.zalrebex.project.core.UI.Custom

import java.util.HashMap

object ConversationCellProgressManager {

    private var models = HashMap<String, IConversationCellProgressModel>()

    fun addModel(model: IConversationCellProgressModel) {
        synchronized(this) {
            // The first model registered for an id wins; later ones with the same id are ignored.
            if (models[model.progressViewId] == null) {
                models[model.progressViewId] = model
            }
        }
    }

    fun cleareAll() {
        synchronized(this) {
            models.clear()
        }
    }

    fun getModel(viewId: String): IConversationCellProgressModel? {
        synchronized(this) {
            return models[viewId]
        }
    }

    fun removeModel(viewId: String) {
        synchronized(this) {
            models.remove(viewId)
        }
    }

    /**
     * Unknown ids are silently ignored.
     */
    fun setProgress(viewId: String, progress: Float) {
        val model = getModel(viewId)
        model?.setProgress(progress)
    }
}
