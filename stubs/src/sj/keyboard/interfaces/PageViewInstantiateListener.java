/*
 * Small working replacement for the emoticon keyboard library's page listener (not the real
 * library): makes the view of one emoticon page when the pager needs it.
 */
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface PageViewInstantiateListener<T> {
    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
