/*
 * Small working replacement for Glide's DrawableTransitionOptions (not the real library): whether
 * the picture fades in, which Glide hands on to Picasso.
 */
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {
    public boolean crossFade;

    public DrawableTransitionOptions crossFade() {
        crossFade = true;
        return this;
    }
}
