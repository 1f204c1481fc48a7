package com.zalrebex.project.mediabrowser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.core.UI.Custom.ConversationCellMediaProgressView;
import com.zalrebex.project.utils.ProjectUtils;

import java.lang.ref.WeakReference;

import app.resources2.StringResourceIds;

/**
 * One page of the media browser. The media goes into fileExistContainer; fileNotFoundContainer,
 * with its title and description, replaces it when the file is missing or invalid. The size label
 * sits at the bottom; the caption bar, the play button and the transfer progress are made by the
 * item when needed. The delegate hears when the page is attached and detached.
 */
public class ApplicationGalleryBrowserAdapterItemUI extends RelativeLayout {

    private final RelativeLayout fileExistContainer;
    private final LinearLayout fileNotFoundContainer;
    private final TextView tvFileNotFound;
    private final TextView fileNotFoundDescription;
    private final TextView sizeTextView;
    private TextView bottomBar;
    private Button mediaButton;
    private ConversationCellMediaProgressView mediaProgressBar;
    private WeakReference<ApplicationGalleryBrowserAdapterItemUIDelegate> delegate;

    public ApplicationGalleryBrowserAdapterItemUI(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fileExistContainer = new RelativeLayout(context);
        addView(fileExistContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        fileNotFoundContainer = new LinearLayout(context);
        fileNotFoundContainer.setOrientation(LinearLayout.VERTICAL);
        fileNotFoundContainer.setGravity(Gravity.CENTER);
        fileNotFoundContainer.setVisibility(GONE);
        LayoutParams notFoundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        notFoundParams.addRule(CENTER_IN_PARENT);
        addView(fileNotFoundContainer, notFoundParams);

        tvFileNotFound = new TextView(context);
        tvFileNotFound.setTextColor(Color.WHITE);
        tvFileNotFound.setTextSize(18);
        tvFileNotFound.setGravity(Gravity.CENTER);
        tvFileNotFound.setText(StringResourceIds.file_not_found);
        fileNotFoundContainer.addView(tvFileNotFound);

        fileNotFoundDescription = new TextView(context);
        fileNotFoundDescription.setTextColor(Color.LTGRAY);
        fileNotFoundDescription.setTextSize(14);
        fileNotFoundDescription.setGravity(Gravity.CENTER);
        int padding = ProjectUtils.dpToPx(24);
        fileNotFoundDescription.setPadding(padding, ProjectUtils.dpToPx(8), padding, 0);
        fileNotFoundDescription.setText(StringResourceIds.file_not_found_desc);
        fileNotFoundContainer.addView(fileNotFoundDescription);

        sizeTextView = new TextView(context);
        sizeTextView.setTextColor(Color.WHITE);
        sizeTextView.setTextSize(13);
        sizeTextView.setVisibility(GONE);
        LayoutParams sizeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeParams.addRule(CENTER_HORIZONTAL);
        sizeParams.addRule(ALIGN_PARENT_BOTTOM);
        sizeParams.bottomMargin = ProjectUtils.dpToPx(16);
        addView(sizeTextView, sizeParams);
    }

    public void setDelegate(WeakReference<ApplicationGalleryBrowserAdapterItemUIDelegate> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ApplicationGalleryBrowserAdapterItemUIDelegate d = delegate != null ? delegate.get() : null;
        if (d != null) {
            d.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ApplicationGalleryBrowserAdapterItemUIDelegate d = delegate != null ? delegate.get() : null;
        if (d != null) {
            d.onDetachedFromWindow();
        }
    }

    public RelativeLayout getFileExistContainer() {
        return fileExistContainer;
    }

    public LinearLayout getFileNotFoundContainer() {
        return fileNotFoundContainer;
    }

    public TextView getTvFileNotFound() {
        return tvFileNotFound;
    }

    public TextView getFileNotFoundDescription() {
        return fileNotFoundDescription;
    }

    public TextView getSizeTextView() {
        return sizeTextView;
    }

    public TextView getBottomBar() {
        return bottomBar;
    }

    public void setBottomBar(TextView bottomBar) {
        this.bottomBar = bottomBar;
    }

    public Button getMediaButton() {
        return mediaButton;
    }

    public void setMediaButton(Button mediaButton) {
        this.mediaButton = mediaButton;
    }

    public ConversationCellMediaProgressView getMediaProgressBar() {
        return mediaProgressBar;
    }

    public void setMediaProgressBar(ConversationCellMediaProgressView mediaProgressBar) {
        this.mediaProgressBar = mediaProgressBar;
    }
}
