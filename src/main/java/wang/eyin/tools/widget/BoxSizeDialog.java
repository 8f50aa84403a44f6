/*
 * Wraps an AlertDialog where the user enters a box's length, width and height, each an integer
 * from 16 to 2000. The last accepted size lives in three int fields; setSize writes both those
 * fields and the text inputs, and the dismiss listener calls setSize again so closing the dialog
 * discards unconfirmed edits. Pressing OK, or the keyboard's Done action, parses and checks the
 * inputs, reports a change to the SizeListener and closes the dialog.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import wang.eyin.box.R;

public class BoxSizeDialog {

    @BindView(R.id.long_input_layout)
    TextInputLayout longInputLayout;
    @BindView(R.id.width_input_layout)
    TextInputLayout widthInputLayout;
    @BindView(R.id.height_input_layout)
    TextInputLayout heightInputLayout;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Filled in the constructor after binding; the text watcher clears errors across all of it.
     */
    TextInputLayout[] inputLayouts;

    private SizeListener listener;
    /**
     * Last confirmed size; 0 until setSize or an accepted OK sets it.
     */
    private int longValue;
    private int widthValue;
    private int heightValue;

    /**
     * If no size has been accepted yet, the stored values are 0, which fail the range check in
     * setSize, so a toast is shown instead of restoring.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Restore the inputs to the last confirmed size
            setSize(longValue, widthValue, heightValue);
        }
    };

    /**
     * Clears an input's error and collapses its error space, skipping inputs that show no error.
     */
    static final ButterKnife.Action<TextInputLayout> clearErrorAction = new ButterKnife.Action<TextInputLayout>() {
        @Override
        public void apply(TextInputLayout input, int index) {
            if (input.getError() != null) {
                input.setError(null);
                input.setErrorEnabled(false);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit in one field clears errors on all three, so old messages disappear once the
            // user starts correcting.
            ButterKnife.apply(inputLayouts, clearErrorAction);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean consumed = false;
            // Next from the length field moves to width; from any other field it moves to height.
            // Done acts like pressing OK.
            switch (actionId) {
                case EditorInfo.IME_ACTION_NEXT:
                    if (v.equals(longInputLayout.getEditText())) {
                        widthInputLayout.getEditText().requestFocus();
                    } else {
                        heightInputLayout.getEditText().requestFocus();
                    }
                    consumed = true;
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    onClick(okBtn);
                    consumed = true;
                    break;
            }

            return consumed;
        }
    };

    private AlertDialog dialog;

    public BoxSizeDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_box_size, null);
        // Views must be injected before the array and listeners below are set up, since those read
        // the bound fields.
        ButterKnife.bind(this, view);
        inputLayouts = new TextInputLayout[]{longInputLayout, widthInputLayout, heightInputLayout};

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        dialog.setOnDismissListener(dismissListener);

        for (TextInputLayout textInputLayout : inputLayouts) {
            textInputLayout.getEditText().addTextChangedListener(textWatcher);
            textInputLayout.getEditText().setOnEditorActionListener(editorActionListener);
        }
    }

    /**
     * Empty or non-numeric text yields 0, which the range checks reject; surrounding spaces are
     * trimmed, so " 120 " gives 120.
     */
    private int parseInput(EditText editText) {
        int value = 0;
        try {
            value = Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    private void showError(TextInputLayout inputLayout) {
        inputLayout.setErrorEnabled(true);
        // The limits 16 and 2000 are passed as format arguments to the message string.
        inputLayout.setError(inputLayout.getResources().getString(R.string.box_size_limit, 16, 2000));
    }

    /**
     * All three values must lie within 16..2000 inclusive; otherwise nothing changes and a toast
     * is shown. Setting the text fires the watcher, which clears any shown errors. Returns this
     * for chaining.
     */
    public BoxSizeDialog setSize(int l, int w, int h) {
        if (l >= 16 && l <= 2000 && w >= 16 && w <= 2000 && h >= 16 && h <= 2000) {
            longInputLayout.getEditText().setText(String.valueOf(l));
            widthInputLayout.getEditText().setText(String.valueOf(w));
            heightInputLayout.getEditText().setText(String.valueOf(h));

            longValue = l;
            widthValue = w;
            heightValue = h;
        } else {
            Toast.makeText(dialog.getContext(), R.string.box_size_invalidate, Toast.LENGTH_SHORT).show();
        }

        return this;
    }

    public BoxSizeDialog setListener(SizeListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public BoxSizeDialog show() {
        dialog.show();
        return this;
    }

    @OnClick({R.id.ok_btn, R.id.cancel_btn, R.id.guide_tv})
    protected void onClick(View view) {
        // The listener hears every click, including the guide text, which has no case below,
        // before any validation.
        if (listener != null) {
            listener.onClick(view);
        }

        switch (view.getId()) {
            case R.id.ok_btn:
                int l = parseInput(longInputLayout.getEditText());
                int w = parseInput(widthInputLayout.getEditText());
                int h = parseInput(heightInputLayout.getEditText());
                // Checks run in order length, width, height, and only the first out-of-range field
                // gets an error: for 10, 50, 3000 only length is marked.
                if (l >= 16 && l <= 2000) {
                    if (w >= 16 && w <= 2000) {
                        if (h >= 16 && h <= 2000) {
                            // onSizeChanged fires only when the accepted size differs from the
                            // stored one; the dialog closes either way.
                            if (longValue != l || widthValue != w || heightValue != h) {
                                longValue = l;
                                widthValue = w;
                                heightValue = h;
                                if (listener != null) {
                                    listener.onSizeChanged(l, w, h);
                                }
                            }
                            dialog.dismiss();
                        } else {
                            showError(heightInputLayout);
                        }
                    } else {
                        showError(widthInputLayout);
                    }
                } else {
                    showError(longInputLayout);
                }
                break;
            case R.id.cancel_btn:
                dialog.dismiss();
                break;
        }
    }

    public interface SizeListener {
        void onSizeChanged(int length, int width, int height);

        void onClick(View view);
    }

}
