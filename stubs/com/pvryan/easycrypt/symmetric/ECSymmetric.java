/*
 * Stand-in for EasyCrypt's symmetric cipher, which is not served here. It decrypts nothing: every
 * input is reported to onFailure.
 */
package com.pvryan.easycrypt.symmetric;

import com.pvryan.easycrypt.ECResultListener;

public class ECSymmetric {

    public void decrypt(Object input, String password, ECResultListener listener) {
        listener.onFailure("Decryption is not available", new UnsupportedOperationException("no decoder in this build"));
    }
}
