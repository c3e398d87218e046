/*
 * Declares an empty public class with no fields or methods.
 */
package com.gartetia.taxi.core;

public class ParamUtil {
}
