/*
 * Declares a class with no fields or methods.
 */
package com.eltavex.detelmobba.ott_mobile;

public class MainSliderInfo {
}
