/*
 * Keeps the chainable setters of the library's dialog over a layout built in code: title and
 * content lines appear once given non-null text, and the buttons are exposed through getters so
 * tests can click them.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the sweet-alert-dialog library's SweetAlertDialog: a plain Dialog with a title,
 * a content line and cancel / confirm buttons, built in code. No icons or animations; the type is
 * only kept. A button calls its listener, or dismisses the dialog when none is set.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int WARNING_TYPE = 3;

    private int alertType;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * Only NORMAL_TYPE and WARNING_TYPE are defined here; the library also defines error, success,
     * progress and custom-image types.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        // Hidden until showCancelButton(true).
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    public int getAlertType() {
        return alertType;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    // No animation here: the same as dismiss().
    public void dismissWithAnimation() {
        dismiss();
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
