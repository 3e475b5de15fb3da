/*
 * Hosts the app's five main pages in a ViewPager whose swiping is turned off, with a bottom tab
 * bar built from parallel arrays of fragment classes, titles, icons and tab tags. Tab changes move
 * the pager, and page changes move the tab, so the two stay in step. It also listens for
 * forced-offline and expired-signature events from the messaging SDK and sends the user to a kick
 * dialog or to logout. It routes results of requests started by this activity to the visible page
 * or its visible child, and it lets the current page consume Back before the task is sent to the
 * background. onNewIntent can jump to a given tab and a sub-item inside it.
 */
package com.store.screen.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.model.UserInfo;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.customview.KIckDialogActivity;
import com.store.screen.ui.main.adpater.MainFragmentAdapter;
import com.store.screen.ui.main.tab.DirectSeedingFragment;
import com.store.screen.ui.main.tab.DynamicFragment;
import com.store.screen.ui.main.tab.MessageFragment;
import com.store.screen.ui.main.tab.SettingFragment2;
import com.store.screen.ui.main.tab.homeFragment;
import com.store.screen.ui.widget.AndroidBug54971Workaround;
import com.store.screen.ui.widget.MFragmentTabHost;
import com.store.screen.ui.widget.NoScrollViewPager;
import com.store.screen.utils.AppManager;
import com.store.screen.utils.Badge;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.ui.NotifyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    public static final String EXTRS_TAB_COUNT = "tab_count";
    public static final String EXTRS_TAB_ITEM = "tab_item";

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and delivers the intent
     * to onNewIntent instead of creating a second instance.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private static final String TAG = MainActivity.class.getSimpleName();

    /*
     * ViewPager对应的Fragment容器
     */
    private final Class[] fragmentArray = {//最底部的fragment
            homeFragment.class, MessageFragment.class, DirectSeedingFragment.class, DynamicFragment.class,
            SettingFragment2.class,

    };
    /*
     * 底部Fragment的文本信息
     */

    private int[] mTitleArray = new int[]{
            R.string.tab_home, R.string.tab_message, R.string.tab_directs, 	    R.string.tab_dynameic,

            R.string.tab_me};
    /*
     * 底部Fragment的图片信息
     */
    private int[] mImageViewArray = new int[]{

            R.drawable.main_tab_home_selector, R.drawable.main_tab_message_selector, R.drawable.main_tab_video_selector,

            R.drawable.main_tab_dynamic_selector,

            R.drawable.main_tab_me_selector};

    //文字
    private String[] mTextviewArray = {//底部文字
            "home", "message", "directs", "dynameic",

            "me",

    };
    private List<Fragment> list = new ArrayList<Fragment>();
    private MFragmentTabHost mTabHost;
    private NoScrollViewPager vp;// viewPager
    private LayoutInflater layoutInflater;
    private FrameLayout mVideoFrame;

    private ImageView msgUnread;
    private TextView msgTextUnread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The workaround is applied only when isHuawei finds the launcher package.
        if (isHuawei()) {
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        }

        initView();
        initPage();

        strongBoard();

    }

    //处理华为全面屏适配
    private boolean isHuawei() {
        // The lookup throws NameNotFoundException when the package is not installed; that is
        // caught and logged, so the method returns false instead of crashing.
        boolean isExist = false;
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.huawei.android.launcher", 0);
            if (info != null) {
                isExist = true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return isExist;
    }


    @Override
    public void onResume() {
        super.onResume();
        UserInfo.getInstance().initProfile();
    }

    @Override
    public void setStatusBarColorDefault() {
        super.setStatusBarColorDefault();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void strongBoard() {
        //处理被踢事件
        UserInfo.getInstance().initProfile();

        // Only one status listener is registered. A forced offline opens KIckDialogActivity, and
        // an expired signature shows a dialog whose button calls logout().
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.d(TAG, "receive force offline message");
                Intent intent = new Intent(MainActivity.this, KIckDialogActivity.class);
                startActivity(intent);
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                new NotifyDialog().show(getString(R.string.tls_expire), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
            }
        });
    }


    private void initView() {

        vp = (NoScrollViewPager) findViewById(R.id.pager);
        vp.setNoScroll(true);

        vp.addOnPageChangeListener(this);
        // A limit of 5 keeps every page alive, since with five pages at most four sit off screen
        // at any time.
        vp.setOffscreenPageLimit(5);

        layoutInflater = LayoutInflater.from(this);
        mTabHost = (MFragmentTabHost) findViewById(android.R.id.tabhost);
        // 创建fragment管理器
        mTabHost.setup(this, getSupportFragmentManager(), R.id.pager);
        mTabHost.setOnTabChangedListener(this);

        int count = fragmentArray.length;
        // 将底部列表名字及图标处理，指向对应的fragment
        for (int i = 0; i < count; i++) {
            // Each tab is tagged with mTextviewArray[i], and its indicator view comes from
            // getTabItemView(i).
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(null);
        }

        mVideoFrame = (FrameLayout) findViewById(R.id.video_fullView);

        FriendshipEvent.getInstance().init();
    }


    /*
     * 加载fragment到ViewPage中
     */
    private void initPage() {
        // The add order must match fragmentArray, because tab index, pager position and the index
        // into list are treated as the same number everywhere.
        list.add(new homeFragment());
        list.add(new MessageFragment());
        list.add(new DirectSeedingFragment());
        list.add(new DynamicFragment());
        list.add(new SettingFragment2());


        vp.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), list, mVideoFrame));
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Blocking descendant focus while the tab is switched stops the tab widget from pulling
        // focus away from the page; the old focusability is restored afterwards. The selected
        // fragment's onResume is then called directly, because the pager keeps every page alive
        // and would not resume it again.
        TabWidget widget = mTabHost.getTabWidget();// 分页的控制
        int oldFocusability = widget.getDescendantFocusability();// 得到切换前的焦点属性
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);// 切换时阻止子视图获取焦点
        mTabHost.setCurrentTab(position);// viewpager滑到哪里  下边的menu就跳到哪里 tab跟着page去变化
        widget.setDescendantFocusability(oldFocusability);// 将分页改为原有属性

        list.get(position).onResume();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabChanged(String tabId) {
        // Switching without animation keeps the pager in step with the tab. Index 2 is the middle
        // tab, whose separate layout carries video_icon and video_title, so their selected state
        // is set here by id.
        int position = mTabHost.getCurrentTab();// 得到分页中的item的位置
        vp.setCurrentItem(position, false);// 跟着tab的改变而改变vp的位置
        if (position == 2) {//给中间添加的那个tab项设置选中状态
            findViewById(R.id.video_icon).setSelected(true);
            findViewById(R.id.video_title).setSelected(true);
        } else {
            findViewById(R.id.video_icon).setSelected(false);
            findViewById(R.id.video_title).setSelected(false);
        }
    }

    /* 给Tab按钮设置图标和文字 */
    private View getTabItemView(int index) {
        View view;
        // The middle tab, index 2, uses the home_tab_center layout, while all others use home_tab.
        // msgTextUnread is captured only from the message tab at index 1.
        if (index != 2) {
            view = layoutInflater.inflate(R.layout.home_tab, null);
        } else {
            view = layoutInflater.inflate(R.layout.home_tab_center, null);
        }
        ImageView imageView =  view.findViewById(R.id.icon);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = view.findViewById(R.id.title);
        msgUnread = view.findViewById(R.id.tabUnread);
        textView.setText(mTitleArray[index]);
        if (index == 1) {
            msgTextUnread = view.findViewById(R.id.tabTextUnread);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // What a page asked for from this activity (its bridge, its file chooser) goes to the page shown.
        if ((requestCode >> 16) == 0) {
            Fragment page = list.get(vp.getCurrentItem());
            List<Fragment> children = page.getChildFragmentManager().getFragments();
            for (int i = 0; children != null && i < children.size(); i++) {
                if (children.get(i) != null && children.get(i).getUserVisibleHint()) {
                    page = children.get(i);
                }
            }
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        //清除本地账号
        LoginMng.getInstance().logout();

        // The account is cleared first, then this activity finishes before SplashActivity starts.
        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * The app icon badge is updated before the tab label. A count of 0 hides the label, and any
     * other count is shown as its number. Values above int range are cut by the (int) cast for the
     * badge only.
     */
    public void setMsgUnread(long tag) {
        Badge.updateIconBadgeCount(this, (int) tag);
        if (tag == 0) {

            msgTextUnread.setVisibility(View.GONE);
        } else {
            msgTextUnread.setVisibility(View.VISIBLE);
            msgTextUnread.setText(String.valueOf(tag));
        }
    }

    @Override
    public void onBackPressed() {
        boolean isBack = true;
        //先判断视频拍摄时的取消按钮是否收起,fragment有无可以finish掉的东西,
        if (!((BaseFragment) list.get(vp.getCurrentItem())).isFinish()) {
            isBack = false;
        }
        if (isBack) {
            MobclickAgent.onKillProcess(this);
            AppManager.getAppManager().finishActivityWithoutSelf(this.getClass(), this);
            moveTaskToBack(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            //解决faguemnt在activit重启之前getActivity(null),点击事件无反应问题,...其它tab点击事件无效问题
            //强制重绘ui...
            list.get(list.size() - 1).onResume();

            // EXTRS_TAB_COUNT selects the pager page, and EXTRS_TAB_ITEM is passed to that page's
            // setCurrentItem. A missing extra reads as -1 and is ignored. Any exception in this
            // block is caught and dropped.
            int count = intent.getIntExtra(EXTRS_TAB_COUNT, -1);
            if (count >= 0) {
                vp.setCurrentItem(count);
            }

            int item = intent.getIntExtra(EXTRS_TAB_ITEM, -1);
            if (item >= 0) {
                BaseFragment fragment = (BaseFragment) list.get(count);
                fragment.setCurrentItem(item);
            }
        } catch (Exception ex) {

        }

    }
}
