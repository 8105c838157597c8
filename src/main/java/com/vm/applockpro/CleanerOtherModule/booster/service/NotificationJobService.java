/*
 * Target of the notify job: onStartJob only logs and returns false, ending each run at once, and
 * onStopJob returning false asks for no retry.
 */
package com.vm.applockpro.CleanerOtherModule.booster.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class NotificationJobService extends JobService {
    public NotificationJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("testnotification","NotificationJobService onStartJob");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
