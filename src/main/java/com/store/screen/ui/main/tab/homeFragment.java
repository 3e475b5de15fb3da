/*
 * Home web tab that replaces the title bar with a custom header holding a scan button and a search
 * box. Scanning asks for camera permission, opens CaptureActivity with request code 2000, and
 * onActivityResult routes the scanned text either to the browser or to a contact flow. A search
 * submits the URL-encoded keyword to the results page in BrowserWebActivity. Touching the web view
 * clears the search box focus, which brings its search icon back.
 */
package com.store.screen.ui.main.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.utils.TypeUtil;
import com.store.screen.R;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.WebFragment;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.utils.permission.PermissionsManager;
import com.store.screen.utils.permission.PermissionsResultAction;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class homeFragment extends WebFragment {

    private EditText editText;

    @Override
    protected String getUrl() {
        return "http://portal.shop.example/";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitle.setVisibility(View.GONE);
        // Hides the fake status bar and inflates the search header into mFrameHead in place of the
        // title.
        view.findViewById(R.id.fake_status_bar).setVisibility(View.GONE);
        View.inflate(getSafeActivity(),R.layout.layout_home_head,mFrameHead);
        mFrameHead.setBackgroundColor(getResources().getColor(R.color.base_action_bar));
        mFrameHead.findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera activity starts only from onGranted; a denial shows a toast and
                // nothing else.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getSafeActivity(),new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent openCameraIntent = new Intent(getSafeActivity(), CaptureActivity.class);
                        // Request code 2000 must match the check in onActivityResult.
                        startActivityForResult(openCameraIntent, 2000);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showMessage("应用未获取到权限，无法使用该功能");
                    }
                });
            }
        });
        editText = (EditText) mFrameHead.findViewById(R.id.ed_input);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the search action. Returning false leaves the event unconsumed,
                // so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String kw = null;
                    try {
                        // Encodes the keyword as UTF-8 form data; for example "red shoes" becomes
                        // "red+shoes".
                        kw = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://portal.shop.example/result.html?kw="+kw+"&inapp=android");
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search icon is hidden while the box has focus. On losing focus the icon
                // comes back, with bounds set to its minimum size because setCompoundDrawables
                // draws nothing without bounds.
                if(hasFocus){
                    editText.setCompoundDrawables(null,null,null,null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_contact_search);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    editText.setCompoundDrawables(drawable,null,null,null);
                }
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the web view still receives the touch for scrolling and clicks.
                editText.clearFocus();
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2000 with RESULT_OK is handled; data is read without a null check.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getStringExtra("result"); // 扫描结果
            if(!TextUtils.isEmpty(scanResult)){
                // Any text containing "http" is treated as a link and needs no login. Other text
                // continues only if isUserLogin(true) passes.
                if(scanResult.contains("http")){
                    BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", scanResult);
                }else if(isUserLogin(true)){
                    long contactId = TypeUtil.parseLong(scanResult);
                    // A scan that parses to -1 is ignored. Otherwise a friend opens the profile
                    // and anyone else gets a friend request, with the scanned text passed as both
                    // arguments.
                    if(contactId!=-1){
                        if(FriendshipInfo.getInstance().isFriend(scanResult)){
                            ProfileActivity.navToProfile(getContext(), scanResult);
                        }else {
                            ApplyAddFriendActivity.start(getContext(),scanResult,scanResult);
                        }
                    }
                }
            }
        }
    }
}
