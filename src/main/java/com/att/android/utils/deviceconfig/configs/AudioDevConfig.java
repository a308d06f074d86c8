/*
 * Stores five boolean switches for audio development and test behaviour, all false by default,
 * with value equality, a field-by-field clone and a text dump.
 */
package com.att.android.utils.deviceconfig.configs;

public class AudioDevConfig implements Cloneable {
    /**
     * The fields are protected, so subclasses and classes in this package can read and write them
     * directly. The setters below are plain stores with no side effects.
     */
    protected boolean mDevelopmentMode = false;
    protected boolean mWriteToFile = false;
    protected boolean mWriteToneSpk = false;
    protected boolean mTestAudioDelay = false;
    protected boolean mTestAudioDelayInLoop = false;

    public void setDevelopmentMode(boolean developmentMode) {
        mDevelopmentMode = developmentMode;
    }

    public boolean isDevelopmentMode() {
        return mDevelopmentMode;
    }

    public boolean isWriteFile() {
        return mWriteToFile;
    }

    public void setWriteFile(boolean needWriteToFile) {
        mWriteToFile = needWriteToFile;
    }

    public boolean isWriteToneSpk() {
        return mWriteToneSpk;
    }

    public void setWriteToneSpk(boolean needWriteTone) {
        mWriteToneSpk = needWriteTone;
    }

    public boolean isTestAudioDelay() {
        return mTestAudioDelay;
    }

    public void setTestAudioDelay(boolean testAudioDelay) {
        mTestAudioDelay = testAudioDelay;
    }

    public boolean isTestAudioDelayInLoop() {
        return mTestAudioDelayInLoop;
    }

    public void setTestAudioDelayInLoop(boolean testAudioDelayInLoop) {
        mTestAudioDelayInLoop = testAudioDelayInLoop;
    }

    /**
     * Uses 1231 for true and 1237 for false per flag, the same values Boolean.hashCode uses. With
     * development mode on, result becomes 31*1+1231 = 1262 after the first step.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mDevelopmentMode ? 1231 : 1237);
        result = prime * result + (mTestAudioDelay ? 1231 : 1237);
        result = prime * result + (mTestAudioDelayInLoop ? 1231 : 1237);
        result = prime * result + (mWriteToFile ? 1231 : 1237);
        result = prime * result + (mWriteToneSpk ? 1231 : 1237);
        return result;
    }

    /**
     * The getClass comparison means a subclass instance never equals a plain AudioDevConfig.
     * Otherwise equality is decided by the same five flags that hashCode uses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AudioDevConfig other = (AudioDevConfig) obj;
        if (mDevelopmentMode != other.mDevelopmentMode) {
            return false;
        }
        if (mTestAudioDelay != other.mTestAudioDelay) {
            return false;
        }
        if (mTestAudioDelayInLoop != other.mTestAudioDelayInLoop) {
            return false;
        }
        if (mWriteToFile != other.mWriteToFile) {
            return false;
        }
        if (mWriteToneSpk != other.mWriteToneSpk) {
            return false;
        }
        return true;
    }

    /**
     * Copies all five flags into a new AudioDevConfig, so a subclass instance clones into the base
     * type. Because every field is a primitive, the copy is fully independent.
     */
    @Override
    public AudioDevConfig clone() {
        AudioDevConfig clone = new AudioDevConfig();
        clone.mDevelopmentMode = mDevelopmentMode;
        clone.mWriteToFile = mWriteToFile;
        clone.mWriteToneSpk = mWriteToneSpk;
        clone.mTestAudioDelay = mTestAudioDelay;
        clone.mTestAudioDelayInLoop = mTestAudioDelayInLoop;
        return clone;
    }

    /**
     * Prints development mode, write-to-file and both delay flags. The speaker tone flag is not
     * included, so two configs differing only in that flag print the same text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // @formatter:off
        sb.append("  Development mode : ").append(mDevelopmentMode).append("\n");
        sb.append("  Write to file : ").append(mWriteToFile).append("\n");
        sb.append("  Test audio delay : ").append(mTestAudioDelay).append("\n");
        sb.append("  Test audio delay in loop : ").append(mTestAudioDelayInLoop).append("\n");
        // @formatter:on
        return sb.toString();
    }
}
