/*
 * Lazily created shared holder of two Bundles, hero and account, which callers read and fill in
 * place.
 */
package com.raldenor.txsdk.controller;

import android.os.Bundle;

public class TxGameData {

    private static TxGameData _ins;

    public Bundle hero = new Bundle();
    public Bundle account = new Bundle();

    public static TxGameData getIns() {
        if (_ins == null) {
            _ins = new TxGameData();
        }
        return _ins;
    }
}
