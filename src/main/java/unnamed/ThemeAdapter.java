/*
 * RecyclerView adapter that draws each Theme as a ThemeView filled with its startColor and marks
 * the one whose id equals the selected theme's id. The adapter keeps the listener and hands it to
 * each holder during binding, so a holder reports taps and long presses, with its adapter
 * position, only after binding. setSelectedTheme stores the choice without notifying, so the marks
 * change only when rows are rebound.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.utils.views.ThemeView;

public class ThemeAdapter extends ThemeAdapterBase {
    private OnThemeClickListener listener;
    private Theme[] themes;
    private Theme selectedTheme;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createThemeViewHolder(parent, viewType);
    }

    public void setListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.themes.length;
    }

    public ThemeAdapter() {
        this(null, null);
    }

    public ThemeAdapter(Theme[] themes, Theme selected) {
        super(themes);
        this.selectedTheme = selected;
        this.themes = themes;
    }

    public void setSelectedTheme(Theme selected) {
        this.selectedTheme = selected;
    }

    public void bindThemeViewHolder(ThemeViewHolder holder, int pos) {
        Theme theme = this.themes[pos];
        // startColor is a color resource id, resolved through the view's own context.
        holder.themeView.setColor(ContextCompat.getColor(holder.themeView.getContext(), theme.startColor));
        // Selection compares ids rather than references, so a different Theme object with the same
        // id still counts as selected; a null selection marks no row.
        holder.themeView.setSelected((this.selectedTheme != null && theme.id == this.selectedTheme.id) ? true : false);
        // Each bind hands over the adapter's current listener, so a listener set later reaches a
        // holder only when it is rebound.
        holder.setListener(this.listener);
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private OnThemeClickListener listener;
        ThemeView themeView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.themeView = itemView.findViewById(R.id.theme_view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setListener(OnThemeClickListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            // Requires a listener to have been set on the adapter before this holder was bound.
            this.listener.onThemeClick(v, getAdapterPosition(), false);
        }

        public boolean onLongClick(View v) {
            this.listener.onThemeClick(v, getAdapterPosition(), true);
            // Returning true consumes the long press, so no plain click is delivered after it.
            return true;
        }
    }
}
