// Stand-in for CafeBar (not served by a reachable registry): hands the message on to the design
// library's Snackbar on the activity's content view. fitSystemWindow and floating only keep the
// calls: the Snackbar always sits at the bottom of the content view.
package com.danimahardhika.cafebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

public class CafeBar {

    private final Snackbar snackbar;

    private CafeBar(Builder builder) {
        Activity activity = (Activity) builder.context;
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), builder.content,
                builder.autoDismiss ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE);
        if (builder.icon != null) {
            TextView text = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            text.setCompoundDrawablesWithIntrinsicBounds(builder.icon, null, null, null);
        }
    }

    /** The callback receives this bar; taking the action also dismisses it. */
    public void setAction(String text, CafeBarCallback callback) {
        snackbar.setAction(text, view -> callback.onClick(this));
    }

    public void show() {
        snackbar.show();
    }

    public interface CafeBarCallback {
        void onClick(CafeBar cafeBar);
    }

    public static class Builder {

        private final Context context;
        private String content;
        private Drawable icon;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder fitSystemWindow() {
            return this;
        }

        public Builder floating(boolean floating) {
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public CafeBar build() {
            return new CafeBar(this);
        }
    }
}
