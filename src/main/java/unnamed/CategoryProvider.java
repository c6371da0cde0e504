package unnamed;

import java.util.List;

/**
 * Categories of the neighbours' circle menu grid.
 */
public class CategoryProvider {
    public static List<CategoryData.FirstLevelCategory.SecondLevelCategory> getMenuCategories() {
        return ServiceCatalog.getLifeItems();
    }
}
