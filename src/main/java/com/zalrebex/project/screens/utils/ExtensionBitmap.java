/*
 * Draws a small square tile filled with a colour chosen by file type and labelled with the
 * extension text in centred white bold type. The paint, bounds rectangle and canvas are fields
 * reused by every getTile call on an instance. The constructor sets the paint style and font size
 * once.
 */
package com.zalrebex.project.screens.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.zalrebex.project.briliant.FontManager;
import com.zalrebex.project.core.enums.FileExtensionType;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.ColorResources;
import app.resources2.DimensionIds;

public class ExtensionBitmap {
    private final TextPaint mPaint = new TextPaint();
    private final Rect mBounds = new Rect();
    private final Canvas mCanvas = new Canvas();
    private final int mTileLetterFontSize;

    public ExtensionBitmap(Context context) {
        Resources r = context.getResources();

        mPaint.setTypeface(Typeface.create(FontManager.INSTANCE.fontHindVadodaraLight(), Typeface.BOLD));
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mTileLetterFontSize = r.getDimensionPixelSize(DimensionIds.extension_tail_size);
    }

    /**
     * Groups file types into colour families. UNKNOWN, UNSUPPORTED_DOCUMENT and any type not
     * listed share the same fallback colour.
     */
    private int getColorResource(FileExtensionType extensionType, Context context) {
        switch (extensionType) {
            case RAR:
            case ZIP:
            case PDF:
            case PPT:
            case PPTX: {
                return (context.getResources().getColor(ColorResources.pdf_ppt_pptx_zip_color));
            }
            case TXT:
            case DOC:
            case DOCX:
            case RTF: {

                return (context.getResources().getColor(ColorResources.doc_docs_rtf_txt_color));
            }
            case EXE:
            case DMG:
            case CSV:
            case XLS:
            case XLSX:
            case APK: {
                return (context.getResources().getColor(ColorResources.csv_xls_xlsx_color));
            }
            case UNKNOWN:
            case UNSUPPORTED_DOCUMENT: {
                return (context.getResources().getColor(ColorResources.other_files_color));
            }
            default: {
                return (context.getResources().getColor(ColorResources.other_files_color));
            }
        }
    }


    /**
     * Returns a new opaque bitmap on each call; only the drawing tools are reused.
     */
    public Bitmap getTile(FileExtensionType fileExtension, Context context) {
        // A fixed 35dp square, converted to pixels for the current density.
        final int width = ProjectUtils.dpToPx(35);
        final int height = ProjectUtils.dpToPx(35);

        // RGB_565 has no alpha channel, so the tile is fully opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // Unknown and unsupported types show the word "file" instead of an extension string.
        final String letterInitial = fileExtension.equals(FileExtensionType.UNKNOWN) || fileExtension.equals(FileExtensionType.UNSUPPORTED_DOCUMENT) ? "file" : fileExtension.getTypeStr();
        final Canvas c = mCanvas;
        // Points the shared canvas at the new bitmap. Drawing after this call targets only this
        // tile.
        c.setBitmap(bitmap);
        c.drawColor(getColorResource(fileExtension, context));
        mPaint.setTextSize(mTileLetterFontSize);
        mPaint.getTextBounds(letterInitial, 0, letterInitial.length(), mBounds);
        // x is the centre because the paint is centre-aligned. The baseline is moved down by half
        // the text height: for height 70 and bounds top -20, bottom 0, the baseline is 35 + 10 =
        // 45.
        c.drawText(letterInitial, 0, letterInitial.length(), width / 2, height / 2 + (mBounds.bottom - mBounds.top) / 2, mPaint);
        return bitmap;
    }
}
