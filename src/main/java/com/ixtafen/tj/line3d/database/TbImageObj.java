/*
 * Plain holder for one tb_image row, filled field by field in TbImageDAO.getList and written out
 * by TbImageDAO.add.
 */
package com.ixtafen.tj.line3d.database;

public class TbImageObj {
    public String code;
    public String resPath;
    public String imagePath;
    public boolean isBuy;
    public int lockType;
    public int version;
    public boolean isLocal;
    public boolean isFinish;
    public long showAt;
    public int playTime;
    public String createTime;
    public String changeTime;
}
