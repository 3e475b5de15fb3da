/*
 * Counts the load-more requests a LoadMoreListViewContainer makes while scroll positions over 20
 * rows are fed to it. None come before loadMoreFinish has said there is more, one comes at the end
 * after that, and none come once loadMoreFinish says there is no more.
 */
package in.srain.cube.views.loadmore;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewContainerTest {

    @Test
    public void asksAtTheEndForOnePageAtATimeWhileThereIsMore() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Collections.nCopies(20, "row")));
        LoadMoreListViewContainer container = new LoadMoreListViewContainer(list);
        int[] asked = new int[1];
        container.setLoadMoreHandler(c -> asked[0]++);
        container.onScroll(list, 10, 10, 20);
        assertEquals(0, asked[0]);

        container.loadMoreFinish(false, true, null);
        container.onScroll(list, 0, 10, 20);
        assertEquals(0, asked[0]);
        // First visible row 10 plus 10 visible rows reaches row 20 of 20, the end; the repeated
        // call shows that a request already made is not asked again.
        container.onScroll(list, 10, 10, 20);
        container.onScroll(list, 10, 10, 20);
        assertEquals(1, asked[0]);

        container.loadMoreFinish(false, false, null);
        container.onScroll(list, 10, 10, 20);
        assertEquals(1, asked[0]);
    }
}
