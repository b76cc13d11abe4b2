/*
 * An ImageView that recolors its drawable through a SRC_IN color filter. It reads two colors from
 * the current theme once at construction and switches between them whenever the drawable state
 * changes, and setSelected is one such change.
 */
package com.test.endescrypt.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hide.photovideo.ksoft.R;

/**
 * An icon tinted by its selected state: the theme's accent color when selected, its secondary
 * text color otherwise.
 */
public class TintableImageView extends ImageView {
    private int normalColor;
    private int selectedColor;

    public TintableImageView(Context context) {
        this(context, null);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes in ascending id order, as obtainStyledAttributes needs them.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary, R.attr.colorAccent});
        // The fallbacks apply when the theme defines no value for an attribute: grey for the
        // normal color and white for the selected one.
        normalColor = colors.getColor(0, 0xFF808080);
        selectedColor = colors.getColor(1, 0xFFFFFFFF);
        colors.recycle();
        // Sets the filter for the starting state as well. SRC_IN keeps the drawable's shape and
        // alpha and replaces its colors with the single tint.
        setColorFilter(isSelected() ? selectedColor : normalColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setColorFilter(isSelected() ? selectedColor : normalColor, PorterDuff.Mode.SRC_IN);
    }
}
