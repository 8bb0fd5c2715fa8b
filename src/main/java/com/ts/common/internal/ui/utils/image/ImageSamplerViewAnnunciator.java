package com.ts.common.internal.ui.utils.image;

import android.graphics.drawable.Drawable;

/**
 * An image the ImageSamplerView shows at one side of the preview, e.g. an arrow asking the user to
 * turn.
 */
public class ImageSamplerViewAnnunciator {

    public enum Placement {
        LEFT,
        RIGHT
    }

    private final Placement mPlacement;
    private final Drawable mDrawable;

    public ImageSamplerViewAnnunciator(Placement placement, Drawable drawable) {
        mPlacement = placement;
        mDrawable = drawable;
    }

    public Placement getPlacement() {
        return mPlacement;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
