/*
 * Turns a Throwable into an integer code: the HTTP status for a Retrofit HttpException, 0 for
 * UnknownHostException or TimeoutException, and -1 otherwise. Classes are compared exactly, so
 * subclasses also yield -1.
 */
package br.com.tellerel.jogajunto.util;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

public class HTTPUtil {

    public static int httpCodeForError(Throwable e) {
        if (e.getClass().equals(HttpException.class)) {
            HttpException exception = (HttpException) e;
            return exception.code();

        } else if (e.getClass().equals(UnknownHostException.class) ||
                e.getClass().equals(TimeoutException.class)) {

            // Tratamento para erro de rede
            return 0;

        } else {
            return -1;

        }
    }
}
