/*
 * Keeps per-process text records as files named after the process, under <external
 * storage>/Android/data/<package>/.residual. recordKeyValue buffers records in static fields and
 * appends them to the file of the previous process on a background thread. updateRecord appends
 * lines, readRecord returns a file's lines, getRecord lists recorded names and deleteResidual
 * removes one file.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.os.Environment;
import android.util.Log;

import com.vm.applockpro.LockApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 残留记录工具
 */
public class ResidualUtils {
	// 记录文件保存目录
	private static String getRecordDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ LockApplication.getContext().getPackageName() + "/" + ".residual";
	}

	// 记录
	private static String currentProcess;
	private static List<String> recordList;

	public static void recordKeyValue(String process, String record) {
		// The first call starts the buffer for the given process.
		if (currentProcess == null) {
			currentProcess = process;
			recordList = new ArrayList<String>();

		} else if (!process.equals(currentProcess)) {
			// A switch to another process only takes effect once more than 20 records are
			// buffered. With 20 or fewer, currentProcess is unchanged and the new record joins the
			// current buffer. For example, 21 records for A followed by a call for B writes A's 21
			// records, and the buffer restarts holding only B's record.
			if (recordList.size() > 20) {
				// 更新到文件
				final String processToWrite = currentProcess;
				// The copy is written by the thread, so clearing recordList below cannot empty the
				// list being written.
				final List<String> recordsToWrite = new ArrayList<String>();
				recordsToWrite.addAll(recordList);
				new Thread() {
					public void run() {
						super.run();
						synchronized (record) {
							try {
								updateRecord(processToWrite, recordsToWrite);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();

				// 重新开始记录
				currentProcess = process;
				recordList.clear();
			}
		}

		recordList.add(record);

	}

	// 更新记录文件
	private static void updateRecord(String fileName, String recordValue) throws IOException {
		String dir = getRecordDir();

		String filePath = dir + "/" + fileName;

		File file = new File(filePath);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		FileWriter fileWriter = null;
		BufferedWriter writer = null;
		try {
			// Append mode keeps records from earlier writes, and the file is created if absent.
			fileWriter = new FileWriter(file, true);// true参数，为文件数据追加存入
			writer = new BufferedWriter(fileWriter);
			// A line break is written before each value, so a new file begins with an empty line.
			writer.newLine();
			writer.write(recordValue);
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i("MyFotoLog", "更新记录文件: " + filePath);
	}

	// 更新记录文件
	public static void updateRecord(String fileName, List<String> recordValue) throws IOException {
		String dir = getRecordDir();

		String filePath = dir + "/" + fileName;

		File file = new File(filePath);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		FileWriter fileWriter = null;
		BufferedWriter writer = null;
		try {
			fileWriter = new FileWriter(file, true);// true参数，为文件数据追加存入
			writer = new BufferedWriter(fileWriter);

			// Writes a line break before the first item and between items, with none after the
			// last. For example, [a, b] appended to an empty file yields "\na\nb". An empty list
			// writes nothing, but the file is still created.
			for (int i = 0; i < recordValue.size(); i++) {
				if (i == 0) {
					writer.newLine();
				}
				writer.write(recordValue.get(i));
				if (i != recordValue.size() - 1) {
					writer.newLine();
				}
			}

		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i("MyFotoLog", "更新记录文件: " + filePath);
	}

	/**
	 * 读取记录
	 */
	public static List<String> readRecord(String fileName) {
		String dir = getRecordDir();
		String filePath = dir + "/" + fileName;

		List<String> lines = new ArrayList<String>();

		File file = new File(filePath);
		if (!file.exists()) {
			// Returns null for a missing file and an empty list for an empty one. Files written by
			// updateRecord start with an empty line as their first entry.
			return null;
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("MyFotoLog", "读取记录文件: " + filePath);

		return lines;
	}

	public static List<String> getRecord() {
		File root = new File(getRecordDir());
		List<String> records = new ArrayList<String>();
		if (root.exists()) {
			File[] files = root.listFiles();
			for (File file : files) {
				// Only file names, which are the process names, are collected, not their contents.
				records.add(file.getName());
			}
		}
		return records;
	}

	// 删除记录
	public static void deleteResidual(String processName) {
		File file = new File(getRecordDir() + "/" + processName);
		if (file.exists()) {
			file.delete();
		}
	}

}
