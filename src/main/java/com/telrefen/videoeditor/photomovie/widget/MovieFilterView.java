package com.telrefen.videoeditor.photomovie.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import app.core.video.movie.effect.EffectInfo;

/** The photo movie's filter menu. */
public class MovieFilterView extends MovieMenuView {

    public interface FilterCallback {
        void onFilterSelect(EffectInfo filter);
    }

    private List<? extends EffectInfo> items = new ArrayList<>();
    private FilterCallback filterCallback;

    public MovieFilterView(Context context) {
        this(context, null);
    }

    public MovieFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemList(List<? extends EffectInfo> items) {
        this.items = items;
        List<String> labels = new ArrayList<>();
        for (EffectInfo item : items) {
            labels.add(item.name);
        }
        setLabels(labels);
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    @Override
    void onItemClick(int position) {
        if (filterCallback != null) {
            filterCallback.onFilterSelect(items.get(position));
        }
    }
}
