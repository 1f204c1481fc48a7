/*
 * Shows a bottom-sheet dialpad. Each key press plays a DTMF tone, inserts the key's symbol at the
 * cursor of a read-only number field, and sends the same symbol to the active AV session if there
 * is one. onCreateView inflates the layout, wires twelve keys through DialerUtils with integer
 * tags 0 to 11, and hooks up the close and hang-up buttons. The hang-up listener must be passed to
 * setOnClickListener before the view is created, because onCreateView reads it only once.
 */
package com.zalrebex.project.screens.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrebex.project.core.services.impl.SoundService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.utils.DialerUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class KeypadBottomSheet extends BottomSheetDialogFragment {

    private EditText mEtNumber;
    private ImageView closeButton;
    /**
     * Hang-up listener supplied by the caller; it is attached only in onCreateView, so setting it
     * afterwards does not reach an existing view.
     */
    private View.OnClickListener onClickListener;

    private final View.OnClickListener mOnDialerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the key code set in onCreateView: 0 to 9 for digits, 10 for star, 11
            // for hash.
            int tag = Integer.parseInt(v.getTag().toString());

            SoundService.INSTANCE.startDTMF(tag);
            String dtmf;
            if (tag == 10) {
                dtmf = "*";
            } else if (tag == 11) {
                dtmf = "#";
            } else {
                dtmf = Integer.toString(tag);
            }
            appendText(dtmf);

            // When no session is active, the symbol is still shown and toned but not sent.
            if (AVSession.Companion.getActiveSession() != null) {
                AVSession.Companion.getActiveSession().sendDTMF(dtmf);
            }
        }
    };

    /**
     * Inserts at the cursor rather than at the end, and drops input once the field already holds
     * 15 characters; for example, with "123" and the cursor at 1, pressing 9 gives "1923" with the
     * cursor at 2.
     */
    private void appendText(String text) {
        int start = mEtNumber.getSelectionStart();
        //add char from dialer keyboard
        StringBuilder number = new StringBuilder(mEtNumber.getText().toString());
        if (mEtNumber.length() < 15) {
            number.insert(start, text);
            mEtNumber.setText(number.toString());
            mEtNumber.setSelection(start + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.keypad_bottom_sheet_layout, container, false);

        mEtNumber = root.findViewById(ResourceIds.screen_tab_dialer_editText_number);
        // Focus is disabled so the system keyboard does not edit the number; only the keypad
        // buttons change it.
        mEtNumber.setFocusable(false);
        mEtNumber.setFocusableInTouchMode(false);

        closeButton = root.findViewById(ResourceIds.close_keypad);

        DialerUtils.setDialerTextButton(root, ResourceIds.button0, "0", "+", 0, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button1, "1", "", 1, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button2, "2", "ABC", 2, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button3, "3", "DEF", 3, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button4, "4", "GHI", 4, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button5, "5", "JKL", 5, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button6, "6", "MNO", 6, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button7, "7", "PQRS", 7, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button8, "8", "TUV", 8, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button9, "9", "WXYZ", 9, mOnDialerClick);

        // Hash and star use tags 11 and 10, matching the mapping in mOnDialerClick.
        DialerUtils.setDialerTextButton(root, ResourceIds.button_shape, "#", "", 11, mOnDialerClick);
        DialerUtils.setDialerTextButton(root, ResourceIds.button_star, "*", "", 10, mOnDialerClick);

        ImageView hangup = root.findViewById(ResourceIds.view_call_trying_imageButton_hang);
        hangup.setOnClickListener(onClickListener);
        // Closing only dismisses the sheet; it does not trigger the hang-up listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
