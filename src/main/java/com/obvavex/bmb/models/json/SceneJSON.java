/*
 * Plain data holder for one scene: its id, order, name and command values.
 */
package com.obvavex.bmb.models.json;

import com.obvavex.bmb.models.Scene;

public class SceneJSON {

	public int id;
	public int order;
	public String name;
	public Scene.Value[] commands;

}
