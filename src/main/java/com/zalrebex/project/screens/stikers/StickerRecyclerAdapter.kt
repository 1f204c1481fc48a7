/*
 * Lists sticker packages, each row showing an avatar, a name, a price, a downloaded marker and an
 * optional free-stickers link. The avatar is read from a local file: the downloaded-bucket avatar
 * path when the package's bucket exists and is downloaded, otherwise the plain bucket avatar path.
 * When that file is missing, or when a non-downloaded bucket's file cannot be decoded, the code
 * requests "avatar.png" from the sticker service and leaves the image empty for now. The sticker
 * service is fetched through the companion getter on every use. A row click reports its position
 * to the delegate, and the free-stickers link stores the package id in configuration before it
 * opens StickerMarketActivity.
 */
package com.zalrebex.project.screens.stikers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.Engine
import com.zalrebex.project.StickerMarketActivity
import com.zalrebex.project.core.model.http.StickerListItem
import com.zalrebex.project.core.model.sticker.Bucket
import com.zalrebex.project.core.services.ZangiStickerService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiFileUtils

import java.io.File

open class StickerRecyclerAdapter : RecyclerView.Adapter<StickerRecyclerAdapter.StickerViewHolder> {
    private val mContext: Context
    private val mStickersList: ArrayList<StickerListItem>
    /**
     * Computed once in the constructor and appended straight after the package id, with no
     * separator, to form the download key passed to downloadSingleSticker.
     */
    private val screenDensity: String

    constructor(mContext: Context, mStickersList: ArrayList<StickerListItem>) {
        this.mContext = mContext
        this.mStickersList = mStickersList

        screenDensity = ZangiFileUtils.getDensityName(mContext)
    }


    /**
     * Row clicks call this with !!, so it must be set before a row can be clicked.
     */
    var delegate: DelegateItemClick? = null

    interface DelegateItemClick {
        fun onClick(pos: Int)
    }


    /**
     * Returns the package at the same index the rows use; an index outside the list makes
     * ArrayList.get throw.
     */
    fun getItem(position: Int): StickerListItem {
        return mStickersList.get(position)
    }

    override fun getItemCount(): Int {
        return mStickersList.size
    }

    override fun onBindViewHolder(holder: StickerViewHolder, i: Int) {
        val item: StickerListItem = mStickersList.get(i)

        val sticketIntId: Int = item.stickerPackageId.toInt()

        // A null bucket takes the else branch, the same as a bucket that exists but is not
        // downloaded.
        val bucket: Bucket? = getZangiStickerService().getBucketByKey(sticketIntId)
        if (bucket != null && bucket.isDownloaded) {
            val avatarPath: String =
                    getZangiStickerService().getDownloadedBucketAvatarPath("" + item.stickerPackageId)
            val file = File(avatarPath)
            if (file.exists()) {
                val bitmap: Bitmap? = BitmapFactory.decodeFile(file.absolutePath)
                holder.stickerAvatar.setImageBitmap(bitmap)
            } else {
                val bucketKey: String = item.stickerPackageId.toString() + screenDensity
                // The download is only requested here; the row shows no image until it is bound
                // again after the file exists.
                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketKey, "avatar.png", "")
                holder.stickerAvatar.setImageBitmap(null)
            }
        } else {
            // Packages with no downloaded bucket take their avatar from the bucket avatar path
            // instead.
            val avatarPath: String =
                    getZangiStickerService().getBucketAvatarPath("" + item.stickerPackageId)
            val file = File(avatarPath)
            if (file.exists()) {
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)

                // An unreadable avatar file is fetched again
                if (bitmap == null) {
                    val bucketKey: String = item.stickerPackageId.toString() + screenDensity
                    ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketKey, "avatar.png", "")
                    holder.stickerAvatar.setImageBitmap(null)
                } else {
                    holder.stickerAvatar.setImageBitmap(bitmap)
                }
            } else {
                val bucketKey: String = item.stickerPackageId.toString() + screenDensity
                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketKey, "avatar.png", "")
                holder.stickerAvatar.setImageBitmap(null)
            }
        }
        holder.groupName.text = item.name
        // free must be non-null here. A free package shows the free title as its price, and its
        // marker is visible only when its bucket exists and is downloaded.
        if (item.free!!) {
            holder.groupPrice.text = mContext.getText(StringResourceIds.free_title)
            val bucket: Bucket? = getZangiStickerService().getBucketByKey(item.stickerPackageId.toInt())
            if (bucket != null) {
                if (bucket.isDownloaded) {
                    holder.groupPurchaseStatus.visibility = View.VISIBLE
                } else {
                    holder.groupPurchaseStatus.visibility = View.GONE
                }
            } else {
                holder.groupPurchaseStatus.visibility = View.GONE
            }
        } else {
            // A paid package shows its price string, and its marker visibility is only set when
            // purchased is true.
            holder.groupPrice.text = item.price
            if (item.purchased!!) {
                val bucket: Bucket? = getZangiStickerService().getBucketByKey(item.stickerPackageId.toInt())
                if (bucket != null) {
                    if (bucket.isDownloaded) {
                        holder.groupPurchaseStatus.visibility = View.VISIBLE
                    } else {
                        holder.groupPurchaseStatus.visibility = View.GONE
                    }
                } else {
                    holder.groupPurchaseStatus.visibility = View.GONE
                }
            }
        }
        // The link appears only when this flag is on, the package is neither free nor purchased,
        // and the invite or share setting equals 1 (each defaults to 0 when unset); showing the
        // link also hides the marker.
        if (Constants.IS_GET_FREE_STICKERS) {
            // Because || short-circuits, purchased is unwrapped only when free is false.
            if (item.free!! || item.purchased!!) {
                holder.getFreeStickers.visibility = View.GONE
            } else {
                val stickerInvitation: Int = ZangiConfigurationService.getInt(Constants.STICKER_INVITE_AVAILABLE, 0)
                val stickerShare: Int = ZangiConfigurationService.getInt(Constants.STICKER_SHARE_AVAILABLE, 0)
                if (stickerInvitation == 1 || stickerShare == 1) {
                    holder.getFreeStickers.visibility = View.VISIBLE
                    holder.groupPurchaseStatus.visibility = View.GONE
                } else {
                    holder.getFreeStickers.visibility = View.GONE
                }
            }
        } else {
            holder.getFreeStickers.visibility = View.GONE
        }
        // The package id is stored under STICKERS_GROUP_ID and a screen argument is set before the
        // market activity starts. FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
        // not an Activity.
        holder.getFreeStickers.setOnClickListener { v: View? ->
            ZangiConfigurationService.putInt(Constants.STICKERS_GROUP_ID, mStickersList.get(i).stickerPackageId)
            val openMarketIntent = Intent(mContext, StickerMarketActivity::class.java)
            openMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Engine.getInstance().getScreenService().getArguments().putInt("com.brilliant.connect.com.bd.STICKERS_SCREEN_STATE", 4)
            mContext.startActivity(openMarketIntent)
        }
        // Reports the position captured when the row was bound.
        holder.itemView.setOnClickListener { v: View? ->
            delegate!!.onClick(i)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val itemView: View? = LayoutInflater.from(parent.context).inflate(LayoutIds.stickers_resualt_list_item, parent, false)
        return StickerViewHolder(itemView!!)
    }

    /**
     * Looks up the row's child views once per holder, so binds do not repeat findViewById.
     */
    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupPurchaseStatus: ImageView

        var stickerAvatar: ImageView
        var groupName: TextView
        var groupPrice: TextView
        var getFreeStickers: TextView

        init {
            stickerAvatar = itemView.findViewById<View>(ResourceIds.sticker_avatar) as ImageView
            groupName = itemView.findViewById<View>(ResourceIds.sticker_group_name) as TextView
            groupPrice = itemView.findViewById<View>(ResourceIds.sticker_group_priice) as TextView
            getFreeStickers = itemView.findViewById<View>(ResourceIds.get_free_stickers) as TextView
            groupPurchaseStatus = itemView.findViewById<View>(ResourceIds.sticker_group_purchased_status) as ImageView
        }
    }

    companion object {
        /**
         * Returns the shared ZangiStickerServiceImpl instance on each call.
         */
        protected fun getZangiStickerService(): ZangiStickerService {
            return ZangiStickerServiceImpl.getInstance()
        }
    }
}
