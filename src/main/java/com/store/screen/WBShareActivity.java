package com.store.screen;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博onActivityResult 回调处理
 * 集成微博时，请继承该类
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
