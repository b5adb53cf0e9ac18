package com.sydedex.agent.Util;

/**
 * How a conversation is opened; the ordinal is the value the server uses.
 */
public enum MessageMode {
    OPEN_CHAT(1);

    /**
     * Not Enum.ordinal(): OPEN_CHAT gives 1 here, while its declaration position is 0.
     */
    private final int ordinal;

    MessageMode(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
