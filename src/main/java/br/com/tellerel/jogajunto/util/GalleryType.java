/*
 * Lists two gallery kinds, each carrying a fixed label string returned by getName.
 */
package br.com.tellerel.jogajunto.util;

public enum GalleryType {
    PLANOGRAM("Planograma"),
    EXTRA_POINTS("PontoExtra");

    private String name;

    GalleryType(String name) {

        this.name = name;
    }

    public String getName() {
        return name;
    }
}
