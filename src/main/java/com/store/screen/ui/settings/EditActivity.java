/*
 * Lets the user edit one text whose title, starting text and maximum length come from navToEdit.
 * Tapping the title bar's more button runs the action stored by navToEdit. A waiting dialog stays
 * up until that action reports back: failure shows a toast and keeps the screen open for another
 * try, while success finishes with the text. The screen must be started through navToEdit, because
 * that is where the static action is set.
 */
package com.store.screen.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.syvitia.common.ToastUtil;
import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.tencent.TIMCallBack;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;
import com.tencent.qcloud.ui.TemplateTitle;

/**
 * Edits one text. Saving hands it to the caller's {@link EditInterface}; once that succeeds the
 * screen returns RESULT_OK with the text under "result".
 */
public class EditActivity extends BaseActivity<ILifePresenter> {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DEFAULT = "default";
    private static final String EXTRA_MAX_LEN = "max_len";
    /**
     * Public so the caller can read the saved text from the result intent in onActivityResult.
     */
    public static final String RESULT = "result";

    /**
     * Static because an interface can't travel in an Intent; it belongs to the last navToEdit.
     */
    private static EditInterface editAction;

    private EditText mInput;

    public static void navToEdit(Activity context, String title, String defaultString, int requestCode,
                                 EditInterface editInterface, int maxLen) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DEFAULT, defaultString);
        intent.putExtra(EXTRA_MAX_LEN, maxLen);
        editAction = editInterface;
        context.startActivityForResult(intent, requestCode);
        overridePendingTransition(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        TemplateTitle title = (TemplateTitle) findViewById(R.id.edit_title);
        title.setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        mInput = (EditText) findViewById(R.id.edit_content);
        // The length filter also applies to setText, so a default longer than the limit is cut to
        // it; 20 is used only when the extra is absent.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra(EXTRA_MAX_LEN, 20))});
        mInput.setText(getIntent().getStringExtra(EXTRA_DEFAULT));
        // Puts the cursor after the starting text.
        mInput.setSelection(mInput.getText().length());
        title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String text = mInput.getText().toString();
        // The dialog is closed only from the callback, so an EditInterface must end by calling
        // onError or onSuccess, or the dialog stays shown.
        showWaitDlgDefault(true);
        editAction.onEdit(text, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                showWaitDlgDefault(false);
                ToastUtil.showMessage(R.string.edit_fail);
            }

            @Override
            public void onSuccess() {
                showWaitDlgDefault(false);
                Intent intent = new Intent();
                intent.putExtra(RESULT, text);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public interface EditInterface {
        /**
         * text is the field's content as typed, possibly empty; the implementation performs the
         * save and reports the outcome through callBack.
         */
        void onEdit(String text, TIMCallBack callBack);
    }
}
