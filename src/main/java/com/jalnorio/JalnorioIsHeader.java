package com.jalnorio;

import java.util.List;

/**
 * Request headers set from the JS "httpHeaders" argument; every loader sends them with each
 * request. The two lists are read by index together, key i with value i. Null means no headers.
 */
public class JalnorioIsHeader {
    public static List<String> header_key_list;
    public static List<String> header_value_list;
}
