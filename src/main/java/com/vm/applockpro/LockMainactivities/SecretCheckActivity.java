/*
 * Shows the question text that LockApplication keeps and, when OK is tapped, compares the trimmed
 * typed answer with the stored answer. A match starts OTPActivity and finishes this screen, so
 * Back does not return here; a mismatch only shows a toast and leaves the field as typed.
 */
package com.vm.applockpro.LockMainactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.OTP.OTPActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.utils.ToastUtils;

/**
 * "Forgot password" from the unlock screens: asks the stored security question and, on the right
 * answer, opens OTPActivity, which leads to drawing a new pattern.
 */
public class SecretCheckActivity extends AppCompatActivity {

    private EditText mAnswerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_check);
        TextView questionView = findViewById(R.id.secret_question);
        mAnswerText = findViewById(R.id.secret_answer);
        questionView.setText(LockApplication.getInstance().getSecretQuestionString());

        findViewById(R.id.secret_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });
    }

    private void checkAnswer() {
        // Only the input is trimmed here; SecretConfig trims the answer before saving it. The
        // comparison is exact and case-sensitive, so "Paris" and "paris" differ.
        String answer = mAnswerText.getText().toString().trim();
        if (answer.equals(LockApplication.getInstance().getSecretAnswerString())) {
            startActivity(new Intent(this, OTPActivity.class));
            finish();
        } else {
            ToastUtils.showToast(R.string.secret_answer_wrong);
        }
    }
}
