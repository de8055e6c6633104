/*
 * Predicate deciding whether an option element is shown in the options drawer.
 */
package com.mobile.bizo.tattoolibrary;

public interface OptionFilter {
	boolean accept(OptionElement option);
}
