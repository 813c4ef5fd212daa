/*
 * Lists the bundled font files, pairing each with a numeric code, and turns a code back into its
 * font. The codes run from 1 to 20 with none repeated, so a lookup by code matches at most one
 * constant.
 */
package br.com.tellerel.jogajunto.util.typeface;

public enum JogaJuntoFont implements Typefaces.Font {
    NOVA_BLACK("ProximaNova-Black.otf", 1),
    NOVA_BOLD("ProximaNova-Bold.otf", 2),
    NOVA_EXTRA_BOLD("ProximaNova-Extrabld.otf", 3),
    NOVA_LIGHT("ProximaNova-Light.otf", 4),
    NOVA_SEMIBOLD("ProximaNova-Semibold.otf", 5),
    NOVA_REGULAR("ProximaNova-Regular.otf", 6),
    NOVA_COND_BLACK("ProximaNovaCond-Black.otf", 7),
    NOVA_COND_BOLD("ProximaNovaCond-Bold.otf", 8),
    NOVA_COND_EXTRA_BOLD("ProximaNovaCond-Extrabld.otf", 9),
    NOVA_COND_LIGHT("ProximaNovaCond-Light.otf", 10),
    NOVA_COND_SEMIBOLD("ProximaNovaCond-Semibold.otf", 11),
    NOVA_COND_REGULAR("ProximaNovaCond-Regular.otf", 12),
    NOVA_COND_THIN("ProximaNovaCond-Thin.otf", 13),
    NOVA_EX_COND_BLACK("ProximaNovaExCn-Black.otf", 14),
    NOVA_EX_COND_BOLD("ProximaNovaExCn-Bold.otf", 15),
    NOVA_EX_COND_EX_BOLD("ProximaNovaExCn-Extrabld.otf", 16),
    NOVA_EX_COND_LIGHT("ProximaNovaExCn-Light.otf", 17),
    NOVA_EX_COND_SEMIBOLD("ProximaNovaExCn-Semibold.otf", 18),
    NOVA_EX_COND_REGULAR("ProximaNovaExCn-Regular.otf", 19),
    NOVA_EX_COND_THIN("ProximaNovaExCn-Thin.otf", 20);

    /**
     * Holds the font file name, which getName returns in place of the constant's own name().
     */
    private String name;
    private int code;

    JogaJuntoFont(String name, int code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order and returns the one whose code equals key. A key of
     * 12 gives NOVA_COND_REGULAR, while a key outside 1 to 20, such as 0, falls through and
     * returns null.
     */
    public static Typefaces.Font fontByCode(int key) {
        for (Typefaces.Font s : values())
            if (s.getCode() == key)
                return s;
        return null;
    }

}
