/*
 * Declares callbacks for connection outcomes, the need to enable Bluetooth or pair, and connection
 * errors.
 */
package com.fenlelio.ngemart.libgen.bluetooth_printing.service;

public interface IBluetoothComponent {
    void onServiceConnected();

    void onServiceCannotConnect();

    void onServiceConnectionLost();

    void needToEnableBluetooth();

    void needToPair();

    void connectionFailed(Exception error);
}
