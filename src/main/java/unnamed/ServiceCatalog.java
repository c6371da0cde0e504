/*
 * Builds, on first request, a fixed in-memory catalog of life services and keeps it in static
 * fields for the life of the process. getCategories creates the three first-level groups with
 * their second-level items, and at the same time fills a flat list of every item and a
 * name-to-item map. getAllServices and getHotItems call it first when that flat list is still
 * null, and getHotItems picks its entries from the map. The lifeItems and shortcuts lists are
 * separate, each built once on its first getter call. getAllItems and clearSelection read the flat
 * list without building it, so before any building call they return null and do nothing.
 */
package unnamed;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活服务目录
 */
public class ServiceCatalog {
    //一级目录，二级目录
    private static List<CategoryData.FirstLevelCategory> categories;
    //服务下所有二级项目
    private static List<CategoryData.FirstLevelCategory.SecondLevelCategory> allItems;

    //名称对项目的映射
    private static Map<String, CategoryData.FirstLevelCategory.SecondLevelCategory> itemsByName;
    //热门项目
    private static List<CategoryData.FirstLevelCategory.SecondLevelCategory> hotItems;
    //邻里分类
    private static List<CategoryData.FirstLevelCategory.SecondLevelCategory> lifeItems;
    //快捷方式
    private static List<MenuItem> shortcuts;

    /**
     * 一二级服务目录
     */
    public static List<CategoryData.FirstLevelCategory> getCategories() {
        // The null check makes construction happen once; later calls return the same list, so any
        // change a caller makes to it or to its items is seen by every later caller.
        if (categories == null) {
            // The flat list and the name map are created in the same build as categories, so the
            // null check on allItems in other getters is answered by this same code.
            allItems = new ArrayList<CategoryData.FirstLevelCategory.SecondLevelCategory>();
            itemsByName = new HashMap<String, CategoryData.FirstLevelCategory.SecondLevelCategory>();
            categories = new ArrayList<CategoryData.FirstLevelCategory>();
            // First-level group "1" with its icon. Each of its items takes this group's code as
            // the first constructor argument, and item codes start with the group digit, as in 101
            // to 104.
            CategoryData.FirstLevelCategory firstLevelCategory = new CategoryData.FirstLevelCategory();
            firstLevelCategory.setFirstLevel("1");
            firstLevelCategory.setFirstLevelName("生活配送");
            firstLevelCategory.setResId(R.drawable.icon_life_distribution);
            List<CategoryData.FirstLevelCategory.SecondLevelCategory> secondLevelCategories = new ArrayList<>();
            // Each item is added three times: to its group's list, to the flat list, and to the
            // map under a lookup name. The flat list therefore keeps the same order as walking the
            // groups in turn.
            CategoryData.FirstLevelCategory.SecondLevelCategory secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "101", "外卖", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("外卖", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "102", "送水", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("送水", secondLevelCategory);
            // Items with an R.drawable value in the last argument carry their own icon; the
            // others, such as 101 and 102, pass 0 there.
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "103", "便利店", R.drawable.icon_cvs);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("便利店", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "104", "果蔬", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            // Lookups for this item must use the key 水果蔬菜, which differs from its name 果蔬.
            itemsByName.put("水果蔬菜", secondLevelCategory);
            firstLevelCategory.setSecondList(secondLevelCategories);
            categories.add(firstLevelCategory);
            // Group "2" reuses the same local variables, so a fresh ArrayList is assigned below
            // before any of its items are added; reusing the old list would merge both groups'
            // items.
            firstLevelCategory = new CategoryData.FirstLevelCategory();
            firstLevelCategory.setFirstLevel("2");
            firstLevelCategory.setFirstLevelName("居家必备");
            firstLevelCategory.setResId(R.drawable.icon_home);
            secondLevelCategories = new ArrayList<>();
            // Group 2 holds fifteen items, codes 201 to 215.
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "201", "物业", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("物业", secondLevelCategory);
            // This item uses the same R.drawable value as entry 1103 in lifeItems.
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "202", "家政保洁", R.drawable.linli_jz_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("家政保洁", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "203", "家教", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("家教", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "204", "快递", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("快递", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "205", "干洗店", R.drawable.gx_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("干洗店", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "206", "搬家", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("搬家", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "207", "医院药店", R.drawable.yd_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("医院药店", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "208", "银行ATM", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("银行ATM", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "209", "宠物", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("宠物", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "210", "亲子", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("亲子", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "211", "开锁", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("开锁", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "212", "管道疏通", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("管道疏通", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "213", "家电维修", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("家电维修", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "214", "汽车", R.drawable.qc_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("汽车", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "215", "公园", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("公园", secondLevelCategory);
            firstLevelCategory.setSecondList(secondLevelCategories);
            categories.add(firstLevelCategory);
            firstLevelCategory = new CategoryData.FirstLevelCategory();
            // Group "3" holds thirteen items: codes 301 to 312 and then 399.
            firstLevelCategory.setFirstLevel("3");
            firstLevelCategory.setFirstLevelName("周边享乐");
            firstLevelCategory.setResId(R.drawable.icon_surrounding);
            secondLevelCategories = new ArrayList<>();
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "301", "美食", R.drawable.ms_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("美食", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "302", "美容美发", R.drawable.mf_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("美容美发", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "303", "购物", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("购物", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "304", "健身", R.drawable.js_icon);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("健身", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "305", "KTV", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("KTV", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "306", "酒吧", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("酒吧", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "307", "电影院", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("电影院", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "308", "运动", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("运动", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "309", "咖啡店", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("咖啡店", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "310", "宾馆", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("宾馆", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "311", "按摩洗浴", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("按摩洗浴", secondLevelCategory);
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "312", "茶馆", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("茶馆", secondLevelCategory);
            // Code 399 does not follow 312 in sequence, yet the item still sits last in its group
            // and last in the flat list.
            secondLevelCategory = new CategoryData.FirstLevelCategory.SecondLevelCategory(firstLevelCategory.getFirstLevel(), "399", "其他", 0);
            secondLevelCategories.add(secondLevelCategory);
            allItems.add(secondLevelCategory);
            itemsByName.put("其他", secondLevelCategory);
            firstLevelCategory.setSecondList(secondLevelCategories);
            categories.add(firstLevelCategory);
        }
        // After the first call, the flat list holds 32 items (4 + 15 + 13) and the map holds 32
        // distinct keys.
        return categories;
    }

    /**
     * 全部二级分类
     */
    public static List<CategoryData.FirstLevelCategory.SecondLevelCategory> getAllServices() {
        // Checks allItems rather than categories, but both are assigned in the same build, so
        // either guard triggers it.
        if (allItems == null) {
            getCategories();
        }
        // The same list instance that getAllItems returns once the catalog is built.
        return allItems;
    }

    /**
     * 热门项目
     */
    public static List<CategoryData.FirstLevelCategory.SecondLevelCategory> getHotItems() {
        // Built once: seven service names are looked up in the map, then a trailing 更多 entry is
        // added, giving eight items in this order.
        if (hotItems == null) {
            String[] names = new String[]{"美食", "干洗店", "汽车", "健身", "美容美发", "家政保洁", "医院药店"};
            hotItems = new ArrayList<>();
            // The map is filled only by getCategories, so it must run before the lookups; without
            // it, itemsByName would be null and get would throw.
            if (allItems == null) {
                getCategories();
            }
            for (String name : names) {
                // A name absent from the map would add null to the list; each of the seven names
                // here is a key put by getCategories.
                hotItems.add(itemsByName.get(name));
            }
            // This entry uses empty first-level and item codes and is not in allItems or the map,
            // so clearSelection does not touch it.
            hotItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("", "", "更多", R.drawable.more_icon));
        }
        return hotItems;
    }

    /**
     * 邻里分类
     */
    public static List<CategoryData.FirstLevelCategory.SecondLevelCategory> getLifeItems() {
        // Built independently of getCategories with the three-argument constructor, which takes no
        // first-level code. None of these items enter allItems or the map, so 宠物 and 家教 here are
        // different objects from the catalog items of the same name.
        if (lifeItems == null) {
            lifeItems = new ArrayList<>();
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1101", "二手闲置", R.drawable.linli_2sxz_icon));
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1102", "宠物", R.drawable.linli_cw_icon));
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1103", "家政", R.drawable.linli_jz_icon));
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1104", "家教", R.drawable.linli_jj_icon));
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1105", "拼车", R.drawable.linli_pc_icon));
            // Entries keep insertion order, so 1108 comes before 1106 and 1109 is last; there is
            // no 1107 entry.
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1108", "活动", R.drawable.linli_hd_icon));
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1106", "辣妈", R.drawable.linli_lm_icon));
            lifeItems.add(new CategoryData.FirstLevelCategory.SecondLevelCategory("1109", "闲聊", R.drawable.linli_xl_icon));
        }
        // The same list on every call, so callers share it.
        return lifeItems;
    }

    /**
     * 快捷方式
     */
    public static List<MenuItem> getShortcuts() {
        // Eight shortcut entries, each built from an id, a label and a string key, created once
        // and returned in insertion order.
        if (shortcuts == null) {
            shortcuts = new ArrayList<MenuItem>();
            shortcuts.add(new MenuItem("10170", "智能家居", "btn_znjj"));
            shortcuts.add(new MenuItem("10060", "小区驿站", "btn_xqyz"));
            shortcuts.add(new MenuItem("10140", "邻里圈", "btn_llq"));
            shortcuts.add(new MenuItem("10120", "手机开门", "btn_sjkm"));
            shortcuts.add(new MenuItem("10160", "抽奖", "btn_cj"));
            shortcuts.add(new MenuItem("10150", "团购", "btn_tg"));
            shortcuts.add(new MenuItem("10010", "物业服务", "btn_wyfw"));
            shortcuts.add(new MenuItem("10080", "更多", "btn_gd"));
        }
        // Returns the shared list itself, so edits by a caller persist for all later callers.
        return shortcuts;
    }

    /**
     * Unlike getAllServices, this does not build the catalog and returns null until one of the
     * building getters has run.
     */
    public static List<CategoryData.FirstLevelCategory.SecondLevelCategory> getAllItems() {
        return allItems;
    }

    /**
     * Resets the selected flag on every catalog item. The hotItems entries taken from the map are
     * the same objects, so their flags are cleared too; the 更多 entry and lifeItems are left as
     * they are.
     */
    public static void clearSelection() {
        // Before the catalog is built there is nothing to clear, so the call does nothing.
        if (allItems != null) {
            for (CategoryData.FirstLevelCategory.SecondLevelCategory secondLevelCategory : allItems) {
                secondLevelCategory.setSelected(false);
            }
        }
    }


}
