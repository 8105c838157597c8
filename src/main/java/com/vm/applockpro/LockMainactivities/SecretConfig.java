/*
 * Fills a spinner with the strings of SECRETQUESTIONIDS, selects the stored choice and, when OK is
 * tapped, saves the chosen position and the trimmed answer through LockApplication. An empty
 * answer is refused with a toast and nothing is saved. A successful save shows a confirmation and
 * closes the screen.
 */
package com.vm.applockpro.LockMainactivities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;
import com.vm.applockpro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a security question and type its answer; used later by SecretCheckActivity
 * to reset a forgotten pattern. The stored value is the index into SECRETQUESTIONIDS.
 */
public class SecretConfig extends AppCompatActivity {

    /**
     * Order matters: the saved value is a position in this array, so reordering or inserting
     * entries changes which question an existing saved index points at.
     */
    public static final int[] SECRETQUESTIONIDS = {
            R.string.secret_question_1,
            R.string.secret_question_2,
            R.string.secret_question_3,
            R.string.secret_question_4};

    private Spinner mQuestionSpinner;
    private EditText mAnswerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_config);
        mQuestionSpinner = findViewById(R.id.secret_question);
        mAnswerText = findViewById(R.id.secret_answer);

        List<String> questions = new ArrayList<>();
        for (int id : SECRETQUESTIONIDS) {
            questions.add(getString(id));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQuestionSpinner.setAdapter(adapter);
        int current = LockApplication.getInstance().getSecrectQuestionID();
        // A stored index outside the array leaves the spinner on its first entry, the adapter's
        // default.
        if (current >= 0 && current < SECRETQUESTIONIDS.length) {
            mQuestionSpinner.setSelection(current);
        }

        findViewById(R.id.secret_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSecret();
            }
        });
    }

    private void saveSecret() {
        String answer = mAnswerText.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.showToast(R.string.secret_answer_empty);
            return;
        }
        LockApplication application = LockApplication.getInstance();
        // The question position is saved first, then the answer, both in LockApplication, where
        // SecretCheckActivity later reads them back.
        application.setSecretQuestionString(mQuestionSpinner.getSelectedItemPosition());
        application.setSecretAnswerString(answer);
        ToastUtils.showToast(R.string.secret_saved);
        finish();
    }
}
