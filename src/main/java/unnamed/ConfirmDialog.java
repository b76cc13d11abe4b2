/*
 * Builds a confirmation dialog entirely in code. The Builder collects texts, colors, alignments,
 * sizes and a typeface, and build() hands the Builder to the private constructor. The constructor
 * lays out a vertical card holding the title, the optional content and an end-aligned row of
 * buttons, turning dp values into pixels from the display density. The Callback is attached
 * separately with setCallback, and the click listeners read that field only when clicked. Each
 * button calls its callback method, if one is set, and then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small dialog with a title, an optional text and a positive and an optional negative button.
 * It draws its own white card, so the window background may be made transparent. Either button
 * reports to the callback and closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    private Callback callback;

    /**
     * Reads every Builder field once while creating the views, so later changes to the Builder do
     * not reach a dialog that is already built.
     */
    private ConfirmDialog(final Builder builder) {
        super(builder.context);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        // This is 24 dp in pixels. At density 2.0 it is 48 px, so the bottom padding is 16 px and
        // the content and button rows sit 24 px below the row above them.
        int padding = (int) (24 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 3);
        // Keeps the card at least 280 dp wide even when the title is short.
        root.setMinimumWidth((int) (280 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setAllCaps(builder.titleAllCaps);
        // The TextView spans the full card width, so LEFT, CENTER and RIGHT place the text within
        // that whole width.
        titleView.setGravity(builder.titleGravity.getGravity());
        applyStyle(titleView, builder.typeface, builder.titleSize);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A null content leaves out both the view and its top padding.
        if (builder.content != null) {
            TextView contentView = new TextView(context);
            contentView.setText(builder.content);
            contentView.setTextColor(Color.DKGRAY);
            contentView.setAllCaps(builder.contentAllCaps);
            contentView.setGravity(builder.contentGravity.getGravity());
            contentView.setPadding(0, padding / 2, 0, 0);
            applyStyle(contentView, builder.typeface, builder.contentSize);
            root.addView(contentView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END places the buttons at the trailing edge; when both are present the negative
        // button comes before the positive one.
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        if (builder.negativeText != null) {
            // The three-argument constructor applies borderlessButtonStyle as the default style
            // attribute, which gives flat text buttons.
            Button negative = new Button(context, null, android.R.attr.borderlessButtonStyle);
            negative.setText(builder.negativeText);
            negative.setTextColor(builder.negativeColor);
            // The Builder has no size setting for the negative button, so 0 keeps its style's text
            // size.
            applyStyle(negative, builder.typeface, 0);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, the click still closes the dialog.
                    if (callback != null) {
                        callback.onNegativeClick();
                    }
                    dismiss();
                }
            });
            buttons.addView(negative);
        }
        // The positive button is always added, and added last, so it sits at the end of the row.
        Button positive = new Button(context, null, android.R.attr.borderlessButtonStyle);
        positive.setText(builder.positiveText);
        positive.setTextColor(builder.positiveColor);
        // A positiveButtonSize of 0, the Builder's default, keeps the style's text size.
        applyStyle(positive, builder.typeface, builder.positiveButtonSize);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositiveClick();
                }
                dismiss();
            }
        });
        buttons.addView(positive);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * A size of 0 keeps the view's own text size; sizes are in pixels.
     */
    private static void applyStyle(TextView view, Typeface typeface, int size) {
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        // The size is taken as raw pixels, not sp, so callers must scale it for density
        // themselves; for example, 32 gives 32 px, which is 16 sp at density 2 and font scale 1.
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * May be called before or after the dialog is shown, because the listeners read this field at
     * click time.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * The title and positive text are required by the constructor; every other setting has a
     * default, and each setter returns this so calls can be chained.
     */
    public static class Builder {
        private final Context context;
        private final String title;
        private final String positiveText;
        private String content;
        private String negativeText;
        private boolean titleAllCaps;
        private boolean contentAllCaps;
        private Typeface typeface;
        /**
         * Both button colors start as black and the text alignments as LEFT.
         */
        private int positiveColor = Color.BLACK;
        private int negativeColor = Color.BLACK;
        private DialogStyle.Alignment titleGravity = DialogStyle.Alignment.LEFT;
        private DialogStyle.Alignment contentGravity = DialogStyle.Alignment.LEFT;
        /**
         * A size left at 0 means the view's style keeps its own text size.
         */
        private int titleSize;
        private int contentSize;
        private int positiveButtonSize;

        /**
         * This context serves the Dialog itself, every view created inside it and the density
         * lookup.
         */
        public Builder(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Without a negative text the dialog shows the positive button only.
         */
        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setTitleAllCaps(boolean titleAllCaps) {
            this.titleAllCaps = titleAllCaps;
            return this;
        }

        public Builder setContentAllCaps(boolean contentAllCaps) {
            this.contentAllCaps = contentAllCaps;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setTitleGravity(DialogStyle.Alignment titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        public Builder setContentGravity(DialogStyle.Alignment contentGravity) {
            this.contentGravity = contentGravity;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setPositiveButtonSize(int positiveButtonSize) {
            this.positiveButtonSize = positiveButtonSize;
            return this;
        }

        /**
         * Each call creates a new dialog with its own views, so one Builder can produce several
         * dialogs.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
