package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Cgroup represents a /proc/[pid]/cgroup file.
 * 
 */
public final class Cgroup extends ProcFile {

    /** Parcelable creator */
    public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        /** {@inheritDoc} */
        @Override
        public Cgroup createFromParcel(Parcel source) {
            return new Cgroup(source);
        }

        /** {@inheritDoc} */
        @Override
        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };

    /**
     * Get a {@link Cgroup} representing the /proc/[pid]/cgroup file for a given pid.
     * 
     * @param pid
     *            The pid of the cgroup to get
     * @return the parsed /proc/[pid]/cgroup for the given pid.
     * @throws IOException
     *             If there is a problem reading the file.
     */
    public static Cgroup get(int pid) throws IOException {
        // The pid is inserted in decimal, so 1234 gives "/proc/1234/cgroup".
        return new Cgroup(String.format("/proc/%s/cgroup", String.valueOf(pid)));
    }

    /** All the {@link ControlGroup}s parsed from the cgroup file. */
    public final ArrayList<ControlGroup> groups;

    /**
     * Instantiate a new Cgroup object.
     * 
     * @param path
     *            represents the path to the cgroup file to create
     * @throws IOException
     *             if there is a problem reading the cgroup at {@code path}.
     */
    private Cgroup(String path) throws IOException {
        super(path);
        // Each line of the file is parsed on its own into one ControlGroup.
        String[] lines = content.split("\n");
        groups = new ArrayList<ControlGroup>();
        for (String line : lines) {
            // A line that ControlGroup rejects is dropped instead of failing the whole file, so
            // groups can hold fewer entries than there are lines.
            try {
                groups.add(new ControlGroup(line));
            } catch (Exception e) {
                // lines that cannot be parsed are skipped
            }
        }
    }

    /**
     * Construct a new Cgroup object The format of the parcelable involves the same format as for a
     * normal procFile followed by a typed list.
     * 
     * @param in
     *            The parcel to create this object from.
     */
    private Cgroup(Parcel in) {
        super(in);
        // Must read in the same order writeToParcel writes: the ProcFile fields first, then the
        // typed list.
        groups = in.createTypedArrayList(ControlGroup.CREATOR);
    }

    /**
     * Get the ControlGroup associated with a given subsystem.
     * 
     * @param subsystem
     *            the subsystem to find
     * @return The group associated with the given subsystem, or null if none matches.
     */
    public ControlGroup getGroup(String subsystem) {
        for (ControlGroup group : groups) {
            // subsystems is comma-separated, so "cpu,cpuacct" matches both "cpu" and "cpuacct".
            // The match is exact and case-sensitive, and the first matching group wins.
            for (String s : group.subsystems.split(",")) {
                if (s.equals(subsystem)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel p, int mode) {
        super.writeToParcel(p, mode);
        // Written after the superclass fields; this order must match Cgroup(Parcel).
        p.writeTypedList(groups);
    }
}
