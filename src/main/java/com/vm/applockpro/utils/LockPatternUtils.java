/*
 * Stores the pattern as a hex SHA-1 digest of its cells in a private preferences file, and checks
 * a drawn pattern by hashing it the same way and comparing the strings. Each cell becomes one
 * byte, row * 3 + column, so order matters: the same cells drawn in another order give another
 * hash. Writes use commit, so they are on disk when the call returns.
 */
package com.vm.applockpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vm.applockpro.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Saves and checks the unlock pattern. Only a SHA-1 hash of the cell sequence is stored.
 */
public class LockPatternUtils {
    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PATTERN = "pattern_hash";
    /**
     * Not checked in this class; saveLockPattern stores a pattern of any length.
     */
    public static final int MIN_LOCK_PATTERN_SIZE = 4;

    private final SharedPreferences sp;

    public LockPatternUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean savedPatternExists() {
        return sp.contains(KEY_PATTERN);
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        sp.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
    }

    public void clearLock() {
        sp.edit().remove(KEY_PATTERN).commit();
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = sp.getString(KEY_PATTERN, null);
        // False when no pattern is saved or the input is null, so after clearLock no pattern
        // matches.
        return saved != null && pattern != null && saved.equals(patternToHash(pattern));
    }

    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cells map to 0..8; for example, row 1, column 2 gives 5.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Two lowercase hex digits per byte, so the 20-byte SHA-1 digest gives 40
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-1, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
