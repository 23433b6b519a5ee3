/*
 * Declares an empty class with no fields or methods.
 */
package com.linecorp.LGYDS;

public class Constants {
}
