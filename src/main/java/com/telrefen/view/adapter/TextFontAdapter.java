/*
 * Lists the 21 bundled fonts, each row drawn in its own typeface, so a font can be chosen in
 * CreateCustomTemplateImageActivity. The font resource ids sit in a fixed array built in the
 * constructor, and its order is the row order. onBindViewHolder loads the typeface for the row's
 * id, and a tap sends that id to selectTextFont. Taps do nothing under any other host activity.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.activity.CreateCustomTemplateImageActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.Holder> {

    @NotNull
    private final Activity activity;

    @NotNull
    private final Integer[] fontList;

    public TextFontAdapter(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        // Array order fixes both the displayed order and the id sent on a tap, and the array
        // length is the item count. Adding or reordering entries here changes which font each
        // position selects.
        this.fontList = new Integer[]{Integer.valueOf(R.font.open_sans_regular), Integer.valueOf(R.font.alexbrush_regular), Integer.valueOf(R.font.asapcondensed_regular), Integer.valueOf(R.font.chivo_regular), Integer.valueOf(R.font.fjordone_regular), Integer.valueOf(R.font.germaniaone_regular), Integer.valueOf(R.font.gugi_regular), Integer.valueOf(R.font.impact), Integer.valueOf(R.font.k2d_regular), Integer.valueOf(R.font.krub_regular), Integer.valueOf(R.font.lobster_regular), Integer.valueOf(R.font.lora_regular), Integer.valueOf(R.font.mada_regular), Integer.valueOf(R.font.marvel_regular), Integer.valueOf(R.font.notosans_regular), Integer.valueOf(R.font.ntr_regular), Integer.valueOf(R.font.nunito_regular), Integer.valueOf(R.font.oldenburg_regular), Integer.valueOf(R.font.oxygenmono_regular), Integer.valueOf(R.font.sansita_regular), Integer.valueOf(R.font.yrsa_regular)};
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @NotNull
    public final Integer[] getFontList() {
        return this.fontList;
    }

    @Override
    public int getItemCount() {
        return this.fontList.length;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView txtRowFont = holder.getTxtRowFont();
        // ResourcesCompat.getFont loads the font synchronously on the calling thread on each bind.
        // It throws Resources.NotFoundException if the id does not name a font resource.
        Typeface font = ResourcesCompat.getFont(this.activity, this.fontList[position].intValue());
        txtRowFont.setTypeface(font);
        // The tap forwards the Integer resource id rather than the loaded Typeface. The type check
        // on the activity turns the tap into a no-op under any other host.
        holder.getTxtRowFont().setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(TextFontAdapter.this, "this$0");
            if (TextFontAdapter.this.activity instanceof CreateCustomTemplateImageActivity) {
                ((CreateCustomTemplateImageActivity) TextFontAdapter.this.activity).selectTextFont(TextFontAdapter.this.fontList[position]);
            }
        });
    }

    /**
     * Each position is its own view type, so every font row keeps its own holder, and a recycled
     * row is never rebound to a different font.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = BundleFactory.inflate(this.activity, R.layout.row_text_font_new, viewGroup, false, "from(activity).inflate(R…_font_new, parent, false)");
        return new Holder(inflate);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final TextView txtRowFont;

        public Holder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.txtRowFont = (TextView) view.findViewById(R.id.txtRowFont);
        }

        public final TextView getTxtRowFont() {
            return this.txtRowFont;
        }
    }
}
