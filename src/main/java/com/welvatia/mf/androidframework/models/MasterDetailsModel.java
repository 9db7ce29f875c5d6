/*
 * Declares an empty model class with no fields or methods.
 */
package com.welvatia.mf.androidframework.models;

public class MasterDetailsModel {}
