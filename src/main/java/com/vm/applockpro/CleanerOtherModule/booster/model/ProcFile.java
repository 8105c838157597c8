package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * ProcFile represents an abstract /proc/ file. {@link ProcFile} is Parcelable and supports
 * reading a /proc/ file into memory. The entire file is read on construction.
 * 
 */
public class ProcFile extends File implements Parcelable {

	/**
	 * Static factory to create ProcFiles.
	 */
	public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {

		/** {@inheritDoc} */
		@Override
		public ProcFile createFromParcel(Parcel source) {
			return new ProcFile(source);
		}

		/** {@inheritDoc} */
		@Override
		public ProcFile[] newArray(int size) {
			return new ProcFile[size];
		}
	};

	/**
	 * Read a whole file into a String.
	 * 
	 * @param filename
	 *            the name of the file to read.
	 * @return the file as a String.
	 * @throws IOException
	 *             If there is an error reading the file, or if it does not exist.
	 */
	protected static String readFile(String filename) throws IOException {
		StringBuilder fileData = new StringBuilder();
		// Lines are joined with '\n' and no trailing newline, so lines "a" and "b" give "a\nb".
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		// grab the first line outside the loop, to prevent construction of a
		// useless "\n" string.
		String line = reader.readLine();
		if (line != null) fileData.append(line);
		while ((line = reader.readLine()) != null) {
			fileData.append('\n');
			fileData.append(line);
		}
		reader.close();

		return fileData.toString();
	}

	/** The full content of the file. */
	public final String content;

	/**
	 * Constructor the ProcFile wrapper object.
	 * 
	 * @param pathname
	 *            the path to the procfile
	 * @throws IOException
	 *             if there is an error reading the file
	 */
	protected ProcFile(String pathname) throws IOException {
		super(pathname);
		// The whole file is read once here, so content is a snapshot and later changes to the file
		// are not seen.
		content = readFile(pathname);
	}

	/**
	 * Reconstruct a ProcFile from a Parcel. This allows for sending and receiving ProcFile objects.
	 * 
	 * @param in
	 *            the parcel object to create a ProcFile from.
	 */
	protected ProcFile(Parcel in) {
		// Reads the path and then the content, the same order writeToParcel writes them.
		super(in.readString());
		content = in.readString();
	}

	/** {@inheritDoc} */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * "length" of a file. Returns the length of the contents of the file.
	 */
	@Override
	public long length() {
		// Character count of the cached content, not the size the file system reports for the
		// path.
		return content.length();
	}

	/** {@inheritDoc} */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The absolute path is written, so the rebuilt object refers to the same file whatever the
		// working directory is.
		out.writeString(this.getAbsolutePath());
		out.writeString(this.content);
	}

}
