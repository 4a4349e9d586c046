package com.elbevel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: run the main looper until the app's network answers are in; read what a screen shows. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds (at most 10 s); returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Taps the view as a user would: on the laid-out screen, scrolled to the view as a user scrolls,
     * and after waiting up to a second for a page or window that is still moving in, the view must
     * be shown with a size; else the test fails.
     */
    public static boolean tap(View v) {
        for (int waited = 0; ; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            if (v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect())) {
                return v.performClick();
            }
            if (waited >= 1000) {
                String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
                throw new AssertionError("a user cannot tap " + v.getClass().getSimpleName() + " " + id
                        + ": not shown with a size on the screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // a frame drawn moves scrolling pages on (their scrollers step when drawn)
            v.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * The row that a list or recycler view shows at the position, scrolled to it as a user scrolls
     * (waiting up to a second for the screen to lay it out); null when it shows none.
     */
    public static View shownRow(View list, int position) {
        for (int waited = 0; ; waited += 100) {
            View row;
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                row = ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
            } else {
                AdapterView<?> a = (AdapterView<?>) list;
                a.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                row = a.getChildAt(position - a.getFirstVisiblePosition());
            }
            if (row != null || waited >= 1000) {
                return row;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts of the shown text views below the view, lists' rows included, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
                && ((ViewGroup) v).getChildCount() == 0) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(((android.widget.Adapter) list.getAdapter()).getView(i, null, list), out);
            }
            return;
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && ((ViewGroup) v).getChildCount() == 0) {
            bindAll((RecyclerView) v, out);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The texts of every row of a list or recycler view, each bound as the list binds it. */
    public static List<String> rows(View list) {
        List<String> out = new ArrayList<>();
        if (list instanceof RecyclerView) {
            bindAll((RecyclerView) list, out);
        } else {
            android.widget.Adapter a = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                collect(a.getView(i, null, (ViewGroup) list), out);
            }
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindAll(RecyclerView rv, List<String> out) {
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            collect(h.itemView, out);
        }
    }

    /** Lays a recycler view out so that its rows exist. */
    public static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
    }
}
