/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.jalnorio.service;

public class RXService {
}
