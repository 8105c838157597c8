/*
 * Generates a four-digit one-time code, shows it as a notification title, and lets the user
 * continue to LockCreateActivity only once the same digits are typed into the PinView. onCreate
 * creates the code, posts the notification on API 26 and up, and reveals the PinView after 1.5 s
 * and the next button after 3 s. A match starts LockCreateActivity with request code 3. When it
 * returns RESULT_OK for that code, onActivityResult opens MainActivity and closes this screen.
 */
package com.vm.applockpro.OTP;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.chaos.view.PinView;
import com.vm.applockpro.LockMainactivities.lock.LockCreateActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.utils.ToastUtil;

import java.security.SecureRandom;

public class OTPActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the next button is shown; because it is larger than PIN_DELAY,
     * the input field always appears before the button.
     */
    private static int BUTTON_DELAY = 3000;
    private static int PIN_DELAY = 1500;

    ImageView back;

    NotificationChannel makeNotificationChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        final PinView pinView = findViewById(R.id.edittext);
        final Button nextButton = findViewById(R.id.buuton1);
        back = findViewById(R.id.back);

        // Both delayed runnables go to a Handler bound to the looper of the thread running
        // onCreate, so the visibility changes run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pinView.setVisibility(View.VISIBLE);
            }
        }, PIN_DELAY);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // nextInt(10000) yields 0 to 9999 and %04d left-pads with zeros, so 42 becomes "0042" and
        // the code is always exactly four characters.
        final String randomPassword = String.format("%04d", new SecureRandom().nextInt(10000));
        Log.e("MyApp", "Generated Password");

        // The code reaches the user only through the notification title, and it is posted only on
        // API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification(randomPassword,"OTP successful generate...");
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextButton.setVisibility(View.VISIBLE);
            }
        }, BUTTON_DELAY);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is a whole-string match, so leading zeros count. On a mismatch
                // the field is cleared and the user retries against the same code.
                if (!randomPassword.equals(String.valueOf(pinView.getText()))) {
                    pinView.setText("");
                    return;
                }
                Intent intent = new Intent(OTPActivity.this, LockCreateActivity.class);
                // onActivityResult checks for request code 3 before moving on to MainActivity.
                startActivityForResult(intent, 3);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of LockCreateActivity with
        // RESULT_CANCELED, leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                startActivity(new Intent(OTPActivity.this, MainActivity.class));
                finish();
                ToastUtil.showToast("Password reset succeeded");
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    void makeNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds a high-priority notification whose title is the code and whose text is messageBody,
     * then posts it under the fixed id 1, so a later call replaces the earlier notification
     * instead of adding a second one.
     */
    private void sendNotification(String passwordText, String messageBody) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This id must match the channel created below for the notification to be shown on API 26
        // and up.
        String channelId = "101";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(passwordText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText(messageBody)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);

            channel.setDescription(messageBody);
            channel.enableLights(true);
            // Entries alternate off and on durations in milliseconds: start at once, vibrate 1 s,
            // pause 0.5 s, vibrate 1 s.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            try {
                manager.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mBuilder = mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        manager.notify(1, mBuilder.build());
    }

}
