/*
 * Declares three callbacks for a connection being made, refused or lost.
 */
package com.fenlelio.ngemart.libgen.bluetooth_printing.service;

public interface IBluetoothService {
    void onConnected();

    void onCannotConnect();

    void onConnectionLost();
}
