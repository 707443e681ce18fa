/*
 * Builds a six-box password entry. Keystrokes go into an invisible 1x1 EditText capped at six
 * characters. After every change, showPassword copies its text into the boxes as characters or as
 * dots, depending on the visibility flag. The listener gets the whole text on each change, plus a
 * finish call when six characters are reached. A click focuses the hidden field and asks for the
 * soft keyboard, and the type, text and visibility setters all act on that field.
 */
package com.dradalia.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six password boxes in a row. The typing goes into a hidden 1x1 EditText; each box shows one
 * character, as a dot unless the password is made visible. Tapping the view opens the keyboard.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    public interface OnPasswordChangedListener {
        /** Called on every change with the whole password so far. */
        void onTextChanged(String psw);

        /** Called when all boxes are filled. */
        void onInputFinish(String psw);
    }

    private static final int PASSWORD_LENGTH = 6;
    private static final String PASSWORD_DOT = "●";

    /**
     * The only store of the password; the boxes merely display its text.
     */
    private EditText mInputView;
    private TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private boolean mPasswordVisible = false;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;

        // 1x1 rather than 0x0: a view without size cannot take focus.
        mInputView = new EditText(context);
        // Transparent background and text, with no cursor, keep the field unseen while it still
        // takes input.
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setCursorVisible(false);
        // The cap keeps the text at six characters or fewer. onInputFinish fires for any change
        // that leaves exactly six, including one made through setPassword.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Boxes are refreshed even without a listener; clearPassword and setPassword reach
                // here too, because they change the text.
                showPassword();
                if (mListener != null) {
                    String psw = s.toString();
                    mListener.onTextChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        mListener.onInputFinish(psw);
                    }
                }
            }
        });
        addView(mInputView, new LayoutParams(1, 1));

        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // Stroke width and corner radius are in pixels, so dp values are multiplied by
            // density: at density 2 the border is 2 px and the corners 8 px.
            border.setStroke((int) density, Color.parseColor("#DDDDDD"));
            border.setCornerRadius(4 * density);
            TextView box = new TextView(context);
            box.setBackgroundDrawable(border);
            box.setGravity(Gravity.CENTER);
            box.setMinHeight((int) (44 * density));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            // Zero width with weight 1 splits the remaining row equally among the six boxes. Only
            // boxes after the first get a left margin, so gaps fall between boxes only.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = i == 0 ? 0 : (int) (6 * density);
            addView(box, lp);
            mBoxes[i] = box;
        }
        // The keyboard starts as numeric password input.
        setPasswordType(PasswordType.NUMBER);
    }

    @Override
    public boolean performClick() {
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts on the focused view, so focus is requested first.
        imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
        return super.performClick();
    }

    private void showPassword() {
        String psw = mInputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < psw.length()) {
                // Example: with text "12" and visibility off, boxes 0 and 1 show dots and boxes 2
                // to 5 are cleared.
                mBoxes[i].setText(mPasswordVisible ? String.valueOf(psw.charAt(i)) : PASSWORD_DOT);
            } else {
                mBoxes[i].setText("");
            }
        }
    }

    @Override
    public void setPasswordVisibility(boolean isVisible) {
        mPasswordVisible = isVisible;
        showPassword();
    }

    @Override
    public void setPasswordType(PasswordType type) {
        // Any type other than the three text kinds, including NUMBER, falls back to numeric
        // password input.
        switch (type) {
            case TEXT:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        mListener = onPasswordChangedListener;
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    @Override
    public void clearPassword() {
        mInputView.setText("");
    }

    @Override
    public void setPassword(String password) {
        mInputView.setText(password);
        // Puts the caret after the last character so that typing continues at the end.
        mInputView.setSelection(mInputView.length());
    }

    @Override
    public String getPassWord() {
        return mInputView.getText().toString();
    }
}
