/*
 * Draws a circular hold-to-record button and animates it while a recording runs. onTouch tests
 * each touch against the inner circle, sets isRecord and passes the event on to an outside
 * listener. The caller then drives startRecord, moveStateDrawing and stopRecord, which set the UP
 * and FIRST_DOWN flags, the labels and the spinning state. While isSpinning is true, each onDraw
 * calls scheduleRedraw, which pulses the alpha, reads a smoothed level from the shared recorder to
 * grow the background circle, and posts the next frame. Geometry is rebuilt on each size change by
 * setupPaints followed by setupBounds.
 */
package com.zalrebex.project.extended;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrebex.project.Engine;
import com.zalrebex.project.utils.DateTimeUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.StringResourceIds;
import app.resources2.StyleableIds;

//this Recorder button

public class ProgressRecorder extends View implements View.OnTouchListener {

    /**
     * getVoiceDB replaces this on every call with the recorder from the Engine record service, so
     * a value passed to setMediaRecorder only lasts until the next animation frame.
     */
    private MediaRecorder mMediaRecorder;

    //voice level
    private float mVoiceDB = 0f;
    /**
     * Rolling window of recent level samples averaged by getVoiceDB. The size check runs before
     * each add, so it holds up to BUFFER_SIZE + 1 entries, which is nine with the default.
     */
    private List<Float> buffer = new ArrayList<>();
    private int BUFFER_SIZE = 8;

    //Sizes (with defaults)
    private int layoutHeight = 0;
    /**
     * Last size from onSizeChanged; setupBounds uses the smaller side to work out the padding
     * offsets.
     */
    private int layoutWidth = 0;
    private int fullRadius = 100;
    private int circleRadius = 80;
    private float barLength = 60;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;
    private int infoTextSize = 19;
    private float contourSize = 0;
    /**
     * Side of the square that holds both inner circles, set to 120 dp in the constructor; every
     * bounds rectangle and the centering in setupBounds derive from it.
     */
    private int INNER_CIRCLES_SIZE;
    private int INFO_TOP_MARGIN;
    private int TIMER_TOP_MARGIN;
    /**
     * 5 dp gap that onDraw uses to push the timer and info lines apart around START_Y / 2.
     */
    private float INFO_TEXT_MARGIN;

    //Padding (with defaults)
    private int padding = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    //Colors (with defaults)
    private int barColor = 0xAA000000;
    private int contourColor = 0x00000000;
    private int circleColor = 0x00000000;
    private int circleColor2 = 0x0000FF00;
    private int rimColor = 0xFFFFFFFF;
    private int textColor = 0xFF000000;
    private int infoTextColor = 0xFF000000;
    private int textColor2 = 0xFF000000;

    //Paints
    private Paint barPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint circlePaint2 = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint infoTextPaint = new Paint();
    private Paint textPaint2 = new Paint();
    private Paint contourPaint = new Paint();
    //Rectangles
    private RectF circleBounds = new RectF();
    private RectF innerCircleBounds = new RectF();
    private RectF innerCircleBounds2 = new RectF();
    //Animation
    //The number of milliseconds to wait inbetween each draw
    private int delayMillis = 30;

    private Context context;

    //        Progress Spinners Animation Properties
    private float progress = 0;
    /**
     * Drives the redraw loop: onDraw reschedules itself only while this is true, and setProgress,
     * incrementProgress and stopSpinning clear it. progress above is the bar sweep in degrees.
     */
    boolean isSpinning = false;
    private float spinSpeed = 2f;
    private String timer;

    /**
     * startSpinning saves the progress here before resetCount zeroes it, and stopRecord restores
     * it when recording ends.
     */
    private int cachedProgress = 0;

    private long duration;

    /**
     * Start of the current recording and time of the last stop; resetDuration turns their
     * difference into timespend and restarts both at the current time.
     */
    Long starttime = System.currentTimeMillis();
    Long endtime = System.currentTimeMillis();
    /**
     * Top-left corner of a square of side INNER_CIRCLES_SIZE + 3 * barWidth, centered by
     * setupBounds; all circles and text positions are offset from it.
     */
    private float START_X = 0;
    private float START_Y = 0;

    //alpha
    private int alpha = 1;

    //Other
    private float MAX_RECORD_DURATION = 30 * 1000;//30 sec
    private String text = "";
    private String mtimerText = "0:00";
    private String[] splitText = {};
    private String[] splitInfoText = {};
    private String RECORD = "Record";
    private String CANCEL = "Cancel";
    private String SEND = "Send";
    private String infotext = "Hold and talk. Release to send.";
    private boolean isRecord = false;
    View.OnTouchListener onTouchListener = null;
    /**
     * Length of the last finished recording in milliseconds, returned by getDuration;
     * startSpinning sets it to 0.
     */
    long timespend = 0;

    /**
     * Touch phase flags set by startRecord and stopRecord. UP selects the RECORD label in
     * initCircleColor, and FIRST_DOWN makes moveStateDrawing restyle the button only after a press
     * that started recording.
     */
    private boolean UP = false;
    private boolean DOWN = false;
    private boolean FIRST_DOWN = false;

    /**
     * Restyles the button for the current finger position. Inside the inner circle (isRecord) it
     * keeps circleColor and shows SEND, or RECORD when idle after a release. Outside it switches
     * to a fixed color and shows CANCEL. While spinning the alpha is the current pulse value left
     * by progresser, not fully opaque.
     */
    private void initCircleColor() {
        if (isRecord) {
            circlePaint.setColor(circleColor);
            if (isSpinning) {
                circlePaint.setAlpha(alpha);
                setText(SEND);
            } else {
                circlePaint.setAlpha(255);
                if (UP){
                    setText(RECORD);
                } else {
                    setText(SEND);
                }
            }

        } else {
            circlePaint.setColor(Color.parseColor("#ff4c4c"));
            if (isSpinning) {
                circlePaint.setAlpha(alpha);
            } else {
                circlePaint.setAlpha(255);
            }
            setText(CANCEL);
        }
    }

    /**
     * Dp sizes and the localized RECORD, CANCEL and SEND labels load before the styled attributes,
     * which may then override text, colors and sizes; paints and bounds are not built until
     * onSizeChanged.
     */
    public ProgressRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        INNER_CIRCLES_SIZE = ProjectUtils.dpToPx(120, context.getResources());
        TIMER_TOP_MARGIN = ProjectUtils.dpToPx(25, context.getResources());
        INFO_TEXT_MARGIN = ProjectUtils.dpToPx(5, context.getResources());
        RECORD = context.getResources().getString(StringResourceIds.record_record);
        CANCEL = context.getResources().getString(StringResourceIds.record_cancel);
        SEND = context.getResources().getString(StringResourceIds.record_send);
        //Load the styleables
        final TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.ProgressRecorder);
        // parseAttributes recycles the TypedArray, so it must not be read after this call.
        parseAttributes(attributes);

    }

    //----------------------------------
    //Initialising Methods
    //----------------------------------
    private void parseAttributes(TypedArray attributes) {
        //Size attributes
        barWidth = (int) attributes.getDimension(StyleableIds.ProgressRecorder_pwBarWidth, barWidth);
        rimWidth = (int) attributes.getDimension(StyleableIds.ProgressRecorder_pwRimWidth, rimWidth);
        spinSpeed = attributes.getDimension(StyleableIds.ProgressRecorder_pwSpinSpeed, spinSpeed);
        barLength = attributes.getDimension(StyleableIds.ProgressRecorder_pwBarLength, barLength);
        delayMillis = attributes.getInteger(StyleableIds.ProgressRecorder_pwDelayMillis, delayMillis);
        //Make sure the delay is positive
        if (delayMillis < 0) {
            // A negative delay from XML falls back to 10 ms rather than the 30 ms default; zero is
            // kept as it is.
            delayMillis = 10;
        }
        // The label is overridden only when the attribute is present, so an absent attribute never
        // reaches setText, which splits its argument at once.
        if (attributes.hasValue(StyleableIds.ProgressRecorder_pwText)) {
            String v = attributes.getString(StyleableIds.ProgressRecorder_pwText);
            setText(v);
        }

        if (attributes.hasValue(StyleableIds.ProgressRecorder_pwInfoText)) {
            String v = attributes.getString(StyleableIds.ProgressRecorder_pwInfoText);
            setInfoText(v);
        }
        //Color attributes
        barColor = attributes.getColor(StyleableIds.ProgressRecorder_pwBarColor, barColor);
        textColor = attributes.getColor(StyleableIds.ProgressRecorder_pwTextColor, textColor);
        textColor2 = attributes.getColor(StyleableIds.ProgressRecorder_pwTextColor2, textColor2);
        rimColor = attributes.getColor(StyleableIds.ProgressRecorder_pwRimColor, rimColor);
        circleColor = attributes.getColor(StyleableIds.ProgressRecorder_pwCircleColor, circleColor);
        contourColor = attributes.getColor(StyleableIds.ProgressRecorder_pwContourColor, contourColor);
        //Text and contour sizes
        textSize = (int) attributes.getDimension(StyleableIds.ProgressRecorder_pwTextSize, textSize);
        infoTextSize = (int) attributes.getDimension(StyleableIds.ProgressRecorder_pwInfoTextSize, infoTextSize);
        contourSize = attributes.getDimension(StyleableIds.ProgressRecorder_pwContourSize, contourSize);

        //Recycle
        attributes.recycle();
    }

    /**
     * Derives all geometry from the view size and text metrics, so setupPaints must run first for
     * the ascent values to match textSize. Example with a 600 px wide view, INNER_CIRCLES_SIZE 360
     * and barWidth 20: START_X = (600 - 360 - 60) / 2 = 90. Both inner circles then span x
     * 120..480 and the rim rectangle spans 110..490, which puts the rim band just outside the
     * button.
     */
    private void setupBounds() {
        //Width should equal to Height, find the min value to steup the circle
        int minValue = Math.min(layoutWidth, layoutHeight);

        //Calc the Offset if needed
        int xOffset = layoutWidth - minValue;
        int yOffset = layoutHeight - minValue;

        //Add the offset
        paddingTop += yOffset / 2;
        // The offsets are added to the current values, so each size change adds another half of
        // the side difference onto the padding fields.
        paddingBottom += yOffset / 2;
        paddingLeft += xOffset / 2;
        paddingRight += xOffset / 2;

        int width = INNER_CIRCLES_SIZE;
        int height = width;

        START_X = Math.abs(getWidth() - INNER_CIRCLES_SIZE - barWidth * 3) / 2f;
        // ascent() is negative, so subtracting it twice reserves about two text heights above the
        // circles for the timer and info lines before centering.
        START_Y = Math.abs(getHeight() - INNER_CIRCLES_SIZE - barWidth * 3 - textPaint2.ascent() * 2) / 2f;

        float th = textPaint.descent() - textPaint.ascent();
        // Replaces the 25 dp value set in the constructor with a margin based on START_Y and the
        // timer text height.
        TIMER_TOP_MARGIN = (int) (START_Y + th) / 2;

        float ith = infoTextPaint.descent() - infoTextPaint.ascent();
        INFO_TOP_MARGIN = (int) (START_Y / 2 + ith);

        //Calc the Bounds
        innerCircleBounds = new RectF(
                START_X + barWidth * 1.5f,
                START_Y + barWidth * 1.5f,
                START_X + width + barWidth * 1.5f,
                START_Y + height + barWidth * 1.5f);

        // Starts equal to innerCircleBounds. onDraw, scheduleRedraw and incrementProgress later
        // move this second rectangle outward to show the voice level, while innerCircleBounds
        // stays fixed for hit testing in onTouch.
        innerCircleBounds2 = new RectF(
                START_X + barWidth * 1.5f,
                START_Y + barWidth * 1.5f,
                START_X + width + barWidth * 1.5f,
                START_Y + height + barWidth * 1.5f);

        circleBounds = new RectF(
                START_X + barWidth,
                START_Y + barWidth,
                START_X + width + barWidth * 2,
                START_Y + height + barWidth * 2);

        //Calc the Radius
        fullRadius = (width - paddingRight - barWidth) / 2;
        // fullRadius reads the current paddingRight, so it shrinks as setupBounds adds offsets to
        // that field; circleRadius sits one bar width, less one pixel, inside it.
        circleRadius = fullRadius - barWidth + 1;
    }

    /**
     * Copies the configured colors and sizes into the paints; the text sizes set here feed the
     * ascent values that setupBounds reads next.
     */
    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Style.FILL);

        // The background circle behind the button uses a fixed parsed color that none of the
        // styleable attributes change.
        circlePaint2.setColor(Color.parseColor("#F9C5A6"));
        circlePaint2.setAntiAlias(true);
        circlePaint2.setStyle(Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        infoTextPaint.setColor(infoTextColor);
        infoTextPaint.setStyle(Style.FILL);
        infoTextPaint.setAntiAlias(true);
        infoTextPaint.setTextSize(infoTextSize);

        textPaint2.setColor(textColor2);
        textPaint2.setStyle(Style.FILL);
        textPaint2.setAntiAlias(true);
        textPaint2.setTextSize(textSize);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Style.STROKE);
        contourPaint.setStrokeWidth(contourSize);
    }

    //----------------------------------
    //Drawing and Measuring
    //----------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the size chosen by the default View measurement; setupBounds centers the circle
        // inside whatever shape results instead of forcing a square here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        layoutHeight = h;
        // Paints are built before bounds because setupBounds reads text metrics from them;
        // invalidate then draws with the new geometry.
        setupPaints();
        setupBounds();
        invalidate();
    }



    //---------------------------------
    //Animation
    //---------------------------------

    private void resetDuration() {
        // stopSpinning calls this after stamping endtime, which gives the elapsed recording time.
        // When startSpinning calls it, both stamps come from the previous reset, and startSpinning
        // sets timespend to zero afterwards anyway.
        timespend = endtime - starttime;
        starttime = System.currentTimeMillis();
        endtime = System.currentTimeMillis();
    }

    private float currentduration(float progress, float maxprogress) {
        // Converts an angle in degrees into the same share of maxprogress, e.g. 180 degrees of a
        // 30000 ms maximum gives 15000.
        return (progress * maxprogress) / 360;
    }

    /**
     * Computes the pulse for frame time dt in ms. dt / 1000 % 2 - 1 runs from -1 to 1 every two
     * seconds, and its absolute value forms a triangle wave: dt 0 gives alpha 255, 500 gives 127
     * and 1000 gives 0. The button and bar paints take that alpha.
     */
    private float progresser(float dt, float duration) // duration in ms
    {
        // pulse the button and bar alpha with a two second period
        alpha = (int) (255 * Math.abs(dt / 1000 % 2f - 1f));
        circlePaint.setAlpha(alpha);
        barPaint.setAlpha(alpha);
        float scale;
        // The returned sweep is a constant full ring, so while recording only the bar's alpha
        // changes.
        scale = 360; // not change scale;
        return scale;
    }

    //The drawing code itself
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When not recording, the background circle snaps back to the button's size. This removes
        // any growth from the last voice level or from an incrementProgress inset.
        if (!isSpinning) {
            innerCircleBounds2.set(START_X + barWidth * 1.5f,
                    START_Y + barWidth * 1.5f,
                    START_X + INNER_CIRCLES_SIZE + barWidth * 1.5f,
                    START_Y + INNER_CIRCLES_SIZE + barWidth * 1.5f);
        }
        //Draw the inner circle
        canvas.drawArc(innerCircleBounds2, 360, 360, false, circlePaint2);
        // A start angle of 360 with a sweep of 360 draws a complete oval; the background circle is
        // drawn first so the button covers all of it except the grown margin.
        canvas.drawArc(innerCircleBounds, 360, 360, false, circlePaint);
        //Draw the rim
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        // The bar starts at -90 degrees, the top of the circle, and sweeps clockwise by progress
        // degrees.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        //Draw the text (Support for multiple lines using \n as a delimeter)
        float textHeight = textPaint.descent() - textPaint.ascent();
        float verticalTextOffset = textHeight / 2 - textPaint.descent();

        // Each line of the label is centered horizontally on the view and drawn with its baseline
        // at the rim's vertical center.
        for (String line : splitText) {
            float horizontalTextOffset = textPaint.measureText(line) / 2;
            canvas.drawText(line, getWidth() / 2 - horizontalTextOffset, circleBounds.centerY(), textPaint);
        }

        if (isSpinning) {
            // While spinning, the timer shows the time since starttime. When idle it resets to
            // 0:00 only if progress is zero; otherwise the old value stays but is not drawn.
            duration = System.currentTimeMillis() - starttime;
            timer = DateTimeUtils.millisToShortDHMS(duration);
        } else {
            if (progress <= 0f) {
                timer = "0:00";
            }

        }

        // Forces black for the timer text on every frame, whatever textColor2 was set to.
        textPaint2.setColor(0xFF000000);
        if (isSpinning) {
            // The ascent terms cancel, so the timer baseline is START_Y / 2 - descent -
            // INFO_TEXT_MARGIN / 2. The info line drawn next sits one info-text ascent lower, plus
            // half the margin.
            canvas.drawText(timer, getWidth() / 2 - textPaint2.measureText(timer) / 2f, 0 + START_Y / 2 + 0 - textPaint2.ascent() - textPaint2.descent() - infoTextPaint.ascent() * 0 + textPaint2.ascent() - INFO_TEXT_MARGIN / 2, textPaint2);
            canvas.drawText(infotext, getWidth() / 2 - infoTextPaint.measureText(infotext) / 2f, 0 + START_Y / 2 + 0 - textPaint2.ascent() - textPaint2.descent() - infoTextPaint.ascent() * 1 + textPaint2.ascent() + INFO_TEXT_MARGIN / 2, infoTextPaint);
        } else {
            // Idle info text is stacked line by line, each further line moving down by one ascent
            // height. A single line is shifted by half an ascent, and with two or more lines
            // INFO_TEXT_MARGIN separates the first from the rest.
            for (int i = 0; i < splitInfoText.length; i++) {
                float horizontalTextOffset = infoTextPaint.measureText(splitInfoText[i]) / 2;
                float offsetNumner = 0 - infoTextPaint.ascent() - infoTextPaint.descent() - infoTextPaint.ascent() * i;
                if (splitInfoText.length == 1) {
                    canvas.drawText(splitInfoText[i],
                            getWidth() / 2 - horizontalTextOffset,
                            0 + START_Y / 2 + offsetNumner + infoTextPaint.ascent() / 2.0f, infoTextPaint);
                } else {
                    if (i == 0) {
                        canvas.drawText(splitInfoText[i],
                                getWidth() / 2 - horizontalTextOffset,
                                0 + START_Y / 2 + offsetNumner - INFO_TEXT_MARGIN / 2 + infoTextPaint.ascent(), infoTextPaint);
                    } else {
                        canvas.drawText(splitInfoText[i],
                                getWidth() / 2 - horizontalTextOffset,
                                0 + START_Y / 2 + offsetNumner + INFO_TEXT_MARGIN / 2 + infoTextPaint.ascent(), infoTextPaint);
                    }
                }
            }
        }

        if (isSpinning) {
            // Keeps the animation alive, since each frame schedules the next; clearing isSpinning
            // ends the loop after the current draw.
            scheduleRedraw();

        }
    }

    private void scheduleRedraw() {

        long currentTime = System.currentTimeMillis();
        // Frame time is measured from starttime, which startSpinning resets, so the pulse begins
        // fully opaque.
        progress = progresser((float) (currentTime - starttime), MAX_RECORD_DURATION);

        // Reading the level here ties sampling to the frame rate: one sample every delayMillis
        // plus drawing time.
        mVoiceDB = getVoiceDB();

        // The averaged level is used directly as a pixel inset, e.g. an average of 12 grows the
        // background circle by 12 px on every side.
        innerCircleBounds2.set(START_X + barWidth * 1.5f - mVoiceDB,
                START_Y + barWidth * 1.5f - mVoiceDB,
                START_X + INNER_CIRCLES_SIZE + barWidth * 1.5f + mVoiceDB,
                START_Y + INNER_CIRCLES_SIZE + barWidth * 1.5f + mVoiceDB);

        // Posting with a delay schedules the next onDraw after delayMillis instead of drawing
        // again from inside onDraw.
        postInvalidateDelayed(delayMillis);
    }

    //----------------------------------
    //Setters and getters
    //----------------------------------

    public float getVoiceDB() {
        // Returns the mean of the latest samples. Each call takes the recorder from the shared
        // Engine instance, drops the oldest sample once the window exceeds BUFFER_SIZE, then
        // appends a new one, so the list is never empty at the division. Example: samples 10, 12
        // and 14 give 12.
        mMediaRecorder = Engine.getInstance().getRecordService().getMediaRecorder();
        if (buffer.size() > BUFFER_SIZE) {
            buffer.remove(0);
        }
        buffer.add(ProjectUtils.soundDb(ProjectUtils.getAmplitudeEMA(mMediaRecorder)));
        float ave = 0;
        for (Float f : buffer) {
            ave += f.floatValue();
        }
        return ave / buffer.size() * 1;
    }

    public void setMediaRecorder(MediaRecorder mediaRecorder) {
        this.mMediaRecorder = mediaRecorder;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets the color of the inner text
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;

        if (textPaint != null)
            textPaint.setColor(textColor);
    }

    /**
     * Sets the size of the inner text
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;

        if (textPaint != null)
            textPaint.setTextSize(this.textSize);
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Set the text to display, supports multiline using \n as a delimeter
     */
    public void setText(String text) {
        // The text must be non-null because it is split at once; onDraw draws each piece of
        // splitText.
        this.text = text;
        this.splitText = this.text.split("\n");
    }

    public void setTimerText(String text) {
        this.mtimerText = text;
    }

    public int getBarColor() {
        return barColor;
    }

    /**
     * Sets the color of the progress spinner bar
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;

        if (barPaint != null)
            this.barPaint.setColor(barColor);
    }

    public float getBarLength() {
        return barLength;
    }

    /**
     * Set the bar length
     */
    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getBarWidth() {
        return barWidth;
    }

    /**
     * Sets the width of the progress spinner bar
     */
    public void setBarWidth(int barWidth) {
        // Only the stroke width changes now. The rectangles built by setupBounds keep the old
        // width until the next onSizeChanged, while onDraw and scheduleRedraw rebuild the
        // background circle with the new value on each frame.
        this.barWidth = barWidth;

        if (barPaint != null)
            barPaint.setStrokeWidth(this.barWidth);
    }

    public int getRimColor() {
        return rimColor;
    }

    /**
     * Sets the color of the outer rim
     */
    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;

        if (rimPaint != null)
            this.rimPaint.setColor(rimColor);
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    /**
     * Set the rim shader
     */
    public void setRimShader(Shader shader) {
        // Under Paint's rules, a shader on the rim paint replaces rimColor when the rim is drawn.
        this.rimPaint.setShader(shader);
    }

    public int getRimWidth() {
        return rimWidth;
    }

    /**
     * Sets the width of the outer rim
     */
    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;

        if (rimPaint != null)
            this.rimPaint.setStrokeWidth(this.rimWidth);
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    /**
     * Sets the speed of the spinner
     */
    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    /**
     * Sets the ammount of time in between spinnner updates
     */
    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public int getProgress() {
        return (int) progress;
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int i) {
        // Clearing isSpinning stops the redraw loop, and postInvalidate lets this be called from
        // any thread.
        isSpinning = false;
        progress = i;
        postInvalidate();
    }


    /**
     * Resets the progress and the button text
     */
    public void resetCount() {

        // Uses invalidate, so it belongs on the UI thread; startSpinning calls it before setting
        // isSpinning.
        progress = 0;
        setText(RECORD);
        invalidate();
    }

    public void setInfoText(String text) {
        // Both the whole string and its lines are kept: while spinning onDraw draws infotext as
        // one line, and when idle it draws splitInfoText.
        this.infotext = text;
        this.splitInfoText = this.infotext.split("\n");

    }

    public int getContourColor() {
        return contourColor;
    }

    /**
     * Set the contour color
     */
    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;

        if (contourPaint != null)
            contourPaint.setColor(contourColor);
    }

    public float getContourSize() {
        return contourSize;
    }

    /**
     * Set the contour size
     */
    public void setContourSize(float contourSize) {
        this.contourSize = contourSize;

        if (contourPaint != null)
            contourPaint.setStrokeWidth(this.contourSize);
    }

    /**
     * These fields shadow View's padding: the overridden getters below return them, and
     * setupBounds adds its centering offsets to them.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    //----------------------------------
    //Other Methods
    //----------------------------------

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;

        if (circlePaint != null)
            this.circlePaint.setColor(circleColor);
    }

    public void setButtonAlpha(int alpha) {
        // This alpha lasts only until initCircleColor, progresser or stopSpinning sets another
        // one.
        circlePaint.setAlpha(alpha);
        invalidate();
    }

    public boolean isSpinning() {
        return isSpinning;
    }


    /**
     * Restyles only after a press that started recording. While spinning the redraw loop already
     * repaints, so an extra invalidate is posted only when idle.
     */
    public void moveStateDrawing() {
        if (FIRST_DOWN) {
            initCircleColor();
        }
        if (!isSpinning) {
            postInvalidate();
        }
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setIsRecord(boolean record) {
        this.isRecord = record;
    }

    /**
     * Registers this view as its own touch listener only when an outside listener is given, so
     * onTouch can update isRecord before forwarding; null removes touch handling entirely.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        this.onTouchListener = listener;
        setOnTouchListener(listener == null ? null : this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Tests against the fixed inner circle, not the voice-grown one, on every action including
        // moves, so isRecord follows whether the finger is over the button right now.
        isRecord = innerCircleBounds.contains(event.getX(), event.getY());

        // The outside listener gets the event after isRecord is updated, so isRecord() called from
        // it already reflects this event.
        if (onTouchListener != null) {
            onTouchListener.onTouch(view, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:

                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                break;
        }
        // Every action is consumed, which keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Sets the pressed info text and starts the animation only if the latest touch landed inside
     * the button; a press outside changes just the text and flags.
     */
    public void startRecord() {
        infotext = context.getResources().getString(StringResourceIds.record_infotext_pressed);
        setInfoText(context.getResources().getString(StringResourceIds.record_infotext_pressed));
        UP = false;
        DOWN = true;
        if (isRecord) {
            FIRST_DOWN = true;
            startSpinning();
        }
    }

    /**
     * Always returns to the idle state: stops the loop if it runs, restores the progress saved at
     * start, and resets the label to RECORD and the button to circleColor.
     */
    public void stopRecord() {
        infotext = context.getResources().getString(StringResourceIds.record_infotext_nopress);
        setInfoText(context.getResources().getString(StringResourceIds.record_infotext_nopress));
        DOWN = false;
        UP = true;
        FIRST_DOWN = false;
        if (isSpinning) {
            stopSpinning();
        }
        // setProgress also clears isSpinning and posts a redraw, so this idle path works even when
        // nothing was spinning.
        setProgress(cachedProgress);
        setText(RECORD);
        circlePaint.setColor(circleColor);
        invalidate();
    }

    /**
     * Order matters: resetDuration restarts starttime for the timer and pulse, getProgress is
     * cached before resetCount zeroes progress, and isSpinning is set last so the posted draw
     * starts the loop.
     */
    public void startSpinning() {
        duration = 0;
        resetDuration();
        cachedProgress = getProgress();
        resetCount();
        isSpinning = true;
        timespend = 0;
        postInvalidate();

    }

    public void stopSpinning() {
        circlePaint.setAlpha(255);
        barPaint.setAlpha(255);
        isSpinning = false;
        // endtime must be stamped before resetDuration so that timespend becomes the recording
        // length. The alpha is restored above because progresser left both paints at a pulse
        // value.
        endtime = System.currentTimeMillis();
        postInvalidate();
        resetDuration();
    }

    public void incrementProgress() {
        incrementProgress(1f, 0f);
    }

    public long getDuration() {
        return timespend;
    }

    /**
     * Moves the bar by increment degrees and grows the background circle by inset_difference px.
     * It also stops spinning, and since onDraw rebuilds that circle whenever not spinning, the
     * inset is replaced on the next draw.
     */
    public void incrementProgress(float increment, float inset_difference) {
        innerCircleBounds2 = new RectF(START_X + barWidth * 1.5f - inset_difference,
                START_Y + barWidth * 1.5f - inset_difference,
                START_X + INNER_CIRCLES_SIZE + barWidth * 1.5f + inset_difference,
                START_Y + INNER_CIRCLES_SIZE + barWidth * 1.5f + inset_difference);
        isSpinning = false;
        progress += increment;

        // Values above 360 wrap, e.g. 365 becomes 5; exactly 360 stays a full ring.
        if (progress > 360)
            progress %= 360f;

        postInvalidate();

    }
}
