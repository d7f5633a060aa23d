/*
 * Declares an interface that has no methods.
 */
package com.ixnovio.relib;

public interface DbBasicFunctionsHandler {

}
