package com.zalrebex.project.bottomPanel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.zalrebex.project.core.model.sticker.Bucket
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.screens.sms.SmilesTabHostStrip
import com.zalrebex.project.screens.sms.smile.model.SmileItem
import com.zalrebex.project.screens.sms.smile.model.SmileType
import com.zalrebex.project.screens.stikers.StickerRecentStickersGridAdapter

/**
 * Pages of the sticker panel, one per tab of its strip: the recently used stickers, then one page
 * per sticker pack. A page tells when its pack has been seen, and a tapped sticker goes to the
 * delegate by name.
 */
class StickerViewPager(private val context: Context) : PagerAdapter(), SmilesTabHostStrip.IconTabProvider,
    StickerViewPagerItem.StickerViewPagerItemDelegate, StickerRecentStickersGridAdapter.OnItemClicked {

    interface ChatSmileViewBottomAdapterDelegate {
        fun showCollapsingToolbar()
        fun bucketIsSeen(bucketPos: Int, bucket: Bucket)
        fun checkBottomTabScroll(toY: Float)
        fun onStickerClick(name: String)
        fun getBottomPadding(): Int
        fun getCurrentWidth(): Int
    }

    var delegate: ChatSmileViewBottomAdapterDelegate? = null
    var items: MutableList<SmileItem> = ArrayList()
        private set
    var recentStickersGridAdapter: StickerRecentStickersGridAdapter? = null
        private set

    fun setItems(items: List<SmileItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun addItem(item: SmileItem) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun addItems(items: List<SmileItem>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val page: View = if (item.smileType == SmileType.RECENT) {
            createRecentPage()
        } else {
            val bucketPage = StickerViewPagerItem(context)
            bucketPage.delegateStickerViewPager = this
            bucketPage.configureItem(item.bucket)
            item.bucket?.let { delegate?.bucketIsSeen(position, it) }
            bucketPage
        }
        container.addView(page)
        return page
    }

    private fun createRecentPage(): View {
        val recycler = RecyclerView(context)
        recycler.layoutManager = GridLayoutManager(context, RECENT_COLUMNS)
        val adapter = StickerRecentStickersGridAdapter(this, ZangiStickerServiceImpl.getInstance().recentStickersItemArrayList, context)
        recentStickersGridAdapter = adapter
        recycler.adapter = adapter
        recycler.setPadding(0, 0, 0, bottomPadding)
        recycler.clipToPadding = false
        return recycler
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageIconDrawable(position: Int): SmileItem = items[position]

    override fun canScrollToTab(position: Int): Boolean = position in items.indices

    override fun checkBottomTabScroll(y: Float) {
        delegate?.checkBottomTabScroll(y)
    }

    override val bottomPadding: Int
        get() = delegate?.getBottomPadding() ?: 0

    override fun onStickerClick(name: String) {
        delegate?.onStickerClick(name)
    }

    override fun showCollapsingToolbar() {
        delegate?.showCollapsingToolbar()
    }

    /**
     * A recent sticker is used again: it moves up in the recent list and is sent by its name.
     */
    override fun onRecentItemClick(position: Int) {
        val service = ZangiStickerServiceImpl.getInstance()
        val recent = service.recentStickersItemArrayList.getOrNull(position) ?: return
        service.addRecentStickerListItem(recent, true)
        val name = service.getStickerDataFromInfo(recent.fileName)?.getStickName(false) ?: return
        delegate?.onStickerClick(name)
    }

    companion object {
        private const val RECENT_COLUMNS = 4
    }
}
