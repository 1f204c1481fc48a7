/*
 * Reads the device media store into gallery models and tells listeners when it changes.
 * loadAllImagesAlbums and loadGalleryVideoAlbums each scan one external media table once and group
 * its rows into an all-items album plus one album per bucket; the public getters just run those
 * scans. getImagesAndVideos instead returns a flat mixed list of photo and video entries, and
 * getItems runs it through asyncThreadCoroutine and hands the result back through mainThread. The
 * first access to the object registers content observers, and any change they see is posted as a
 * GALLERY_CHANGED notification on the main thread.
 */
package com.zalrebex.project.screens.sms.gallery

import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.SparseArray
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.asyncThreadCoroutine
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.screens.sms.gallery.model.AlbumEntry
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry

object GalleryServiceImpl {

    /**
     * Columns read by the image album scan; the loop looks each one up by name, so their order
     * here does not matter.
     */
    private val projectionPhotos = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.ORIENTATION
    )

    /**
     * Columns for the video album scan, looked up by name in loadGalleryVideoAlbums.
     */
    private val projectionVideos = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.MINI_THUMB_MAGIC
    )

    /**
     * Projection over the combined files table used by getImagesAndVideos. MEDIA_TYPE lets one
     * query return both photos and videos, and DURATION is read only for video rows.
     */
    val video_and_image_projection_Low = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.BUCKET_ID,
        MediaStore.Files.FileColumns.ORIENTATION,
        MediaStore.Files.FileColumns.DURATION
    )

    /**
     * Runs once, on first access to the object, so observers are set up without a separate start
     * call.
     */
    init {
        addObservers()
    }

    /**
     * Registration runs on MainApplication.mainExecutor2 rather than the caller's thread. The null
     * checks keep a repeated call from registering twice, and the two try blocks are separate so a
     * failure on the external URIs still lets the internal ones register; failures are dropped
     * without logging.
     */
    private fun addObservers() {
        MainApplication.mainExecutor2.execute {
            try {
                if (externalObserver == null) {
                    externalObserver = ExternalObserver()
                    // External tables are watched with descendants included, so changes to single
                    // item URIs under them also fire.
                    MainApplication.mainContext.contentResolver.registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        true,
                        externalObserver!!
                    )
                    MainApplication.mainContext.contentResolver.registerContentObserver(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        true,
                        externalObserver!!
                    )
                }
            } catch (e: Exception) {

            }
            try {
                if (internalObserver == null) {
                    internalObserver = InternalObserver()
                    // Internal tables are watched only at the exact URI, since
                    // notifyForDescendants is false here.
                    MainApplication.mainContext.contentResolver.registerContentObserver(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        false,
                        internalObserver!!
                    )
                    MainApplication.mainContext.contentResolver.registerContentObserver(
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                        false,
                        internalObserver!!
                    )
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Observers call this from whatever thread delivers the change, so the post goes through
     * mainThread and listeners receive it on the main thread.
     */
    private fun galleryChanged() {
        mainThread {
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.GALLERY_CHANGED, null)
        }
    }

    /**
     * Builds the photo album list in one pass over the external images table, newest DATE_TAKEN
     * first. Index 0 is the all-photos album, which holds every kept photo; each bucket gets its
     * own album the first time it is seen, so buckets are ordered by their newest photo. For rows
     * bucket 5 Download, bucket 7 Camera, bucket 5 Download the result is all-photos, Camera,
     * Download, with Download holding two photos. An exception stops the scan and the albums built
     * so far are returned.
     */
    private fun loadAllImagesAlbums(): ArrayList<AlbumEntry> {
        val albums = ArrayList<AlbumEntry>()
        // Maps bucket id to its album so later rows of the same bucket join the existing entry
        // instead of creating a duplicate.
        val albumsSorted = SparseArray<AlbumEntry>()
        var photoAlbum: AlbumEntry? = null
        var albumPhotoEntry: AlbumEntry?
        var cameraAlbumIdFinal: Int? = null
        var cursor: Cursor? = null
        try {
            cursor = MediaStore.Images.Media.query(
                MainApplication.mainContext.contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projectionPhotos,
                "",
                null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
            )
            if (cursor != null) {
                val idColumn: Int = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                val bucketIdColumn: Int = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                val bucketNameColumn: Int =
                    cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

                val dataColumn: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val dateColumn: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                val orientationColumn: Int =
                    cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)


                while (cursor.moveToNext()) {
                    val imageId = cursor.getInt(idColumn)
                    val bucketId = cursor.getInt(bucketIdColumn)
                    val bucketName = cursor.getString(bucketNameColumn)
                    val path = cursor.getString(dataColumn)
                    val dateTaken = cursor.getLong(dateColumn)
                    val orientation = cursor.getInt(orientationColumn)

                    // Rows without a file path are dropped before they can create or join any
                    // album.
                    if (path == null || path.isEmpty()) {
                        continue
                    }

                    val photoEntry = PhotoEntry(bucketId, imageId, dateTaken, path, orientation)

                    // Created from the first kept row, so an empty table, or one where every row
                    // lacks a path, yields an empty list with no all-photos album.
                    if (photoAlbum == null) {
                        photoAlbum = AlbumEntry(
                            0,
                            MainApplication.mainContext.resources.getString(StringResourceIds.AllPhotos),
                            photoEntry
                        )
                        albums.add(0, photoAlbum)
                    }

                    albumPhotoEntry = albumsSorted.get(bucketId)
                    if (albumPhotoEntry == null) {
                        albumPhotoEntry = AlbumEntry(bucketId, bucketName, photoEntry)
                        albumsSorted.put(bucketId, albumPhotoEntry)
                        // Only the first bucket named "Camera" is moved up. It is inserted at 1,
                        // right after the "all photos" album, which was added earlier.
                        if (cameraAlbumIdFinal == null && "Camera" == bucketName) {
                            cameraAlbumIdFinal = bucketId
                            albums.add(1, albumPhotoEntry)
                        } else {
                            albums.add(albumPhotoEntry)
                        }
                    }
                    // Each photo is added to both the all-photos album and its bucket album.
                    photoAlbum.addPhoto(photoEntry)
                    albumPhotoEntry!!.addPhoto(photoEntry)
                }
            }
        } catch (e: Exception) {
            Log.e("GalleryServiceImpl", "" + e)
        } finally {
            // Closing in finally releases the cursor whether the loop ended normally or threw.
            if (cursor != null) {
                try {
                    Log.e("GalleryServiceImpl", "CLOSE DB")
                    cursor.close()
                } catch (e: Exception) {
                    Log.e("GalleryServiceImpl", "" + e)
                }
            }
        }
        return albums
    }

    // VIDEOS----------------------------------------------------------------------------------------
    private fun loadGalleryVideoAlbums(): ArrayList<VideoFilesFoldersFragment.AlbumEntry> {
        // Same grouping as loadAllImagesAlbums but over the external video table, with no sort
        // order passed, so rows come in the provider's default order. The first Camera bucket is
        // inserted at index 0, ahead of the all-videos album: for rows bucket 3 Movies then bucket
        // 9 Camera the list is all-videos, Movies after the first row and Camera, all-videos,
        // Movies after the second.
        val albums = ArrayList<VideoFilesFoldersFragment.AlbumEntry>()
        val albumsSorted = SparseArray<VideoFilesFoldersFragment.AlbumEntry>()
        var videoAlbum: VideoFilesFoldersFragment.AlbumEntry? = null
        var albumVideoEntry: VideoFilesFoldersFragment.AlbumEntry?
        var cameraAlbumIdFinalVideo: Int? = null

        var cursor: Cursor? = null
        try {
            cursor = MediaStore.Video.query(
                MainApplication.mainContext.contentResolver,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projectionVideos
            )
            if (cursor != null) {
                val idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)
                val bucketNameColumn =
                    cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)


                val dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                val dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)


                while (cursor.moveToNext()) {
                    val id = cursor.getInt(idColumn)
                    val bucketId = cursor.getInt(bucketIdColumn)
                    val bucketName = cursor.getString(bucketNameColumn)
                    val path = cursor.getString(dataColumn)
                    val dateTaken = cursor.getLong(dateColumn)


                    if (path == null || path.isEmpty()) continue

                    val videoEntry = VideoEntry(bucketId, id, dateTaken, path)

                    if (videoAlbum == null) {
                        videoAlbum = VideoFilesFoldersFragment.AlbumEntry(
                            0,
                            MainApplication.mainContext.resources.getString(StringResourceIds.AllVideos),
                            videoEntry
                        )
                        albums.add(0, videoAlbum)
                    }

                    albumVideoEntry = albumsSorted.get(bucketId)
                    if (albumVideoEntry == null) {
                        albumVideoEntry = VideoFilesFoldersFragment.AlbumEntry(bucketId, bucketName,  videoEntry)
                        albumsSorted.put(bucketId, albumVideoEntry)
                        if (cameraAlbumIdFinalVideo == null && "Camera" == bucketName) {
                            cameraAlbumIdFinalVideo = bucketId
                            albums.add(0, albumVideoEntry)
                        } else {
                            albums.add(albumVideoEntry)
                        }
                    }

                    // Every kept video goes into the all-videos album and into its own bucket
                    // album.
                    videoAlbum.addVideo(videoEntry)
                    albumVideoEntry!!.addVideo(videoEntry)
                }
            }
        } catch (e: Exception) {
            Log.e("GalleryServiceImpl", "" + e)
        } finally {
            if (cursor != null) {
                try {
                    Log.e("GalleryServiceImpl", "CLOSE DB")
                    cursor.close()
                } catch (e: Exception) {
                    Log.e("GalleryServiceImpl", "" + e)
                }
            }
        }

        return albums
    }

    /**
     * Each call runs a fresh query on the calling thread; no result is cached between calls.
     */
    fun getAllImagesAlbums(): ArrayList<AlbumEntry> {
        return loadAllImagesAlbums()
    }

    /**
     * Like getAllImagesAlbums but for videos: a fresh query on the calling thread per call.
     */
    fun getAllVideosAlbums(): ArrayList<VideoFilesFoldersFragment.AlbumEntry> {
        return loadGalleryVideoAlbums()
    }

    /**
     * Returns every image and video in the external files table as one flat list, newest
     * DATE_ADDED first, or an empty list without storage permission. Image rows become PhotoEntry
     * and video rows VideoEntry, and rows without a path are skipped.
     */
    fun getImagesAndVideos(): ArrayList<ObjectType> {
        val time = System.currentTimeMillis()
        val contentUri: Uri = MediaStore.Files.getContentUri("external")
        val returnAlbum = arrayListOf<ObjectType>()

        if (!ZangiPermissionUtils.hasPermission(MainApplication.mainContext,ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE,false,null)) {
            return returnAlbum
        }
        // Restricts the query to image and video rows, so other files in the table are not
        // returned.
        val selection =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

        var cursor: Cursor? = null
        try {
            cursor = MainApplication.mainContext.contentResolver.query(
                contentUri,
                video_and_image_projection_Low,
                selection,
                null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC"
            )
            if (cursor != null) {
                // getColumnIndex returns -1 for an absent column; bucket id and orientation handle
                // that below with fallbacks of -1 and 0.
                val mediaTypeColumn: Int = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val cameraImageId: Int = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val cameraDateId: Int =
                    cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)
                val cameraMediaTypeId: Int =
                    cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
                val bucketIdColumn: Int =
                    cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                val orientationColumn: Int =
                    cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION)
                val durationColumn: Int = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)

                // Each row has its own try, so an exception while reading one row is logged and
                // only that row is lost.
                while (cursor.moveToNext()) {
                    try {
                        val imageId: Int = cursor.getInt(mediaTypeColumn)
                        val bucketId = if (bucketIdColumn == -1) -1 else cursor.getInt(bucketIdColumn)
                        val mediaType = cursor.getInt(cameraMediaTypeId)
                        val orientation = if (orientationColumn == -1) 0 else cursor.getInt(orientationColumn)
                        // DATE_ADDED is stored in seconds; multiplying by 1000 gives milliseconds,
                        // so 1500 becomes 1500000.
                        val dateTaken: Long = cursor.getLong(cameraDateId) * 1000
                        val path: String? = cursor.getString(cameraImageId)
                        if (path == null || path.isEmpty()) {
                            continue
                        }

                        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            val photoEntry = PhotoEntry(bucketId, imageId, dateTaken, path, orientation)
                            returnAlbum.add(photoEntry)
                        }else if(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            // Duration is read only for video rows; photo entries are built
                            // without it.
                            val duration = cursor.getLong(durationColumn)
                            val videoEntry = VideoEntry(bucketId, imageId, dateTaken, path, duration)
                            returnAlbum.add(videoEntry)
                        }

                    } catch (e: Exception) {
                        Log.e("GalleryServiceImpl", "error -> " + e.message)
                    }
                }
            }
            // Logs how long the query and row conversion took, in milliseconds.
            Log.d(
                "____IMAGE_AND_VIDEO___",
                "DURATION = " + (System.currentTimeMillis() - time)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the cursor whether the scan finished or threw; a null cursor is skipped.
            cursor?.close()
        }

        return returnAlbum
    }

    /**
     * Runs getImagesAndVideos inside asyncThreadCoroutine and passes its list to compilation
     * through mainThread; without storage permission compilation receives an empty list.
     */
    fun getItems(compilation:(albums: ArrayList<ObjectType>) -> Unit) {
        asyncThreadCoroutine {
            val items = getImagesAndVideos()
            mainThread {
                compilation(items)
            }
        }
    }

    /**
     * Set by addObservers; a non-null value means its URIs have been registered.
     */
    private var externalObserver: ExternalObserver? = null
    private var internalObserver: InternalObserver? = null

    /**
     * Built with no Handler, so onChange runs on the thread that delivers the notification;
     * galleryChanged moves the post to the main thread.
     */
    private class ExternalObserver : ContentObserver(null) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            galleryChanged()
        }
    }

    /**
     * Behaves like ExternalObserver, kept as a separate type for the internal URIs.
     */
    private class InternalObserver : ContentObserver(null) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            galleryChanged()
        }
    }
}
