/*
 * Each constant pairs a tab label, a built-in Android icon and the fragment class for that tab;
 * the getters just return those three values.
 */
package unnamed;

/**
 * Tabs of RentalCommissionedActivity: my delegations and the houses listed for rent or sale.
 */
public enum RentalCommissionedTab {
    /**
     * Declaration order fixes the ordinals and the order of values(), so reordering these lines
     * affects any code that iterates values().
     */
    COMMISSIONED("出租代办", android.R.drawable.ic_menu_edit, CommissionedFragment.class),
    RENTAL_INFO("租售信息", android.R.drawable.ic_menu_info_details, RentalInfoFragment.class);

    private final String resName;
    private final int resIcon;
    private final Class<?> clz;

    RentalCommissionedTab(String resName, int resIcon, Class<?> clz) {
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
