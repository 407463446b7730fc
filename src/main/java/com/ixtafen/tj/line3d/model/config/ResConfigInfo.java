/*
 * Resource config holder: a version number plus its item list.
 */
package com.ixtafen.tj.line3d.model.config;

import java.util.List;

public class ResConfigInfo {
    public int version;
    public List<ResItemInfo> itemList;
}
