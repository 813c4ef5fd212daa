/*
 * Defines a callback that receives a result code and a Bundle for a given request code.
 */
package br.com.tellerel.jogajunto.util;

import android.os.Bundle;

public interface Receiver {
    public void onReceiveResult(int requestCode, int resultCode, Bundle resultData);
}
