package unnamed;

import com.hide.photovideo.ksoft.R;

/**
 * Declares twelve selectable color themes, each tying a numeric id, a display name, start and end
 * color resources, and a style resource. The ids 0 through 11 are each used once but do not follow
 * declaration order: DEFAULT is 3 and OCEAN is 0, so id and ordinal differ. Single-color themes
 * pass the same resource as both start and end.
 */
public enum Theme {

    DEFAULT(3, "Default", R.color.theme_default_primary, R.color.theme_default_primary, R.style.Default),
    OCEAN(0, "Ocean", R.color.theme_ocean_grad_top, R.color.theme_ocean_grad_bot, R.style.Ocean),
    TWILIGHT(7, "Twilight", R.color.theme_twilight_grad_top, R.color.theme_twilight_grad_bot, R.style.Twilight),
    GRANITE(2, "Granite", R.color.theme_granite_grad_top, R.color.theme_granite_grad_bot, R.style.Granite),
    VIOLET(8, "Violet", R.color.theme_violet_grad, R.color.theme_violet_grad, R.style.Violet),
    BUBBLEGUM(10, "Bubblegum", R.color.theme_bubblegum_grad, R.color.theme_bubblegum_grad, R.style.Bubblegum),
    TOMATO(5, "Tomato", R.color.theme_tomato_grad, R.color.theme_tomato_grad, R.style.Tomato),
    SUNBURST(1, "Sunburst", R.color.theme_sunburst_grad_top, R.color.theme_sunburst_grad_bot, R.style.Sunburst),
    SMOKE(4, "Smoke", R.color.theme_smoke_grad, R.color.theme_smoke_grad, R.style.Smoke),
    MANTIS(6, "Mantis", R.color.theme_mantis_grad, R.color.theme_mantis_grad, R.style.Mantis),
    MINT(9, "Mint", R.color.theme_mint_grad, R.color.theme_mint_grad, R.style.Mint),
    SEA_BLUE(11, "SeaBlue", R.color.theme_sea_blue_grad, R.color.theme_sea_blue_grad, R.style.SeaBlue),;

    /**
     * Lists the constants in declaration order, the same order values() returns.
     */
    public static Theme[] allThemes = {DEFAULT, OCEAN, TWILIGHT, GRANITE, VIOLET, BUBBLEGUM, TOMATO, SUNBURST, SMOKE, MANTIS, MINT, SEA_BLUE,};
    /**
     * Only id is final; the other fields can be reassigned at runtime, which changes that theme
     * for every user of the constant.
     */
    public final int id;

    public String displayName;
    public int startColor;
    public int endColor;
    public int styleResId;

    Theme(int id, String displayName, int startColor, int endColor, int styleResId) {
        this.id = id;
        this.displayName = displayName;
        this.startColor = startColor;
        this.endColor = endColor;
        this.styleResId = styleResId;
    }

}
