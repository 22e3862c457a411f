/*
 * Country list built from one packed string. getAll parses the string once, sorts the countries by
 * localized name, and caches the result as an unmodifiable list. Every later caller shares that
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A country with its ISO code and international dialling code.
 */
public class CountryCode {
    /**
     * Space-separated entries: two ISO letters followed by the dialling digits.
     */
    private static final String CODES = "AF93 AL355 DZ213 AD376 AO244 AG1268 AR54 AM374 AU61 AT43 AZ994 BS1242 BH973 BD880 BB1246 BY375 BE32 BZ501 BJ229 BT975 BO591 BA387 BW267 BR55 BN673 BG359 BF226 BI257 KH855 CM237 CA1 CV238 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243 CR506 CI225 HR385 CU53 CY357 CZ420 DK45 DJ253 DM1767 DO1809 EC593 EG20 SV503 GQ240 ER291 EE372 SZ268 ET251 FJ679 FI358 FR33 GA241 GM220 GE995 DE49 GH233 GR30 GD1473 GT502 GN224 GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IL972 IT39 JM1876 JP81 JO962 KZ7 KE254 KI686 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218 LI423 LT370 LU352 MO853 MG261 MW265 MY60 MV960 ML223 MT356 MH692 MR222 MU230 MX52 FM691 MD373 MC377 MN976 ME382 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NZ64 NI505 NE227 NG234 KP850 MK389 NO47 OM968 PK92 PW680 PS970 PA507 PG675 PY595 PE51 PH63 PL48 PT351 QA974 RO40 RU7 RW250 KN1869 LC1758 VC1784 WS685 SM378 ST239 SA966 SN221 RS381 SC248 SL232 SG65 SK421 SI386 SB677 SO252 ZA27 KR82 SS211 ES34 LK94 SD249 SR597 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670 TG228 TO676 TT1868 TN216 TR90 TM993 TV688 UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VA379 VE58 VN84 YE967 ZM260 ZW263";

    /**
     * Stays null until the first getAll call; after that it is never rebuilt.
     */
    private static List<CountryCode> all;

    public String isoCode;
    public String dialCode;
    public CharSequence name;
    public CharSequence countryName;

    public CountryCode(String isoCode, String dialCode) {
        this.isoCode = isoCode;
        this.dialCode = dialCode;
        // The display name follows the device's default locale when the object is created;
        // countryName starts with the same value.
        this.name = new Locale("", isoCode).getDisplayCountry();
        this.countryName = this.name;
    }

    /**
     * Every country, sorted by its name in the device language.
     */
    public static synchronized List<CountryCode> getAll() {
        if (all == null) {
            List<CountryCode> list = new ArrayList<>();
            for (String entry : CODES.split(" ")) {
                list.add(new CountryCode(entry.substring(0, 2), "+" + entry.substring(2)));
            }
            // Sorting ignores case, so the order follows the names in the device language.
            Collections.sort(list, (a, b) -> a.name.toString().compareToIgnoreCase(b.name.toString()));
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    public static List<CountryCode> getCountries() {
        return getAll();
    }
}
