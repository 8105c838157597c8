package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.os.Process;

import java.io.IOException;

/**
 * One running Android app process read from /proc/[pid]. The name comes from cmdline and may carry
 * a ":process" suffix. The constructor throws when the pid is not an app process (no app uid in
 * its cpuacct control group).
 */
public class AndroidAppProcess {

    /** the process name, e.g. "com.foo" or "com.foo:remote" */
    public final String name;
    /** the process id */
    public final int pid;
    /** the app's user id, read from the cpuacct group "uid_N" */
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        this.name = getProcessName(pid);
        Cgroup cgroup = Cgroup.get(pid);
        ControlGroup cpuacct = cgroup.getGroup("cpuacct");
        ControlGroup cpu = cgroup.getGroup("cpu");
        if (cpu == null || cpuacct == null || !cpuacct.group.contains("pid_")) {
            throw new NotAndroidAppProcessException(pid);
        }
        try {
            uid = Integer.parseInt(cpuacct.group.split("/")[1].replace("uid_", ""));
        } catch (Exception e) {
            throw new NotAndroidAppProcessException(pid);
        }
        // app uids start at Process.FIRST_APPLICATION_UID (10000); below that it is a system process
        if (uid < Process.FIRST_APPLICATION_UID || name == null || name.isEmpty() || name.startsWith("/")) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    /** The package name: the process name without its ":suffix". */
    public String getPackageName() {
        return name.split(":")[0];
    }

    static String getProcessName(int pid) throws IOException {
        String cmdline = ProcFile.readFile(String.format("/proc/%d/cmdline", pid));
        if (cmdline == null) {
            return null;
        }
        return cmdline.split("\0")[0].trim();
    }

    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super(String.format("The process %d does not belong to any application", pid));
        }
    }
}
