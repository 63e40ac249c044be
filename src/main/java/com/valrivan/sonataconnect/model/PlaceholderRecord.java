/*
 * Declares an empty type with no fields, methods or constructors beyond the default.
 */
package com.valrivan.sonataconnect.model;

public class PlaceholderRecord {
}
