/*
 * Declares only the Callback interface, for cancelling a notification and reading battery percent.
 */
package com.norveto.tools.batterysaver;

public class ServiceConnector {

    public interface Callback {
        void cancelNotification();

        int getBatteryPercent();
    }
}
