/*
 * Shows one place as text rather than a map: a fixed title, the place description from the
 * launching intent, and its latitude and longitude formatted by chat_location_coordinate. start is
 * the entry point shown here. It packs the three values under the private extra keys that onCreate
 * reads back.
 */
package com.store.screen.ui.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.tencent.qcloud.ui.TemplateTitle;

/**
 * 显示一个位置。Stand-in for the Baidu map renderer, which is not rebuilt here: the screen shows a
 * plain placeholder with the place's name and coordinates instead of a map.
 */
public class BaiduMapActivity extends BaseActivity {

    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_NAME = "name";

    public static void start(Context context, double latitude, double longitude, String name) {
        Intent starter = new Intent(context, BaiduMapActivity.class);
        starter.putExtra(EXTRA_LATITUDE, latitude);
        starter.putExtra(EXTRA_LONGITUDE, longitude);
        starter.putExtra(EXTRA_NAME, name);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        Intent intent = getIntent();
        // Missing extras read as 0.0 coordinates and a null name, and a null name shows as empty
        // text.
        double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
        double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);
        // For example "[位置]|Main St 1" shows "Main St 1", "Shop|Main St 1" shows Shop above Main
        // St 1, and a bare "[位置]" shows nothing. Only one "|" is removed along with the prefix;
        // every other "|" becomes a line break.
        String name = intent.getStringExtra(EXTRA_NAME);
        // 位置消息的描述为 "名称|地址"；名称为占位的"[位置]"时只显示地址，与聊天气泡一致
        ((TemplateTitle) findViewById(R.id.map_title)).setTitleText(getString(R.string.chat_location_title));
        ((TextView) findViewById(R.id.map_name)).setText(name == null ? "" : name.replaceFirst("^\\[位置\\](\\||$)", "").replace("|", "\n"));
        ((TextView) findViewById(R.id.map_coordinate)).setText(getString(R.string.chat_location_coordinate, latitude, longitude));
    }
}
