/*
 * Collects a post from form fields, an adapter of picture paths and the mLocation field, then
 * hands it all to EditEdmandPresenter. The system picker, SelectedPhotoOperatorActivity and
 * SearchLocationActivity report back through onActivityResult, told apart by request code. The
 * presenter answers through onPostSnsSuccess or onPostSnsFail, and each closes the wait dialog
 * that send opened.
 */
package com.store.screen.ui.dynamic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.module.sns.DynamicModule;
import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.dynamic.adpater.DemandEditPicAdapter;
import com.store.screen.ui.dynamic.presenter.EditEdmandPresenter;
import com.store.screen.ui.location.SearchLocationActivity;
import com.tencent.qcloud.ui.TemplateTitle;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布动态：需求或供应、标题、内容、最多九张图片和一个地点。
 * A tap on the grid's trailing cell picks pictures from the device, a tap on a picture opens the
 * viewer that deletes; send posts it all, closes the screen on success and keeps the draft on a
 * failure.
 */
public class EditEdmandActivity extends BaseActivity<EditEdmandPresenter> implements EditEdmandPresenter.EditEdmandView {

    /**
     * The cap is checked only when adding picked photos; a list returned by the photo viewer
     * replaces the data unchecked.
     */
    private static final int MAX_PHOTOS = 9;

    /**
     * These three codes route results in onActivityResult; each must stay distinct from the
     * others.
     */
    private static final int REQUEST_PICK_PHOTO = 100;
    private static final int REQUEST_OPERATE_PHOTO = 101;
    private static final int REQUEST_LOCATION = 102;

    private RadioGroup mRgType;
    private EditText mEtTitle;
    private EditText mEtContent;
    private TextView mTvLocation;
    private DemandEditPicAdapter mPicAdapter;

    /**
     * The picked place; null until one is picked.
     */
    private BDLocation mLocation;

    public static void startEditEdmandActivity(Context context) {
        Intent intent = new Intent(context, EditEdmandActivity.class);
        context.startActivity(intent);
        // A non-Activity context gets no transition override.
        if (context instanceof Activity) {
            overridePendingTransition((Activity) context);
        }
    }

    @Override
    protected EditEdmandPresenter bindPresenter() {
        return new EditEdmandPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_edmand);
        initView();
    }

    private void initView() {
        TemplateTitle templateTitle = (TemplateTitle) findViewById(R.id.title_template);
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        mRgType = (RadioGroup) findViewById(R.id.rg_post_type);
        mEtTitle = (EditText) findViewById(R.id.et_post_title);
        mEtContent = (EditText) findViewById(R.id.et_post_content);
        mTvLocation = (TextView) findViewById(R.id.tv_post_location);
        mTvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchLocationActivity.start(EditEdmandActivity.this, REQUEST_LOCATION);
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gv_post_photos);
        mPicAdapter = new DemandEditPicAdapter(this);
        gridView.setAdapter(mPicAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trailing cell has no picture: it adds more.
                if (mPicAdapter.getItem(position) == null) {
                    pickPhotos();
                } else {
                    SelectedPhotoOperatorActivity.startSelectedPhotoOperatorActivity(EditEdmandActivity.this,
                            new ArrayList<String>(mPicAdapter.getAllData()), position, REQUEST_OPERATE_PHOTO, false);
                }
            }
        });
    }

    private void pickPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With this extra a gallery may return several images as ClipData, or a single one as the
        // data URI; addPickedPhotos reads either form.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Adds the picked pictures that are files on the device, up to nine in all.
     */
    private void addPickedPhotos(Intent data) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The cap is checked before each add, so with 7 held and 4 usable picks, only the
            // first 2 are kept.
            if (mPicAdapter.getAllData().size() >= MAX_PHOTOS) {
                break;
            }
            // URIs that resolve to no existing file are skipped silently and don't count toward
            // the cap.
            String path = FileUtil.getRealPathFromURI(this, uri);
            if (path != null && new File(path).isFile()) {
                mPicAdapter.add(path);
            }
        }
    }

    private void send() {
        // The title is trimmed, so one made only of spaces is rejected; the content is sent
        // untrimmed and may be empty.
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showMessage(R.string.post_title_empty);
            return;
        }
        // Any checked id other than supply, including none checked, posts as a demand.
        int type = mRgType.getCheckedRadioButtonId() == R.id.rb_post_supply
                ? DynamicModule.SNS_POST_TYPE_SUPPLY : DynamicModule.SNS_POST_TYPE_DEMAND;
        // Not cancelable: the upload goes on once it has started.
        showWaitDlgDefault(true, false);
        // The location is passed as held, which is null when no place was picked; the picture
        // paths go as a fresh list.
        getSupportPresenter().postSnsData(type, title, mEtContent.getText().toString(),
                new ArrayList<String>(mPicAdapter.getAllData()), mLocation);
    }

    @Override
    public void onPostSnsSuccess() {
        showWaitDlgDefault(false);
        ToastUtil.showMessage(R.string.post_success);
        // Closing only on success keeps the inputs on a failure, so the user can retry.
        finish();
    }

    @Override
    public void onPostSnsFail(int code, String msg) {
        showWaitDlgDefault(false);
        // The server's message is preferred, and the local text is used only when it is empty.
        ToastUtil.showMessage(TextUtils.isEmpty(msg) ? getString(R.string.post_fail) : msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing, so the pictures and place already chosen
        // stay.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                addPickedPhotos(data);
                break;
            case REQUEST_OPERATE_PHOTO:
                // The viewer gives no list back once every picture is deleted.
                ArrayList<String> photos = data.getStringArrayListExtra(SelectedPhotoOperatorActivity.EXTRA_PHOTOS);
                // The viewer's list replaces the adapter's data outright, so its deletions and any
                // reordering take effect.
                mPicAdapter.setAllData(photos != null ? photos : new ArrayList<String>());
                break;
            case REQUEST_LOCATION:
                // Missing coordinates default to 0; the address is kept in the location, while the
                // name is only shown.
                mLocation = new BDLocation(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                        data.getStringExtra("address"));
                mTvLocation.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }
    }
}
