/*
 * Receives the name and dialling code of the country the user picked.
 */
package unnamed;

/**
 * Told which country (name and dialling code) the user picked.
 */
public interface CountrySelectListener {

    void onCountrySelected(String name, String code);
}
