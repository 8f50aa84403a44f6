package wang.eyin.tools.bean;

/**
 * One entry of the share menu: its icon, its label and the target it shares to.
 */
public class ShareItem {
    public enum Type {
        WXSceneSession, WXSceneTimeline, QQ, QZone, SinaWeibo
    }

    public int iconRes;
    public String name;
    public Type type;

    public ShareItem(int iconRes, String name, Type type) {
        this.iconRes = iconRes;
        this.name = name;
        this.type = type;
    }
}
