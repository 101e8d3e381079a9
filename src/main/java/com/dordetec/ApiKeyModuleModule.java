/*
 * Declares an empty class with no fields or methods.
 */
package com.dordetec;

public class ApiKeyModuleModule {

}
