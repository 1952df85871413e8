package effect;

/**
 * One entry of an editor's menu or tab list: its type says what it opens, with its icon and
 * title.
 */
public class EffectGroup {
    private final int type;
    private final int iconId;
    private final int titleRes;

    public EffectGroup(int type, int iconId, int titleRes) {
        this.type = type;
        this.iconId = iconId;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
