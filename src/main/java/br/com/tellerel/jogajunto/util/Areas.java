/*
 * Maps each app area to a numeric id and a display label, with lookups from an id or a label back
 * to an area. Every lookup falls back to HOME, or to the label "Home", when nothing matches, so
 * callers never receive null.
 */
package br.com.tellerel.jogajunto.util;

public enum Areas {

    HOME(0, "Home"),
    MECHANIC(1, "Mecânica"),
    QUIZ(2, "Quiz"),
    GALLERY(3, "Galeria de fotos"),
    PRIVACY_POLICY(4, "Política de Privacidade"),
    CHAT(5, "Chat"),
    LOGOUT(6, "Logout");

    private int id;
    private String name;

    Areas(int id, String name) {
        this.id = id;
        this.name = name;

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Areas getEnumForId(final int id) {
        for (Areas area : values()) {
            if (area.getId() == id) {
                return area;
            }
        }
        return Areas.HOME;
    }

    public static Areas getEnumForString(final String name) {
        for (Areas area: values()) {
            // The match is exact and case-sensitive; a null name matches nothing and yields HOME.
            if (area.getName().equals(name)) {
                return area;
            }
        }

        return Areas.HOME;
    }

    public static String getNameForId(final int id) {
        for (Areas area : values()) {
            if (area.getId() == id) {
                return area.getName();
            }
        }
        return "Home";
    }

}
