/*
 * Keeps one shared selection of gallery photos and videos as transfer models, indexed four ways: a
 * list in selection order, separate photo and video lists, and a map from gallery id to model.
 * Entries arrive through addToList, which builds and prepares a model from a PhotoEntry or
 * VideoEntry, or through addAll with ready-made models. Removal goes through the removeFromList
 * overloads, which call the model's remove before removeModel drops it from every index. Most
 * mutators lock on the object itself, and the getters return the live collections, so callers see
 * later changes.
 */
package com.zalrebex.project.screens.sms.gallery

import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.ImageTransferModel
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.VideoTransferModel
import com.zalrebex.project.core.managers.SendingFileSizeManager
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry

object GallerySelectedManager {

    /**
     * Keyed by imageId for photos and videoId for videos, so a photo and a video with the same
     * number share one slot and the later one replaces the earlier.
     */
    private val gallerySelectedMap = HashMap<Int, ImageVideoTransferModel>()
    /**
     * Selection order; removeFromList(Int) indexes into this list.
     */
    internal val gallerySelectedArray = ArrayList<ImageVideoTransferModel>()
    private val gallerySelectedVideos = ArrayList<ImageVideoTransferModel>()
    private val gallerySelectedPhotos = ArrayList<ImageVideoTransferModel>()

    private fun addImageToList(imageObject: PhotoEntry, conversationId: String) {
        val imageModel = ImageTransferModel()
        imageModel.galleryObject = imageObject
        imageModel.galleryId = imageObject.imageId
        imageModel.imageUrl = imageObject.path
        imageModel.conversationId = conversationId
        // prepare runs before the model is placed in any collection.
        imageModel.prepare()
        addModel(imageModel)
        gallerySelectedMap[imageObject.imageId] = imageModel
    }

    private fun addVideoToList(videoObject: VideoEntry, conversationId: String) {
        val videoModel = VideoTransferModel()
        videoModel.galleryObject = videoObject
        videoModel.galleryId = videoObject.videoId
        videoModel.videoUrl = videoObject.path
        videoModel.conversationId = conversationId
        // Videos start out compressed; resetAllModelsWhenChangeOriginalFileSizeMode later
        // recomputes this flag from the original-size setting.
        videoModel.compress = true
        videoModel.prepare()
        gallerySelectedArray.add(videoModel)
        gallerySelectedVideos.add(videoModel)
        gallerySelectedMap[videoObject.videoId] = videoModel
    }

    /**
     * Returns -1 for null or for any type other than the two entry types;
     * removeFromList(ObjectType?) reads -1 as not found.
     */
    private fun getGalleryId(type: ObjectType?): Int {
        return when (type) {
            is VideoEntry -> {
                type.videoId
            }
            is PhotoEntry -> {
                type.imageId
            }
            else -> {
                -1
            }
        }
    }

    fun addAll(list: ArrayList<ImageVideoTransferModel>) {
        synchronized(this@GallerySelectedManager) {
            gallerySelectedArray.addAll(list)
            for (model in list) {
                // Any model whose type is not PHOTO_ENTRY is treated as a video, so the cast below
                // throws if its galleryObject is not a VideoEntry.
                if (model.galleryObject?.type == ObjTypesEnum.PHOTO_ENTRY) {
                    gallerySelectedPhotos.add(model)
                    gallerySelectedMap[(model.galleryObject as PhotoEntry).imageId] = model
                } else {
                    gallerySelectedVideos.add(model)
                    gallerySelectedMap[(model.galleryObject as VideoEntry).videoId] = model
                }
            }
        }
    }

    /**
     * Adds to the ordered list and the photo list only, with no map entry and no lock;
     * addImageToList adds the map entry itself.
     */
    fun addModel(model: ImageVideoTransferModel) {
        gallerySelectedArray.add(model)
        gallerySelectedPhotos.add(model)
    }

    fun addToList(objectType: ObjectType, conversationId: String) {
        synchronized(this@GallerySelectedManager) {
            when (objectType) {
                is VideoEntry -> {
                    addVideoToList(objectType, conversationId)
                    // Returning here releases the lock; an ObjectType that is neither entry type
                    // is ignored.
                    return
                }
                is PhotoEntry -> {
                    addImageToList(objectType, conversationId)
                    return
                }
            }
        }
    }

    fun clearAll() {
        synchronized(this@GallerySelectedManager) {
            gallerySelectedArray.clear()
            gallerySelectedPhotos.clear()
            gallerySelectedVideos.clear()
            gallerySelectedMap.clear()
        }
    }

    fun getGallerySelectedArray(): ArrayList<ImageVideoTransferModel> {
        return gallerySelectedArray
    }

    fun getGallerySelectedMap(): HashMap<Int, ImageVideoTransferModel> {
        return gallerySelectedMap
    }

    fun getGallerySelectedPhotos(): ArrayList<ImageVideoTransferModel> {
        return gallerySelectedPhotos
    }

    fun getGallerySelectedVideos(): ArrayList<ImageVideoTransferModel> {
        return gallerySelectedVideos
    }

    /**
     * A linear scan that matches by gallery id, so a different object with the same id counts as
     * contained.
     */
    fun isContains(type: ObjectType?): Boolean {
        synchronized(this@GallerySelectedManager) {
            for (obj in gallerySelectedArray) {
                if (getGalleryId(obj.galleryObject) == getGalleryId(type)) {
                    return true
                }
            }
            return false
        }
    }

    fun removeAllList() {
        synchronized(this@GallerySelectedManager) {
            // Each model's remove runs under the lock, then clearAll takes the lock again to empty
            // all four collections.
            for (model in gallerySelectedArray) {
                model.remove()
            }
        }
        clearAll()
    }

    fun removeFromList(type: ObjectType?) {
        // The lookup happens under the lock, but the removal is delegated to the model overload,
        // which locks on its own.
        var model: ImageVideoTransferModel? = null
        synchronized(this@GallerySelectedManager) {
            val galleryId = getGalleryId(type)
            if (galleryId != -1) {
                model = gallerySelectedMap[galleryId]
            }
        }
        removeFromList(model)
    }

    /**
     * Removes the model from all three lists and the map without checking which one held it;
     * absent entries are ignored.
     */
    fun removeModel(model: ImageVideoTransferModel?) {
        if (model == null) return
        gallerySelectedArray.remove(model)
        gallerySelectedPhotos.remove(model)
        gallerySelectedVideos.remove(model)
        gallerySelectedMap.remove(model.galleryId)
    }

    /**
     * Walks the map, so only models registered there are reset. Each model gets compress set to
     * the inverse of the original-size setting (original size on gives compress false), has its
     * transferBean cleared, and its msgId removed from FileTransferManager.
     */
    fun resetAllModelsWhenChangeOriginalFileSizeMode() {
        gallerySelectedMap.entries.forEach {
            it.value.compress = !SendingFileSizeManager.getSendFileByOriginalSize()
            it.value.transferBean = null
            FileTransferManager.removeTransfer(it.value.msgId)
        }
    }



    /**
     * A null model does nothing; otherwise the model's own remove runs before it leaves the
     * collections.
     */
    fun removeFromList(model: ImageVideoTransferModel?) {
        if (model == null) return
        synchronized(this@GallerySelectedManager) {
            model.remove()
            removeModel(model)
        }
    }

    /**
     * An out-of-range index, including any index on an empty selection, returns null and changes
     * nothing; otherwise the removed model is returned.
     */
    fun removeFromList(i: Int): ImageVideoTransferModel? {
        if (i < 0 || i >= gallerySelectedArray.size) {
            return null
        }
        var model: ImageVideoTransferModel?
        synchronized(this@GallerySelectedManager) {
            model = gallerySelectedArray[i]
        }
        removeFromList(model)
        return model
    }
}
