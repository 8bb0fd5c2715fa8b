package com.ts.common.internal.ui.utils.image;

/**
 * A constraint that also asks the ImageSamplerView to show annunciators.
 */
public interface ImageSamplerViewAnnunciatorProviderConstraint {

    /**
     * @return the annunciators to show for the last validated frame
     */
    Iterable<ImageSamplerViewAnnunciator> getAnnunciators();
}
