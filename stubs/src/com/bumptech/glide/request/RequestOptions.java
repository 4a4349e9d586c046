/*
 * Small working replacement for Glide's RequestOptions (not the real library): the fit-centre
 * flag and error picture that Glide hands on to Picasso.
 */
package com.bumptech.glide.request;

public class RequestOptions {
    public boolean fitCenter;
    public int errorId;

    public RequestOptions fitCenter() {
        fitCenter = true;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }
}
