package unnamed;

/**
 * Told the city name once the current city has been located.
 */
public interface CitySelectCallback {
    void onCitySelected(String city);
}
