/*
 * Single-method contract returning an icon resource identifier as an int.
 */
package com.telvetia.mt.ui.component;

public interface IconResourceProvider {
	int getIconRes();
}
