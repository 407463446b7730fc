/*
 * Plain holder for one image being checked: its name, path and one of four STATE_ codes.
 */
package com.ixtafen.tj.line3d.model.list;

public class ImageCheckInfo {
	public static final int STATE_WAITING = 0;
	public static final int STATE_CHECKING = 1;
	public static final int STATE_PASS = 2;
	public static final int STATE_ERROR = 3;


	public int state;
	public String name;
	public String path;
}
