/*
 * Inflates or wraps the image-edit layout and exposes its fifteen required child views as typed
 * final fields. Callers either call inflate, which builds the tree from
 * R.layout.activity_zangi_image_edit and passes it to bind, or call bind directly on a tree they
 * already hold. bind looks up every view by ID in a fixed order and constructs the holder only
 * when all of them exist. Otherwise it throws, naming the first ID it could not find. Once built,
 * the holder never changes: each field is final and is set once in the private constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.sms.gallery.imageedit.ColorPaletteSeekBar;
import com.zalrebex.project.screens.sms.gallery.imageedit.ImageEditViewPager;

import androidx.viewbinding.ViewBindings;

public final class ActivityZangiImageEditBinding {
    public final ImageView cancelCropBtn;
    public final TextView cancelDrawBtn;
    public final ImageView confirmBtn;
    public final RelativeLayout cropButtonsMenu;
    public final TextView doneDrawBtn;
    public final RelativeLayout drawButtonsMenu;
    public final EditText drawText;
    public final ImageView galleryButton;
    public final RecyclerView recyclerView;
    public final ImageView rotateBtn;
    /**
     * Typed as the custom ColorPaletteSeekBar, so if the layout declares a plain SeekBar under
     * seekbar_font, bind fails with ClassCastException.
     */
    public final ColorPaletteSeekBar seekbarFont;
    public final ImageView sendButton;
    public final SeekBar strokeWidthSeekbar;
    public final ImageView strokeWidthShow;
    public final ImageEditViewPager viewPager;
    /**
     * Kept private and reached through getRoot or getRoot_2, which both return this same object.
     */
    private final RelativeLayout rootView;

    /**
     * Private, so every instance comes from bind, which has already checked that none of these
     * arguments is null.
     */
    private ActivityZangiImageEditBinding(
            RelativeLayout rootView,
            ImageView cancelCropBtn,
            TextView cancelDrawBtn,
            ImageView confirmBtn,
            RelativeLayout cropButtonsMenu,
            TextView doneDrawBtn,
            RelativeLayout drawButtonsMenu,
            EditText drawText,
            ImageView galleryButton,
            RecyclerView recyclerView,
            ImageView rotateBtn,
            ColorPaletteSeekBar seekbarFont,
            ImageView sendButton,
            SeekBar strokeWidthSeekbar,
            ImageView strokeWidthShow,
            ImageEditViewPager viewPager) {
        this.rootView = rootView;
        this.cancelCropBtn = cancelCropBtn;
        this.cancelDrawBtn = cancelDrawBtn;
        this.confirmBtn = confirmBtn;
        this.cropButtonsMenu = cropButtonsMenu;
        this.doneDrawBtn = doneDrawBtn;
        this.drawButtonsMenu = drawButtonsMenu;
        this.drawText = drawText;
        this.galleryButton = galleryButton;
        this.recyclerView = recyclerView;
        this.rotateBtn = rotateBtn;
        this.seekbarFont = seekbarFont;
        this.sendButton = sendButton;
        this.strokeWidthSeekbar = strokeWidthSeekbar;
        this.strokeWidthShow = strokeWidthShow;
        this.viewPager = viewPager;
    }

    /**
     * Widens the typed root to View by delegating, so both accessors always agree.
     */
    public View getRoot() {
        return getRoot_2();
    }

    /**
     * For callers that need RelativeLayout methods on the root without casting.
     */
    public RelativeLayout getRoot_2() {
        return rootView;
    }

    /**
     * With no parent the root keeps only the layout params written in its XML and is attached to
     * nothing; the caller must place the returned root itself.
     */
    public static ActivityZangiImageEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityZangiImageEditBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params suited to
        // parent while leaving the view detached. Attaching by hand below means bind always gets
        // the layout's own root; inflating with attachToRoot true would return parent instead.
        View root = inflater.inflate(R.layout.activity_zangi_image_edit, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView on null throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if a view is missing the exception comes after root has
        // already been added to parent.
        return bind(root);
    }

    public static ActivityZangiImageEditBinding bind(View rootView) {
        // Always holds the ID of the lookup in progress, so when the chain stops it names the
        // missing view.
        int id;
        // The labeled block has no break. When any lookup returns null the nested ifs simply fall
        // through, the return is skipped, and control reaches the throw below.
        missingId: {
            id = R.id.cancel_crop_btn;
            // Each cast assumes the XML declares this widget type; a mismatch throws
            // ClassCastException, not the missing-view exception.
            ImageView cancelCropBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (cancelCropBtn != null) {
                id = R.id.cancel_draw_btn;
                TextView cancelDrawBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (cancelDrawBtn != null) {
                    id = R.id.confirm_btn;
                    ImageView confirmBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (confirmBtn != null) {
                        id = R.id.crop_buttons_menu;
                        RelativeLayout cropButtonsMenu = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                        if (cropButtonsMenu != null) {
                            id = R.id.done_draw_btn;
                            TextView doneDrawBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (doneDrawBtn != null) {
                                id = R.id.draw_buttons_menu;
                                RelativeLayout drawButtonsMenu = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                if (drawButtonsMenu != null) {
                                    id = R.id.draw_text;
                                    EditText drawText = (EditText) ViewBindings.findChildViewById(rootView, id);
                                    if (drawText != null) {
                                        id = R.id.gallery_button;
                                        ImageView galleryButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (galleryButton != null) {
                                            id = R.id.recycler_view;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                            if (recyclerView != null) {
                                                id = R.id.rotate_btn;
                                                // Example: if rotate_btn is absent, the nine lookups
                                                // above succeed and id is left as R.id.rotate_btn.
                                                // The five lookups below are never made, and the
                                                // message names rotate_btn.
                                                ImageView rotateBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (rotateBtn != null) {
                                                    id = R.id.seekbar_font;
                                                    ColorPaletteSeekBar seekbarFont = (ColorPaletteSeekBar) ViewBindings.findChildViewById(rootView, id);
                                                    if (seekbarFont != null) {
                                                        id = R.id.send_button;
                                                        ImageView sendButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (sendButton != null) {
                                                            id = R.id.stroke_width_seekbar;
                                                            SeekBar strokeWidthSeekbar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                            if (strokeWidthSeekbar != null) {
                                                                id = R.id.stroke_width_show;
                                                                ImageView strokeWidthShow = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (strokeWidthShow != null) {
                                                                    id = R.id.view_pager;
                                                                    ImageEditViewPager viewPager = (ImageEditViewPager) ViewBindings.findChildViewById(rootView, id);
                                                                    if (viewPager != null) {
                                                                        // The root is cast rather than looked up, so bind
                                                                        // requires the view it is given to be a
                                                                        // RelativeLayout.
                                                                        return new ActivityZangiImageEditBinding(
                                                                                (RelativeLayout) rootView,
                                                                                cancelCropBtn,
                                                                                cancelDrawBtn,
                                                                                confirmBtn,
                                                                                cropButtonsMenu,
                                                                                doneDrawBtn,
                                                                                drawButtonsMenu,
                                                                                drawText,
                                                                                galleryButton,
                                                                                recyclerView,
                                                                                rotateBtn,
                                                                                seekbarFont,
                                                                                sendButton,
                                                                                strokeWidthSeekbar,
                                                                                strokeWidthShow,
                                                                                viewPager);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry form of the ID, so the message
        // points to one exact layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so neither inflate nor bind declares it; callers that want
        // to survive a mismatched layout must catch it themselves.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
