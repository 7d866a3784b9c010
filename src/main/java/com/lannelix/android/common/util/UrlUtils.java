package com.lannelix.android.common.util;

/**
 * Base of UniUrlUtil, which holds the URL helpers.
 */
public class UrlUtils {
}
