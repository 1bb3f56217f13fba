package com.telrefen.videoeditor.photomovie.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import app.core.video.movie.effect.TransferInfo;

/** The photo movie's transition menu. */
public class MovieTransferView extends MovieMenuView {

    public interface TransferCallback {
        void onTransferSelect(TransferInfo transfer);
    }

    private List<? extends TransferInfo> items = new ArrayList<>();
    private TransferCallback transferCallback;

    public MovieTransferView(Context context) {
        this(context, null);
    }

    public MovieTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemList(List<? extends TransferInfo> items) {
        this.items = items;
        List<String> labels = new ArrayList<>();
        for (TransferInfo item : items) {
            labels.add(item.name);
        }
        setLabels(labels);
    }

    public void setTransferCallback(TransferCallback transferCallback) {
        this.transferCallback = transferCallback;
    }

    @Override
    void onItemClick(int position) {
        if (transferCallback != null) {
            transferCallback.onTransferSelect(items.get(position));
        }
    }
}
