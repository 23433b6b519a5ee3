package com.navercorp.npush.fcm;

public class FcmActions {

    /**
     * Type of registration message.
     */
    public static enum RegistrationType {
        /**
         * Default
         */
        DEFAULT(-1),

        /**
         * Message for (re)registering the application.
         */
        REGISTER(0),

        /**
         * Message for unregistering the application.
         */
        UNREGISTER(1);

        /**
         * Numeric code for each type; DEFAULT uses -1 so it never collides with REGISTER's 0 or
         * UNREGISTER's 1.
         */
        private final int value;

        RegistrationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
