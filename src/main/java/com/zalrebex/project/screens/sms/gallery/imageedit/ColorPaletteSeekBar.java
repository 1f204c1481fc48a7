/*
 * A seek bar whose track is painted as a rounded multi-color gradient, and whose thumb position,
 * when the user moves it, becomes an opaque ARGB color passed to a registered listener. Each
 * constructor draws the track, sets the range to seven 256-step segments with a starting position,
 * and then registers the bar as its own change listener. setListener needs to run before the user
 * drags, because the callback is invoked directly with no null check.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zalrebex.project.utils.ProjectUtils;

public class ColorPaletteSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG_DRAW = "myDrawLogs";
    /**
     * Receives each color the user picks; it stays null until setListener is called.
     */
    ColorPaletteSeekBarListener listener;

    public ColorPaletteSeekBar(Context context) {
        super(context);
        this.initializing();
        setOnSeekBarChangeListener(this);
    }

    public ColorPaletteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initializing();
        setOnSeekBarChangeListener(this);
    }

    public ColorPaletteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initializing();
        setOnSeekBarChangeListener(this);
    }

    private void initializing() {
        // Eight colors are spread over 240 dp; with MIRROR tiling, a wider track repeats the sweep
        // reflected beyond that width.
        Shader gradient = new LinearGradient(
                0, 0,
                ProjectUtils.dpToPx(240), 0,
                new int[]{Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE},
                null,
                Shader.TileMode.MIRROR);

        int radius = ProjectUtils.dpToPx(10);
        // Four corners, each given an x radius and a y radius of 10 dp.
        float[] radii = new float[]{
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius};

        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setShader(gradient);
        setProgressDrawable(shapeDrawable);
        // On API level 24 only, the track is drawn unbroken under the thumb.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            this.setSplitTrack(false);
        }

        // The range is 0 to 1791, giving one 256-step color segment for each seventh of the track.
        setMax(256 * 7 - 1);
        // This is not a user change, so no color is sent; a user move to 680 falls in the third
        // segment and gives r=0, g=255, b=680 % 256 = 168.
        setProgress(680);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, such as the initial value, is ignored here.
        if (fromUser) {
            // Maps the progress position to a color, one 256-step segment at a time
            int r = 0, g = 0, b = progress;
            // Below 256 the color is pure blue rising from black; above that, each segment picks
            // fixed and ramping channels, e.g. 300 gives g = 44 and b = 256 - 44 = 212.
            if (progress >= 256) {
                if (progress < 256 * 2) {
                    r = 0;
                    g = progress % 256;
                    b = 256 - g;
                } else if (progress < 256 * 3) {
                    r = 0;
                    b = 255;
                    g = 255;
                    b = progress % 256;
                } else if (progress < 256 * 4) {
                    r = progress % 256;
                    g = 256 - r;
                    b = g;
                } else if (progress < 256 * 5) {
                    r = 255;
                    g = 0;
                    b = progress % 256;
                } else if (progress < 256 * 6) {
                    r = 255;
                    g = progress % 256;
                    b = 256 - g;
                } else if (progress >= 256 * 7) {
                    b = 0;
                    g = 0;
                    r = 0;
                } else {
                    b = 0;
                    g = 255;
                    r = 255;
                    b = progress % 256;
                }
            }

            int color = Color.argb(255, r, g, b);
            listener.setColorChange(color);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setListener(ColorPaletteSeekBarListener colorPaletteSeekBarListener) {
        listener = colorPaletteSeekBarListener;
    }
}
