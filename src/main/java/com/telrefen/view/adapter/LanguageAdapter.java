/*
 * Lists languages with a radio icon each and keeps one chosen language code and name, which
 * callers read through the getters. The selection lives in two places. Each model's "Y"/"N" flag
 * drives the icons, and the adapter's two fields follow whichever row was last bound or tapped as
 * selected. A tap rewrites every flag so only the tapped row holds "Y", then redraws the whole
 * list.
 */
package com.telrefen.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.R;
import com.telrefen.view.model.LanguageModel;

import java.util.ArrayList;
import java.util.Objects;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<LanguageModel> languageList;
    private String selectedLangCode;
    private String selectedLang;

    public LanguageAdapter(Activity activity, ArrayList<LanguageModel> languageList) {
        this.activity = activity;
        this.languageList = languageList;
        // English, with code "en", is reported as chosen until a bound or tapped row says
        // otherwise.
        selectedLangCode = "en";
        selectedLang = "English";
    }

    public final Activity getActivity() {
        return activity;
    }

    public final ArrayList<LanguageModel> getLanguageList() {
        return languageList;
    }

    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_language,parent,false));
    }

    public int getItemCount() {
        return languageList.size();
    }

    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") int position) {
        LanguageModel modelItem = languageList.get(position);
        // Objects.equals treats a null flag as not selected. A row marked "Y" also copies its code
        // and name into the fields during binding, so if several rows hold "Y", the last one bound
        // wins.
        if (!Objects.equals(modelItem.isSelected(), "Y")) {
            holder.getImgRadio().setImageResource(R.drawable.ic_radio_normal);
        } else {
            selectedLangCode = modelItem.getLanguageCode();
            selectedLang = modelItem.getLanguageName();
            holder.getImgRadio().setImageResource(R.drawable.ic_radio_active);
        }
        holder.getTxtLanguage().setText(modelItem.getLanguageName());
        // For a three-row list, tapping index 1 leaves the flags as N, Y, N. notifyDataSetChanged
        // is needed because every row's icon may have changed, not only the tapped one.
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < languageList.size(); i++) {
                if (i == position) {
                    selectedLangCode = modelItem.getLanguageCode();
                    selectedLang = modelItem.getLanguageName();
                    languageList.get(i).setSelected("Y");
                } else {
                    languageList.get(i).setSelected("N");
                }
            }
            notifyDataSetChanged();
        });
    }

    public final String getSelectedLangCode() {
        return selectedLangCode;
    }

    public final String getSelectedLang() {
        return selectedLang;
    }

    public final void setSelectedLang(String selectedLang) {
        this.selectedLang = selectedLang;
    }

    public final void setSelectedLangCode(String selectedLangCode) {
        this.selectedLangCode = selectedLangCode;
    }

    /**
     * Row views are found once by id from row_language.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        
        @NonNull
        private final AppCompatTextView txtLanguage;
        @NonNull
        private final AppCompatImageView imgRadio;

        public Holder(@NonNull View view) {
            super(view);
            imgRadio = view.findViewById(R.id.imgRadio);
            txtLanguage = view.findViewById(R.id.txtLanguage);
        }

        @NonNull
        public final AppCompatImageView getImgRadio() {
            return imgRadio;
        }

        @NonNull
        public final AppCompatTextView getTxtLanguage() {
            return txtLanguage;
        }
    }

}
