/*
 * Builds a download progress dialog in code. onCreate lays out a horizontal row, padded on all
 * sides, that holds an indeterminate spinner and a "Downloading…" label, and sets that row as the
 * dialog's content.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog for downloads: a spinning indeterminate progress bar and "Downloading…".
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to whole pixels, truncating any fraction: at density 2.0 this is 32 px,
        // and at 1.5 it is 24 px.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(getContext());
        message.setText("Downloading\u2026");
        // Padding on the left only, so the text sits one padding width from the spinner without
        // adding any height.
        message.setPadding(padding, 0, 0, 0);
        content.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }
}
