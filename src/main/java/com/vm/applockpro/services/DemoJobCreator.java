package com.vm.applockpro.services;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Job creator registered with JobManager at start-up. The app schedules no job tags, so no job
 * is created for any tag.
 */
public class DemoJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        return null;
    }
}
