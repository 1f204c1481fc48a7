/*
 * Builds a location-picker screen in code as a vertical stack: a toolbar, a map area that takes
 * the leftover height, and a list of nearby places below it. The init block creates the views in a
 * fixed order, and the map area must exist before any overlay is created, because each overlay is
 * added to it. Overlays in a FrameLayout stack in the order they are added, and markerBringToFront
 * can restore that stack later. Clicks on the info view's text and list events go to a delegate
 * held weakly, so they do nothing once the delegate is collected. configureAdapter writes a title
 * and info into the matching place entry and into the info view.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.setPaddings
import com.zalrebex.project.core.show
import com.zalrebex.project.screens.utils.getToolbarHeight
import java.lang.ref.WeakReference

/**
 * The delegate is passed to both the info view's click handler and the nearby-places adapter, so
 * one object serves both.
 */
class ZMapLocationContainer @JvmOverloads constructor(
    context: Context,
    val delegate: WeakReference<ZMapLocationNearByPlacesAdapterDelegate>?,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * configureAdapter copies this title into the matched entry and the info view, so set it
     * before calling that method.
     */
    var title: String = context.resources.getString(StringResourceIds.send_your_current_location_text)
    private var mapContainer: FrameLayout? = null
    var fabMyLocationButton: ImageView? = null
    var fabFullScreenButton: ImageView? = null
    var fabMapLayersButton: ImageView? = null
    var infoView: ZMapLocationInfoView? = null
    var markerImage: ImageView? = null
    var markerImageBottomShadow: ImageView? = null
    var recyclerView: RecyclerView? = null
    var toolbar: Toolbar? = null
    var adapter: ZMapLocationNearByPlacesAdapter? = null

    /**
     * The order matters. The toolbar, map area and list are added to this LinearLayout top to
     * bottom. The overlays need mapContainer to be non-null, because addView is called through a
     * safe call and a null container drops them silently. The shadow is created before the marker,
     * so the marker is drawn above it.
     */
    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        orientation = VERTICAL
        createToolBar()
        createMapContainer()
        createRecyclerView()
        createFabMapLayersScreen()
        createFabCurrentLocationButton()
        createMarkerImageBottomShadow()
        createMarkerImage()
        createInfoView()
    }

    private fun createFabCurrentLocationButton() {
        fabMyLocationButton = ImageView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        fabMyLocationButton?.apply {
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = params
            // Padding goes around the centred icon, so the round background ends up larger than
            // the icon.
            setPaddings(getDp(10))
            elevation = getDp(2f).toFloat()
            setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_my_location))
            setBackgroundResource(DrawableIds.fab_map_location_button_bg_drawable)
        }
        // These are the same params object already assigned above, so changing it here still takes
        // effect before the view is laid out. The result is a button 16dp in from the bottom-end
        // corner of the map.
        params.apply {
            topMargin = getDp(16)
            marginEnd = getDp(16)
            marginStart = getDp(16)
            bottomMargin = getDp(16)
            gravity = Gravity.BOTTOM or Gravity.END
        }
        mapContainer?.addView(fabMyLocationButton)
    }

    private fun createFabFullScreen() {
        fabFullScreenButton = ImageView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        fabFullScreenButton?.apply {
            layoutParams = params
            scaleType = ImageView.ScaleType.CENTER
            setBackgroundResource(DrawableIds.fab_map_location_button_bg_drawable)
            setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.full_screen))
            setPaddings(getDp(10))
            elevation = getDp(2f).toFloat()
        }
        params.topMargin = getDp(16)
        params.marginStart = getDp(16)
        params.marginEnd = getDp(16)
        params.bottomMargin = getDp(16)
        params.gravity = Gravity.TOP or Gravity.END
        mapContainer?.addView(fabFullScreenButton)
    }

    /**
     * The button sits in the top-end corner of the map. createPopupMenu also uses it as the anchor
     * for the popup menu.
     */
    private fun createFabMapLayersScreen() {
        fabMapLayersButton = ImageView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        fabMapLayersButton?.apply {
            layoutParams = params
            scaleType = ImageView.ScaleType.CENTER
            setBackgroundResource(DrawableIds.fab_map_location_button_bg_drawable)
            setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_map_location_layers))
            setPaddings(getDp(10))
            elevation = getDp(2f).toFloat()
        }
        params.topMargin = getDp(16)
        params.marginStart = getDp(16)
        params.marginEnd = getDp(16)
        params.bottomMargin = getDp(16)
        params.gravity = Gravity.TOP or Gravity.END
        mapContainer?.addView(fabMapLayersButton)
    }

    private fun createInfoView() {
        infoView = ZMapLocationInfoView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        infoView?.layoutParams = params
        // In a FrameLayout, a centred child is shifted up by its bottom margin. The card therefore
        // sits 54dp above the exact centre, over the pin. The equal 6dp start and end margins
        // cancel out horizontally.
        params.gravity = Gravity.CENTER
        params.bottomMargin = getDp(54)
        params.marginEnd = getDp(6)
        params.marginStart = getDp(6)
        // Only the text part of the info view reacts to a tap. If the weak delegate has been
        // cleared, the tap is ignored.
        infoView?.textContainer?.setOnClickListener {
            delegate?.get()?.onSendThisLocationButtonClick()
        }
        mapContainer?.addView(infoView)
    }

    private fun createMapContainer() {
        mapContainer = FrameLayout(context)
        mapContainer?.id = ResourceIds.map_container_id
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // With weight 1, the map takes the height that the toolbar and the list do not use. A
        // wrap_content list can therefore grow and push the map smaller.
        params.weight = 1f.toFloat()
        mapContainer?.layoutParams = params
        addView(mapContainer)
    }

    private fun createMarkerImage() {
        markerImage = ImageView(context)
        markerImage?.scaleType = ImageView.ScaleType.CENTER
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        markerImage?.layoutParams = params
        params.gravity = Gravity.CENTER
        // The 10dp bottom margin lifts the pin so that its tip, not its middle, points at the
        // centre. The shadow is lifted only 1dp, so it stays at the centre.
        params.bottomMargin = getDp(10)
        markerImage?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.location_pin_svgrepo_com))
        mapContainer?.addView(markerImage)
    }

    private fun createMarkerImageBottomShadow() {
        markerImageBottomShadow = ImageView(context)
        markerImageBottomShadow?.scaleType = ImageView.ScaleType.CENTER
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.bottomMargin = getDp(1)
        markerImageBottomShadow?.layoutParams = params
        params.gravity = Gravity.CENTER
        markerImage?.scaleType = ImageView.ScaleType.CENTER_CROP
        markerImageBottomShadow?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.location_bottom_shadow_4))
        // RenderEffect only exists on API 31 and later. On older devices the shadow is drawn
        // without blur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            markerImageBottomShadow?.setRenderEffect(RenderEffect.createBlurEffect(
                20f,
                20f,
                Shader.TileMode.MIRROR
            ))
        }
        mapContainer?.addView(markerImageBottomShadow)
    }

    private fun createRecyclerView() {
        // The adapter is built from the list that the manager returns here. configureAdapter later
        // looks up entries through the same call.
        val datasource = ZMapLocationManager.getDatasource(context)
        adapter = ZMapLocationNearByPlacesAdapter(datasource, delegate)
        recyclerView = RecyclerView(context)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.map_location_near_places_container_bg_color))
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM
        recyclerView?.layoutParams = params
        recyclerView?.adapter = adapter
        addView(recyclerView)
    }

    private fun createToolBar() {
        toolbar = Toolbar(context)
        toolbar?.id = ResourceIds.toolbar
        // The height comes from getToolbarHeight rather than wrap_content, so the toolbar keeps a
        // fixed height.
        val height = getToolbarHeight(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            height
        )
        toolbar?.layoutParams = params
        toolbar?.setBackgroundResource(ColorResources.app_main_color)
        toolbar?.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        addView(toolbar)
    }

    /**
     * Only the first entry whose type equals type is updated. Example: in a list of three entries
     * where index 1 matches, entry 1 gets the title and info, the info view shows them, and
     * notifyItemChanged(1) redraws that row. If nothing matches, neither the list nor the info
     * view changes.
     */
    fun configureAdapter(type: ZMapLocationNearByPlacesModelType, info: String) {
        val datasource = ZMapLocationManager.getDatasource(context)
        var position = -1
        for (i in 0 until datasource.size) {
            if (datasource[i].type == type) {
                datasource[i].title = title
                datasource[i].info = info
                position = i
                infoView?.info = info
                infoView?.title = title
                infoView?.showInfo()
                break
            }
        }
        if (position != -1) {
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * The menu is anchored to the map-layers button and aligned to its end. The caller must show
     * the menu and handle its clicks.
     */
    fun createPopupMenu(wrapper: ContextThemeWrapper): PopupMenu {
        val popupMenu = PopupMenu(wrapper, fabMapLayersButton, Gravity.END)
        popupMenu.inflate(MenuIds.popup_map_location_picker)
        // setForceShowIcon needs API 29. On older versions the menu items may appear without
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu.setForceShowIcon(true)
        }
        return popupMenu
    }

    /**
     * The view is hidden and its info content is cleared too. showInfoView only makes the view
     * visible again; configureAdapter is what calls showInfo.
     */
    fun hideInfoView() {
        infoView?.hide()
        infoView?.hideInfo()
    }

    /**
     * Both views become GONE, so they take no space. No method shown here makes them visible
     * again.
     */
    fun hideMarker() {
        markerImage?.visibility = View.GONE
        markerImageBottomShadow?.visibility = View.GONE
    }

    /**
     * Each bringToFront moves a child to the end of the FrameLayout's drawing order. Children
     * added to the map area after construction would otherwise cover the overlays. After this call
     * the stack from bottom to top is: shadow, info view, marker, then the three buttons.
     */
    fun markerBringToFront() {
        markerImageBottomShadow?.bringToFront()
        infoView?.bringToFront()
        markerImage?.bringToFront()
        fabFullScreenButton?.bringToFront()
        fabMapLayersButton?.bringToFront()
        fabMyLocationButton?.bringToFront()
    }

    fun showInfoView() {
        infoView?.show()
    }
}
