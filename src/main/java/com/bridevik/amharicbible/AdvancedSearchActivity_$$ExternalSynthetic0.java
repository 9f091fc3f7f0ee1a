/*
 * Declares an empty public class in the app package, without members.
 */
package com.bridevik.amharicbible;

public class AdvancedSearchActivity_$$ExternalSynthetic0 {}
