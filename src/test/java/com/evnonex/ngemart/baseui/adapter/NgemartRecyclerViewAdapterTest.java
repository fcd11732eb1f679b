/*
 * Checks that NgemartRecyclerViewAdapter hands each bound card the listener, the item and the
 * position. A click must report the binding the card got last. The test card reads its position
 * back from getVerticalScrollbarPosition, so the adapter has to store the bound position there.
 */
package com.evnonex.ngemart.baseui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evnonex.ngemart.baseui.NgemartAppContext;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = NgemartAppContext.class)
public class NgemartRecyclerViewAdapterTest {

    /** Reports clicks the way the app's cards do: position from getVerticalScrollbarPosition. */
    static class ClickCard extends NgemartCardView<String> {
        ClickCard(Context context) {
            super(context);
            // cardListener and data are inherited fields that the adapter fills in during binding;
            // they are read at click time, so a later rebind changes what is reported.
            setOnClickListener(v -> cardListener.onCardClick(getVerticalScrollbarPosition(), v, data));
        }
    }

    @Test
    public void cardsReportTheirBoundPositionAndItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        NgemartRecyclerViewAdapter<String> adapter =
                new NgemartRecyclerViewAdapter<>(activity, 0, List.of("a", "b", "c", "d"));
        List<String> clicks = new ArrayList<>();
        adapter.setRecyclerListener((position, view, data) -> clicks.add(position + "=" + data));

        ClickCard first = new ClickCard(activity);
        ClickCard recycled = new ClickCard(activity);
        // This card is bound once, at position 1, whose item is "b".
        adapter.bindViewHolder(new NgemartRecyclerViewAdapter.CardViewHolder(first), 1);
        NgemartRecyclerViewAdapter.CardViewHolder holder = new NgemartRecyclerViewAdapter.CardViewHolder(recycled);
        // One holder is bound twice; the second binding must overwrite both the position and the
        // item.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 3);

        first.performClick();
        recycled.performClick();
        // "3=d" rather than "0=a" shows that rebinding replaced the earlier values.
        assertEquals(List.of("1=b", "3=d"), clicks);
    }
}
