/*
 * Plain data holder wrapping an array of scene records.
 */
package com.obvavex.bmb.models.json;

public class ScenesJSON {

	public SceneJSON[] scenes;

}
