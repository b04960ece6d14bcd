package com.tellato.emoticonmaker.manager;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. The annotation processor generates GlideRequests, GlideRequest and
 * GlideOptions from it in this package; GlideApp is the hand-kept entry point that returns them.
 */
@GlideModule(glideName = "GlideAppGenerated")
public final class EmoticonGlideModule extends AppGlideModule {
}
