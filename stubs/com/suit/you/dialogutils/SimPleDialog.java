/*
 * Stand-in for the rating dialog of the com.suit.you.dialogutils library, which can't be had
 * here: a small working dialog with stars, a rate button and a later button, its texts in the
 * locale it is given. Only the members this app calls.
 */
package com.suit.you.dialogutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Locale;

public class SimPleDialog extends Dialog {

    public interface RatingListener {
        void onRating(float rating);
    }

    /**
     * Asked when the user cancels the dialog; the dialog closes when it answers true.
     */
    public interface CancelListener {
        boolean onCancel();
    }

    private final CancelListener cancelListener;

    private SimPleDialog(Activity activity, Locale locale, final RatingListener ratingListener,
                         CancelListener cancelListener) {
        super(activity);
        setOwnerActivity(activity);
        this.cancelListener = cancelListener;
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        Context texts = activity.createConfigurationContext(config);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(texts.getString(R.string.rate_title));
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        Button later = new Button(activity);
        later.setText(texts.getString(R.string.rate_later));
        later.setOnClickListener(v -> cancel());
        Button rate = new Button(activity);
        rate.setText(texts.getString(R.string.rate_submit));
        rate.setOnClickListener(v -> ratingListener.onRating(stars.getRating()));
        content.addView(title);
        content.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(later);
        content.addView(rate);
        setContentView(content);
    }

    @Override
    public void cancel() {
        if (cancelListener == null || cancelListener.onCancel()) {
            super.cancel();
        }
    }

    public static class Builder {
        private final Activity activity;
        private RatingListener ratingListener;
        private CancelListener cancelListener;
        private Locale locale = Locale.getDefault();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder ratingListener(RatingListener listener) {
            ratingListener = listener;
            return this;
        }

        public Builder setCancelListener(CancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setDialogLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public SimPleDialog build() {
            return new SimPleDialog(activity, locale, ratingListener, cancelListener);
        }
    }
}
