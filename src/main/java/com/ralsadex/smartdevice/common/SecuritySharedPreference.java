/*
 * Wraps a named SharedPreferences file. Every value written through its editor is stored as Base64
 * text of a random 16-byte IV followed by AES-CBC ciphertext, and every read reverses that. The
 * key is the first 16 bytes of the SHA-256 of the package name, a colon and the device's
 * ANDROID_ID, so each construction derives it again instead of reading it from storage. Numbers
 * and booleans are written as their string form and read back by getString or getBoolean parsing
 * that text.
 */
package com.ralsadex.smartdevice.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values are stored AES-encrypted, with a key made from the app's package and the
 * device's id. A value that cannot be decrypted reads as the default.
 */
public class SecuritySharedPreference {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public SecuritySharedPreference(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((context.getPackageName() + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            // Truncating the 32-byte digest to 16 bytes gives an AES-128 key.
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            // A fresh IV on each write makes the same value encrypt to different text each time;
            // it is stored in front of the ciphertext so decrypt can recover it.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // copyOf pads the IV out to the full length, then the ciphertext is copied in after
            // the first 16 bytes; e.g. a 5-byte value pads to one 16-byte block, giving 32 bytes,
            // which Base64 turns into 44 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Takes the IV from the first 16 bytes and decrypts the rest; stored bytes shorter
            // than 16 make IvParameterSpec throw IllegalArgumentException, as bad Base64 does, and
            // both are caught below, so unreadable text becomes null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getString(String name, String defValue) {
        String stored = preferences.getString(name, null);
        // A missing key and an undecryptable value both give defValue, so callers cannot tell them
        // apart.
        String value = stored == null ? null : decrypt(stored);
        return value == null ? defValue : value;
    }

    public boolean getBoolean(String name, boolean defValue) {
        String value = getString(name, null);
        // parseBoolean gives true only for "true" in any case; any other decrypted text reads as
        // false, not as defValue.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public SharedPreferences.Editor edit() {
        final SharedPreferences.Editor editor = preferences.edit();
        return new SharedPreferences.Editor() {
            @Override
            public SharedPreferences.Editor putString(String name, String value) {
                // Null removes the key, so a later read returns the caller's default.
                if (value == null) {
                    editor.remove(name);
                } else {
                    editor.putString(name, encrypt(value));
                }
                return this;
            }

            @Override
            public SharedPreferences.Editor putStringSet(String name, Set<String> values) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SharedPreferences.Editor putInt(String name, int value) {
                // Stored as decimal text, e.g. 42 becomes "42", which getString returns as it is.
                return putString(name, String.valueOf(value));
            }

            @Override
            public SharedPreferences.Editor putLong(String name, long value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public SharedPreferences.Editor putFloat(String name, float value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public SharedPreferences.Editor putBoolean(String name, boolean value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public SharedPreferences.Editor remove(String name) {
                editor.remove(name);
                return this;
            }

            @Override
            public SharedPreferences.Editor clear() {
                editor.clear();
                return this;
            }

            @Override
            public boolean commit() {
                return editor.commit();
            }

            @Override
            public void apply() {
                editor.apply();
            }
        };
    }
}
