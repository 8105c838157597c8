package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line "id:subsystems:group" of a /proc/[pid]/cgroup file, for example
 * "3:cpuacct:/uid_10068/pid_1234".
 */
public class ControlGroup implements Parcelable {

    public static final Parcelable.Creator<ControlGroup> CREATOR = new Parcelable.Creator<ControlGroup>() {
        @Override
        public ControlGroup createFromParcel(Parcel source) {
            return new ControlGroup(source);
        }

        @Override
        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };

    /** hierarchy ID number */
    public final int id;
    /** comma-separated list of subsystems bound to the hierarchy */
    public final String subsystems;
    /** the control group in the hierarchy the process belongs to */
    public final String group;

    /** Parses one cgroup line; a malformed line throws. */
    protected ControlGroup(String line) throws NumberFormatException, IndexOutOfBoundsException {
        String[] fields = line.split(":");
        id = Integer.parseInt(fields[0]);
        subsystems = fields[1];
        group = fields[2];
    }

    protected ControlGroup(Parcel in) {
        this.id = in.readInt();
        this.subsystems = in.readString();
        this.group = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(subsystems);
        dest.writeString(group);
    }

    @Override
    public String toString() {
        return String.format("%d:%s:%s", id, subsystems, group);
    }
}
