/*
 * Shows a permission hint screen chosen by the operationType extra. createNewAccessTipActivity
 * puts one of the four type constants into the launch Intent, and onCreate reads it back to make
 * the matching hint layout visible or to wire the confirm button. A confirm click, or a touch that
 * no child view handles, closes the screen.
 */
package com.vm.applockpro.CleanerOtherModule.booster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vm.applockpro.R;

public class AccessTipActivity extends FullscreenActivity {

    /**
     * Key of the Intent extra. The next four constants are the values onCreate recognises.
     */
    public static final String operationType = "operationType";
    public static final String openWindowAccess = "openWindowAccess";
    public static final String accessibilityServiceAccess = "accessibilityServiceAccess";
    public static final String openUsageAccess = "openUsageAccess";
    public static final String bootStartAccess = "bootStartAccess";
    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_tip);

        // The activity must be started with a string extra under operationType, as
        // createNewAccessTipActivity does. Without any extras or without that string, the calls
        // below throw. An unrecognised value leaves the base layout unchanged.
        Bundle extras = getIntent().getExtras();
        String operationTypeExtra = extras.getString(operationType);

        if(operationTypeExtra.equals(accessibilityServiceAccess)) {
            dealAccessibilityServiceAccess();
        } else if (operationTypeExtra.equals(openWindowAccess)) {
            dealOpenWindowAccess();
        }else if (operationTypeExtra.equals(openUsageAccess)){
            dealOpenUsageAccess();
        }else if (operationTypeExtra.equals(bootStartAccess)){
            dealBootStartAccess();
        }

    }

    /**
     * Makes no hint layout visible. It only lets the confirm button close the screen.
     */
    private void dealBootStartAccess() {
        confirmButton = (Button) findViewById(R.id.btn_open_window_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only reveals the usage hint and wires no button, so this screen closes by touch or by the
     * back key.
     */
    private void dealOpenUsageAccess() {
        RelativeLayout usage_Access_layout = (RelativeLayout) findViewById(R.id.usage_Access_layout);
        usage_Access_layout.setVisibility(View.VISIBLE);
    }

    private void dealAccessibilityServiceAccess() {
        //显示无障碍服务的提示信息界面
        RelativeLayout openServerLayout = (RelativeLayout) findViewById(R.id.rl_accessibilityService_layout);
        openServerLayout.setVisibility(View.VISIBLE);

    }

    private void dealOpenWindowAccess() {
        RelativeLayout openDrawOverlays = (RelativeLayout)findViewById(R.id.open_window_layout);
        openDrawOverlays.setVisibility(View.VISIBLE);

        confirmButton = (Button) findViewById(R.id.btn_open_window_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starting an activity from a Context that is not an Activity, such as a service, needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void createNewAccessTipActivity(Context context, String operationTypeExtra) {
        Intent intent = new Intent(context,AccessTipActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle args = new Bundle();
        args.putString(operationType,operationTypeExtra);
        intent.putExtras(args);

        context.startActivity(intent);
    }

    /**
     * Any touch that no child view consumes closes the screen, so tapping outside the hint
     * dismisses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        finish();
        return super.onTouchEvent(ev);
    }


}
