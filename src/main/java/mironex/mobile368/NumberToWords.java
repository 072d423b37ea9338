package mironex.mobile368;

/**
 * Spells an amount in Indonesian words, each word followed by a space, e.g. 1500 gives
 * "satu ribu lima ratus "; the caller turns "satu ribu" and "satu ratus" into "seribu" and
 * "seratus".
 */
class NumberToWords {
    private static final String[] SATUAN = {"", "satu ", "dua ", "tiga ", "empat ", "lima ", "enam ",
            "tujuh ", "delapan ", "sembilan ", "sepuluh ", "sebelas "};

    static String convert(long number) {
        if (number < 12) {
            return SATUAN[(int) number];
        } else if (number < 20) {
            return convert(number - 10) + "belas ";
        } else if (number < 100) {
            return convert(number / 10) + "puluh " + convert(number % 10);
        } else if (number < 1000) {
            return convert(number / 100) + "ratus " + convert(number % 100);
        } else if (number < 1000000) {
            return convert(number / 1000) + "ribu " + convert(number % 1000);
        } else if (number < 1000000000) {
            return convert(number / 1000000) + "juta " + convert(number % 1000000);
        }
        return convert(number / 1000000000) + "milyar " + convert(number % 1000000000);
    }
}
