package com.ts.common.internal.ui.utils.image;

import android.content.Context;
import android.graphics.Canvas;

import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.List;
import java.util.Map;

/**
 * A condition a sampled image must meet before the ImageSamplerView collects it. For each frame the
 * view first lets every constraint extract its features into one shared map, then asks each to
 * validate the frame. Extraction and validation run off the UI thread; drawing runs on it.
 */
public abstract class ImageSamplerViewAcquisitionConstraint {

    /**
     * Called when sampling starts, before the first frame.
     */
    public abstract void prepareForAcquisition(ImageSamplerView isv);

    /**
     * Called when sampling stops; frees what prepareForAcquisition took.
     */
    public abstract void releaseAcquisition();

    public abstract void extractFeaturesFromImage(ImageSamplerView.Sample sample, Map<String, Object> featureMap);

    /**
     * Draws over the preview in the sample's coordinates.
     */
    public abstract void drawIndicatorsForAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, Context c, Canvas canvas);

    /**
     * @param failedReasons receives the hint codes telling the user what to change
     * @return true if the frame meets this constraint
     */
    public abstract boolean validateAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, List<Integer> failedReasons);
}
