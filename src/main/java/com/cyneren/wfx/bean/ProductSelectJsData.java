/*
 * An empty class with no fields or methods.
 */
package com.cyneren.wfx.bean;

public class ProductSelectJsData {
}
