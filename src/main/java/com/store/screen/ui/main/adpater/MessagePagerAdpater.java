/*
 * Three-tab pager for conversations, contacts and business. TABS maps each position to a tab kind
 * that picks the fragment, and titles supplies the page and tab text. instantiateItem records each
 * page's fragment tag so that update and isFinish can find the live fragment through the
 * FragmentManager. Those two only see pages the pager has already instantiated.
 */
package com.store.screen.ui.main.adpater;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.store.screen.R;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.chat.ConversationFragment;
import com.store.screen.ui.contact.BusinessFragment;
import com.store.screen.ui.contact.ContactFragment;
import com.store.screen.ui.widget.PagerSlidingTabStrip;


public class MessagePagerAdpater extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

    private final int MESSAGE = 1;
    private final int CONTACT = 2;
    private final int BUSINESS = 3;

    private int[] titles = new int[]{R.string.message_tab_msg,R.string.message_tab_contact,R.string.message_tab_business};
    private int[] TABS = new int[]{MESSAGE, CONTACT,BUSINESS};
    private FragmentManager fm;
    private Context mContext;


    public MessagePagerAdpater(FragmentManager fm, Context context) {
        super(fm);
        this.fm = fm;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // A position outside 0..2 throws an array-index exception here.
        switch (TABS[position]) {
            case MESSAGE:
                fragment = new ConversationFragment();
                break;
            case CONTACT:
                fragment = new ContactFragment();
                break;
            case BUSINESS:
                fragment=new BusinessFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so titles and TABS must stay the same length.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(titles[position]);
    }

    /**
     * The tag of each page, kept at its position by instantiateItem. update and isFinish index
     * into this array; a page not built yet has none.
     */
    private String[] tagList = new String[titles.length];

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId returns the position by default, so with a container id of 100, page 2 is
        // tagged "android:switcher:100:2".
        tagList[position] = makeFragmentName(container.getId(), getItemId(position));
        return super.instantiateItem(container, position);
    }

    public static String makeFragmentName(int viewId, long index) {
        // Matches the tag format the support FragmentPagerAdapter gives the fragments it adds,
        // which is why the lookups in update and isFinish find them.
        return "android:switcher:" + viewId + ":" + index;
    }

    public void update(int item) {
        Fragment fragment = fm.findFragmentByTag(tagList[item]);
        if (fragment != null) {
            // Calls onResume directly to make the page refresh without a lifecycle change. If no
            // fragment is found, nothing happens.
            fragment.onResume();
        }
    }

    public boolean isFinish(int item) {
        Fragment fragment = fm.findFragmentByTag(tagList[item]);
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).isFinish();
        }
        // A page with no live fragment, or one that is not a BaseFragment, counts as finished.
        return true;
    }

    @Override
    public View getTabView(int position) {
        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(35));
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(mContext.getResources().getColorStateList(R.color.color_tab_text));
        textView.setText(titles[position]);
        // Only the first tab gets the left-edge selector background; the others keep the default.
        if (position == 0) {
            textView.setBackgroundResource(R.drawable.message_tab_left_selector);
        }
        return textView;
    }
}
