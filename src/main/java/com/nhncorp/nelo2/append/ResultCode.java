package com.nhncorp.nelo2.append;

import org.apache.thrift.TEnum;

public enum ResultCode implements TEnum {
    OK(0), ERR(1), DENY(2);

    private final int value;

    private ResultCode(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value.
     *
     * @return null if the value is not found.
     */
    public static ResultCode fromValue(int value) {
        switch (value) {
            case 0:
                return OK;
            case 1:
                return ERR;
            case 2:
                return DENY;
            // Any code other than 0, 1 or 2 maps to null, so callers must null-check before
            // switching on the result.
            default:
                return null;
        }
    }
}
