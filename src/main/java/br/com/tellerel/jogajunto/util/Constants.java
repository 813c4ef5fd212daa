/*
 * Holds shared constants: two result codes, string keys built by prefixing PACKAGE_NAME, and
 * unprefixed keys used to read remote config values.
 */
package br.com.tellerel.jogajunto.util;

public class Constants {

    /**
     * These two values are the only result codes defined here; a resultCode is compared against
     * them.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /**
     * This is the prefix for every key below, so all of them share one namespace.
     */
    public static final String PACKAGE_NAME = "com.wistla.wistla";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String RESULT_COUNTRY_KEY = PACKAGE_NAME + ".RESULT_COUNTRY_KEY";
    public static final String RESULT_CITY_KEY = PACKAGE_NAME + ".RESULT_CITY_KEY";
    public static final String RESULT_ADMIN_AREA_KEY = PACKAGE_NAME + ".RESULT_ADMIN_AREA_KEY";
    public static final String RESULT_POSTCODE_KEY = PACKAGE_NAME + ".RESULT_POSTCODE_KEY";
    public static final String RESULT_LOCALITY_KEY = PACKAGE_NAME + ".RESULT_LOCALITY_KEY";
    public static final String RESULT_SUB_LOCALITY_KEY = PACKAGE_NAME + ".RESULT_SUB_LOCALITY_KEY";
    /**
     * The key string is spelled THROUGHFARE, as is the next one, so both the sender and the reader
     * must use these constants rather than retyping the text.
     */
    public static final String RESULT_THOROUGHFARE_KEY = PACKAGE_NAME + ".RESULT_THROUGHFARE_KEY";
    public static final String RESULT_SUB_THOROUGHFARE_KEY = PACKAGE_NAME + ".RESULT_SUB_THROUGHFARE_KEY";
    public static final String ERROR_KEY = PACKAGE_NAME + ".ERROR_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String RETURN_BY_RESULT = PACKAGE_NAME + ".RETURN_BY_RESULT";
    public static final String USER_KEY = PACKAGE_NAME + ".KEY_USER";

    /* Keys for remote config values
    */
    public final static String REMOTE_FORCE_UPGRADE_VERSION =           "force_upgrade_version";
    /**
     * Unlike the keys above, these carry no PACKAGE_NAME prefix, so each must match its remote
     * config parameter name exactly.
     */
    public final static String REMOTE_LATEST_VERSION =                  "latest_version";
    public final static String REMOTE_MAX_CHARS_NAME =                  "max_chars_name";
    public final static String REMOTE_MAX_CHARS_EMAIL =                 "max_chars_email";
    public final static String REMOTE_MAX_CHARS_USERNAME =              "max_chars_username";

}
