/*
 * Carries one int position, set at construction and read back through getPos.
 */
package br.com.tellerel.jogajunto.api.events;

public class ChangeFragmentEvent {
    private int position;

    public ChangeFragmentEvent(int position) {
        this.position = position;
    }

    public int getPos() {
        return this.position;
    }
}
