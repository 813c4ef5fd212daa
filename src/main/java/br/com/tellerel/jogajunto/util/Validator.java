/*
 * Accepts a non-null trimmed e-mail with a local part, an @, dotted domain labels and a
 * letter-only ending of two or more letters.
 */
package br.com.tellerel.jogajunto.util;

import java.util.regex.Pattern;

public class Validator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
