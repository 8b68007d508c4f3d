package com.tds.moment.view;

/**
 * Stand-in for the moment library's file picker; the SDK only checks that it is present.
 */
public class FilePicker {
}
