/*
 * Small working replacement for the pull-to-refresh library's ILoadingLayout (not the real
 * library): the texts shown while the list is pulled.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
