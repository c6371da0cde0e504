package unnamed;

/**
 * Tabs of MainActivity, in display order: home, convenience, saving money (tab 2, which
 * SaveMoneyFilterFragment casts to SaveMoneyFragment and the type=3 extra opens), neighbours'
 * circle (tab 3, the type=4 extra) and my centre.
 */
public enum MainTab {
    HOME("首页", android.R.drawable.ic_menu_view, HomeFragment2.class),
    CONVENIENCE("便民", android.R.drawable.ic_menu_call, ConvenienceFragment.class),
    SAVE_MONEY("省钱", android.R.drawable.ic_menu_agenda, SaveMoneyFragment.class),
    NEIGHBOURS("邻里圈", android.R.drawable.ic_menu_share, LinliquanFragment.class),
    MY_CENTER("我的", android.R.drawable.ic_menu_myplaces, MyCenterFragment.class);

    private final String resName;
    private final int resIcon;
    private final Class<?> clz;

    MainTab(String resName, int resIcon, Class<?> clz) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public String getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
