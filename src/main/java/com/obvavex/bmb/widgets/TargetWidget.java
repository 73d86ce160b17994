/*
 * Marker interface with no methods, implemented by Icon and MasterButton.
 */
package com.obvavex.bmb.widgets;

public interface TargetWidget {}
