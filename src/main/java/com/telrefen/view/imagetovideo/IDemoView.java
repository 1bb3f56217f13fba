package com.telrefen.view.imagetovideo;

import android.app.Activity;

import com.telrefen.videoeditor.photomovie.render.GLTextureView;

import java.util.List;

import app.core.video.movie.effect.EffectInfo;
import app.core.video.movie.effect.TransferInfo;

/** The screen a DemoPresenter shows its photo movie on. */
public interface IDemoView {
    Activity getActivity();

    GLTextureView getGLView();

    void setFilters(List<? extends EffectInfo> filters);

    void setTransfers(List<? extends TransferInfo> transfers);
}
