/*
 * Stand-in for an outside rating-dialog library that no registry serves: a dialog with a rating
 * bar and a feedback field. On Submit, a rating below the threshold hands the feedback text to the
 * listener; the dialog then closes.
 */
package com.library.dialog.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class DialogBuilder {

    public interface OnSubmitListener {
        void onSubmit(String feedback);
    }

    private final Context context;

    private float threshold;

    private OnSubmitListener onSubmitListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public DialogBuilder setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
        return this;
    }

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText feedback = new EditText(context);
        feedback.setHint("Feedback");
        layout.addView(feedback);

        return new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(layout)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ratingBar.getRating() < threshold && onSubmitListener != null) {
                            onSubmitListener.onSubmit(feedback.getText().toString());
                        }
                    }
                })
                .create();
    }
}
