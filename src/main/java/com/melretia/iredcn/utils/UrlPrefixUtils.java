/*
 * Strips an environment prefix such as "stg:" from a user name and maps the same prefix to an
 * index, and the index to a server address. Matching trims the name and ignores case.
 * getValidPrefixIndex gives 0 when no prefix matches, and getServerURL turns 0 into the default
 * server. Values outside 0 to 4 get a separate fixed address. The four prefixes are tested in the
 * same order in both methods, so a new prefix has to be added to both and to PrefixName and
 * PrefixIndex.
 */
package com.melretia.iredcn.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlPrefixUtils {

    /**
     * Removes a known server prefix from the user name.
     *
     * @param usernameWithPrefix user name that may start with a server prefix
     *
     * @return the user name after the prefix, or an empty string when only the prefix was given
     */
    public static String getUserNameWithoutPrefix(String usernameWithPrefix) {
        if (!TextUtils.isEmpty(usernameWithPrefix)) {
            if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.STAGING)) {
                // Each length limit equals the prefix length ("stg:" has 4 characters), so a name
                // that is only the prefix after trimming returns "".
                if (usernameWithPrefix.trim().length() > 4) {
                    // Cut the text up to the end of the first prefix occurrence
                    Pattern pattern = Pattern.compile(PrefixName.STAGING);
                    // The search runs on the lowercased but untrimmed text, so the match end lines
                    // up with the original string. " STG:john" matches at 1 and ends at 5, and
                    // substring(5) gives "john".
                    Matcher matcher = pattern.matcher(usernameWithPrefix.toLowerCase());
                    if (matcher.find()) {
                        usernameWithPrefix = usernameWithPrefix.substring(matcher.end());
                    }
                } else {
                    return "";
                }
            } else if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.PRODUCTION_QA)) {
                // "qa:" has 3 characters.
                if (usernameWithPrefix.trim().length() > 3) {
                    // Cut the text up to the end of the first prefix occurrence
                    Pattern pattern = Pattern.compile(PrefixName.PRODUCTION_QA);
                    Matcher matcher = pattern.matcher(usernameWithPrefix.toLowerCase());
                    if (matcher.find()) {
                        usernameWithPrefix = usernameWithPrefix.substring(matcher.end());
                    }
                } else {
                    return "";
                }
            } else if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.PRODUCTION_DEVELOPMENT)) {
                // "dev:" has 4 characters.
                if (usernameWithPrefix.trim().length() > 4) {
                    // Cut the text up to the end of the first prefix occurrence
                    Pattern pattern = Pattern.compile(PrefixName.PRODUCTION_DEVELOPMENT);
                    Matcher matcher = pattern.matcher(usernameWithPrefix.toLowerCase());
                    if (matcher.find()) {
                        usernameWithPrefix = usernameWithPrefix.substring(matcher.end());
                    }
                } else {
                    return "";
                }
            } else if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.TEST)) {
                // "test:" has 5 characters.
                if (usernameWithPrefix.trim().length() > 5) {
                    // Cut the text up to the end of the first prefix occurrence
                    Pattern pattern = Pattern.compile(PrefixName.TEST);
                    Matcher matcher = pattern.matcher(usernameWithPrefix.toLowerCase());
                    if (matcher.find()) {
                        usernameWithPrefix = usernameWithPrefix.substring(matcher.end());
                    }
                } else {
                    return "";
                }

            }
        }

        // Names with no known prefix come back unchanged, and so do null and empty input.
        return usernameWithPrefix;
    }

    /**
     * Uses the same trimmed, case-insensitive tests as getUserNameWithoutPrefix, so "Dev:ann"
     * gives 3.
     */
    public static int getValidPrefixIndex(String usernameWithPrefix) {
        if (!TextUtils.isEmpty(usernameWithPrefix)) {
            if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.STAGING)) {
                return PrefixIndex.STAGING;
            } else if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.PRODUCTION_QA)) {
                return PrefixIndex.PRODUCTION_QA;
            } else if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.PRODUCTION_DEVELOPMENT)) {
                return PrefixIndex.PRODUCTION_DEVELOPMENT;
            } else if (usernameWithPrefix.trim().toLowerCase().startsWith(PrefixName.TEST)) {
                return PrefixIndex.TEST;
            }
        }

        // no known prefix
        return 0;
    }


    /**
     * 0 is the no-prefix result of getValidPrefixIndex. Any value not defined in PrefixIndex falls
     * to default.
     */
    public static String getServerURL(int prefixIndex) {
        switch (prefixIndex) {
            case 0:
                return "https://cn.backend.example";
            case PrefixIndex.STAGING:
                return "https://staging.backend.example";
            case PrefixIndex.PRODUCTION_QA:
                return "https://qa-cn.backend.example";
            case PrefixIndex.PRODUCTION_DEVELOPMENT:
                return "https://dev.backend.example";
            case PrefixIndex.TEST:
                return "https://trial.backend.example";
            default:
                return "https://backend.example";
        }
    }

    /**
     * Starts at 1 so that 0 stays free for a name with no prefix.
     */
    public static final class PrefixIndex {
        static final int STAGING = 1;
        static final int PRODUCTION_QA = 2;
        static final int PRODUCTION_DEVELOPMENT = 3;
        static final int TEST = 4;

    }

    /**
     * Kept lowercase because input is lowercased before matching. The colon has no special meaning
     * in the regex built from each value.
     */
    public static final class PrefixName {
        static final String STAGING = "stg" + ":";
        static final String PRODUCTION_DEVELOPMENT = "dev" + ":";
        static final String PRODUCTION_QA = "qa" + ":";
        static final String TEST = "test" + ":";
    }
}
