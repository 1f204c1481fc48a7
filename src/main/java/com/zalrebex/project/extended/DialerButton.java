package com.zalrebex.project.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dial pad key: the digit or sign large, the letters of the key small below it.
 */
public class DialerButton extends LinearLayout {
    private final TextView numberView;
    private final TextView lettersView;

    public DialerButton(Context context) {
        this(context, null);
    }

    public DialerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        numberView.setGravity(Gravity.CENTER);
        lettersView = new TextView(context);
        lettersView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        lettersView.setGravity(Gravity.CENTER);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lettersView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setLetters(String letters) {
        lettersView.setText(letters);
    }

    public String getNumber() {
        return numberView.getText().toString();
    }
}
