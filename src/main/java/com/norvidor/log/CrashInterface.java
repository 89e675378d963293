package com.norvidor.log;

/**
 * Told of an uncaught exception: whether the crash file was written, its path and the error.
 */
public interface CrashInterface {
    /**
     * saved is false when the crash file could not be written; path is given either way.
     */
    void crashCallBack(boolean saved, String path, String error);
}
