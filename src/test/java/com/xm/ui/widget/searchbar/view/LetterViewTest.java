/*
 * Robolectric tests check the letter index view's touch selection, the search bar's filtering past
 * a row without content, and that both search adapters ignore taps on rows with no adapter
 * position. Each test builds its own activity.
 */
package com.xm.ui.widget.searchbar.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldarel.bmguardr.R;
import com.xm.ui.widget.searchbar.adapter.SearchBarAdapter;
import com.xm.ui.widget.searchbar.adapter.SearchResultAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetterViewTest {
    @Test
    public void touchAndDragSelectTheLetterUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The string check confirms that the app's resources load under Robolectric before the
        // resource-based views are built.
        assertEquals("BM Guard", activity.getString(R.string.app_name));
        LetterView view = new LetterView(activity);
        // An exact 100 by 520 measure and layout fix the letter rows to known heights for the
        // touch positions below.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), 520);
        List<String> picked = new ArrayList<>();
        view.setOnLetterSelectListener(picked::add);

        long now = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent, skipping dispatch; the expected "C, Z" shows that
        // the down and the small move both land on C and report it only once, and that the move
        // below the bottom reports nothing new.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 45, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 515, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));

        assertEquals(List.of("C", "Z"), picked);
    }

    /**
     * Builds one data row with the "title" and "content" keys the search bar reads.
     */
    static Bundle row(String title, String content) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        return b;
    }

    @Test
    public void searchGoesPastARowWithoutContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchBar bar = new SearchBar(activity);
        // The bar is created in code, not inflated, so onFinishInflate is called by hand to set up
        // its child views.
        bar.onFinishInflate();
        bar.setData(new ArrayList<>(List.of(row("A", "Apple"), row("B", null), row("C", "Cat"))));
        ((TextView) bar.findViewById(R.id.et_search_bar_input)).setText("a");
        // Two results after typing "a" show that the row with null content does not stop the
        // search from reaching the rows after it.
        assertEquals(2, ((RecyclerView) bar.findViewById(R.id.rv_search_result)).getAdapter().getItemCount());
    }

    // rows never bound to a list have no adapter position (-1), as while a change awaits layout
    static RecyclerView.ViewHolder unboundRow(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The FrameLayout only serves as the parent for creating the view holder.
        return adapter.createViewHolder(new FrameLayout(activity), 0);
    }

    @Test
    public void tapOnAListRowWithNoPositionIsIgnored() {
        List<String> clicked = new ArrayList<>();
        SearchBarAdapter adapter = new SearchBarAdapter();
        adapter.setDataList(List.of(row("A", "Apple")));
        adapter.setOnSearchBarClickListener(clicked::add);
        // The holder comes from createViewHolder without being bound, so a click on its content
        // must not reach the listener.
        unboundRow(adapter).itemView.findViewById(R.id.tv_content).performClick();
        assertEquals(List.of(), clicked);
    }

    @Test
    public void tapOnAResultRowWithNoPositionIsIgnored() {
        List<String> clicked = new ArrayList<>();
        SearchResultAdapter adapter = new SearchResultAdapter();
        // The two strings are the highlight tags passed to the result adapter with the data.
        adapter.setData(List.of("Apple"), "<b>", "</b>");
        adapter.setOnSearchResultClickListener(clicked::add);
        unboundRow(adapter).itemView.performClick();
        assertEquals(List.of(), clicked);
    }
}
